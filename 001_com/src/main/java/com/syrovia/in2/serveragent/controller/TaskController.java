/*
 * Answers a management request naming MNG_FUNCTION with a TASK_ID parameter. Only "getTaskStatus"
 * yields content: the number Task.selectTaskStatus returns for that ID, wrapped in TASK_STATUS.
 * Any other function name gives an empty body.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.task.Task;

import java.io.StringReader;

import org.jdom.Element;

/**
 * Handles task related management functions.
 *
 * Returned XML: <TASK_STATUS></TASK_STATUS>
 */
public class TaskController extends CommonController {

	@Override
	public String call(String xmlContent) {
		String strResXML = "";

		try {
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(xmlContent));
			m_oRootElement = m_oXmlDocument.getRootElement();

			String funcName = m_oRootElement.getChild("MNG_FUNCTION").getTextTrim();
			Element elParam = m_oRootElement.getChild("PARAMETER");
			String strTaskID = elParam.getChildText("TASK_ID");

			if ("getTaskStatus".equals(funcName)) {
				strResXML = getTaskStatus(strTaskID);
			}

		} catch (Exception ex) {
			// A parse or lookup failure still returns makeXML with an empty body. The result flag
			// is set false, and only the first error message is kept.
			m_bTaskResult = false;

			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}

			ex.printStackTrace();
		}

		return makeXML(strResXML);
	}

	private String getTaskStatus(String strTaskID) throws Exception {
		String strRes = "";

		Task oTask = new Task();
		int nStatus = oTask.selectTaskStatus(strTaskID);
		strRes += "\t\t<TASK_STATUS>" + nStatus + "</TASK_STATUS>\n";

		return strRes;
	}
}
