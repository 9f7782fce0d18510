/*
 * Holds the connection details, configuration and control settings of one managed server, and
 * offers two ways to act on it. Lifecycle calls (status, start, stop, restart) go to whatever
 * CommonService ServiceFactory supplies, passing this object so the service can read the settings
 * stored here. Request and response exchanges go through sendXML over a short-lived TCP socket to
 * m_strServerIP and m_nServerPort. Subclass constructors set m_strServerTypeName.
 */
package com.syrovia.in2.serveragent.server;

import com.syrovia.in2.serveragent.control.service.CommonService;
import com.syrovia.in2.serveragent.control.service.ServiceFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Properties;

/**
 * 관리,제어를 받는 서버의 기본 클래스 
 * 각 서버를 관리, 제어하기 위해 필요한 ControlCommand, LogPath를 
 * 이 기본 클래스에서 가진다.
 *
 */
public class ServiceServer {

	private boolean m_bLogMonitor = true;
	public int m_nReqPort;
	private int m_nServerPort;
	private int m_nServerType = 0;
	/**
	 * Read timeout in milliseconds, applied to each sendXML socket. With 30000, any single read
	 * that waits longer than 30 seconds raises SocketTimeoutException.
	 */
	public int m_nSocketTimeout = 30000;

	private Properties m_propsConf;
	private Properties m_propsINI;
	private String m_strControlCommand;
	private String m_strLogPath = null;
	public String m_strReqServerIP;
	private String m_strRMIServerName = null;
	private String m_strServerDesc;
	private String m_strServerHome = null;
	/**
	 * Defaults to the loopback address until setServerIP is called; the port has no initializer
	 * and stays 0 until set.
	 */
	private String m_strServerIP = "127.0.0.1";
	private String m_strServerName = null;
	protected String m_strServerTypeName = null;

	public String getControlCommand() {
		return m_strControlCommand;
	}

	public String getLogPath() {
		return m_strLogPath;
	}

	public Properties getPropsConf() {
		return m_propsConf;
	}

	public Properties getPropsINI() {
		return m_propsINI;
	}

	public String getRMIServerName() {
		return m_strRMIServerName;
	}

	public String getServerDesc() {
		return m_strServerDesc;
	}

	public String getServerHome() {
		return m_strServerHome;
	}

	public String getServerIP() {
		return m_strServerIP;
	}

	public String getServerName() {
		return m_strServerName;
	}

	public int getServerPort() {
		return m_nServerPort;
	}

	public int getServerType() {
		return m_nServerType;
	}

	public String getServerTypeName() {
		return m_strServerTypeName;
	}

	/**
	 * Delegates to the factory-supplied service; the meaning of the returned int is defined there.
	 */
	public int getServiceStatus() {
		CommonService oService = ServiceFactory.getService();
		return oService.getServiceStatus(this);
	}

	public boolean isLogMonitor() {
		return m_bLogMonitor;
	}

	public boolean restartService(String strServiceName) {
		CommonService oService = ServiceFactory.getService();
		return  oService.restartService(this);
	}

	public String sendXML(String strReqXML) throws Exception {
		// The Socket constructor connects at once, so an unreachable host or closed port throws
		// before anything is written.
		Socket socket = new Socket(m_strServerIP, m_nServerPort);
		try {
			socket.setSoTimeout(m_nSocketTimeout);
			BufferedReader brSocketReader = new BufferedReader(
					new InputStreamReader(socket.getInputStream(), "UTF-8"));
			BufferedWriter bwSocketWriter = new BufferedWriter(
					new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));

			// requests and responses are terminated by a NUL character
			bwSocketWriter.write(strReqXML);
			bwSocketWriter.write(new char[] { 0 });
			bwSocketWriter.flush();

			StringBuffer sbResponseXML = new StringBuffer();
			char[] cBuffer = new char[1024];
			String TERM_CHAR = new String(new char[] { 0 });
			int nLength;

			// Reads in chunks of up to 1024 chars. It stops once the accumulated text ends with
			// NUL, or when the server closes the stream (-1), in which case whatever arrived is
			// returned.
			while ((nLength = brSocketReader.read(cBuffer)) != -1) {
				sbResponseXML.append(cBuffer, 0, nLength);

				if (sbResponseXML.toString().endsWith(TERM_CHAR)) {
					break;
				}
			}

			// trim removes the trailing NUL as well as whitespace, because it strips every char up
			// to U+0020. A reply of <A/>, a newline and NUL comes back as <A/>.
			return sbResponseXML.toString().trim();
		} finally {
			// the socket closes its reader and writer too
			socket.close();
		}
	}

	public void setControlCommand(String strControlCommand) {
		m_strControlCommand = strControlCommand;
	}

	public void setLogMonitor(boolean bSet) {
		m_bLogMonitor = bSet;
	}

	public void setLogPath(String strLogPath) {
		m_strLogPath = strLogPath;
	}

	public void setPropsConf(Properties propsConf) {
		m_propsConf = propsConf;
	}

	public void setPropsINI(Properties propsIni) {
		m_propsINI = propsIni;
	}

	public void setRMIServerName(String strServerName) {
		m_strRMIServerName = strServerName;
	}

	public void setServerDesc(String strServerDesc) {
		this.m_strServerDesc = strServerDesc;
	}

	public void setServerHome(String strServerHome) {
		this.m_strServerHome = strServerHome;
	}

	public void setServerIP(String strServerIP) {
		m_strServerIP = strServerIP;
	}

	public void setServerName(String strServerName) {
		m_strServerName = strServerName;
	}

	public void setServerPort(int nServerPort) {
		m_nServerPort = nServerPort;
	}

	public void setServerType(int nServerType) {
		m_nServerType = nServerType;
	}

	public void setServerTypeName(String strServerTypeName) {
		m_strServerTypeName = strServerTypeName;
	}

	public boolean startService() {
		CommonService oService = ServiceFactory.getService();
		return  oService.startService(this);
	}

	public boolean stopService() {		
		CommonService oService = ServiceFactory.getService();
		return oService.stopService(this);
	}

}
