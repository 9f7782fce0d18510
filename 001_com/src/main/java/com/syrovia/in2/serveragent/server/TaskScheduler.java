/*
 * Controls a task-scheduler server through the TSCommander client and turns each result into an
 * XML string. Each of the five task operations logs itself, creates a fresh TSCommander aimed at
 * the inherited server IP and port, and issues one call. A null task list or a false result makes
 * it fetch getLastErrorMessage, log that at FATAL and throw an Exception carrying the text. On
 * success the list is rendered by listTaskXML; the other operations use makeXML, which reads the
 * outcome from m_bResultTask.
 */
package com.syrovia.in2.serveragent.server;

import com.syrovia.in2.util.LogUtil;
import com.syrovia.taskscheduler.api.TSCommander;
import com.syrovia.taskscheduler.api.TaskSchedulerInfo;

public class TaskScheduler extends ServiceServer {

	/**
	 * Written by each register, unregister, start or stop call and read afterwards by makeXML, so
	 * that write must come first.
	 */
	private boolean m_bResultTask;
	/**
	 * Stored and returned only; nothing here reads it.
	 */
	private String m_strConfXmlDir;

	public String getConfXmlDir() {
		return m_strConfXmlDir;
	}

	public void setConfXmlDir(String strConfXmlDir) {
		this.m_strConfXmlDir = strConfXmlDir;
	}

	public TaskScheduler() {
		m_strServerTypeName = "TASKSCHEDULER";
	}

	public String getTaskInfo() throws Exception {
		LogUtil.log(LogUtil.INFO, "TaskSchedulerController : getTaskInfo()");

		TSCommander tcomm = new TSCommander();
		tcomm.setServer(getServerIP(), getServerPort());
		TaskSchedulerInfo[] infos = tcomm.listTask();

		// Null signals failure. An empty array counts as success and produces a TASK_MNG element
		// with no ROW entries.
		if (infos == null) {
			String ErrorMessage = tcomm.getLastErrorMessage();
			LogUtil.log(LogUtil.FATAL, ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		return listTaskXML(infos);
	}

	public String registerTask(String fileName) throws Exception {
		LogUtil.log(LogUtil.INFO, "TaskSchedulerController : registerTask()-"
				+ fileName);

		TSCommander tcomm = new TSCommander();

		tcomm.setServer(getServerIP(), getServerPort());
		m_bResultTask = tcomm.registerTask(fileName);

		if (m_bResultTask == false) {
			String ErrorMessage = tcomm.getLastErrorMessage();
			LogUtil.log(LogUtil.FATAL, ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		// This line is reached only when m_bResultTask is true, so replies from these four
		// operations always carry RESULT true.
		return makeXML();
	}

	public String unregisterTask(String fileName) throws Exception {
		LogUtil.log(LogUtil.INFO, "TaskSchedulerController : unregisterTask()-"
				+ fileName);

		TSCommander tcomm = new TSCommander();
		tcomm.setServer(getServerIP(), getServerPort());

		m_bResultTask = tcomm.removeTask(fileName);

		if (m_bResultTask == false) {
			String ErrorMessage = tcomm.getLastErrorMessage();
			LogUtil.log(LogUtil.FATAL, ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		return makeXML();
	}

	public String startTask(String fileName, String argument) throws Exception {
		LogUtil.log(LogUtil.INFO, "TaskSchedulerController : startTask()-"
				+ fileName);

		TSCommander tcomm = new TSCommander();
		tcomm.setServer(getServerIP(), getServerPort());
		// The argument string is passed to TSCommander unchanged.
		m_bResultTask = tcomm.startTask(fileName, argument);

		if (m_bResultTask == false) {
			String ErrorMessage = tcomm.getLastErrorMessage();
			LogUtil.log(LogUtil.FATAL, ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		return makeXML();
	}

	public String stopTask(String fileName) throws Exception {
		LogUtil.log(LogUtil.INFO, "TaskSchedulerController : stopTask()-"
				+ fileName);

		TSCommander tcomm = new TSCommander();
		tcomm.setServer(getServerIP(), getServerPort());
		m_bResultTask = tcomm.stopTask(fileName);

		if (m_bResultTask == false) {
			String ErrorMessage = tcomm.getLastErrorMessage();
			LogUtil.log(LogUtil.FATAL, ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		return makeXML();
	}

	private String listTaskXML(TaskSchedulerInfo[] taskList) {
		StringBuffer responseXML = new StringBuffer();
		responseXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		responseXML.append("<API_RESULT>\n");
		responseXML.append("\t<VERSION>1.0</VERSION>\n");
		// RESULT is hard-coded as uppercase TRUE here, while makeXML writes the lowercase
		// Boolean.toString output, so the two replies differ in case.
		responseXML.append("\t<RESULT>TRUE</RESULT>\n");
		responseXML.append("\t<RETURN>\n");
		responseXML.append("\t\t<TASK_MNG>\n");
		// Writes one ROW per task in array order, each with thirteen COLUMN entries. Field values
		// are concatenated directly, so a null field shows as the text null.
		for (int i = 0; i < taskList.length; i++) {
			responseXML.append("\t\t<ROW>\n");
			responseXML.append("\t\t\t<COLUMN name='taskName'>"
					+ taskList[i].taskName + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='scheduleType'>"
					+ taskList[i].scheduleType + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='scheduleDateTime'>"
					+ taskList[i].scheduleDateTime + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='schedulePeriod'>"
					+ taskList[i].schedulePeriod + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='nextRunTime'>"
					+ taskList[i].nextRunTime + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='lastRunTime'>"
					+ taskList[i].lastRunTime + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='currentStatus'>"
					+ taskList[i].currentStatus + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='progressMinimum'>"
					+ taskList[i].progressMinimum + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='progressMaximum'>"
					+ taskList[i].progressMaximum + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='progressValue'>"
					+ taskList[i].progressValue + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='leftRunTime'>"
					+ taskList[i].leftRunTime + "</COLUMN>\n");
			responseXML.append("\t\t\t<COLUMN name='lastRunResult'>"
					+ taskList[i].lastRunResult + "</COLUMN>\n");
			// The scriptFileName column is filled from scriptFilePathName.
			responseXML.append("\t\t\t<COLUMN name='scriptFileName'>"
					+ taskList[i].scriptFilePathName + "</COLUMN>\n");
			responseXML.append("\t\t</ROW>\n");
		}
		responseXML.append("\t\t</TASK_MNG>\n");
		responseXML.append("\t</RETURN>\n");
		responseXML.append("</API_RESULT>\n");
		return responseXML.toString();
	}

	private String makeXML() {
		StringBuffer responseXML = new StringBuffer();
		responseXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		responseXML.append("<API_RESULT>\n");
		responseXML.append("\t<VERSION>1.0</VERSION>\n");
		responseXML.append("\t<RESULT>" + Boolean.toString(m_bResultTask)
				+ "</RESULT>\n");
		responseXML.append("</API_RESULT>\n");

		// trim drops the final newline, whereas listTaskXML returns its text untrimmed, ending in
		// a newline.
		return responseXML.toString().trim();
	}

}
