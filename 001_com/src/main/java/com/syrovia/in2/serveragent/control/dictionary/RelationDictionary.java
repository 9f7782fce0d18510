/*
 * Moves relation keywords between the database, where each row holds keyword@words, and a file
 * holding keyword<TAB>words per line after a header. readDataFromDB turns each '@' into a tab and
 * keeps the text for dumpDataToFile. exportDB reverses the mapping, keeps one entry per keyword
 * and replaces the whole table in one transaction.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicTopicrank;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 연관 키워드를 관리하기 위한 문서 기반 클래스
 * 서버 설정에 정의된 파일명에 따라 문서파일을 관리한다.
 */
public class RelationDictionary extends CommonDictionary {
	private static String DUMP_FILE_HEADER = "#Relation Keywords, UTF-8. Format : Keyword\\tWord1,Word2...\r\n";
	public static final String PROP_DIC_FILE_PATH = "RELATION_KEYWORD_FILE";
	private String resultRelationEntry;
	
	@Override
	protected boolean readDataFromDB(ServiceServer oServer) {
		StringBuffer sbRelationEntry = new StringBuffer();
		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(relation dic).");
        
		IN2DicTopicrank oRelation = new IN2DicTopicrank(); 
		try {
			sbRelationEntry.append(DUMP_FILE_HEADER);	// 설명 문자열
			List<IN2DicTopicrank> oResultList = m_sqlMap.queryForList("selectDicRelation", oRelation);
			for (IN2DicTopicrank rsDicRelation : oResultList) {
				// Every '@' in a row becomes a tab, so "apple@fruit,red" is written as
				// "apple\tfruit,red".
				sbRelationEntry.append(rsDicRelation.getKeyword().replaceAll("@", "\t")).append("\r\n");
			}
			// Set only when the whole query succeeds; on failure applyDic stops, so dumpDataToFile
			// never sees stale or null text.
			resultRelationEntry = sbRelationEntry.toString();
		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, "Can't read data from database!\n" + LogUtil.getTrace(e));
			return false;
		}				
		return true;
	}

	@Override
	protected boolean dumpDataToFile(ServiceServer oServer) {
		boolean result = false;
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(relation dic).");
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );
		if (strDicFileName == null) return false;
		
		result = CommonDictionary.dumpToFile(resultRelationEntry, strDicFileName);
		if(result == false) {
			LogUtil.log(LogUtil.DEBUG, "No Relation File");
			return result;
		}
		return true;
	}

	@Override
	public boolean exportDB(ServiceServer oServer) {
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(relation dic) to database");
		String strRelationDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );
		
		try {
			m_sqlMap.startTransaction();
			m_sqlMap.delete("deleteDicRelation"); // 기존 전체 제거
			// A null name from a missing setting makes readFromFile return null, so the export
			// fails and the delete is rolled back.
			String[] arrRelationEntries = readFromFile(strRelationDicFileName);
			if (arrRelationEntries == null || arrRelationEntries.length < 2) {
				LogUtil.log(LogUtil.WARN, "has not entries in "+strRelationDicFileName);
			}
			if (arrRelationEntries == null) return false; // 파일을 읽지 못하면 작업은 실패로 끝난다
            
			HashMap<String, IN2DicTopicrank> hmapEntries = new HashMap<String, IN2DicTopicrank>();
			for (int i = 1; i<arrRelationEntries.length; i++) { //첫 라인은 설명이므로 건너뜀
				// Lines must split into exactly two fields: "a\tb\tc" is dropped, and so is "a\t",
				// since split discards trailing empty strings.
				String[] arrSplit = arrRelationEntries[i].split("\t"); // 형식 Keyword\tWord1,Word2...
				if (arrSplit == null || arrSplit.length != 2) continue;
            	IN2DicTopicrank oDic = new IN2DicTopicrank();
            	oDic.setKeyword(arrSplit[0] + "@" + arrSplit[1]);
            	oDic.setDicType("Relation");
            	hmapEntries.put(arrSplit[0], oDic); // 같은 키워드는 마지막 행만 유지
            }	
			
			// Rows go in HashMap order, not file order; an insert failure is not caught per row
			// here, so a SQLException aborts the export and the transaction ends without commit.
			Iterator<IN2DicTopicrank> iterDic = hmapEntries.values().iterator();
			while (iterDic.hasNext()) {
				IN2DicTopicrank oDic = iterDic.next();
				m_sqlMap.insert("insertDicRelation", oDic);
			}
			
			m_sqlMap.commitTransaction();
			LogUtil.log(LogUtil.INFO, "complete to export relation/unrelation dic to database");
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
