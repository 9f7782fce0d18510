/*
 * Keeps a fixed list of named string values that persist in a UTF-8 text file, one value per line,
 * where a line's position matches the name's index in the names array. The two-argument
 * constructor stores the path and names, then reads the file at once. Values are read and changed
 * either by name, through a linear case-sensitive search, or as a whole array. saveMark writes
 * them back in the same order, storing null as the text "null", which loading turns back into
 * null. The no-argument constructor loads nothing, so the path and values must be set through the
 * setters before saving.
 */
package com.syrovia.in2.serveragent.util;

import com.syrovia.in2.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Mark 정보 관리 클래스
 */
public class MarkUtil {

	/** mark-file-path */
	private String m_strMarkFilePath = null;
    
	/** mark-names */
    private String[] m_strMarkNames = null;
	/** mark-values */
    private String[] m_strMarkValues = null;

    /**
     * 생성자
     */
    public MarkUtil() {}
    /**
     * 생성자
     * 
     * @param	strMarkFilePath	mark-file-path
     * @param	strMarkNames	mark-names
     * @throws Exception
     */
    public MarkUtil(String strMarkFilePath, String[] strMarkNames) throws Exception {
        // Both fields must be assigned before loadMark runs, because it throws if either one is
        // null.
        m_strMarkFilePath = strMarkFilePath;
    	m_strMarkNames = strMarkNames;

    	loadMark();
    }

    /**
     * @param	strMarkFilePath	설정할 mark-file-path
     */
    public void setMarkFilePath(String strMarkFilePath) {
    	m_strMarkFilePath = strMarkFilePath;
    }
    /**
     * @return	mark-file-path
     */
    public String getMarkFilePath() {
    	return m_strMarkFilePath;
    }

    /**
     * @param	strMarkNames	설정할 mark-names
     */
    public void setMarkNames(String[] strMarkNames) {
    	m_strMarkNames = strMarkNames;
    }
    /**
     * @return mark-names
     */
    public String[] getMarkNames() {
    	return m_strMarkNames;
    }
    
    /**
     * @param	strMarkValues	mark-values
     */
    public void setMarkValues(String[] strMarkValues) {
    	m_strMarkValues = strMarkValues;
    }
    /**
     * @return	mark-values
     */
    public String[] getMarkValues() {
    	return m_strMarkValues;
    }
    
    /**
     * @return	mark 개수
     */
    public int getMarkLen() {
    	return m_strMarkNames.length;
    }
    
    /**
     * Mark 정보 로딩
     * 
     * @throws Exception
     */
    private void loadMark() throws Exception {
    	String			strLine = null;
    	FileInputStream fis = null;
    	InputStreamReader isr = null;
    	BufferedReader	br = null;
    	
    	if (null == m_strMarkFilePath) {
    		throw new Exception("can not load mark cause' of no mark-file-path."); 
    	}
    	if (null == m_strMarkNames) {
    		throw new Exception("can not load mark cause' of no mark-names."); 
    	}
    	
    	// The values array is sized from the names, not from the file, so a file with fewer lines
    	// leaves the trailing entries null. For example, names {"day","week","month"} and a
    	// two-line file give {line1, line2, null}.
    	m_strMarkValues = new String[m_strMarkNames.length];
    	try {
    		File oFile = new File(m_strMarkFilePath);
        	if (oFile.exists()) {
        		fis = new FileInputStream(m_strMarkFilePath);
        		isr = new InputStreamReader(fis, "UTF-8");
        		br  = new BufferedReader(isr);
        		int	nIndex = 0;
        		while ((strLine = br.readLine()) != null) {
        			// The literal text "null" is how saveMark writes a null value, so it is mapped
        			// back to null here rather than kept as a string.
        			if ("null".equals(strLine)) {
        				m_strMarkValues[nIndex] = null;
        			} else {
        				m_strMarkValues[nIndex] = strLine;
        			}
        			nIndex++;
        		}
    		} else {
    			// When the file does not exist, every value is set to null and no exception is
    			// raised.
    			for(int i = 0; i < m_strMarkNames.length; i++) {
    				m_strMarkValues[i] = null;
    			}
    		}
    	} catch(Exception ex) {
    		// Read errors are printed but not rethrown, so the constructor still returns and keeps
    		// whatever values were read before the error.
    		ex.printStackTrace();
    		
    	} finally {
    		try {
    			br.close();
    			isr.close();
				fis.close();
			} catch (Exception e) {}
    	}
    }
    
    /**
     * 현재 mark 정보 꺼내기
     * 
     * @return  mark 정보
     */
    public String[] fetchMarks() {
    	return getMarkValues();
    }
    /**
     * mark 정보 꺼내기
     * 
     * @param   strName 꺼낼 mark 정보의 name
     * @return  mark 값
     * @throws Exception
     */
    public String fetchMark(String strName) throws Exception {
    	// Only the first exact, case-sensitive match is used. An unknown name throws instead of
    	// returning null, so a null result always means the stored value itself is null.
    	int nIndex = -1;
    	
    	for(int i = 0; i < m_strMarkNames.length; i++) {
    		if (strName.equals(m_strMarkNames[i])) {
    			nIndex = i;
    			break;
    		}
    	}
    	if (-1 == nIndex) {
    		throw new Exception("can not found mark-name[" + strName + "]");
    	}
    	return m_strMarkValues[nIndex];
    }
    /**
     * The default replaces only a stored null value; an unknown name still throws from fetchMark.
     */
    public String fetchMark(String strName, String strDefault) throws Exception {
    	String strMark = fetchMark(strName);
    	if (null == strMark) {
    		strMark = strDefault;
    	}
    	return strMark;
    }
    
    /**
     * mark 들 설정
     * 
     * @param	strMarkValues   설정할 mark 값들
     */
    public void setMarks(String[] strMarkValues) {
    	// The given array is stored as is, and saveMark writes as many lines as this array has
    	// entries, whatever the number of names.
    	setMarkValues(strMarkValues);
    }
    /**
     * mark 설정
     * 
     * @param	strName 변경할 mark 정보의 name
     * @param	strMarkValue    mark 값
     * @throws Exception
     */
    public void setMark(String strName, String strMarkValue) throws Exception {
    	int nIndex = -1;
    	
    	for(int i = 0; i < m_strMarkNames.length; i++) {
    		if (strName.equals(m_strMarkNames[i])) {
    			nIndex = i;
    			break;
    		}
    	}
    	if (-1 == nIndex) {
    		throw new Exception("can not found mark-name[" + strName + "]");
    	}
    	// Only the value at the matched name's index changes; nothing reaches the file until
    	// saveMark is called.
    	m_strMarkValues[nIndex] = strMarkValue;
    }
    
    /**
     * Mark 정보 저장
     * 
     * @return  true:성공, false:실패
     * @throws Exception
     */
    public boolean saveMark() throws Exception {
    	boolean			bResult = true;
    	FileOutputStream 	fos = null;
    	OutputStreamWriter 	osw = null;
    	
    	if (null == m_strMarkFilePath) {
    		throw new Exception("can not save mark cause' of no mark-file-path."); 
    	}
    	if (null == m_strMarkValues) {
    		throw new Exception("can not save mark cause' of no mark-values."); 
    	}
    	
    	try {
    		// Opening the output stream replaces any existing file content.
    		fos = new FileOutputStream(m_strMarkFilePath);
        	osw = new OutputStreamWriter(fos, "UTF-8");
        	
        	int	nLen = m_strMarkValues.length;
    		for(int i = 0; i < nLen; i++) {
    			osw.write((m_strMarkValues[i] == null) ? "null" : m_strMarkValues[i]);
    			// The CR LF separator goes only between values. For example, {"a", null, "c"} is
    			// written as a, CR LF, null, CR LF, c, with no line break at the end.
    			if (i < nLen-1) {
    				osw.write("\r\n");
    			}
    		}
    		osw.flush();
    		
    	} catch(Exception ex) {
    		bResult = false;
    		ex.printStackTrace();
    	} finally {
    		try {
    			osw.close();
				fos.close();
			} catch (Exception e) {}
    	}
    	// Success is logged only when writing and flushing raised no exception.
    	if (bResult) {
    		LogUtil.log(LogUtil.INFO, m_strMarkFilePath + " was saved.");
    	}

    	return bResult;
    }
    
    /** 
     *  로직 실행 메인 함수
     *  
     *  @param  args
     */
    public static void main(String[] args) {
    	// Loads three named marks from a relative path, prints them, changes two of them by name,
    	// prints them again, then saves.
    	String[] strMarkNames = {"day", "week", "month"};
    	MarkUtil	oMark = null;
    	
    	try {
    		oMark = new MarkUtil("../mark.mark", strMarkNames);
    		
    		for(int i = 0; i < oMark.getMarkLen(); i++) {
    			System.out.println("[" + i + "'th] " + oMark.getMarkValues()[i]);
    		}
    		oMark.setMark("week", "value-week-two");
    		oMark.setMark("day", "value-day");
    		for(int i = 0; i < oMark.getMarkLen(); i++) {
    			System.out.println("[" + i + "'th] " + oMark.getMarkValues()[i]);
    		}
    		
    		oMark.saveMark();
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
}
