/*
 * Handles service management requests by dispatching on MNG_FUNCTION to a status lookup, a
 * start/stop/restart action, or a listing of all or selected servers registered in
 * SocketServerAgent. call must set oService from ServiceFactory before any helper runs, because
 * the status and action helpers use it. The helpers keep looping after a per-server failure: for
 * each failure they set m_bTaskResult to false and append a "... - " segment to
 * m_strResultMessage. The status and list helpers return XML fragment text, which call passes to
 * makeXML.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.control.service.CommonService;
import com.syrovia.in2.serveragent.control.service.ServiceFactory;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ServiceController extends CommonController {
	/**
	 * Set anew on each call; the helpers assume it is non-null.
	 */
	CommonService oService = null;
	
	private String getServiceStatus(List<Element> listServer) {
		StringBuffer sbResult = new StringBuffer();
		//service_name 가져오기
		for(Element el : listServer) {
			// Stays STATUS_UNKNOWN when the server is not found, so a SERVER block is still
			// emitted for every requested entry.
			int nMode = IN2Server.STATUS_UNKNOWN;
			String strServerName = el.getChildText("NAME");
			// A missing or non-numeric PORT throws here. call catches it, and the fragment built
			// so far is discarded.
			int nPort = Integer.parseInt(el.getChildText("PORT"));
			
			ServiceServer oServer = this.getServiceServer(strServerName, nPort);
			
			if(oServer == null) {
				m_bTaskResult = false;
				m_strResultMessage += "can not found service[" + strServerName + ":" + nPort + "] - ";
			} else {
				nMode = oService.getServiceStatus(oServer);
				
				if(nMode == IN2Server.STATUS_UNDEFINED_SERVICE || nMode == IN2Server.STATUS_UNKNOWN) {
					m_bTaskResult = false;
					m_strResultMessage += "can not found service[" + strServerName + ":" + nPort + "] - ";
				}
			}
			
			sbResult.append("\t\t<SERVER>\n");
			sbResult.append("\t\t\t<NAME>" + strServerName + "</NAME>\n");
			sbResult.append("\t\t\t<PORT>" + nPort + "</PORT>\n");
			sbResult.append("\t\t\t<STATUS>" + nMode + "</STATUS>\n");
			sbResult.append("\t\t</SERVER>\n");
		}
		
		return sbResult.toString();
	}
	
	private void stopService(List<Element> listServer) {
		for(Element el : listServer) {
			String strServerName = el.getChildText("NAME");
			int nPort = Integer.parseInt(el.getChildText("PORT"));
			
			LogUtil.log(LogUtil.INFO, new StringBuilder("trying to stop [").append(strServerName).append(":").append(nPort).append("]").toString());
			
			ServiceServer oServer = this.getServiceServer(strServerName, nPort);
			
			if(oServer == null) {
				m_bTaskResult = false;
				m_strResultMessage += "can not found service[" + strServerName + ":" + nPort + "] - ";
				// Skips to the next server instead of abandoning the whole batch.
				continue;
			}
			
			if(!oService.stopService(oServer)) {
				m_bTaskResult = false;
				m_strResultMessage += "can not stop service[" + strServerName + ":" + nPort + "] - ";
			}
		}
	}
	
	private void startService(List<Element> listServer) {
		for(Element el : listServer) {
			String strServerName = el.getChildText("NAME");
			int nPort = Integer.parseInt(el.getChildText("PORT"));
			
			LogUtil.log(LogUtil.INFO, new StringBuilder("trying to start [").append(strServerName).append(":").append(nPort).append("]").toString());
			
			ServiceServer oServer = this.getServiceServer(strServerName, nPort);
			
			if(oServer == null) {
				m_bTaskResult = false;
				m_strResultMessage += "can not found service[" + strServerName + ":" + nPort + "] - ";
				continue;
			}
			
			if(!oService.startService(oServer)) {
				m_bTaskResult = false;
				m_strResultMessage += "can not start service[" + strServerName + ":" + nPort + "] - ";
			}
		}		
	}
		
	/**
	 * Action names match case-insensitively; any other value does nothing here.
	 */
	private void setServiceAction(String strAction, List<Element> listServer) {
		if("start".equalsIgnoreCase(strAction)) {
			startService(listServer);
		} else if("stop".equalsIgnoreCase(strAction)) {
			stopService(listServer);
		} else if("restart".equalsIgnoreCase(strAction)) {
			// Stop failures remain appended to m_strResultMessage after the flag reset below, even
			// when every start succeeds.
			stopService(listServer);
			m_bTaskResult = true; // 정지에 실패한 경우를 위하여 start 처리 전 달면 true 로 바꾸어야 한다.
			startService(listServer);
		}
	}
	
	private String getServiceList(List<Element> oElementServer) {
		StringBuffer sbResult = new StringBuffer();
		
		ArrayList<ServiceServer> oServerList = SocketServerAgent.oServerList;
		
		// A null list means all registered servers. Otherwise, only requested NAME/PORT pairs that
		// match get a block.
		if(oElementServer == null) {
			for(ServiceServer oServer : oServerList) {
				sbResult.append("\t\t<SERVER>\n");
				sbResult.append("\t\t\t<TYPE>" + oServer.getServerType() + "</TYPE>\n");
				sbResult.append("\t\t\t<NAME>" + oServer.getServerName() + "</NAME>\n");
				sbResult.append("\t\t\t<DESCRIPTION>" + oServer.getServerDesc() + "</DESCRIPTION>\n");
				sbResult.append("\t\t\t<PORT>" + oServer.getServerPort() + "</PORT>\n");
				sbResult.append("\t\t\t<INSTALL_HOME>" + oServer.getServerHome() + "</INSTALL_HOME>\n");
				sbResult.append("\t\t\t<LOG_PATH>" + oServer.getLogPath() + "</LOG_PATH>\n");
				sbResult.append("\t\t</SERVER>\n");
			}
		} else {
			for(Element el : oElementServer) {
				String strServerName = el.getChildText("NAME");
				int nPort = Integer.parseInt(el.getChildText("PORT"));
				
				for(ServiceServer oServer : oServerList) {
					// NAME is compared with IN2Server.getServerType of the stored type, not with
					// getServerName. The break keeps only the first match, and unmatched requests
					// add nothing and do not mark a failure.
					if(strServerName.equals(IN2Server.getServerType(oServer.getServerType())) && nPort == oServer.getServerPort()) {
						sbResult.append("\t\t<SERVER>\n");
						sbResult.append("\t\t\t<TYPE>" + oServer.getServerType() + "</TYPE>\n");
						sbResult.append("\t\t\t<NAME>" + oServer.getServerName() + "</NAME>\n");
						sbResult.append("\t\t\t<DESCRIPTION>" + oServer.getServerDesc() + "</DESCRIPTION>\n");
						sbResult.append("\t\t\t<PORT>" + oServer.getServerPort() + "</PORT>\n");
						sbResult.append("\t\t\t<INSTALL_HOME>" + oServer.getServerHome() + "</INSTALL_HOME>\n");
						sbResult.append("\t\t\t<LOG_PATH>" + oServer.getLogPath() + "</LOG_PATH>\n");
						sbResult.append("\t\t</SERVER>\n");
						
						break;
					}
				}
			}
		}
		return sbResult.toString();
	}
	
	@Override
	public String call(String xmlContent) {
		String strResXML ="";
		// The empty string gives the += in the helpers a clean start, and lets the catch below
		// test length().
		m_strResultMessage = "";	// 서버마다의 실패 메시지를 이어 붙인다
		try {
			oService = ServiceFactory.getService();
			
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(xmlContent));
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			// A missing MNG_FUNCTION or PARAMETER element makes these calls throw, and the catch
			// turns that into a failure.
			String funcName = m_oRootElement.getChild("MNG_FUNCTION").getTextTrim();
			Element elParam = m_oRootElement.getChild("PARAMETER");
			String strAction = elParam.getChildText("ACTION");
			List<Element> listServer = elParam.getChildren("SERVER");
			
			//frontend의 서비스 리스트를 받아서
			if("getServiceStatus".equals(funcName)) {
				strResXML = getServiceStatus(listServer);
			} else if("setServiceAction".equals(funcName)) {
				setServiceAction(strAction, listServer);
			} else if("getAllServiceList".equals(funcName)) {
				strResXML = getServiceList(null);
			} else if("getServiceList".equals(funcName)) {
				strResXML = getServiceList(listServer);				
			}
		} catch (Exception ex) {
			m_bTaskResult = false;
			// Per-server messages collected before an exception are kept instead of the exception
			// text.
			if (m_strResultMessage.length() == 0) 
				m_strResultMessage = ex.toString();
			
			ex.printStackTrace();
		}	
		// strResXML stays empty for setServiceAction, for an unknown function name, or when an
		// exception interrupted the helper.
		return makeXML(strResXML);
	}
}
