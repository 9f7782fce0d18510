/*
 * Moves synonym entries between the database and the UTF-8 file named by the SYNONYMS_FILE
 * property. readDataFromDB writes the header line and then each row's keyword on its own CRLF line
 * into m_dumpData. dumpDataToFile writes that text out, so it depends on an earlier successful
 * read. exportDB reloads the table from the file in one transaction.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicTopicrank;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class SynonymsDictionary extends CommonDictionary
{
	private static String DUMP_FILE_HEADER = "#This file must be written UTF-8, first line is ignored. format : keyword keyword\r\n";
	
	public static final String PROP_DIC_FILE_PATH = "SYNONYMS_FILE";
	
	private String m_dumpData = null;

	protected boolean readDataFromDB(ServiceServer oServer)
	{
		StringBuffer sbEntry = new StringBuffer();

		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(Synonyms dic).");

		sbEntry.append(DUMP_FILE_HEADER);
		
		IN2DicTopicrank oSynonyms = new IN2DicTopicrank();

		try
		{
			@SuppressWarnings("unchecked")
			List<IN2DicTopicrank> oResultList = (List<IN2DicTopicrank>)m_sqlMap
					.queryForList("selectDicSynonyms", oSynonyms);
			
			for (Iterator<IN2DicTopicrank> iter = oResultList.iterator(); iter.hasNext();)
			{
				IN2DicTopicrank rsDicSynonyms = iter.next();

				// The keyword column is written unchanged, so any pairing of words must already
				// sit inside that one value, in the form the header line describes.
				sbEntry.append(rsDicSynonyms.getKeyword()).append("\r\n");
			}
		}
		catch (Exception e)
		{
			LogUtil.log(LogUtil.FATAL, "Can't read data from database!\n"
					+ LogUtil.getTrace(e));

			return false;
		}
		// Assigned only after the whole loop has finished; on an exception the method returns
		// false and the previous text stays.
		m_dumpData = sbEntry.toString();

		return true;
	}
	
	protected boolean dumpDataToFile(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(corekeyword dic).");

		String strDicFileName = getProperty(oServer, PROP_DIC_FILE_PATH);

		if (strDicFileName == null)
		{
			return false;
		}

		LogUtil.log(LogUtil.STATUS, "write to file : " + strDicFileName);

		return dumpToFile(m_dumpData, strDicFileName);
	}

	protected boolean exportDB(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(corekeyword dic) to database");

		String strDicFileName = getProperty(oServer, PROP_DIC_FILE_PATH);

		IN2DicTopicrank oDic = new IN2DicTopicrank();

		try
		{
			m_sqlMap.startTransaction();

			// The rows are deleted before the file is read. When the read gives null, the return
			// skips commitTransaction, and the finally block ends the transaction.
			m_sqlMap.delete("deleteDicSynonyms");

			String[] arrEntries = readFromFile(strDicFileName);

			if (arrEntries == null || arrEntries.length < 2)
			{
				LogUtil.log(LogUtil.WARN, "has not entries in " + strDicFileName);
			}

			// 파일을 읽지 못하면 작업은 실패로 끝난다
			if (arrEntries == null)
			{
				return false;
			}

			// Index 0 is the header line and is never inserted. A header-only file leaves the loop
			// empty, but the delete is still committed.
			for (int i = 1; i < arrEntries.length; i++)
			{
				// Each insert has its own catch, so a failing keyword is logged and the loop moves
				// on to the next line.
				try
				{
					String keyword = arrEntries[i];
					oDic.setKeyword(keyword);
					m_sqlMap.insert("insertDicSynonyms", oDic);					
				}
				catch (Exception e)
				{
					LogUtil.log(LogUtil.WARN, LogUtil.getTrace(e));
				}
			}

			m_sqlMap.commitTransaction();

			LogUtil.log(LogUtil.INFO, "complete to export corekeyword dic to database");
		}
		catch (SQLException sqle)
		{
			LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(sqle));

			return false;
		}
		finally
		{
			try
			{
				m_sqlMap.endTransaction();
			}
			catch (Exception e)
			{
				LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
			}
		}

		return true;
	}
}
