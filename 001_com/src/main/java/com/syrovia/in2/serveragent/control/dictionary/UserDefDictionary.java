/*
 * Maintains a user-defined word dictionary for two locales chosen by m_nLocale, 1 for Korean and 2
 * for Japanese; any other value makes the read, dump and export return false. readDataFromDB picks
 * a locale-specific reader that fills m_dumpData from the rows of the current system group.
 * dumpDataToFile writes that text to the source path and then runs an external builder that
 * compiles it into the target dictionary. executeBinary runs the builder and judges success from
 * its output text and exit code. exportDB reverses the flow, reloading the group's rows from the
 * source file.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.syrovia.in2.serveragent.db.domain.IN2DicUserDef;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class UserDefDictionary extends CommonDictionary
{
	private static String DUMP_FILE_HEADER = "#This file must be written UTF-8\r\n";

	/** 한국어 dictionary & build 관련 property를 추출하기 위한 Definition */
	public static final String XML_USER_DICTIONARY = "USER_DICTIONARY";
	public static final String XML_SOURCE = "SOURCE";
	public static final String XML_TARGET = "TARGET";
	public static final String XML_BUILDER = "BUILDER";

	public static final String PROP_KO_SOURCE = "KO.USER_DICTIONARY.SOURCE";
	public static final String PROP_KO_TARGET = "KO.USER_DICTIONARY.TARGET";
	public static final String PROP_KO_BUILDER = "KO.USER_DICTIONARY.BUILDER";

	public static final String PROP_JA_SOURCE = "JA.USER_DICTIONARY.SOURCE";
	public static final String PROP_JA_TARGET = "JA.USER_DICTIONARY.TARGET";
	public static final String PROP_JA_BUILDER = "JA.USER_DICTIONARY.BUILDER";

	/**
	 * Set by both locale readers, even after a failed query, and read by dumpDataToFile.
	 */
	private String m_dumpData = null;

	protected boolean readDataFromDB(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to get dictionary(user-def dic).");

		// locale 1: Korean
		if (m_nLocale == 1)
		{
			return readDataFromDB_KOR(oServer);
		}
		// locale 2: Japanese
		else if (m_nLocale == 2)
		{
			return readDataFromDB_JPN(oServer);
		}

		return false;
	}

	private boolean readDataFromDB_KOR(ServiceServer oServer)
	{
		boolean bResult = false;
		StringBuffer sbEntry = new StringBuffer();

		sbEntry.append(DUMP_FILE_HEADER);

		IN2DicUserDef oUserDef = new IN2DicUserDef();
		oUserDef.setSystemGroupSeq(m_nSystemGroup);

		try
		{
			@SuppressWarnings("unchecked")
			List<IN2DicUserDef> oResultList = (List<IN2DicUserDef>)m_sqlMap
					.queryForList("selectDicUserDef", oUserDef);

			for (Iterator<IN2DicUserDef> iter = oResultList.iterator(); iter.hasNext();)
			{
				IN2DicUserDef rsDicUserDef = iter.next();
				sbEntry.append(rsDicUserDef.getKeyword());
				sbEntry.append("\r\n");
			}
			bResult = true;
		}

		catch (Exception e)
		{
			// On failure the method still assigns m_dumpData below, holding the header and any
			// rows appended before the exception, but it returns false.
			LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e));
		}
		m_dumpData = sbEntry.toString();

		return bResult;
	}

	private boolean readDataFromDB_JPN(ServiceServer oServer)
	{
		boolean bResult = false;
		StringBuffer sbEntry = new StringBuffer();

		// The Japanese dump has no header line; each row is a CSV entry whose first field is the
		// keyword.
		IN2DicUserDef oUserDef = new IN2DicUserDef();
		oUserDef.setSystemGroupSeq(m_nSystemGroup);

		try
		{
			int idx = 1;

			@SuppressWarnings("unchecked")
			List<IN2DicUserDef> oResultList = (List<IN2DicUserDef>)m_sqlMap
					.queryForList("selectDicUserDef", oUserDef);

			// A null or empty result writes one fixed row instead, so the source file given to the
			// builder is never empty.
			if (oResultList == null || oResultList.size() == 0)
			{
				sbEntry.append("saltlux,0,0,10,名詞,固有名詞,一般,*,*,*,*,*,*\r\n");
			}
			else
			{
				for (Iterator<IN2DicUserDef> iter = oResultList.iterator(); iter.hasNext();)
				{
					IN2DicUserDef rsDicUserDef = iter.next();

					// Row n (counting from 1) gets n-1 in both of the first two numeric fields and
					// a fixed 10 in the third. A second row "foo" therefore becomes
					// "foo,1,1,10,名詞,固有名詞,一般,*,*,*,*,*,*".
					sbEntry.append(rsDicUserDef.getKeyword());
					sbEntry.append(",");
					sbEntry.append(idx - 1);
					sbEntry.append(",");
					sbEntry.append(idx - 1);
					sbEntry.append(",");
					sbEntry.append(10);
					sbEntry.append(",名詞,固有名詞,一般,*,*,*,*,*,*\r\n");

					idx++;
				}
			}
			bResult = true;
		}

		catch (Exception e)
		{
			LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e));
		}
		m_dumpData = sbEntry.toString();

		return bResult;
	}

	protected boolean dumpDataToFile(ServiceServer oServer)
	{
		boolean bResult = false;

		LogUtil.log(LogUtil.STATUS, "trying to build dictionary(user-defined dic).");

		String strUserDicPath = null;

		if (m_nLocale == 1)
		{
			strUserDicPath = getProperty(oServer, PROP_KO_SOURCE);
		}
		else if (m_nLocale == 2)
		{
			strUserDicPath = getProperty(oServer, PROP_JA_SOURCE);
		}
		else
		{
			// unknown language
			return false;
		}

		// The dump must succeed before the build runs, because the builder is handed this same
		// source path.
		bResult = dumpToFile(m_dumpData, strUserDicPath);

		if (!bResult)
		{
			return false;
		}

		if (m_nLocale == 1)
		{
			bResult = buildDictionaryKOR(oServer);
		}
		else if (m_nLocale == 2)
		{
			bResult = buildDictionaryJPN(oServer);
		}

		if (!bResult)
		{
			LogUtil.log(LogUtil.FATAL, "can not build dictionary" + strUserDicPath);
		}

		return bResult;
	}

	private boolean buildDictionaryKOR(ServiceServer oServer)
	{
		String dicPathName = getProperty(oServer, PROP_KO_TARGET);

		int sep;
		String dicPath;

		// The target's parent folder comes from the last '/', or failing that the last '\\', and
		// the index must be above 0. "/opt/dic/user.dic" gives "/opt/dic", while "user.dic" or
		// "/user.dic" returns false.
		if ((sep = dicPathName.lastIndexOf('/')) > 0)
		{
			dicPath = dicPathName.substring(0, sep);
		}
		else if ((sep = dicPathName.lastIndexOf('\\')) > 0)
		{
			dicPath = dicPathName.substring(0, sep);
		}
		else
		{
			return false;
		}

		// Missing parent folders of the target are created first; a failed mkdirs returns false
		// before the builder runs.
		File folder = new File(dicPath);

		if (!folder.exists())
		{
			if (!folder.mkdirs())
			{
				return false;
			}
		}

		// The builder runs with the source and target as its two arguments, and executeBinary
		// needs "Complete" in its output as well as exit code 0.
		String[] cmdArray = new String[3];
		cmdArray[0] = getProperty(oServer, PROP_KO_BUILDER);
		cmdArray[1] = getProperty(oServer, PROP_KO_SOURCE);
		cmdArray[2] = getProperty(oServer, PROP_KO_TARGET);

		if (!executeBinary(cmdArray, null, null, "Complete"))
		{
			return false;
		}

		return true;
	}

	private boolean buildDictionaryJPN(ServiceServer oServer)
	{
		String dicPathName = getProperty(oServer, PROP_JA_TARGET);

		int sep;
		String dicPath;

		if ((sep = dicPathName.lastIndexOf('/')) > 0)
		{
			dicPath = dicPathName.substring(0, sep);
		}
		else if ((sep = dicPathName.lastIndexOf('\\')) > 0)
		{
			dicPath = dicPathName.substring(0, sep);
		}
		else
		{
			return false;
		}

		File folder = new File(dicPath);

		if (!folder.exists())
		{
			if (!folder.mkdirs())
			{
				return false;
			}
		}

		// With builder "/bin/idx", target "/opt/dic/user.dic" and source "/opt/src/user.csv", the
		// command is /bin/idx -d/opt/dic -u/opt/dic/user.dic -tutf-8 -futf-8 /opt/src/user.csv,
		// and success needs "done!" in the output.
		String[] cmdArray = new String[6];
		cmdArray[0] = getProperty(oServer, PROP_JA_BUILDER);
		cmdArray[1] = "-d" + dicPath;
		cmdArray[2] = "-u" + dicPathName;
		cmdArray[3] = "-tutf-8";
		cmdArray[4] = "-futf-8";
		cmdArray[5] = getProperty(oServer, PROP_JA_SOURCE);

		if (!executeBinary(cmdArray, null, null, "done!"))
		{
			return false;
		}

		return true;
	}

	/**
	 * Returns true only if successString appears within one read of up to 1024 bytes of the output
	 * (stdout and stderr merged) and the process exits with 0. The builder inherits the agent's
	 * environment (every caller passes a null m_envp). With a null successString it always returns false.
	 */
	protected boolean executeBinary(String m_cmdarray[], String[] m_envp, File m_dir,
			String successString)
	{
		Process m_p = null;
		int m_iRetVal = -1;

		boolean bResult = false;

		try
		{
			Runtime runtime = Runtime.getRuntime();

			if (runtime == null)
			{
				return bResult;
			}

			// stderr is merged into stdout, so a builder that writes much to stderr cannot block.
			m_p = new ProcessBuilder(m_cmdarray).directory(m_dir).redirectErrorStream(true).start();
			int len;
			byte msg[] = new byte[1024];

			// The output is drained to its end; the error stream is then empty.
			while ((len = m_p.getInputStream().read(msg)) > 0)
			{
				// Each chunk is decoded with the platform default charset and logged at INFO as it
				// arrives.
				String stdMsg = new String(msg, 0, len);
				LogUtil.log(LogUtil.INFO, stdMsg);

				if (successString != null)
				{
					if (stdMsg.indexOf(successString) >= 0)
					{
						bResult = true;
					}
				}
			}

			while ((len = m_p.getErrorStream().read(msg)) > 0)
			{
				String errorMsg = new String(msg, 0, len);
				LogUtil.log(LogUtil.FATAL, errorMsg);
			}

			// waitFor is called only after the output has been drained to its end, and exitValue
			// is read once the process has ended.
			m_p.waitFor();

			m_iRetVal = m_p.exitValue();
			System.out.println("m_p.exitValue()= " + m_p.exitValue() + ", m_iRetVal = " + m_iRetVal);

			// Both checks must pass: the success text with a non-zero exit, or exit 0 without the
			// text, gives false.
			if (!bResult)
			{
				return false;
			}
			
			if (m_iRetVal != 0)
			{
				return false;
			}

		}
		catch (SecurityException e)
		{
			LogUtil.log(LogUtil.FATAL, "SecurityException occurred when executing " + m_cmdarray[0]
					+ ": " + e.getMessage());

			return false;
		}
		catch (NullPointerException e)
		{
			LogUtil.log(LogUtil.FATAL, "NullPointerException  occurred when executing "
					+ m_cmdarray[0] + ": " + e.getMessage());

			return false;
		}
		catch (IllegalArgumentException e)
		{
			LogUtil.log(LogUtil.FATAL, "IllegalArgumentException  occurred when executing "
					+ m_cmdarray[0] + ": " + e.getMessage());

			return false;
		}
		catch (IOException ioe)
		{
			LogUtil.log(LogUtil.FATAL, "IOException occurred when executing " + m_cmdarray[0] + ": "
					+ ioe.getMessage());

			return false;
		}
		catch (InterruptedException ie)
		{
			LogUtil.log(LogUtil.FATAL, "InterruptedException occurred when executing "
					+ m_cmdarray[0] + ": " + ie.getMessage());

			return false;
		}

		return true;
	}

	protected boolean exportDB(ServiceServer oServer)
	{
		LogUtil.log(LogUtil.STATUS, "trying to export dictionary(user-defined dic) to database");

		String strUserDicPath = null;

		if (m_nLocale == 1)
		{
			strUserDicPath = getProperty(oServer, PROP_KO_SOURCE);
		}
		else if (m_nLocale == 2)
		{
			strUserDicPath = getProperty(oServer, PROP_JA_SOURCE);
		}
		else
		{
			// unknown language
			return false;
		}

		IN2DicUserDef oDic = new IN2DicUserDef();

		try
		{
			m_sqlMap.startTransaction();

			// The system group is passed to the delete, as it is to the select and insert, and the
			// delete runs before the file is read.
			m_sqlMap.delete("deleteDicUserDef", m_nSystemGroup);

			String[] arrEntries = readFromFile(strUserDicPath);

			// A file with only a header line still passes this check: the warning is logged,
			// nothing is inserted, and the delete is committed.
			if (arrEntries == null || arrEntries.length < 2)
			{
				LogUtil.log(LogUtil.WARN, "has not entries in " + strUserDicPath);
			}

			// 파일을 읽지 못하면 작업은 실패로 끝난다
			if (arrEntries == null)
			{
				return false;
			}

			// A Korean file starts with a header line; the Japanese file is the dump's MeCab CSV,
			// with no header and the keyword as the first field.
			for (int i = (m_nLocale == 2) ? 0 : 1; i < arrEntries.length; i++)
			{
				try
				{
					// For Japanese, only the text before the first comma is kept, so
					// "foo,0,0,10,名詞,..." stores "foo"; a Korean line is stored whole.
					oDic.setKeyword((m_nLocale == 2) ? arrEntries[i].split(",")[0] : arrEntries[i]);
					oDic.setSystemGroupSeq(m_nSystemGroup);

					m_sqlMap.insert("insertDicUserDef", oDic);
				}
				catch (Exception e)
				{
					LogUtil.log(LogUtil.WARN, LogUtil.getTrace(e));
				}
			}

			m_sqlMap.commitTransaction();

			LogUtil.log(LogUtil.INFO, "complete to export user-defined dic to database");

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
