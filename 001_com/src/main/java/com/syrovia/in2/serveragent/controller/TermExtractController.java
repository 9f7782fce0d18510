/*
 * Handles XML request messages that either start a background dump of one Lucene field's terms to
 * a UTF-8 text file or report how far such a dump has got. call parses the message, and a
 * PARAMETER element carrying INDEX_NAME starts a task while any other message is treated as a
 * progress poll by TASK_NAME. The index directory and the output file are resolved against the
 * indexer server's home and are checked with canonical paths before anything runs. A static
 * synchronized map shares task status between request threads and the worker thread, which
 * publishes RUNNING counts and then COMPLETE or FAIL.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2TermExtractAPI;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.serveragent.util.LangUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.store.FSDirectory;
import org.jdom.Element;
import org.jdom.JDOMException;

public class TermExtractController extends CommonController {

	private static final String TASK_NAME_PREFIX = "TermExtract_";

	/**
	 * Maps each task name to its latest status. Request threads read it and worker threads replace
	 * it. Entries stay in the map after a task ends, so a later poll still sees the final status
	 * and count.
	 */
	private static Map<String, IN2TermExtractAPI.ExtractStatus> workingResult = Collections.synchronizedMap(new HashMap<String, IN2TermExtractAPI.ExtractStatus>());

	@Override
	public String call(String message) throws JDOMException, IOException {

		// The parsed document and root are stored in inherited fields before the PARAMETER child
		// is read. A message without PARAMETER makes the next attribute read fail on null.
		m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
		m_oRootElement = m_oXmlDocument.getRootElement();
		Element parameter = m_oRootElement.getChild("PARAMETER");

		String indexName = parameter.getAttributeValue("INDEX_NAME");
		if (indexName != null) { // 新提交色引
			return termExtract(parameter);
		} else {
			return getProgress(parameter);
		}
	}

	/**
	 * Resolves INDEX_BASE_DIR from the indexer's properties, defaulting to "../index". A leading
	 * ".." is stripped and the rest is placed under the server home, so "../index" becomes
	 * home/index. A value starting with a slash or backslash, or containing ':' (a drive letter),
	 * is used as given. Anything else is taken as relative to the server home.
	 */
	private File getIndexPath(String indexName) {
		ServiceServer indexer = SocketServerAgent.getServer(IN2Server.SERVER_TYPE_INDEXER);
		String baseDir = (String) indexer.getPropsINI().get("INDEX_BASE_DIR");
		if (LangUtil.isEmpty(baseDir)) {
			baseDir = "../index";
		}
		File indexHomeDir;
		if (baseDir.startsWith("..")) {
			indexHomeDir = new File(indexer.getServerHome(), baseDir.substring(2));
		} else if (baseDir.startsWith("/") || baseDir.startsWith("\\") || baseDir.contains(":")) {
			indexHomeDir = new File(baseDir);
		} else {
			indexHomeDir = new File(indexer.getServerHome(), baseDir);
		}

		File indexDir = new File(indexHomeDir, indexName);
		// Rejects names that resolve outside the index home, such as "../other".
		if (!isInsideDir(indexHomeDir, indexDir)) {
			throw new IllegalArgumentException("Invalid index name: " + indexName);
		}
		return indexDir;
	}

	/**
	 * An unknown or null task name gets NO_SEARCH with a count of 0 instead of an error.
	 */
	private String getProgress(Element parameter) {
		String taskName = parameter.getAttributeValue("TASK_NAME");
		IN2TermExtractAPI.ExtractStatus info = workingResult.get(taskName);
		if (info == null) {
			info = new IN2TermExtractAPI.ExtractStatus(IN2TermExtractAPI.Status.NO_SEARCH, 0);
		}

		StringBuffer result = new StringBuffer();
		result.append("<RESULT>");
		result.append("<STATUS>").append(info.getStatus()).append("</STATUS>");
		result.append("<TERM_COUNT>").append(info.getTermCount()).append("</TERM_COUNT>");
		result.append("</RESULT>");

		return makeXML(result.toString());
	}

	/**
	 * The filename is joined under the server's temp directory and must stay inside it after
	 * canonicalisation.
	 */
	private File getSaveTermFile(String filename) {
		ServiceServer indexer = SocketServerAgent.getServer(IN2Server.SERVER_TYPE_INDEXER);
		File tempDir = new File(indexer.getServerHome(), "temp");
		File termFile = new File(indexer.getServerHome(), "temp/" + filename);
		if (!isInsideDir(tempDir, termFile)) {
			throw new IllegalArgumentException("Invalid file name: " + filename);
		}
		return termFile;
	}

	/**
	 * Compares canonical paths with a trailing separator added to the base. With base /srv/temp,
	 * the file /srv/temp/../x resolves to /srv/x and is rejected, and the base itself ("/srv/temp"
	 * has no trailing separator) is rejected too. An IOException also counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Static and synchronized, so two requests in the same millisecond cannot both pick the same
	 * free name. On a clash it retries with the current time plus "_" and a counter until the name
	 * is free.
	 */
	private static synchronized String getUniqueTaskName() {
		String taskName = TASK_NAME_PREFIX + System.currentTimeMillis();

		int count = 0;
		while (workingResult.containsKey(taskName)) {
			taskName = TASK_NAME_PREFIX + System.currentTimeMillis() + "_" + count;
			count++;
		}
		// reserve the name as running until the task reports its first status
		workingResult.put(taskName, new IN2TermExtractAPI.ExtractStatus(IN2TermExtractAPI.Status.RUNNING, 0));
		return taskName;
	}

	/**
	 * A missing or non-numeric MIN_DF makes parseInt throw, and a bad index or file name throws
	 * IllegalArgumentException. Either way this happens before a task name is reserved, so no map
	 * entry is left behind. The task name is returned right away while the dump runs on its own
	 * thread.
	 */
	private String termExtract(Element parameter) {
		String indexName = parameter.getAttributeValue("INDEX_NAME");
		String field = parameter.getAttributeValue("FIELD");
		int minDf = Integer.parseInt(parameter.getAttributeValue("MIN_DF"));
		String filename = parameter.getAttributeValue("FILENAME");

		File indexDir = getIndexPath(indexName);
		File termFile = getSaveTermFile(filename);
		String taskName = getUniqueTaskName();

		TermExtractTask task = new TermExtractTask(indexDir, field, termFile, minDf, taskName);
		task.start();

		StringBuffer result = new StringBuffer();
		result.append("<RESULT>");
		result.append("<TASK_NAME>").append(taskName).append("</TASK_NAME>");
		result.append("</RESULT>");

		return makeXML(result.toString());
	}

	/**
	 * An inner (non-static) thread that writes every term of one field whose document frequency
	 * reaches minDf, one per line as text, a tab and the frequency.
	 */
	class TermExtractTask extends Thread {

		private final File indexDir;
		private final String field;
		private final File saveFile;
		private final int minDf;
		private final String taskName;

		private TermExtractTask(File indexDir, String field, File saveFile, int minDf, String taskName) {
			this.indexDir = indexDir;
			this.field = field;
			this.saveFile = saveFile;
			this.minDf = minDf;
			this.taskName = taskName;
		}

		@Override
		public void run() {
			workingResult.put(taskName, new IN2TermExtractAPI.ExtractStatus(IN2TermExtractAPI.Status.RUNNING, 0));
			BufferedWriter writer = null;
			IndexReader reader = null;
			int runCount = 0;
			try {
				reader = IndexReader.open(FSDirectory.open(indexDir), true);
				// terms(new Term(field)) positions the enumeration at the first term of this
				// field, or after it when the field has no terms. The loop stops at the end or at
				// the first term of another field.
				TermEnum tEnum = reader.terms(new Term(field));
				writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(saveFile), "utf-8"));
				while (true) {
					Term term = tEnum.term();
					if (term == null || !term.field().equals(field)) {
						break;
					}
					if (tEnum.docFreq() >= minDf) {
						String text = term.text();
						// Underscores inside a term are written as spaces.
						text = text.replace("_", " ");

						runCount++;
						// Progress is published every 1,000 qualifying terms. For example, 2,500
						// terms give RUNNING updates at 1,000 and 2,000, then COMPLETE with 2,500.
						if (runCount % 1000 == 0) {
							LogUtil.log(LogUtil.INFO, String.format("dump. [%,d]", runCount));
							workingResult.put(taskName, new IN2TermExtractAPI.ExtractStatus(IN2TermExtractAPI.Status.RUNNING, runCount));
						}
						writer.write(text + "\t" + tEnum.docFreq());
						writer.newLine();
					}
					if (!tEnum.next()) {
						break;
					}
				}
			} catch (Throwable e) {
				workingResult.put(taskName, new IN2TermExtractAPI.ExtractStatus(IN2TermExtractAPI.Status.FAIL, 0));
				LogUtil.log(LogUtil.ERROR, "TermIndexExtractor Message: " + e.getMessage());
				throw new RuntimeException(e);
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
			String message = String.format("Term Extract Complete. Index: %s, Field, %s, Save File: %s, Term Count: %,d", indexDir.getName(), field, saveFile.getAbsoluteFile(), runCount);
			LogUtil.log(LogUtil.INFO, message);

			workingResult.put(taskName, new IN2TermExtractAPI.ExtractStatus(IN2TermExtractAPI.Status.COMPLETE, runCount));
		}
	}
}
