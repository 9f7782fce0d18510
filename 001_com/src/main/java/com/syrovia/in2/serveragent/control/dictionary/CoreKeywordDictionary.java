/*
 * Turns the core keyword table into a file with a header line and one keyword per line, and loads
 * such a file back into the table. readDataFromDB keeps the text in m_dumpData for the
 * dumpDataToFile call that follows on the same instance. exportDB deletes every row and inserts
 * each line after the first inside one transaction.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicTopicrank;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * core 키워드를 관리하기 위한 문서 기반 클래스
 * 서버 설정에 정의된 파일명에 따라 문서파일을 관리한다.
 * 문서파일의 첫 라인은 설명으로 무시된다.
 */
public class CoreKeywordDictionary extends CommonDictionary {
	/**
	 * Written as line one of every dump; exportDB skips line one, so a hand-edited file must keep
	 * some first line.
	 */
	private static String DUMP_FILE_HEADER = "#This file must be written UTF-8, first line is ignored. format : keyword|weight\r\n";
	public static final String PROP_DIC_FILE_PATH = "CORE_KEYWORD_FILE";
	private String m_dumpData = null;

	@Override
	protected boolean readDataFromDB(ServiceServer oServer){
		StringBuffer sbEntry = new StringBuffer();
		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(corekeyword dic).");		
		sbEntry.append(DUMP_FILE_HEADER); // 설명 문자열
		IN2DicTopicrank oCoreKeyword = new IN2DicTopicrank();  
		try {
			// Each row adds only its keyword and a CRLF, which readFromFile drops again on export.
			List<IN2DicTopicrank> oResultList = m_sqlMap.queryForList("selectDicCoreKeyword", oCoreKeyword);
			for (IN2DicTopicrank rsDicCoreKeyword : oResultList) {
				sbEntry.append(rsDicCoreKeyword.getKeyword() ).append("\r\n"); // 형식 keyword
			}
		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, "Can't read data from database!\n" + LogUtil.getTrace(e));
			return false;
		}
		m_dumpData = sbEntry.toString();
		return true;
	}
	
	@Override
	protected boolean dumpDataToFile(ServiceServer oServer){
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(corekeyword dic).");
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );
		if (strDicFileName == null) return false;
		LogUtil.log(LogUtil.STATUS, "write to file : " + strDicFileName);
		return CommonDictionary.dumpToFile(m_dumpData, strDicFileName);
	}
	
	@Override
	protected boolean exportDB(ServiceServer oServer) {
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(corekeyword dic) to database");
		
		// A missing setting is passed on as null; readFromFile then returns null and the export
		// fails below.
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );
		IN2DicTopicrank oDic = new IN2DicTopicrank();
		try {
			m_sqlMap.startTransaction();
			m_sqlMap.delete("deleteDicCoreKeyword"); // 기존 전체 제거
			
			String[] arrEntries = readFromFile(strDicFileName);
			if (arrEntries == null || arrEntries.length < 2) {
				LogUtil.log(LogUtil.WARN, "has not entries in "+strDicFileName);
			}
			// Returning before commit lets endTransaction in finally discard the delete, so the
			// table keeps its old rows.
			if (arrEntries == null) return false; // 파일을 읽지 못하면 작업은 실패로 끝난다

			// One oDic is reused for every line, and blank lines are inserted as empty keywords;
			// an insert that throws is logged and the loop goes on, so the rest still commit.
			for (int i = 1; i<arrEntries.length; i++) { //첫 라인은 설명이므로 건너뜀
				try{								
					String keyword = arrEntries[i];		
					oDic.setKeyword(keyword);
					m_sqlMap.insert("insertDicCoreKeyword", oDic);
				}catch(Exception e){
					LogUtil.log(LogUtil.WARN, LogUtil.getTrace(e));
					continue;
				}				
			}
			m_sqlMap.commitTransaction();
			LogUtil.log(LogUtil.INFO, "complete to export corekeyword dic to database");
			return true;
		} catch (SQLException sqle) {
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(sqle));
			return false;
		} finally {
			try { m_sqlMap.endTransaction();
			} catch (Exception e) { LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e)); }
		}
	}
}
