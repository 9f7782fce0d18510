/*
 * Copies a stop-word list between a database table and a UTF-8 file, one keyword per
 * CRLF-terminated line under a single header line. readDataFromDB queries every row and keeps the
 * built text in m_dumpData. dumpDataToFile then writes that text to the path in the
 * USER_STOPWORDS_FILE property, so a successful read has to come first. exportDB works the other
 * way, replacing the table's rows with the file's lines inside one transaction.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicStopword;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class StopwordDictionary extends CommonDictionary
{
	private static String DUMP_FILE_HEADER = "#Stop words,UTF-8\r\n";
	
	public static final String PROP_DIC_FILE_PATH = "USER_STOPWORDS_FILE";
	
	/**
	 * Null until a readDataFromDB call succeeds; a failed read returns before the assignment and
	 * leaves the previous text in place.
	 */
	private String m_dumpData = null;
	
	protected boolean readDataFromDB(ServiceServer oServer)
	{
		StringBuffer sbEntry = new StringBuffer();

		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(stopword dic).");
		
		sbEntry.append(DUMP_FILE_HEADER);
		
		IN2DicStopword oStopword = new IN2DicStopword();

		try
		{
			@SuppressWarnings("unchecked")
			List<IN2DicStopword> oResultList = (List<IN2DicStopword>)m_sqlMap
					.queryForList("selectDicStopword", oStopword);

			for (Iterator<IN2DicStopword> iter = oResultList.iterator(); iter.hasNext();)
			{
				IN2DicStopword rsDicStopword = iter.next();

				sbEntry.append(rsDicStopword.getKeyword()).append("\r\n");
			}
		}
		catch (Exception e)
		{
			LogUtil.log(LogUtil.FATAL, "Can't read data from database!\n" + LogUtil.getTrace(e));

			return false;
		}
		m_dumpData = sbEntry.toString();

		return true;
	}
	
	protected boolean dumpDataToFile(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(stopword dic).");
		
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
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(stopword dic) to database");

		String strDicFileName = getProperty(oServer, PROP_DIC_FILE_PATH);

		IN2DicStopword oDic = new IN2DicStopword();

		try
		{
			m_sqlMap.startTransaction();

			// The delete runs before the file is read. If the read gives null, the early return
			// never reaches commitTransaction, and the finally block still ends the transaction.
			m_sqlMap.delete("deleteDicStopword");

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

			// Starting at 1 skips the first line, which is the header readDataFromDB writes. A
			// file holding only that header inserts nothing, yet the delete is still committed.
			for (int i = 1; i < arrEntries.length; i++)
			{
				// A failing insert is logged and skipped, so one bad keyword does not stop the
				// rest; the same oDic object is reused for every row.
				try
				{
					oDic.setKeyword(arrEntries[i]);

					m_sqlMap.insert("insertDicStopword", oDic);
				}
				catch (Exception e)
				{
					LogUtil.log(LogUtil.WARN, LogUtil.getTrace(e));	
				}
			}

			m_sqlMap.commitTransaction();

			LogUtil.log(LogUtil.INFO, "complete to export stopword dic to database");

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
