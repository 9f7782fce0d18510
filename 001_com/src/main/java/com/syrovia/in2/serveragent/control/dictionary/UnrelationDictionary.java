/*
 * Converts an unrelated-keyword dictionary between database rows and a tab-separated UTF-8 file.
 * In the database, a row's keyword column holds the keyword and its word list joined by "@". The
 * file puts a tab there instead, and each direction swaps that separator. readDataFromDB builds
 * the file text into resultUnRelationEntry for dumpDataToFile to write, and exportDB rebuilds the
 * table from the file in one transaction.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicTopicrank;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UnrelationDictionary extends CommonDictionary
{
	private static String DUMP_FILE_HEADER = "#Relation Keywords, UTF-8. Format : Keyword\\tWord1,Word2...\r\n";

	public static final String PROP_DIC_FILE_PATH = "UNRELATION_KEYWORD_FILE";
	
	/**
	 * Null until readDataFromDB succeeds; dumpDataToFile writes whatever the last successful read
	 * left here.
	 */
	private String resultUnRelationEntry;

	protected boolean readDataFromDB(ServiceServer oServer)
	{
		StringBuffer sbUnRelationEntry = new StringBuffer();

		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(relation/unrelation dic).");

		IN2DicTopicrank oUnRelation = new IN2DicTopicrank();

		try
		{
			sbUnRelationEntry.append(DUMP_FILE_HEADER);

			@SuppressWarnings("unchecked")
			List<IN2DicTopicrank> oResultList = (List<IN2DicTopicrank>)m_sqlMap
					.queryForList("selectDicUnRelation", oUnRelation);

			for (Iterator<IN2DicTopicrank> iter = oResultList.iterator(); iter.hasNext();)
			{
				IN2DicTopicrank rsDicUnRelation = iter.next();

				// Rows are stored as keyword and word list joined by "@" (see exportDB); the file uses a
				// tab instead, e.g. "apple@fruit,red" becomes "apple\tfruit,red".
				sbUnRelationEntry.append(rsDicUnRelation.getKeyword().replaceAll("@", "\t")).append("\r\n");				
			}

			resultUnRelationEntry = sbUnRelationEntry.toString();

			return true;
		}
		catch (Exception e)
		{
			LogUtil.log(LogUtil.FATAL, "Can't read data from database!\n" + LogUtil.getTrace(e));

			return false;
		}
		
	}
	
	protected boolean dumpDataToFile(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(unrelation dic).");

		String strDicFileName = getProperty(oServer, PROP_DIC_FILE_PATH);

		if (strDicFileName == null)
		{
			return false;
		}

		// A null path and a failed write both return false; only the write failure is logged.
		if (!dumpToFile(resultUnRelationEntry, strDicFileName))
		{
			LogUtil.log(LogUtil.DEBUG, "No Unrelation File");
			return false;
		}

		return true;
	}

	public boolean exportDB(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(unrelation dic) to database");

		String strUnRelationDicFileName = getProperty(oServer, PROP_DIC_FILE_PATH);

		try
		{
			// delete all existing data
			m_sqlMap.startTransaction();

			// The delete comes before the file is read, and the early return on a null read skips
			// the commit.
			m_sqlMap.delete("deleteDicUnRelation");

			// relation data
			String[] arrUnRelationEntries = readFromFile(strUnRelationDicFileName);
			if (arrUnRelationEntries == null || arrUnRelationEntries.length < 2)
			{
				LogUtil.log(LogUtil.WARN, "has not entries in " + strUnRelationDicFileName);
			}

			// 파일을 읽지 못하면 작업은 실패로 끝난다
			if (arrUnRelationEntries == null)
			{
				return false;
			}

			HashMap<String, IN2DicTopicrank> hmapEntries = new HashMap<String, IN2DicTopicrank>();

			// Each line after the header is split on tabs and kept only if it has exactly two
			// fields. "apple\tfruit,red" gives the keyword "apple@fruit,red", while "apple" alone
			// or "a\tb\tc" is dropped. split also drops trailing empty fields, so "apple\t" yields
			// one field and is dropped as well.
			for (int i = 1; i < arrUnRelationEntries.length; i++)
			{
				String[] arrSplit = arrUnRelationEntries[i].split("\t");

				if (arrSplit != null && arrSplit.length == 2)
				{
					IN2DicTopicrank oDic = new IN2DicTopicrank();
					oDic.setKeyword(arrSplit[0]+"@"+arrSplit[1]);
					oDic.setDicType("Unrelation");
					// Entries are keyed by the keyword, so a later line for the same keyword
					// replaces an earlier one. Insert order then follows HashMap iteration, not
					// file order.
					hmapEntries.put(arrSplit[0], oDic);
				}
			}

			Iterator<IN2DicTopicrank> iterDic = hmapEntries.values().iterator();

			IN2DicTopicrank oDic;

			while (iterDic.hasNext())
			{
				oDic = iterDic.next();

				// Inserts have no catch of their own, so an SQLException here goes to the outer
				// catch, skips the commit and returns false.
				m_sqlMap.insert("insertDicRelation", oDic);
			}

			m_sqlMap.commitTransaction();

			LogUtil.log(LogUtil.INFO, "complete to export relation/unrelation dic to database");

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
