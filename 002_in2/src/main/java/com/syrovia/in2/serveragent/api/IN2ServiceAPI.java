/*
 * Lists the agent's services, reads their status and sends start, stop or restart actions to them.
 * Callers pick target services by adding SERVER elements, each holding a type name and a port, to
 * the shared m_oParameter; each request then sends a clone of it. The array and single-server
 * overloads fill the parameter themselves and clear it. When no SERVER entry is present,
 * getServiceList asks for every service. The no-argument getStatus and setAction send whatever the
 * parameter currently holds. Reply rows under RETURN/SERVER are turned into IN2Server objects
 * through XMLUtil.getListOfTable.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;
import com.syrovia.in2.util.XMLUtil;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Element;

public class IN2ServiceAPI extends IN2ServerAgentAPI {

	/**
	 * Appends rather than replaces, so repeated calls build up a multi-server selection until
	 * clearParameter is called.
	 */
	public void addService(int nServerType, int nPort) {
		var oServer = new Element("SERVER");
		oServer.addContent(XMLToolUtil.createElement("NAME", IN2Server.getServerType(nServerType)));
		oServer.addContent(XMLToolUtil.createElement("PORT", nPort));

		m_oParameter.addContent(oServer);
	}

	/**
	 * Any SERVER entries already present are sent along with this one; the method takes the first
	 * row of the reply and then clears the whole selection.
	 */
	public IN2Server getService(int nServerType, int nPort) {
		IN2Server oServer = null;
		addService(nServerType, nPort);
		oServer = getServiceList().get(0);
		clearParameter();
		return oServer;
	}

	public LinkedList<IN2Server> getServiceList() {
		LinkedList<IN2Server> resList = null;
		String strServerMsg = null;
		String strFunctionName = "getAllServiceList";
		List<Element> oServerList = null;

		// At least one selected SERVER switches the request from "getAllServiceList" to
		// "getServiceList".
		oServerList = m_oParameter.getChildren("SERVER");
		if (oServerList != null && oServerList.size() > 0) {
			strFunctionName = "getServiceList";
		}

		// A clone is sent so that m_oParameter itself never gains a parent and can still be added
		// to or cleared, since a JDOM element can have only one parent.
		if ((m_oXmlDocument = sendRequest(
				XMLToolUtil.makeRequestXML(strFunctionName, "", (Element) m_oParameter.clone()))) != null) {
			m_oRootElement = m_oXmlDocument.getRootElement();

			try {
				boolean bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);

				if (bResult) {
					resList = new LinkedList<>();
					// Each row is read by key; TYPE and PORT must be integer text, otherwise
					// Integer.valueOf throws, the catch records the error and null is returned.
					var oList = XMLUtil.getListOfTable(m_oRootElement, "RETURN", "SERVER");
					var it = oList.iterator();

					while (it.hasNext()) {
						var htbl = it.next();
						var oServer = new IN2Server();
						oServer.setServerType(Integer.valueOf(htbl.get("TYPE")));
						oServer.setServerName(htbl.get("NAME"));
						oServer.setServerDesc(htbl.get("DESCRIPTION"));
						oServer.setServerPort(Integer.valueOf(htbl.get("PORT")));
						oServer.setInstallHome(htbl.get("INSTALL_HOME"));
						oServer.setLogPath(htbl.get("LOG_PATH"));

						resList.add(oServer);
					}

				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch (Exception e) {
				// An exception part-way through the loop also discards the rows already parsed.
				resList = null;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return resList;
	}

	public List<IN2Server> getStatus() {
		LogUtil.log(LogUtil.DEBUG, "IN2ServiceAPI requests fetch service-status...");

		LinkedList<IN2Server> resList = null;
		String strServerMsg = null;

		if ((m_oXmlDocument = sendRequest(
				XMLToolUtil.makeRequestXML("getServiceStatus", "", (Element) m_oParameter.clone()))) != null) {
			m_oRootElement = m_oXmlDocument.getRootElement();

			try {
				boolean bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);

				if (bResult) {
					resList = new LinkedList<>();

					var oList = XMLUtil.getListOfTable(m_oRootElement, "RETURN", "SERVER");
					var it = oList.iterator();
					while (it.hasNext()) {
						var htbl = it.next();
						var service = new IN2Server();
						// Status rows carry the service NAME rather than TYPE, so the type number
						// is mapped back from the name; only type, status and port are filled.
						service.setServerType(IN2Server.getServerType(htbl.get("NAME")));
						service.setStatus(Integer.valueOf(htbl.get("STATUS")));
						service.setServerPort(Integer.valueOf(htbl.get("PORT")));

						resList.add(service);
					}
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}

			} catch (Exception e) {
				resList = null;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return resList;
	}

	public List<IN2Server> getStatus(IN2Server[] oServer) {
		// Clears the selection first so entries from earlier calls do not reach this request;
		// afterwards the SERVER entries stay in place.
		clearParameter();
		for (var i = 0; i < oServer.length; i++) {
			addService(oServer[i].getServerType(), oServer[i].getServerPort());
		}
		return getStatus();
	}

	/**
	 * Wraps the server in a one-element array, takes the first status row and then clears the
	 * selection again.
	 */
	public IN2Server getStatus(IN2Server oServer) {
		IN2Server oReturnServer = null;
		IN2Server oArrayServer[] = new IN2Server[1];
		oArrayServer[0] = oServer;
		oReturnServer = getStatus(oArrayServer).get(0);
		clearParameter();
		return oReturnServer;
	}

	public IN2Server getStatus(int nServerType, int nPort) {
		return getStatus(new IN2Server(nServerType, nPort));
	}

    /**
     * set service action
     */
	public boolean setAction(String action) {
		LogUtil.log(LogUtil.DEBUG, new StringBuilder("IN2ServiceAPI requests ").append(action)
				.append(" service...").toString());
		boolean bResult = false;
		String strServerMsg = null;
        m_oParameter.addContent(XMLToolUtil.createElement("ACTION", action));

		if ((m_oXmlDocument = sendRequest(
				XMLToolUtil.makeRequestXML("setServiceAction", "", (Element) m_oParameter.clone()))) != null) {
			m_oRootElement = m_oXmlDocument.getRootElement();
			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if (bResult) {
					bResult = true;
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
		return bResult;
	}

	/**
	 * Resets the selection, then adds one SERVER entry per array element before sending. The
	 * SERVER and ACTION entries remain afterwards; only the single-server form clears them.
	 */
	public boolean setAction(IN2Server[] oServer, String action) {
		clearParameter();

		for(var i=0;i<oServer.length;i++){
			addService(oServer[i].getServerType(), oServer[i].getServerPort());
		}

		return setAction(action);
	}

	public boolean setAction(IN2Server oServer, String action) {
		boolean bResult = false;
		IN2Server oArrayServer[] = new IN2Server[1];
		oArrayServer[0] = oServer;
		bResult = setAction(oArrayServer, action);
		clearParameter();
		return bResult;
	}

	/**
	 * The stop, start and restart families differ only in the action word they pass to setAction.
	 */
	public boolean stopService(IN2Server[] oServer) {
		return setAction(oServer, "stop");
	}

	public boolean stopService(IN2Server oServer) {
		return setAction(oServer, "stop");
	}

	public boolean stopService(int nServerType, int nPort) {
		return setAction(new IN2Server(nServerType, nPort), "stop");
	}

	/**
	 * The no-argument form acts on the current contents of m_oParameter rather than on a named
	 * server.
	 */
	public boolean stopService() {
		return setAction("stop");
	}

	public boolean startService(IN2Server[] oServer) {
		return setAction(oServer, "start");
	}

	public boolean startService(IN2Server oServer) {
		return setAction(oServer, "start");
	}

	public boolean startService(int nServerType, int nPort) {
		return setAction(new IN2Server(nServerType, nPort), "start");
	}

	public boolean startService() {
		return setAction("start");
	}

	public boolean restartService(IN2Server[] oServer) {
		return setAction(oServer, "restart");
	}

	public boolean restartService(IN2Server oServer) {
		return setAction(oServer, "restart");
	}

	public boolean restartService(int nServerType, int nPort) {
		return setAction(new IN2Server(nServerType, nPort), "restart");
	}

	public boolean restartService() {
		return setAction("restart");
	}

	/**
	 * Lists every service and prints its fields, turning the type number back into its name.
	 */
	public static void main(String[] args) {
		var api = new IN2ServiceAPI();
		api.setServer("203.0.113.10", 10510);

		List<IN2Server> oList = api.getServiceList();

		for (IN2Server oServer : oList) {
			System.out.println(new StringBuilder("server type : ")
					.append(IN2Server.getServerType(oServer.getServerType())).toString());
			System.out.println(new StringBuilder("server name : ").append(oServer.getServerName()).toString());
			System.out.println(new StringBuilder("description : ").append(oServer.getServerDesc()).toString());
			System.out.println(new StringBuilder("server port : ").append(oServer.getServerPort()).toString());
			System.out.println(new StringBuilder("install home : ").append(oServer.getInstallHome()).toString());
			System.out.println(new StringBuilder("log path : ").append(oServer.getLogPath()).toString());
		}
	}
}
