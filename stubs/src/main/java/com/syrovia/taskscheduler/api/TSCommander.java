/*
 * Stand-in (not the maker's code): the client of the task-scheduler stand-in server
 * (stub.TaskSchedulerStandIn). One request per call: <API><FUNCTION>fn</FUNCTION><PARAMETER>
 * <FILE/><ARGUMENT/></PARAMETER></API>; the reply is API_RESULT / RESULT / RETURN (TASK rows or MESSAGE).
 */
package com.syrovia.taskscheduler.api;

import java.util.List;

import org.jdom.Element;

import stub.XmlSocketServer;

public class TSCommander {
	private String m_strIP;
	private int m_nPort;
	private String m_strLastErrorMessage;

	public void setServer(String ip, int port) {
		m_strIP = ip;
		m_nPort = port;
	}

	public String getLastErrorMessage() {
		return m_strLastErrorMessage;
	}

	/** null on failure */
	public TaskSchedulerInfo[] listTask() {
		Element ret = call("listTask", null, null);
		if (ret == null) {
			return null;
		}
		List<?> rows = ret.getChildren("TASK");
		TaskSchedulerInfo[] infos = new TaskSchedulerInfo[rows.size()];
		for (int i = 0; i < infos.length; i++) {
			Element e = (Element) rows.get(i);
			TaskSchedulerInfo info = new TaskSchedulerInfo();
			info.taskName = e.getChildText("taskName");
			info.scheduleType = e.getChildText("scheduleType");
			info.scheduleDateTime = e.getChildText("scheduleDateTime");
			info.schedulePeriod = e.getChildText("schedulePeriod");
			info.nextRunTime = e.getChildText("nextRunTime");
			info.lastRunTime = e.getChildText("lastRunTime");
			info.currentStatus = e.getChildText("currentStatus");
			info.progressMinimum = Integer.parseInt(e.getChildText("progressMinimum"));
			info.progressMaximum = Integer.parseInt(e.getChildText("progressMaximum"));
			info.progressValue = Integer.parseInt(e.getChildText("progressValue"));
			info.leftRunTime = e.getChildText("leftRunTime");
			info.lastRunResult = e.getChildText("lastRunResult");
			info.scriptFilePathName = e.getChildText("scriptFilePathName");
			infos[i] = info;
		}
		return infos;
	}

	public boolean registerTask(String xmlFile) {
		return call("registerTask", xmlFile, null) != null;
	}

	public boolean removeTask(String xmlFile) {
		return call("removeTask", xmlFile, null) != null;
	}

	public boolean startTask(String xmlFile, String argument) {
		return call("startTask", xmlFile, argument) != null;
	}

	public boolean stopTask(String xmlFile) {
		return call("stopTask", xmlFile, null) != null;
	}

	/** The RETURN element of a successful reply, else null with the error message kept. */
	private Element call(String function, String file, String argument) {
		Element parameter = new Element("PARAMETER");
		if (file != null) {
			parameter.addContent(new Element("FILE").setText(file));
		}
		if (argument != null) {
			parameter.addContent(new Element("ARGUMENT").setText(argument));
		}
		try {
			Element root = XmlSocketServer.parse(XmlSocketServer.send(m_strIP, m_nPort, XmlSocketServer.request(function, parameter)));
			Element ret = root.getChild("RETURN");
			if (!Boolean.parseBoolean(root.getChildText("RESULT"))) {
				m_strLastErrorMessage = ret.getChildText("MESSAGE");
				return null;
			}
			return ret;
		} catch (Exception e) {
			m_strLastErrorMessage = e.toString();
			return null;
		}
	}
}
