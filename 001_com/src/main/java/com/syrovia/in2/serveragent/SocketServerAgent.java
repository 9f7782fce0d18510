/*
 * Runs a socket-based agent that loads the service servers it manages from configuration files and
 * hands each incoming connection to a pooled worker thread. main calls loadProperties, which reads
 * in2servermap.ini and in2serveragent.ini, sizes the thread pool, builds the static server list
 * through loadServerList and optionally schedules the log spider and the daily index snapshot.
 * main then binds the listening socket and loops in listenSocket, where each accepted socket goes
 * to a SocketWorkThread borrowed from workThreadPool; returnThreadPool puts the worker back.
 * Settings, the pool and the server list are static and shared by every caller, so loadProperties
 * must run before any lookup.
 */
package com.syrovia.in2.serveragent;

import com.syrovia.in2.cameo.common.domain.IN2Event;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.index.InfoSnapshot;
import com.syrovia.in2.serveragent.log.LogSpider;
import com.syrovia.in2.serveragent.schedule.TimerManager;
import com.syrovia.in2.serveragent.server.Analyzer;
import com.syrovia.in2.serveragent.server.CameoServer;
import com.syrovia.in2.serveragent.server.DicSearcher;
import com.syrovia.in2.serveragent.server.DocFilter;
import com.syrovia.in2.serveragent.server.Indexer;
import com.syrovia.in2.serveragent.server.Searcher;
import com.syrovia.in2.serveragent.server.ServerAgent;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.serveragent.server.TaskScheduler;
import com.syrovia.in2.serveragent.server.TaskTrend;
import com.syrovia.in2.serveragent.server.TmServer;
import com.syrovia.in2.serveragent.util.OSUtil;
import com.syrovia.in2.util.DateUtil;
import com.syrovia.in2.util.EnvMapper;
import com.syrovia.in2.util.IN2Properties;
import com.syrovia.in2.util.LogUtil;
import com.syrovia.in2.util.ServerInfoMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;

import org.apache.commons.pool.impl.GenericObjectPool;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarProxy;
import org.hyperic.sigar.SigarProxyCache;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SocketServerAgent {

	/**
	 * Milliseconds in one day, 24 * 60 * 60 * 1000, used as the snapshot repeat period.
	 */
	private static final int DAY_ms = 86400000;
	private static final String VERSION = "20130829_1";

	// -DIN2_SERVER
	private static String CONF_JAVA_SERVER_TYPE_NAME = "-DIN2_SERVER";

	// =
	private static String EQUAL = "=";

	// |
	private static String DELIMITER = "|";

	/**
	 * Static initializers run in textual order, so this length is computed after the marker string
	 * above has been assigned.
	 */
	private static int CONF_JAVA_SERVER_TYPE_NAME_LEN = CONF_JAVA_SERVER_TYPE_NAME.length();

	private static int EQUAL_LEN = EQUAL.length();

	/**
	 * Set by closeMain and read through bIsShutdown; both methods lock the class.
	 */
	public static boolean g_bIsShutDown = false;

	private ServerSocket server = null;
	/**
	 * Read timeout in milliseconds given to every accepted socket; loadProperties replaces this
	 * default.
	 */
	private static int socketSoTimeout = 30000;

	/**
	 * Default pool size used when workThreadPool is built; loadProperties later applies the
	 * configured value with setMaxActive and setMaxIdle.
	 */
	private static int threadCount = 14;
	private static int m_nBackLog = 100;

	/**
	 * Incremented on each pass of the accept loop, including passes that fail, and used only as a
	 * request number in log lines.
	 */
	private static int searchCount = 0;

	/**
	 * SERVER_IP and SERVER_PORT are defaults until loadProperties reads them from in2servermap.ini
	 * or in2serveragent.ini.
	 */
	public static String SERVER_NAME = "dorm_rmi_server_agent";
	public static String SERVER_IP = "127.0.0.1";
	public static int SERVER_PORT = 10510;

	/**
	 * Null until loadProperties runs; getProperties returns null before that.
	 */
	private static Properties m_propAgent;

	/**
	 * Timer that runs the log spider; it is created only when AGENT.SPIDER.MINE.RUN is true, and
	 * closeMain cancels it.
	 */
	private static Timer oTimer;

	/**
	 * Null until loadProperties creates it, so getServer and dumpServerList need loadProperties to
	 * have run first.
	 */
	public static ArrayList<ServiceServer> oServerList = null;

	public static Sigar oSigarImpl = null;
	public static SigarProxy oSigarProxy = null;

	public static boolean m_bIsDebugRunning = false;
	/** sqlmap 대소문자 체크 */
	public static boolean SQLMAP_LOWER_CHECK = true;

	/**
	 * Each new instance replaces the shared Sigar objects; the proxy caches results of the Sigar
	 * calls for 3000 ms.
	 */
	public SocketServerAgent() {
		oSigarImpl = new Sigar();
		oSigarProxy = SigarProxyCache.newInstance(oSigarImpl, 3000);
	}

	public static Properties getProperties() {
		return m_propAgent;
	}

	/**
	 * Needs loadProperties to have set SERVER_PORT, m_nBackLog and SERVER_IP; binding fails if the
	 * port is already in use or the address is not local.
	 */
	private void bindServer() throws Exception {
		// The socket listens on the configured SERVER_IP only.
		server = new ServerSocket(SERVER_PORT, m_nBackLog, InetAddress.getByName(SERVER_IP));
		LogUtil.log(LogUtil.STATUS, "Starting Managging ServiceServer on " + SERVER_IP + ":" + SERVER_PORT + ", queue " + m_nBackLog);
	}

	/**
	 * Never returns: any failure in one pass is logged as fatal and to the crash log, and the loop
	 * accepts again. borrowObject blocks while every pooled worker is active, because the pool is
	 * built with WHEN_EXHAUSTED_BLOCK and a 300000 ms wait, so the pool limits how many requests
	 * run at once even though each one gets a new Thread.
	 */
	private void listenSocket() {
		SocketWorkThread workThread;
		while (true) {
			try {
				searchCount++;
				LogUtil.log(LogUtil.DEBUG, "[" + searchCount + "]Socket listening");

				// Blocks until a client connects.
				Socket client = server.accept();

				LogUtil.log(LogUtil.DEBUG, "[" + searchCount + "]Socket accepted");

				client.setSoTimeout(socketSoTimeout);

				workThread = (SocketWorkThread) workThreadPool.borrowObject();
				LogUtil.log(LogUtil.DEBUG, "[" + searchCount + "]WorkThread borrowed");

				// The worker receives the socket and the current request number; it runs on its
				// own thread so the loop can accept the next connection at once.
				workThread.init(client, searchCount);
				new Thread(workThread).start();
			} catch (Exception e) {
				LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e));

				LogUtil.logCrashString(IN2Properties.getLogsDir(), "[" + searchCount + "]ListenSocket exception -- FATAL\n"
						+ LogUtil.getTrace(e));
			}
		}
	}

	/**
	 * Counterpart of borrowObject in listenSocket. If the pool rejects the return, the error is
	 * logged and the statistics line is still written, for example "Socket Task Finished [120ms]
	 * Active=1,Idle=4,Max=14" after the szSearchCount prefix.
	 */
	public static void returnThreadPool(Object workThread, String szSearchCount, long execTime) {
		try {
			workThreadPool.returnObject(workThread);
		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, "The thread can not be returned. Please contact Exemplar Soft");
			LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e));
		}

		StringBuffer sb = new StringBuffer();
		sb.append(szSearchCount);

		sb.append("Socket Task Finished [" + execTime + "ms] ");
		sb.append("Active=" + workThreadPool.getNumActive());
		sb.append(",Idle=" + workThreadPool.getNumIdle());
		sb.append(",Max=" + workThreadPool.getMaxActive());

		LogUtil.log(LogUtil.STATUS, sb.toString());

		sb = null;
	}

	/**
	 * Loads up to 50 numbered entries for one server type, from strPropNamePrefix.1 to
	 * strPropNamePrefix.50. A slot without a NAME key is skipped rather than ending the scan, so
	 * entries .1 and .3 both load when .2 is absent. Every other required key, each file it points
	 * to and a match in oServerMap must be present, or the exception aborts the whole load.
	 */
	public static void loadServerList(ServerInfoMap oServerMap, int nServerType, String strPropNamePrefix) throws Exception {

		int nMaxLoop = 50;
		ServiceServer oServer = null;
		ServerInfoMap.Server oServerInfo = null;
		for (int i = 0; i < nMaxLoop; i++) {
			if (m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".NAME") == null) {
				continue;
			}

			// Only the known type constants create an instance; any other type throws before any
			// key is read.
			switch (nServerType) {
			case IN2Server.SERVER_TYPE_SERVERAGENT:
				oServer = new ServerAgent();
				break;
			case IN2Server.SERVER_TYPE_CAMEO:
				oServer = new CameoServer();
				break;
			case IN2Server.SERVER_TYPE_ANALYZER:
				oServer = new Analyzer();
				break;
			case IN2Server.SERVER_TYPE_DOCFILTER:
				oServer = new DocFilter();
				break;
			case IN2Server.SERVER_TYPE_DICSEARCHER:
				oServer = new DicSearcher();
				break;
			case IN2Server.SERVER_TYPE_INDEXER:
				oServer = new Indexer();
				break;
			case IN2Server.SERVER_TYPE_SEARCHER:
				oServer = new Searcher();
				break;
			case IN2Server.SERVER_TYPE_TMSERVER:
				oServer = new TmServer();
				break;
			case IN2Server.SERVER_TYPE_TASKSCHEDULER:
				oServer = new TaskScheduler();
				break;
			case IN2Server.SERVER_TYPE_TREND:
				oServer = new TaskTrend();
				break;
			default:
				throw new Exception("undefined server type : " + IN2Server.getServerType(nServerType));
			}

			String strServerName = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".NAME");
			if (strServerName == null) {
				throw new Exception("can not found " + strPropNamePrefix + "." + (i + 1) + ".NAME in in2serveragent.ini");
			}

			String strServerHome = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".HOME");
			if (strServerHome == null) {
				throw new Exception("can not found " + strPropNamePrefix + "." + (i + 1) + ".HOME in in2serveragent.ini");
			}
			// The home is made canonical, so the CONF and INI paths built from it below are
			// absolute.
			strServerHome = new File(strServerHome).getCanonicalPath();

			String strConfFile = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".CONF");
			if (strConfFile == null) {
				throw new Exception("can not found " + strPropNamePrefix + "." + (i + 1) + ".CONF" + " in in2serveragent.ini");
			}

            // A missing LOG_MONITOR key turns log monitoring on; any value other than "true"
            // (ignoring case) turns it off.
            String szLogMonitor = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".LOG_MONITOR");
            if (szLogMonitor == null) {
                oServer.setLogMonitor(true);
            } else {
                oServer.setLogMonitor(Boolean.parseBoolean(szLogMonitor));
            }

			String strIniFile = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".INI");
			if (strIniFile == null) {
				throw new Exception("can not found " + strPropNamePrefix + "." + (i + 1) + ".INI" + " in in2serveragent.ini");
			}

			String strServerDesc = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".DESCRIPTION");
			if (strServerDesc == null) {
				throw new Exception("can not found " + strPropNamePrefix + "." + (i + 1) + ".DESCRIPTION"
						+ " in in2serveragent.ini");
			}

			oServer.setServerName(strServerName);
			oServer.setServerHome(strServerHome);
			oServer.setServerType(nServerType);
			oServer.setServerDesc(strServerDesc);

			// The CONF file is first looked up under the server home and then under IN2_HOME using
			// the raw key value; the error message names the first path.
			strConfFile = strServerHome + File.separator + strConfFile;
			File fConf = new File(strConfFile);

			if (!fConf.exists()) {
				fConf = new File(System.getProperty("IN2_HOME") + File.separator
						+ m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".CONF"));
				if (!fConf.exists()) {
					throw new Exception(strConfFile + " file does not exist");
				}
			}

			Properties props = new Properties();
			props.load(new FileInputStream(fConf));

			String strControlCommand = null;

			// The control command comes from a different place per OS: on Windows it is the
			// service name in the wrapper conf file, on the listed Unix-like systems it is the
			// STARTUP_UNIX_SCRIPT key of in2serveragent.ini. Any other OS type aborts loading.
			switch (OSUtil.getOsType()) {
			case OSUtil.WINDOWS:
				strControlCommand = props.getProperty("wrapper.ntservice.name");
				if (strControlCommand == null) {
					throw new Exception("can not found wrapper.ntservice.name in " + strConfFile);
				}
				break;
			case OSUtil.LINUX:
			case OSUtil.SOLARIS:
			case OSUtil.SUN_OS:
			case OSUtil.HP_UX:
			case OSUtil.AIX:
				strControlCommand = m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".STARTUP_UNIX_SCRIPT");
				if (strControlCommand == null) {
					throw new Exception("can not found " + strPropNamePrefix + "." + (i + 1)
							+ ".STARTUP_UNIX_SCRIPT in in2serveragent.ini");
				}

				break;
			default:
				throw new Exception("Unsupported OS-type");
			}

			oServer.setControlCommand(strControlCommand);

			String strLogPath = props.getProperty("wrapper.logfile");
			if (strLogPath == null) {
				throw new Exception("can not found wrapper.logfile at " + strConfFile);
			}
			// A relative log path is rebuilt from the server home by dropping its first three
			// characters, for example "../logs/wrapper.log" becomes home + separator +
			// "logs/wrapper.log".
			if (strLogPath.startsWith("..")) {
				strLogPath = strServerHome + File.separator + strLogPath.substring(3);
			}
			oServer.setLogPath(strLogPath);

			// get server type name
			int k = 0;
			String strAdditional;
			int nPos = 0;
			while (true) {
				// Entries are read as additional.1, additional.2 and so on, and the scan stops at
				// the first missing number. When several entries carry the key, the last one wins.
				strAdditional = props.getProperty("wrapper.java.additional." + (++k));
				if (strAdditional == null) {
					break;
				}

				// Each entry is scanned for the -DIN2_SERVER marker, then for "=" after it; the
				// value runs up to the next "|", which must be present. For
				// "-DIN2_SERVER=SEARCHER|x" the marker is at 0, "=" at 12, and the value is
				// "SEARCHER".
				nPos = strAdditional.indexOf(CONF_JAVA_SERVER_TYPE_NAME);
				if (nPos < 0) {
					continue;
				}

				nPos = strAdditional.indexOf(EQUAL, nPos + CONF_JAVA_SERVER_TYPE_NAME_LEN);
				if (nPos < 0) {
					continue;
				}
				nPos += EQUAL_LEN;

				String strTypeValue = strAdditional.substring(nPos, strAdditional.indexOf(DELIMITER, nPos));

				if (strTypeValue == null) {
					continue;
				}

				strTypeValue = strTypeValue.trim();
				if (strTypeValue.length() <= 0) {
					continue;
				}

				oServer.setServerTypeName(strTypeValue);
			}
			// The type name found above must be a server name in in2servermap.ini, which supplies
			// this server's port and RMI name.
			oServerInfo = oServerMap.getServerByName(oServer.getServerTypeName());
			if (oServerInfo == null) {
				throw new Exception("can not found server type : " + oServer.getServerTypeName());
			}
			oServer.setServerPort(oServerInfo.m_port);

			oServer.setRMIServerName(oServerInfo.m_rmiName);

			// The INI file uses the same two-place lookup as the CONF file.
			strIniFile = strServerHome + File.separator + strIniFile;
			fConf = new File(strIniFile);

			if (!fConf.exists()) {
				fConf = new File(System.getProperty("IN2_HOME") + File.separator
						+ m_propAgent.getProperty(strPropNamePrefix + "." + (i + 1) + ".INI"));
				if (!fConf.exists()) {
					throw new Exception(strIniFile + " file does not exist");
				}
			}

			props = new Properties();
			props.load(new FileInputStream(fConf));
			// Within this server's properties IN2_HOME points at the server's own home, not at the
			// agent's.
			props.setProperty("IN2_HOME", strServerHome);
			if (nServerType == IN2Server.SERVER_TYPE_INDEXER) {
				((Indexer) oServer).setBaseDir(props.getProperty("INDEX_BASE_DIR", "index"));
				((Indexer) oServer).setLockDir(props.getProperty("INDEX_LOCK_DIR", "index_work" + File.separator + "index_lock"));
				((Indexer) oServer).setTempDir(props.getProperty("INDEX_TEMP_DIR", "index_work" + File.separator + "index_temp"));
				((Indexer) oServer).setQueueDir(props.getProperty("INDEX_QUEUE_DIR", "index_work" + File.separator + "index_queue"));
				((Indexer) oServer).setBackupDir(props.getProperty("INDEX_BACKUP_DIR", "index_work" + File.separator
						+ "index_backup"));
			} else if (nServerType == IN2Server.SERVER_TYPE_TASKSCHEDULER) {
				((TaskScheduler) oServer).setConfXmlDir(props.getProperty("CONF_XML_BASE", "conf_xml"));
			}

			// Analyzer and TmServer entries must name a TMS3 resource XML; readTMS3Resource adds
			// its values to the same properties before they are stored on the server.
			if (nServerType == IN2Server.SERVER_TYPE_ANALYZER || nServerType == IN2Server.SERVER_TYPE_TMSERVER) {
				String szXMLFilePath = props.getProperty("MORPHSERVER.tms3.conf_file");
				if (szXMLFilePath == null) {
					throw new Exception("Can not found property MORPHSERVER.tms3.conf_file in : " + strIniFile);
				}
				readTMS3Resource(szXMLFilePath, props);
			}

			oServer.setPropsINI(props);

			/* add ServiceServer */
			oServerList.add(oServer);
		}
	}

	/**
	 * Copies file names and per-language user dictionary settings from the TMS3 resource XML into
	 * props. If the given file is missing it falls back to conf/TMS3Resource.xml under IN2_HOME,
	 * and if that is missing too it returns without changing props. A parse error is logged and
	 * also leaves props unchanged. Only direct children of the root element are read, and each
	 * present element overwrites the matching property.
	 */
	private static void readTMS3Resource(String filePathName, Properties props) {
		File fXML = new File(filePathName);
		if (!fXML.exists()) {

			fXML = new File(System.getProperty("IN2_HOME") + File.separator + "conf/TMS3Resource.xml");
			if (!fXML.exists()) {
				return;
			}
		}
		SAXBuilder oSaxBuilder = null;
		Document oXmlDocument = null;
		oSaxBuilder = new SAXBuilder();
		// do not resolve external entities
		oSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		oSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		try {
			if ((oXmlDocument = oSaxBuilder.build(fXML)) == null) {
				return;
			}
		} catch (JDOMException e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage());
		} catch (IOException e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage());
		}

		if (oXmlDocument == null) {
			return;
		}

		Element oRootElement = oXmlDocument.getRootElement();
		if (oRootElement == null) {
			return;
		}

		Element oElement = null;

		// USER STOP DICT
		if ((oElement = oRootElement.getChild("USER_STOPWORDS_FILE")) != null) {
			props.setProperty("USER_STOPWORDS_FILE", oElement.getTextTrim());
		}

		// REPLACE_KEYWORD_FILE
		// ko.replace.dic 용 file
		if ((oElement = oRootElement.getChild("REPLACE_KEYWORD_FILE")) != null) {
			props.setProperty("REPLACE_KEYWORD_FILE", oElement.getTextTrim());
		}

		// SYNONYMS_FILE
		// 유의어 file
		if ((oElement = oRootElement.getChild("SYNONYMS_FILE")) != null) {
			props.setProperty("SYNONYMS_FILE", oElement.getTextTrim());
		}

		// RELATION_KEYWORD_FILE
		// 관련어 file

		if ((oElement = oRootElement.getChild("RELATION_KEYWORD_FILE")) != null) {
			props.setProperty("RELATION_KEYWORD_FILE", oElement.getTextTrim());
		}

		// UNRELATION_KEYWORD_FILE
		// 무관어 file
		if ((oElement = oRootElement.getChild("UNRELATION_KEYWORD_FILE")) != null) {
			props.setProperty("UNRELATION_KEYWORD_FILE", oElement.getTextTrim());
		}

		// CORE_KEYWORD_FILE
		// 핵심어 file

		if ((oElement = oRootElement.getChild("CORE_KEYWORD_FILE")) != null) {
			props.setProperty("CORE_KEYWORD_FILE", oElement.getTextTrim());
		}

		// SYNONYMS_FILE
		// 유의어 file

		if ((oElement = oRootElement.getChild("SYNONYMS_FILE")) != null) {
			props.setProperty("SYNONYMS_FILE", oElement.getTextTrim());
		}

		/* 언어별 */
		Element oElementSub = null;

		// KOREAN
		// USER_DICTIONARY
		oElementSub = oRootElement.getChild("KOREAN");
		// The KOREAN and JAPANESE sections are read only when they contain USER_DICTIONARY; their
		// SOURCE, TARGET and BUILDER values pass through EnvMapper.getMapValue, unlike the
		// top-level file names.
		if (oElementSub != null) {
			oElementSub = oElementSub.getChild("USER_DICTIONARY");
		}

		if (oElementSub != null) {
			// SOURCE
			if ((oElement = oElementSub.getChild("SOURCE")) != null) {
				props.setProperty("KO.USER_DICTIONARY.SOURCE", EnvMapper.getMapValue(oElement.getTextTrim()));
			}
			// TARGET
			if ((oElement = oElementSub.getChild("TARGET")) != null) {
				props.setProperty("KO.USER_DICTIONARY.TARGET", EnvMapper.getMapValue(oElement.getTextTrim()));
			}
			// BUILDER
			if ((oElement = oElementSub.getChild("BUILDER")) != null) {
				props.setProperty("KO.USER_DICTIONARY.BUILDER", EnvMapper.getMapValue(oElement.getTextTrim()));
			}
		}

		// JAPENESE
		oElementSub = oRootElement.getChild("JAPANESE");
		if (oElementSub != null) {
			oElementSub = oElementSub.getChild("USER_DICTIONARY");
		}

		if (oElementSub != null) {
			// SOURCE
			if ((oElement = oElementSub.getChild("SOURCE")) != null) {
				props.setProperty("JA.USER_DICTIONARY.SOURCE", EnvMapper.getMapValue(oElement.getTextTrim()));
			}
			// TARGET
			if ((oElement = oElementSub.getChild("TARGET")) != null) {
				props.setProperty("JA.USER_DICTIONARY.TARGET", EnvMapper.getMapValue(oElement.getTextTrim()));
			}
			// BUILDER
			if ((oElement = oElementSub.getChild("BUILDER")) != null) {
				props.setProperty("JA.USER_DICTIONARY.BUILDER", EnvMapper.getMapValue(oElement.getTextTrim()));
			}
		}

	}

	/**
	 * With an unknown type the server is matched by port alone; otherwise type and port must both
	 * match. The first match in list order wins, and no match logs an error and returns null.
	 */
	public static ServiceServer getServer(int nServerType, int nPort) {

		ArrayList<ServiceServer> oServerList = SocketServerAgent.oServerList;

		if (nServerType == IN2Server.SERVER_TYPE_UNKOWN) {
			LogUtil.log(LogUtil.WARN, "Server Type is unkown! [ Unknown :" + nPort + "]");

			for (ServiceServer oServer : oServerList) {
				if (oServer.getServerPort() == nPort) {
					return oServer;
				}
			}

		} else {
			for (ServiceServer oServer : oServerList) {

				if (oServer.getServerType() == nServerType && oServer.getServerPort() == nPort) {
					return oServer;
				}

			}

		}

		LogUtil.log(LogUtil.ERROR, "can not found server [" + IN2Server.getServerType(nServerType) + ":" + nPort + "]");

		return null;
	}

	/**
	 * Returns the first server of the type in load order, or null without logging; runSnapshot
	 * uses it to find the indexer.
	 */
	public static ServiceServer getServer(int nServerType) {
		ArrayList<ServiceServer> oServerList = SocketServerAgent.oServerList;

		for (ServiceServer oServer : oServerList) {
			if (oServer.getServerType() == nServerType) {
				return oServer;
			}
		}

		return null;
	}

	/**
	 * Null when getServer finds no matching server.
	 */
	public static String getLogPath(int nServerType, int nPort) {
		ServiceServer oServer = getServer(nServerType, nPort);

		if (oServer != null) {
			return oServer.getLogPath();
		}

		return null;
	}

	/**
	 * in2servermap.ini is read first; when it has a SERVERAGENT entry, that entry supplies the
	 * socket settings, otherwise they come from SOCKETSERVER keys in in2serveragent.ini with their
	 * own defaults. A queue size of zero or less aborts startup from either source.
	 */
	public static void loadProperties() throws Exception {
		String in2home = System.getProperty("IN2_HOME");

		if (in2home == null) {
			throw new Exception("Please specify variable IN2_HOME=..");
		}

		String in2conf = in2home + File.separator + "conf";

		File fProp = new File(in2conf);

		LogUtil.log(LogUtil.INFO, fProp.getAbsolutePath());

		if (!fProp.exists()) {
			throw new Exception("The '/conf' directory does not exist");
		}

		// in2servermap.ini
		boolean bServerMap = true;
		String in2servermap_ini = in2conf + File.separator + "in2servermap.ini";

		ServerInfoMap oServerMap = new ServerInfoMap();
		oServerMap.load(new File(in2servermap_ini));

		ServerInfoMap.Server oAgentInfo = oServerMap.getServerByName("SERVERAGENT");
		if (oAgentInfo != null) {
			SERVER_IP = oAgentInfo.m_ip;
			SERVER_PORT = oAgentInfo.m_port;
			socketSoTimeout = oAgentInfo.m_socketSoTimeout;
			threadCount = oAgentInfo.m_socketThread;
			m_nBackLog = oAgentInfo.m_socketQueue;
			if (m_nBackLog <= 0) {
				m_nBackLog = 100;
				throw new Exception("The SERVERAGENT.SOCKET.QUEUE value must be greater than 0.  Please check the in2servermap.ini file.");
			}
		} else {
			LogUtil.log(LogUtil.WARN, "can not found SERVERAGENT in in2servermap.ini. in2serveragent.ini will be loaded...");
			bServerMap = false;
		}

		// in2serveragent.ini
		String in2serveragent_ini = in2conf + File.separator + "in2serveragent.ini";
		fProp = new File(in2serveragent_ini);
		if (!fProp.exists()) {
			throw new Exception("The in2serveragent.ini file does not exist");
		}

		m_propAgent = new Properties();
		m_propAgent.load(new FileInputStream(fProp));
		m_propAgent.setProperty("IN2_HOME", in2home);
		// logs, conf and temp folders of IN2_HOME (request dumps, crash logs)
		IN2Properties.getInstance().load("in2serveragent.ini");

		SERVER_IP = m_propAgent.getProperty("SOCKETSERVER.IP", "127.0.0.1");
		if (!bServerMap) {
			SERVER_IP = m_propAgent.getProperty("SOCKETSERVER.IP", "127.0.0.1");
			SERVER_PORT = Integer.parseInt(m_propAgent.getProperty("SOCKETSERVER.PORT", "10510"));
			socketSoTimeout = Integer.parseInt(m_propAgent.getProperty("SOCKETSERVER.SOCKET.SOTIMEOUT", "30000"));
			threadCount = Integer.parseInt(m_propAgent.getProperty("SOCKETSERVER.SOCKET.THREAD", "5"));
			m_nBackLog = Integer.parseInt(m_propAgent.getProperty("SOCKETSERVER.SOCKET.QUEUE", "10"));
			if (m_nBackLog <= 0) {
				m_nBackLog = 100;
				throw new Exception("The SOCKETSERVER.SOCKET.QUEUE value must be greater than 0.  Please check the in2serveragent.ini file.");
			}
		}

		// the configured thread count reaches the pool built with the default
		workThreadPool.setMaxActive(threadCount);
		workThreadPool.setMaxIdle(threadCount);

		// A new list is created on each call, so servers are not added twice; the calls below fill
		// it in this order, which is the order getServer searches. The TMSANALYZER prefix loads
		// TmServer instances.
		oServerList = new ArrayList<ServiceServer>();

		// ServerAgent
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_SERVERAGENT, "AGENT.SERVER.SERVERAGENT");

		// Cameo
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_CAMEO, "AGENT.SERVER.CAMEO");

		// DocFilter
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_DOCFILTER, "AGENT.SERVER.DOCFILTER");

		// DicSearcher
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_DICSEARCHER, "AGENT.SERVER.DICSEARCHER");

		// Indexer
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_INDEXER, "AGENT.SERVER.INDEXER");

		// Searcher
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_SEARCHER, "AGENT.SERVER.SEARCHER");

		// TmServer
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_TMSERVER, "AGENT.SERVER.TMSANALYZER");

		// TaskScheduler
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_TASKSCHEDULER, "AGENT.SERVER.TASKSCHEDULER");

		// TaskTrend
		loadServerList(oServerMap, IN2Server.SERVER_TYPE_TREND, "AGENT.SERVER.TREND");

		dumpServerList();

		// The log spider reports to the CAMEO address from in2servermap.ini, or to the
		// CAMEO.SOCKETSERVER keys when that entry is missing.
		boolean bMineRun = Boolean.parseBoolean(m_propAgent.getProperty("AGENT.SPIDER.MINE.RUN", "false"));
        if (bMineRun) {
            String strMinLogLevel = m_propAgent.getProperty("AGENT.SPIDER.MINE.LEVEL", "STATUS");
            int nBufferLines = Integer.parseInt(m_propAgent.getProperty("AGENT.SPIDER.MINE.BUFFERLINES", "0"));

            String strEventServerIP;
            int nEventServerPort;

            ServerInfoMap.Server oServer = oServerMap.getServerByName("CAMEO");
            if (oServer != null) {
                strEventServerIP = oServer.m_ip;
                nEventServerPort = oServer.m_port;
            } else {
                strEventServerIP = m_propAgent.getProperty("CAMEO.SOCKETSERVER.IP", "127.0.0.1");
                nEventServerPort = Integer.parseInt(m_propAgent.getProperty("CAMEO.SOCKETSERVER.PORT", "19200"));
            }

            // AGENT.TIMER.MAX_COUNT has no default, so it must be set whenever the spider is
            // enabled or parsing fails and startup aborts.
            TimerManager.setMaxInstance(Integer.parseInt(m_propAgent.getProperty("AGENT.TIMER.MAX_COUNT")));
            oTimer = TimerManager.getInstance().getTimer();

            long lSpiderMinePeriod = Long.parseLong(m_propAgent.getProperty("AGENT.SPIDER.MINE.PERIOD", "3600000"));

            LogSpider oSpider = new LogSpider(IN2Event.getEventLevel(strMinLogLevel), nBufferLines);
            oSpider.setEventServer(strEventServerIP, nEventServerPort);

            try {
                // First run is immediate, then every AGENT.SPIDER.MINE.PERIOD ms, by default
                // 3600000 (one hour); a scheduling failure is only logged.
                oTimer.schedule(oSpider, 0, lSpiderMinePeriod);

            } catch (Exception e) {
                LogUtil.log(LogUtil.ERROR, e.getMessage());
            }
        }
		
        boolean snapshotRun = Boolean.parseBoolean(m_propAgent.getProperty("AGENT.SNAPSHOT.RUN", "false"));
        LogUtil.log(LogUtil.DEBUG, "SNAPSHOT is start : " + snapshotRun);
        if(snapshotRun)
            runSnapshot();
	}
  
    /**
     * Schedules InfoSnapshot against the first indexer once a day at AGENT.SNAPSHOT.START_TIME,
     * given as HH:mm:ss. If that time has already passed today, the first run moves to tomorrow:
     * at 14:00 with a start of 02:00:00 it first runs at 02:00 the next day, then every DAY_ms.
     */
    private static void runSnapshot() throws Exception {
        String startStr = m_propAgent.getProperty("AGENT.SNAPSHOT.START_TIME");
        Date startDate  = DateUtil.getDate(startStr, "HH:mm:ss");

        Calendar current = Calendar.getInstance();
        Calendar start   = (Calendar) current.clone();

        int hour   = Integer.parseInt(DateUtil.getFormatString(startDate, "HH"));
        int minute = Integer.parseInt(DateUtil.getFormatString(startDate, "mm"));
        int second = Integer.parseInt(DateUtil.getFormatString(startDate, "ss"));
        
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, second);
        start.set(Calendar.MILLISECOND, 0);

        LogUtil.log(LogUtil.DEBUG, "current: " + DateUtil.getFormatStringDateTime(current) + ", start: " + DateUtil.getFormatStringDateTime(start));

        if(current.getTimeInMillis() > start.getTimeInMillis())
            start.add(Calendar.DATE, 1);

        Timer snapshotTimer = TimerManager.getInstance().getTimer();

        // Without a configured indexer nothing is scheduled and only an error is logged.
        ServiceServer indexServer = getServer(IN2Server.SERVER_TYPE_INDEXER);
        if(indexServer != null) {
            InfoSnapshot snapshot = new InfoSnapshot(indexServer.getServerIP(), indexServer.getServerPort());

            LogUtil.log(LogUtil.INFO, "Index Info Snapshot start: " + DateUtil.getFormatStringDateTime(start));

            snapshotTimer.schedule(snapshot, start.getTime(), DAY_ms);
        } else {
            LogUtil.log(LogUtil.ERROR, "Index Server is null");
        }
    }
    
	public synchronized static boolean bIsShutdown() {
		return g_bIsShutDown;
	}

	/**
	 * Stops the spider timer and raises the shutdown flag; the snapshot timer is held only as a
	 * local in runSnapshot and is not cancelled here.
	 */
	public synchronized static void closeMain() {
		LogUtil.log(LogUtil.STATUS, "Wait Pleasse! It checks that ServerAgent can be shutdowned.");

		if (oTimer != null) {
			oTimer.cancel();
		}
		g_bIsShutDown = true;

		LogUtil.log(LogUtil.INFO, "ServerAgent is shutdowned safetly!");
	}

	/**
	 * Adds a path to the system class loader by calling URLClassLoader.addURL through reflection.
	 * Any failure, including a system class loader that is not a URLClassLoader, is only logged as
	 * a warning.
	 */
	public static void addClassPath(String path) {

		try {
			File file = new File(path);
			URL url = file.toURL();
			URLClassLoader urlClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			Class urlClass = URLClassLoader.class;
			Method method = urlClass.getDeclaredMethod("addURL", new Class[] { URL.class });
			method.setAccessible(true);
			method.invoke(urlClassLoader, new Object[] { url });
		} catch (Exception e) {
			LogUtil.log(LogUtil.WARN, "Can't modify classpath! Use environment variables! :" + path);
		}

	}

	/**
	 * Startup order matters: configuration is loaded before the pool is used and before the socket
	 * is bound, and listenSocket never returns. Any exception before the accept loop is logged as
	 * fatal and ends main.
	 */
	public static void main(String args[]) {
		try {

			if (System.getProperty("IN2_HOME") == null) {
				System.setProperty("IN2_HOME", "D:/TeamProject/WebAdmin/[IN2]Discovery 2.5");
			}

			LogUtil.log(LogUtil.INFO, "[IN2]ServerAgent Release: " + VERSION);

			loadProperties();

			String classPath = System.getProperty("java.class.path");
			// The relative "../conf" directory is added only when the class path does not already
			// contain that text.
			if (classPath.indexOf("../conf") < 0) {
				SocketServerAgent.addClassPath("../conf");
			}

			SocketServerAgent server = new SocketServerAgent();

			server.bindServer();
			server.listenSocket();

		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e));
		}

	}

	/**
	 * Logs each managed server in list order, numbered from 1; the RMI name line appears only when
	 * one is set, and the win-service-name line shows the control command, which on Unix-like
	 * systems is the startup script.
	 */
	public static void dumpServerList() {
		int no = 1;
		LogUtil.log(LogUtil.INFO, "#####\t Managing ServiceServer List\t#####");

		for (ServiceServer server : oServerList) {
			LogUtil.log(LogUtil.INFO, "######################################");
			LogUtil.log(LogUtil.INFO, (no++) + ". " + server.getServerName());
			LogUtil.log(LogUtil.INFO, "\t[type] " + IN2Server.getServerType(server.getServerType()));
			LogUtil.log(LogUtil.INFO, "\t[home] " + server.getServerHome());
			LogUtil.log(LogUtil.INFO, "\t[description] " + server.getServerDesc());
			if (server.getRMIServerName() != null) {
				LogUtil.log(LogUtil.INFO, "\t[rmi-server-name] " + server.getRMIServerName());
			}
			LogUtil.log(LogUtil.INFO, "\t[log-dir] " + server.getLogPath());
			LogUtil.log(LogUtil.INFO, "\t[log-monitor] " + (Boolean.toString(server.isLogMonitor())));
			LogUtil.log(LogUtil.INFO, "\t[ip] " + server.getServerIP());
			LogUtil.log(LogUtil.INFO, "\t[port] " + server.getServerPort());
			LogUtil.log(LogUtil.INFO, "\t[win-service-name] " + server.getControlCommand());
		}
	}

	// ThreadPool
	public static GenericObjectPool workThreadPool = new GenericObjectPool(new SocketThreadFactory(), threadCount,
			GenericObjectPool.WHEN_EXHAUSTED_BLOCK, 300000, threadCount);

}
