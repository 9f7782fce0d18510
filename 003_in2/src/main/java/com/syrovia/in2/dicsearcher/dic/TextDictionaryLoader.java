/*
 * Loads dictionary entries from a delimited text file. loadAnotherConfig reads the path, encoding,
 * separator and ordered column names. makeDictionary maps those names through the dictionary
 * configuration, reads the file line by line and adds one entry per well-formed line.
 * getFileInputStream opens the file and skips a byte order mark when one is present, replacing the
 * configured encoding with the one the mark indicates.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextDictionaryLoader extends DictionaryLoader{
	/**
	 * Lines that start with this prefix after trimming are ignored.
	 */
	private String TEXT_COMMENT = "#";
	private String m_textFilePath = null;
	private String m_textEncoding = null;
	/** column 구분자 */
	private String m_columnSeparator = ",";
	/** column 명 */
	private String[] m_columnNames = null;
	@Override
	public void loadAnotherConfig(XPathReader xpath) {
		m_textFilePath = xpath.getText("/DICTIONARY/TEXT_FILE/FILE_NAME");
		if ("".equals(m_textFilePath)) {
			throw new IllegalStateException("File Path is empty!: /DICTIONARY/TEXT_FILE/FILE_NAME");
		}
		m_textEncoding = xpath.getText("/DICTIONARY/TEXT_FILE/ENCODING");
		if ("".equals(m_textEncoding)) {
			throw new IllegalStateException("File Path is empty!: /DICTIONARY/TEXT_FILE/ENCODING");
		}
		m_columnSeparator = xpath.getText("/DICTIONARY/TEXT_FILE/COLUMN_SEPARATOR");
		if ("".equals(m_columnSeparator)) {
			throw new IllegalStateException("Separator value is empty!: /DICTIONARY/TEXT_FILE/COLUMN_SEPARATOR");
		}
		m_columnNames = xpath.getTextValues("/DICTIONARY/TEXT_FILE/COLUMN_NAME");
		// separator
		m_columnSeparator = StrUtil.replaceStr(m_columnSeparator, "\\t", "\t");
		
	}
	
	/**
	 * Returns a stream placed just past a recognized byte order mark, or at the start of the file
	 * otherwise, so the mark is never decoded into the first line.
	 */
	private FileInputStream getFileInputStream(File oFile) throws IOException {
		FileInputStream in = new FileInputStream(oFile);
		
		int len = 0;
		byte[] leadByte = new byte[3];
		
		// BOM 체크
		len = in.read(leadByte, 0, 2);
		if (len == 2) {
			if ((leadByte[0] == (byte)0xFF) && (leadByte[1] == (byte)0xFE)) {
				// Overwrites the field, so the detected encoding also applies to later loads by
				// this instance.
				m_textEncoding = "UTF-16LE";		
			}
			else if ((leadByte[0] == (byte)0xFE) && (leadByte[1] == (byte)0xFF)) {
				m_textEncoding = "UTF-16BE";
			}
			else if ((leadByte[0] == (byte)0xEF) && (leadByte[1] == (byte)0xBB)) {
				// EF BB counts as a UTF-8 mark only when followed by BF; otherwise the file is
				// reopened so the bytes already read are not lost.
				len = in.read(leadByte, 0, 1);
				if (len >= 1) {
					if (leadByte[0] == (byte)0xBF) {
						m_textEncoding = "UTF-8";
					} else {
						in.close();
						in = new FileInputStream(oFile);
					}
				} else {
					in.close();
					in = new FileInputStream(oFile);
				}
			} else {
				in.close();
				in = new FileInputStream(oFile);
			}
		} else {
			in.close();
			in = new FileInputStream(oFile);
		}
		return in;
	}
	
	@Override
	public Dictionary makeDictionary() {		
		LogUtil.log(LogUtil.STATUS, "Load dictionary! :" + super.getDictionaryId());
		File oFile = new File(m_textFilePath);
		// A missing file is logged and yields null rather than an exception.
		if (oFile.exists() == false) {
			LogUtil.log(LogUtil.FATAL, "Can't find dictionary! :" + m_textFilePath);
			return null;
		}
		
		Dictionary dict = null;
		// 사전 설정 정보
		DictionaryConfig dictConfig = getDictionaryConfig();
		
		// 필드 이름
		String[] columnNames = new String[m_columnNames.length];
		boolean[] columnUsing = new boolean[m_columnNames.length];
		String mappingName;
		for (int i = 0; i < columnNames.length; ++i) {
			mappingName = dictConfig.getFieldName(m_columnNames[i].toUpperCase());
			if (mappingName != null) {
				// Only columns with a mapping carry values; an unmapped column keeps its raw name
				// and gets a null value in every row.
				columnUsing[i] = true;
				columnNames[i] = mappingName;
			} else {
				columnUsing[i] = false;
				columnNames[i] = m_columnNames[i];
			}
			
		}
		
		String keyFieldName = dictConfig.getKeyFieldName();
		String splitRegEx = dictConfig.getKeyFieldRegEx();
		
		BufferedReader brRead = null;
		try {
			// addTerm() 호출 할 Dictionary 클래스 생성
			dict = new Dictionary (getDictionaryId(), dictConfig.getIndexType(), columnNames, dictConfig.getKeyVariantValueArr());
			
			dict.lockForIndex();
			
			brRead = new BufferedReader(new InputStreamReader(
					getFileInputStream(oFile), m_textEncoding));
			// load data
			String strLine = null;
			while ((strLine = brRead.readLine()) != null) {
				strLine = strLine.trim();
				if(strLine.length() <= 0) continue;
				if(strLine.startsWith(TEXT_COMMENT) == true) continue;
				String[] columnValues = strLine.split(m_columnSeparator);
				// String.split drops trailing empty strings, so with three columns the line "a,b,"
				// yields two values and is skipped with a warning.
				if (columnValues.length != columnUsing.length) {
					LogUtil.log(LogUtil.WARN, "Column count is not match!, Check column separator :" + strLine);
					continue;
				}
				String key = null;
				String[] columnValueArr = new String[columnValues.length];
				for (int i = 0; i < columnValues.length; ++i) {
					// The key column is found by an exact, case-sensitive match against the raw
					// configured column name, not the mapped one.
					if (keyFieldName.equals(m_columnNames[i])) key = columnValues[i]; 
					if (columnUsing[i]) columnValueArr[i] = columnValues[i];
				}
				if (key == null || key.length() == 0) continue;
				if (splitRegEx == null) {
					// addTerm() 호출
					dict.addTerm(key, columnValueArr);
				} else {
					// addTerm() 호출
					dict.addTerm(key.split(splitRegEx), columnValueArr);
				}
			}
		
		} catch(Exception e) {
			// A read error fails the load, so no partial dictionary is returned or registered.
			throw new RuntimeException("Fail to read dictionary file! : " + m_textFilePath, e);
		} finally {
			// Unlocks even when reading fails; closing the BufferedReader also closes the file
			// stream beneath it.
			if (dict!=null) dict.unlockForIndex();
			try {
				if (brRead!=null) brRead.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return dict;
	}
}
