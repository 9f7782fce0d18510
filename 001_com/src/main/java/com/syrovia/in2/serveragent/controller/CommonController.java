/*
 * Base socket request handler: it parses request XML with JDOM, looks up managed servers in
 * SocketServerAgent.oServerList, and wraps results in an API_RESULT reply. The public result
 * fields are instance state that call and makeFailXML set and makeXML reads. No method in this
 * class resets m_bTaskResult to true, so a failure persists into later replies from the same
 * instance. The base call only echoes which function element the request named.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.SocketCallAdaptor;
import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.UUID;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CommonController 
	extends SocketCallAdaptor 
{

	/**
	 * Chooses the reply body in makeXML: the caller's result on true, MESSAGE and ERRORCODE on
	 * false.
	 */
	public boolean m_bTaskResult = true;
	
	/**
	 * Written as ERRORCODE on failure; as an int field it defaults to 0.
	 */
	public int m_nResultCode;
	
	public String m_strResultMessage = null;
	
	SAXBuilder m_oSaxBuilder = new SAXBuilder();
	{
		// requests come from the socket, so external entities are not resolved
		m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	}
	Document m_oXmlDocument;
	Element m_oRootElement;
	
	/**
	 * Each call returns a new random UUID string; nothing is stored.
	 */
	public String getTaskID() {
		UUID uid = UUID.randomUUID();  
		return uid.toString();
	}
	
	public ServiceServer getServiceServer(int nServerType, int nPort) {
		ArrayList<ServiceServer> oServerList = SocketServerAgent.oServerList;
		for (ServiceServer oServer : oServerList)
		{
			// SERVER_TYPE_UNKOWN acts as a wildcard that matches on port alone; otherwise both
			// type and port must match, and the first match in list order wins.
			if (nServerType == IN2Server.SERVER_TYPE_UNKOWN) {
				if (oServer.getServerPort() == nPort) {
					return oServer;
				} else {
					continue;
				}
			}
			
			if (oServer.getServerType() == nServerType && oServer.getServerPort() == nPort) {
				return oServer;
			}
		}
		// When nothing matches, an error is logged and null is returned, which the getServiceName
		// callers check.
		LogUtil.log(LogUtil.ERROR, "can not found server [" + IN2Server.getServerType(nServerType) + ":" + nPort + "]");
		return null;
	}
	
	public ServiceServer getServiceServer(String strService, int nPort) {
		return getServiceServer(IN2Server.getServerType(strService), nPort);
	}

	public ServiceServer getServiceServer(int nPort) {
		ArrayList<ServiceServer> oServerList = SocketServerAgent.oServerList;
		for (ServiceServer oServer : oServerList)
		{
			if (oServer.getServerPort() == nPort) {
				return oServer;
			}
		}
		LogUtil.log(LogUtil.ERROR, "can not found server port [" + nPort + "]");
		return null;
	}
	
	
	public String getServiceName(String strService, int nPort) {
		ServiceServer oServer = getServiceServer(strService, nPort);
		if (oServer != null) {
			return oServer.getControlCommand();
		} else {
			return null;
		}
	}
	
	
	public String getServiceName(int nService, int nPort) {
		ServiceServer oServer = getServiceServer(nService, nPort);
		if (oServer != null) {
			return oServer.getControlCommand();
		} else {
			return null;
		}
	}
	
	
	/**
	 * On success, result is inserted verbatim, so callers pass ready tab-indented child elements;
	 * on failure, result is ignored. The message text is appended without XML escaping, and
	 * trimming drops the final newline.
	 */
	public String makeXML(String result) {
		
		StringBuffer responseXML = new StringBuffer();
		
		responseXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		responseXML.append("<API_RESULT>\n");
		responseXML.append("\t<VERSION>1.0</VERSION>\n");
		responseXML.append("\t<RESULT>").append(Boolean.toString(m_bTaskResult)).append("</RESULT>\n");
		responseXML.append("\t<RETURN>\n");
		if (m_bTaskResult) {
			responseXML.append(result);
		} else if (!m_bTaskResult) {
			responseXML.append("\t\t<MESSAGE>").append(m_strResultMessage).append("</MESSAGE>\n");
			responseXML.append("\t\t<ERRORCODE>").append(m_nResultCode).append("</ERRORCODE>\n");
		}
		responseXML.append("\t</RETURN>\n");
		responseXML.append("</API_RESULT>\n");
		
		return responseXML.toString().trim();
	}

	
	public String makeFailXML(String message) {
		
		// Marks the instance as failed and overwrites any earlier message, unlike call, which
		// keeps the first one.
		m_bTaskResult = false;
		
		m_strResultMessage = message;
		
		return makeXML(null);
		
	}

	
	@Override
	public String call(String xmlContent) 
		throws Exception 
	{
		
		String strResXML = "";
		
		try {
			
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(xmlContent)); 
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			String strFuncType = null;
			Element elFunc = m_oRootElement.getChild("MNG_FUNCTION");
			String strFuncName = (elFunc != null) ? elFunc.getTextTrim() : null;
			// MNG_FUNCTION takes precedence. getTextTrim returns an empty string for an empty
			// element, so an empty MNG_FUNCTION still wins over FUNCTION.
			if (strFuncName != null) {
				strFuncType = "MNG_FUNCTION";
			} else {
				elFunc = m_oRootElement.getChild("FUNCTION");
				strFuncName = (elFunc != null) ? elFunc.getTextTrim() : null;
				if (strFuncName != null) {
					strFuncType = "FUNCTION";
				}
			}
			
			// If neither element exists, both values print as the text null.
			strResXML += "\t\t<FUNCTION_TYPE>" + strFuncType + "</FUNCTION_TYPE>\n";
			strResXML += "\t\t<FUNCTION_NAME>" + strFuncName + "</FUNCTION_NAME>\n";
			
		} catch (Exception ex) {
			m_bTaskResult = false;
			// An earlier message, such as one set by a subclass, is kept over the exception text.
			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}
			ex.printStackTrace();
		}
		
		return makeXML(strResXML);
	}
	
}
