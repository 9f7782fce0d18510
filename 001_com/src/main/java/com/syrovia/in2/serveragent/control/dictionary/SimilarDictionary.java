/*
 * Copies synonym lines between the database and a file, each line kept exactly as stored, behind a
 * header line. readDataFromDB keeps the text for the dumpDataToFile call that follows on the same
 * instance. exportDB clears the table and inserts every line after the first inside one
 * transaction, so a file that cannot be read leaves the table unchanged.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicSimilar;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 동의어를 관리하기 위한 문서 기반 클래스
 * 서버 설정에 정의된 파일명에 따라 문서파일을 관리한다.
 * 문서파일의 첫 라인은 설명으로 무시된다.
 */
public class SimilarDictionary extends CommonDictionary {
	/**
	 * Written as line one of each dump; exportDB skips that line on the way back.
	 */
	private static String DUMP_FILE_HEADER = "#This file must be written UTF-8, format : tWord1,Word2,Word3...\r\n";
	public static final String PROP_DIC_FILE_PATH = "SYNONYMS_FILE";
	private String m_dumpData = null;
	
	@Override
	protected boolean readDataFromDB(ServiceServer oServer){
		StringBuffer sbEntry = new StringBuffer();
		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(similar dic).");		
		sbEntry.append(DUMP_FILE_HEADER); // 설명 문자열
		IN2DicSimilar oSimilar = new IN2DicSimilar(); 
		try {
			List<IN2DicSimilar> oResultList = m_sqlMap.queryForList("selectDicSimilar", oSimilar);
			for (IN2DicSimilar rsDicSimilar : oResultList) {
				sbEntry.append(rsDicSimilar.getKeyword()).append("\r\n");
			}
		} catch (Exception e) {
			// Only the message is logged; returning false stops the apply before any file is
			// touched.
			LogUtil.log(LogUtil.ERROR, e.getMessage());
			return false;
		}
		m_dumpData = sbEntry.toString();
		return true;
	} 
	
	@Override
	protected boolean dumpDataToFile(ServiceServer oServer){
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(similar dic).");
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );
		if( strDicFileName == null) return false;
		LogUtil.log(LogUtil.STATUS, "write to file : " + strDicFileName);
		return CommonDictionary.dumpToFile(m_dumpData, strDicFileName);
	}
	
	@Override
	protected boolean exportDB(ServiceServer oServer) {
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(similar dic) to database");		
		String strDicFileName = getProperty( oServer, PROP_DIC_FILE_PATH );		
		// Unlike the other exports, a missing setting fails here, before any transaction or delete
		// starts.
		if(strDicFileName == null) return false;
		IN2DicSimilar oDic = new IN2DicSimilar();
		try {
			m_sqlMap.startTransaction();
			m_sqlMap.delete("deleteDicSimilar");
			String[] arrEntries = readFromFile(strDicFileName);
			if (arrEntries == null || arrEntries.length < 2) {
				LogUtil.log(LogUtil.WARN, "has not entries in "+strDicFileName);
			}
			// Returning without commit lets endTransaction undo the delete, so the old synonyms
			// stay.
			if (arrEntries == null) return false; // 파일을 읽지 못하면 작업은 실패로 끝난다
			for (int i = 1; i<arrEntries.length; i++) { //첫 라인은 설명이므로 건너뜀
				try{								
					// Lines are stored unchanged, blank ones as empty keywords; a failing insert
					// is logged and the loop carries on.
					oDic.setKeyword(arrEntries[i]);		
					m_sqlMap.insert("insertDicSimilar", oDic);
				}catch(Exception e){
					LogUtil.log(LogUtil.WARN, LogUtil.getTrace(e));
					continue;
				}				
			}
			m_sqlMap.commitTransaction();
			LogUtil.log(LogUtil.INFO, "complete to export similar dic to database");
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
