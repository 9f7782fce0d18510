/*
 * Moves replacement pairs between the database, where each row holds keyword@word, and a file
 * holding keyword<TAB>word per line after a header. readDataFromDB converts '@' to tabs and keeps
 * the text for the dumpDataToFile call that follows. exportDB clears the table and inserts each
 * valid line inside one transaction, rolling back if the file cannot be read.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicTopicrank;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 치환 키워드를 관리하기 위한 문서 기반 클래스
 * 서버 설정에 정의된 파일명에 따라 문서파일을 관리한다.
 * 	형식 
 * 		Keyword\tWord         한줄에는 하나의 치환 관계만 존재하여야 한다.
 */
public class ReplaceDictionary extends CommonDictionary {
	/**
	 * Written as line one of each dump; exportDB skips that line whatever it holds.
	 */
	private static String DUMP_FILE_HEADER = "#\ud14d\uc2a4\ud2b8 \ub9c8\uc774\ub2dd\uc2dc \uc0ac\uc6a9\ud558\ub294 \ub300\uccb4\uc5b4 \ub9ac\uc2a4\ud2b8 \uc785\ub2c8\ub2e4. \uccab\ub77c\uc778\uc740 \ubb34\uc2dc\ub418\uace0, UTF-8\ub85c \uc791\uc131\ud574 \uc8fc\uc138\uc694. Keyword\tWord1,Word2...\r\n";
	public static final String PROP_DIC_FILE_PATH = "REPLACE_KEYWORD_FILE";
	private String m_dumpData = null;

	@Override
	protected boolean readDataFromDB(ServiceServer oServer){
		StringBuffer sbEntry = new StringBuffer();
		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(replace dic).");		
		sbEntry.append(DUMP_FILE_HEADER); // 설명 문자열
		IN2DicTopicrank oReplace = new IN2DicTopicrank(); 
		try {
			List<IN2DicTopicrank> oResultList = m_sqlMap.queryForList("selectDicReplace", oReplace);
			for (IN2DicTopicrank rsDicReplace : oResultList) {
				// Every '@' becomes a tab, so a row "car@auto" is written as "car\tauto".
				sbEntry.append(rsDicReplace.getKeyword().replaceAll("@", "\t")).append("\r\n");
			}
		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, "Can't read stop words from database!\n" + LogUtil.getTrace(e));
			return false;
		}
		m_dumpData = sbEntry.toString();
		return true;
	}
  
	@Override
	protected boolean dumpDataToFile(ServiceServer oServer){
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(replace dic).");
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );		
		if (strDicFileName == null) return false;
		LogUtil.log(LogUtil.STATUS, "write to file : " + strDicFileName);
		return CommonDictionary.dumpToFile(m_dumpData, strDicFileName);
	}
	
	@Override
	protected boolean exportDB(ServiceServer oServer) {
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(replace dic) to database");
		// A missing setting is passed on as null and surfaces as a read failure below.
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );
		IN2DicTopicrank oDic = new IN2DicTopicrank();
		try {
			m_sqlMap.startTransaction();
			m_sqlMap.delete("deleteDicReplace"); // 기존 전체 제거
			String[] arrEntries = readFromFile(strDicFileName);
			if (arrEntries == null || arrEntries.length < 2) {
				LogUtil.log(LogUtil.WARN, "has not entries in "+strDicFileName);
			}
			// Returning before commit lets endTransaction undo the delete, leaving the old rows in
			// place.
			if (arrEntries == null) return false; // 파일을 읽지 못하면 작업은 실패로 끝난다

			for (int i = 1; i<arrEntries.length; i++) { //첫 라인은 설명이므로 건너뜀
				// Exactly two fields are needed: "a\tb\tc" is skipped, and "a\t" too, because
				// split drops trailing empty strings.
				String[] arrSplit = arrEntries[i].split("\\t");
				if (arrSplit == null || arrSplit.length != 2) continue;
				try{								
					// Duplicate keywords are not merged as in the relation export; each valid line
					// is inserted through the one reused oDic, and a failing insert is logged and
					// skipped.
					oDic.setKeyword(arrSplit[0] + "@" + arrSplit[1]);
					m_sqlMap.insert("insertDicReplace", oDic);
				}catch(Exception e){
					LogUtil.log(LogUtil.WARN, LogUtil.getTrace(e));
					continue;
				}				
			}
			m_sqlMap.commitTransaction();
			LogUtil.log(LogUtil.INFO, "complete to export replace dic to database");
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
