package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;

import java.util.Date;

import org.jdom.Document;
import org.jdom.Element;

/**
 * To check a status of server machine
 */
public class IN2SystemStatusAPI extends IN2ServerAgentAPI {

	public enum StatusType {
		SYSTEM_INFO, 
		CPU_INFO, 
		IFCONFIG, 
		TOP}
	
	private String result;
	private Date serverTime;

	/**
	 * To check a status of server machine
	 * 
	 * @param statusType a kind of status to check the server machine
	 */
	public boolean getSystemStatus(StatusType statusType) {
		// The enum constant's name is sent as STATUS, so renaming a constant changes what the
		// server receives.
		Element parameter = new Element("PARAMETER");

		parameter.setAttribute("STATUS", statusType.name());		

		String requestXML = XMLToolUtil.makeRequestXML("SystemStatus", "", parameter);
		Document response = sendRequest(requestXML);
		if (response == null) {
			return false;
		}

		Element responseElement = response.getRootElement();
		Element returnElement = getReturnElement(responseElement);
		boolean success = getResult(responseElement);
		if (success) {
			Element resultElement = returnElement.getChild("RESULT");
			this.result = resultElement.getChildText("CONTENT");
			// SERVER_TIME is epoch milliseconds. A missing or non-numeric value throws
			// NumberFormatException, which is not caught here.
			long serverTimeMilliSec = Long.parseLong(resultElement.getChildText("SERVER_TIME"));
			this.serverTime = new Date(serverTimeMilliSec);
		} else {
			// On failure, result and serverTime keep the values from the last successful call.
			String strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
		}
		return success;	
	}

	/**
	 * Returns a result of system status
	 * 
	 * @return a result of system status
	 */
	public String getResult() {
		return this.result;
	}

	/**
	 * Returns a date of server
	 * 
	 * @return a date of server
	 */
	public Date getServerTime() {
		return serverTime;
	}


}
