/*
 * Base client for the server agent: each request is an XML string sent over a new IN2SocketEx
 * connection to m_strServerIP and m_nServerPort, and the reply is parsed with JDOM into a
 * Document. Failures do not escape as exceptions here; they are appended to m_oError and shown by
 * a null, false or default return, so callers check getLastErrorMessage. Subclasses fill the
 * shared m_oParameter between calls, reset it with clearParameter, and read replies through
 * getResult and getReturnElement. m_oXmlDocument and m_oRootElement are overwritten by each
 * request and hold only the latest reply.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class IN2ServerAgentAPI {

	protected String m_strServerIP = "127.0.0.1";
	protected int m_nServerPort = 10510;
	protected int m_nServicePort;

	protected int m_nSocketConnTimeOut = 30000;
	protected int m_nSocketReadTimeOut = 30000;

	protected SAXBuilder m_oSaxBuilder;
	protected Document m_oXmlDocument;
	protected Element m_oRootElement;

	protected IN2Error m_oError = new IN2Error();

	/**
	 * Holds the SERVER and ACTION children that subclasses collect across calls before a request
	 * sends them.
	 */
	protected Element m_oParameter = new Element("PARAMETER");

	public void clearParameter() {
		m_oParameter = new Element("PARAMETER");
	}

	/**
	 * set server ip & port
	 */
	public boolean setServer(String strServerIP, int nServerPort) {
		// A null or empty host, or a port below 1, returns false and keeps the previous server; no
		// upper bound is checked on the port.
		if (strServerIP == null || strServerIP.length() < 1)
			return false;
		if (nServerPort < 1)
			return false;

		m_strServerIP = strServerIP;
		m_nServerPort = nServerPort;

		return true;
	}

	public boolean setServicePort(int nPort) {
		if (nPort < 1)
			return false;

		m_nServicePort = nPort;

		return true;
	}

	public String getLastErrorMessage() {
		if (m_oError.size() <= 0)
			return null;

		return m_oError.lastElement();
	}

	/**
	 * Zero is accepted for either timeout, but a negative value rejects the call before either
	 * field is assigned, so both keep their old values.
	 */
	public boolean setSocketTimeOut(int socketConnTimeOut, int socketReadTimeOut) {
		if (socketConnTimeOut < 0)
			return false;
		if (socketReadTimeOut < 0)
			return false;

		m_nSocketConnTimeOut = socketConnTimeOut;
		m_nSocketReadTimeOut = socketReadTimeOut;

		return true;
	}

	public Document sendRequest(StringBuffer sbRequestXML) {
		return sendRequest(sbRequestXML.toString());
	}

	public Document sendRequest(String strRequestXML) {
		StringBuffer sbResponseXML = new StringBuffer();
		// A new socket is opened for every request; no connection is kept between calls.
		IN2SocketEx in2Socket = new IN2SocketEx(m_strServerIP, m_nServerPort);

		in2Socket.setTimeOut(m_nSocketConnTimeOut, m_nSocketReadTimeOut);
		try {
			LogUtil.log(LogUtil.DEBUG, "RequestXML:\n" + strRequestXML);
			// A false return from sendCommand is recorded as a generic error, while an IOException
			// is recorded as a connection failure.
			if (!in2Socket.sendCommand(strRequestXML)) {
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR);// cannot send command
				return null;
			}
		} catch (IOException ioe) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_CAN_NOT_CONNECT); // can't connection
			LogUtil.log(LogUtil.ERROR, ioe.getMessage());
			return null;
		} catch (Exception e) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage()); // Exception error
			LogUtil.log(LogUtil.ERROR, e.getMessage());
			return null;
		}

		sbResponseXML = in2Socket.getResponse();
		m_oSaxBuilder = new SAXBuilder();
		// do not resolve external entities or DTDs in the response
		m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		m_oSaxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			// The reply is trimmed first because XML allows nothing, not even whitespace, before
			// an XML declaration.
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(sbResponseXML.toString().trim()));
		} catch (JDOMException jdome) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_CAN_NOT_PARSE_XML); // can't parse xml
			jdome.printStackTrace();
			return null;
		} catch (IOException ioe) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, ioe.getMessage()); // Exception error
			ioe.printStackTrace();
			return null;
		}

		return m_oXmlDocument;
	}

	/**
	 * Boolean.valueOf gives true only for the text "true" in any case, so a missing RESULT, a null
	 * root, or text such as "1" or "yes" all give false.
	 */
	protected boolean getResult(Element oElement) {
		boolean bResult = false;
		if (oElement == null) {
			return bResult;
		} else {
			String strResult = null;
			Element oResultElement = null;

			if ((oResultElement = oElement.getChild("RESULT")) == null)
				return bResult;
			else if ((strResult = oResultElement.getTextTrim()) != null)
				bResult = Boolean.valueOf(strResult);
		}
		return bResult;
	}

	protected Element getReturnElement(Element oRootElement) {
		if (oRootElement == null) {
			return null;
		}
		return oRootElement.getChild("RETURN");
	}

	/**
	 * Returns 0 both for a real status of 0 and for any failure, so a failure can only be told
	 * apart through the error list.
	 */
	public int getTaskStatus(String strTaskID) {
		int nStatus = 0;
		boolean bResult = false;
		String strServerMsg = null;
		var oParam = new Element("PARAMETER");

		oParam.addContent(XMLToolUtil.createElement("TASK_ID", strTaskID));

		if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("getTaskStatus", "", oParam))) != null) {
			m_oRootElement = m_oXmlDocument.getRootElement();

			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);

				if (bResult) {
					String strTaskStatus = oReturnElement.getChild("TASK_STATUS").getTextTrim();
					// TASK_STATUS must be integer text; text like "abc" throws
					// NumberFormatException, which the catch records before 0 is returned.
					nStatus = strTaskStatus == null ? nStatus : Integer.parseInt(strTaskStatus);

				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}

			} catch (Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return nStatus;
	}

	public static void main(String[] args) {
		var oAPI = new IN2ServerAgentAPI();

		oAPI.setServer("203.0.113.10", 19105);

		System.out.println(oAPI.getTaskStatus("ecd70541-d0ea-4d2e-84b6-782ef4386426"));
	}
}
