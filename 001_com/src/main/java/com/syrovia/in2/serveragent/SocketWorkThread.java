/*
 * Serves one accepted client connection per run. The first bytes are checked against a magic
 * number: matching sessions go to FileTransferController for upload or download, and all others go
 * to a text command handler. A text command is UTF-8 ended by a NUL character. PING gets PONG, and
 * XML is dispatched by MNG_FUNCTION to a controller, or is relayed unchanged to a managed service
 * server when it carries a FUNCTION tag. init must bind the socket before run, and run always
 * hands the object back to the pool through SocketServerAgent.returnThreadPool.
 */
package com.syrovia.in2.serveragent;

import com.syrovia.in2.serveragent.api.IN2FileDownloadAPI;
import com.syrovia.in2.serveragent.api.IN2FileTransferAPI;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.controller.DictionaryController;
import com.syrovia.in2.serveragent.controller.DirectoryController;
import com.syrovia.in2.serveragent.controller.FileDeleteController;
import com.syrovia.in2.serveragent.controller.FileTransferController;
import com.syrovia.in2.serveragent.controller.IndexController;
import com.syrovia.in2.serveragent.controller.JavaPropertyController;
import com.syrovia.in2.serveragent.controller.LogMonitorController;
import com.syrovia.in2.serveragent.controller.MakeDirectoryController;
import com.syrovia.in2.serveragent.controller.ServiceController;
import com.syrovia.in2.serveragent.controller.SnapshotDaysController;
import com.syrovia.in2.serveragent.controller.SnapshotInfoController;
import com.syrovia.in2.serveragent.controller.SystemMonitorController;
import com.syrovia.in2.serveragent.controller.SystemStatusController;
import com.syrovia.in2.serveragent.controller.TailLogController;
import com.syrovia.in2.serveragent.controller.TaskController;
import com.syrovia.in2.serveragent.controller.TaskSchedulerController;
import com.syrovia.in2.serveragent.controller.TermExtractController;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.FileUtil;
import com.syrovia.in2.util.IN2Properties;
import com.syrovia.in2.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.util.XMLUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SocketWorkThread implements Runnable {
	/**
	 * Trimmed messages of three characters or fewer are not parsed; only the peer's address is
	 * logged.
	 */
	private static final int	MIN_MSG_SIZE	= 3;
	private static final String	PING			= "PING";
	private static final String	PONG			= "PONG";
	private static final String	START_SEARCH	= "<";
	/**
	 * One NUL character, the end marker read on incoming commands and written after replies and
	 * relayed requests.
	 */
	private static final String	TERM_CHAR		= new String(new char[1]);

	/**
	 * Bound by init and cleared by finalize when the pool passivates this object.
	 */
	private Socket	client			= null;
	/**
	 * Sequence number of the connection, used as a log prefix and in the names of logged message
	 * files.
	 */
	private int		searchCount	= 0;
	
	public SocketWorkThread() {

	}

	@SuppressWarnings("finally")
	private void basicCommand(InputStream inputStream, OutputStream outputStream, byte[] lossData) {
		InputStreamReader in = null;
		OutputStreamWriter out = null;
		String szSearchCount = "[" + Integer.toString(searchCount) + "] ";
		
		try {
			in = new InputStreamReader(inputStream, "UTF-8");
			out = new OutputStreamWriter(outputStream, "UTF-8");
			char[] buffer = new char[512];
			StringBuffer sb = new StringBuffer();
			sb.append(new String(lossData));
			int len = 0;
			
			while (true) {
				len = in.read(buffer);
				// At end of stream, read returns -1 and the text gathered so far is handled even
				// without the NUL marker.
				if (len != -1) {
					sb.append(buffer, 0, len);
					if (!sb.toString().endsWith(TERM_CHAR)) {
						continue;
					}
				}

				// XML message 판별작업
				String message = sb.toString().trim();
				if (message.length() > MIN_MSG_SIZE) {
					String xmlMessage = StrUtil.utf8trim(message); // 3byte가 넘으면 xml 메시지로 가정함

					if (xmlMessage.startsWith(PING)) {
						out.write(PONG);
						LogUtil.log(LogUtil.STATUS, "[" + searchCount + "]" + PING);
						break;
					} else if (xmlMessage.startsWith(START_SEARCH)) {
						// isStartLog is called once before and once after the call, so each logged
						// request uses two of the 1000 slots. The file name is the
						// yyyyMMdd-HHmmss- timestamp, then searchCount, then -In.xml, placed in
						// the logs directory.
						if (SocketLogger.isStartLog()) {
							Calendar	calendar 	= Calendar.getInstance();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-");
							String timeStr = simpleDateFormat.format(calendar.getTime());
							String logDir = IN2Properties.getLogsDir();
							FileUtil.String2File(
									xmlMessage,
									new File(
											logDir,
											timeStr + searchCount + "-In.xml")
											.getCanonicalPath(), "UTF-8");
						}

						// 영업코드 호출
						String xmlReturn = messageToCall(szSearchCount, xmlMessage);
						// The reply goes out before the Out log is written; its NUL terminator is
						// added in the finally block.
						out.write(xmlReturn);

						if (SocketLogger.isStartLog()) {
							Calendar	calendar 	= Calendar.getInstance();
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss-");
							String timeStr = simpleDateFormat.format(calendar.getTime());
							String logDir = IN2Properties.getLogsDir();
							FileUtil.String2File(xmlReturn, new File(logDir, timeStr + searchCount + "-Out.xml").getCanonicalPath(), "UTF-8");
						}

						break;
					} else {
						LogUtil.log(LogUtil.STATUS, szSearchCount + "WRONG MESSAGE");
						LogUtil.log(LogUtil.STATUS, xmlMessage);
						break;
					}
				} else {
					// Reached when the trimmed message is three characters or fewer, for example a
					// connection that closes without sending anything.
					LogUtil.log(LogUtil.WARN, "연결대상 IP Address : " + client.getRemoteSocketAddress().toString());
					break;
				}
			}

			return;
		} catch (Exception e) {
			// Logs the trace, then tries to send the exception text wrapped as message XML so the
			// client still gets a reply. The finally block then terminates it with NUL.
			LogUtil.log(LogUtil.FATAL, szSearchCount + LogUtil.getTrace(e));

			try {
				String err_msg = e.toString();
				String messageXML = XMLUtil.makeMessageXML(err_msg);
				out.write(messageXML);
			} catch (Exception e1) {
				LogUtil.log(LogUtil.FATAL, LogUtil.getTrace(e1));
			}

		} finally {
			// The NUL after the reply matches the framing used for requests, so a client reading
			// up to the marker knows the reply is complete.
			try {
				if (outputStream != null) {
					out.write(0);
				}
			} catch (IOException e) {
			}

			try {
				if (outputStream != null) {
					out.flush();
				}
			} catch (IOException e) {
			}

			try {
				if (outputStream != null) {
					out.close();
				}
			} catch (IOException e) {
			}

			try {
				if (inputStream != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads the header XML that follows the magic number and picks a transfer direction from its
	 * MNG_FUNCTION. fileDownload streams a file out, fileUpload reads file data from the same
	 * input, and any other name does nothing.
	 */
	private void fileTransCommand(InputStream inputStream, OutputStream outputStream) throws IOException, JDOMException {
		String requestXml = IN2FileTransferAPI.readHeaderString(inputStream);
		String functionName = getFunctionName(requestXml);
		FileTransferController ftc = new FileTransferController();
		if (functionName.equals("fileDownload")) {
			ftc.sendFile(requestXml, outputStream);
		} else if (functionName.equals("fileUpload")) {
			ftc.receiveFile(requestXml, inputStream, outputStream);
		}
	}

	/**
	 * Called by SocketThreadFactory.passivateObject to drop the socket reference before pooling;
	 * it also overrides Object.finalize.
	 */
	public void finalize() {
		client = null;
	}

	// 기능명을 파싱한다.
	private String getFunctionName(String message) {
		String startTag = "<MNG_FUNCTION>";
		int nStartTag = message.indexOf("<MNG_FUNCTION>");
		int nEndTag = message.indexOf("</MNG_FUNCTION>");

		return message.substring(nStartTag + startTag.length(), nEndTag);
	}

	/**
	 * Must run before run, because run reads the streams of this client.
	 */
	public void init(Socket client, int searchCount) {
		this.client = client;
		this.searchCount = searchCount;
	}

	/**
	 * Picks a handler for one XML request and returns its reply text. The FUNCTION check does not
	 * fire on MNG_FUNCTION, because that tag has MNG_ before FUNCTION and so never contains the
	 * opening FUNCTION tag itself.
	 */
	private String messageToCall(final String szSocketID, final String message) throws Exception{
		if (message.indexOf("<FUNCTION>") > 0) {
			return salsaFunction(message);
		}

		int sVerTag = message.indexOf("<VERSION>");
		int eVerTag = message.indexOf("</VERSION>");
		// The VERSION text is trimmed and parsed as a double, so a value such as " 1.00 " also
		// equals 1.0 below.
		String temp = message.substring(sVerTag + "<VERSION>".length(),eVerTag);
		double version = Double.parseDouble(temp.trim());

		String functionName = null;

		if (version == 1.0) {
			functionName = getFunctionName(message);
		}

		SocketCallAdaptor adaptor = null;

		LogUtil.log(LogUtil.INFO,szSocketID+ "Function is "+ functionName);
		// Each accepted name builds a fresh controller. Several names share a controller class,
		// while the task scheduler and index controllers get a command constant. An unknown name
		// throws, which basicCommand turns into an error XML reply.
		if (functionName.equals("getServiceStatus")) {
			adaptor = new ServiceController();
		} else if (functionName.equals("setServiceAction")) {
			adaptor = new ServiceController();
		} else if (functionName.equals("getAllServiceList")) {
			adaptor = new ServiceController();
		} else if (functionName.equals("getServiceList")) {
			adaptor = new ServiceController();
		} else if (functionName.equals("getTaskInfo")) {
			adaptor = new TaskSchedulerController(TaskSchedulerController.COMMAND_GETINFO);
		} else if (functionName.equals("registerTask")) {
			adaptor = new TaskSchedulerController(TaskSchedulerController.COMMAND_REGISTER);
		} else if (functionName.equals("unregisterTask")) {
			adaptor = new TaskSchedulerController(TaskSchedulerController.COMMAND_UNREGISTER);
		} else if (functionName.equals("startTask")) {
			adaptor = new TaskSchedulerController(TaskSchedulerController.COMMAND_START);
		} else if (functionName.equals("stopTask")) {
			adaptor = new TaskSchedulerController(TaskSchedulerController.COMMAND_STOP);
		} else if (functionName.equals("processBackup")) {
			adaptor = new IndexController(IndexController.COMMAND_BACKUP);
		} else if (functionName.equals("processMerge")) {
			adaptor = new IndexController(IndexController.COMMAND_MERGE);
		} else if (functionName.equals("processOptimize")) {
			adaptor = new IndexController(IndexController.COMMAND_OPTIMIZE);
		} else if (functionName.equals("processRecover")) {
			adaptor = new IndexController(IndexController.COMMAND_RECOVER);
		} else if (functionName.equals("processStatus")) {
			adaptor = new IndexController(IndexController.COMMAND_STATUS);
		} else if (functionName.equals("GetFileList")) {
			adaptor = new DirectoryController();
		} else if (functionName.equals("applyDic")) {
			adaptor = new DictionaryController();
		} else if (functionName.equals("export2DB")) {
			adaptor = new DictionaryController();
		} else if (functionName.equals("getTaskStatus")) {
			adaptor = new TaskController();
		} else if (functionName.equals("getSystemMonitor")) {
			adaptor = new SystemMonitorController(SocketServerAgent.oSigarImpl,SocketServerAgent.oSigarProxy);
		} else if (functionName.equals("getLogMonitor")) {
			adaptor = new LogMonitorController();
		} else if (functionName.equals("SocketLogSwitch")) {
			adaptor = new SocketLogSwitch();
		} else if (functionName.equals("TailLog")) {
			adaptor = new TailLogController();
		} else if (functionName.equals("javaProperty")) {
			adaptor = new JavaPropertyController();
		} else if (functionName.equals("indexSnapshotDays")) {
			adaptor = new SnapshotDaysController();
		} else if (functionName.equals("indexSnapshotInfo")) {
			adaptor = new SnapshotInfoController();
		} else if (functionName.equals("TermExtract")) {
			adaptor = new TermExtractController();
		} else if (functionName.equals("SystemStatus")) {
			adaptor = new SystemStatusController();
		} else if (functionName.equals("fileDelete")) {
			adaptor = new FileDeleteController();
		} else if (functionName.equals("makeDirectory")) {
			adaptor = new MakeDirectoryController();
		} else {
			throw new Exception("The function name is not recognized. : "+ functionName);
		}
		// The adaptor gets the connection's log prefix before call so its own log lines can be
		// matched to this connection.
		adaptor.m_szSocketID = szSocketID;
		LogUtil.log(LogUtil.DEBUG, message);

		return adaptor.call(message);
	}

	/**
	 * Reads up to MAGICNUMBER.length bytes and compares them with the magic number to choose file
	 * transfer or text command handling. Closing the socket's streams in finally also closes the
	 * socket, as java.net.Socket specifies. The elapsed time in milliseconds goes to
	 * returnThreadPool.
	 */
	public void run() {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		String szSearchCount = "[" + Integer.toString(searchCount) + "] ";
		LogUtil.log(LogUtil.STATUS, szSearchCount + "Socket Task Starting");

		long curtime = System.currentTimeMillis();

		try {
			inputStream = client.getInputStream();
			outputStream = client.getOutputStream();
			byte[] checkByte = new byte[IN2FileDownloadAPI.MAGICNUMBER.length];
			inputStream.read(checkByte);

			boolean fileTrans = Arrays.equals(checkByte,
					IN2FileDownloadAPI.MAGICNUMBER);

			// 파일업로드 또는 다운로드 기능
			if (fileTrans) {
				this.fileTransCommand(inputStream, outputStream);
			} else {
				this.basicCommand(inputStream, outputStream, checkByte);
			}

		} catch (Exception e) {
			LogUtil.log(LogUtil.FATAL, szSearchCount + LogUtil.getTrace(e));
		} finally {
			try {
				if (outputStream != null) {
					outputStream.flush();
				}
			} catch (IOException e) {
			}

			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
			}

			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
			}

			long execTime = System.currentTimeMillis() - curtime;
			// Runs in finally, so the object returns to the pool even after a failed or aborted
			// request.
			SocketServerAgent.returnThreadPool(this, szSearchCount, execTime);
		}
	}
	
	/**
	 * Relays the request text unchanged to a service server named in its PARAMETER element and
	 * returns that server's reply. The request is first checked against SocketServerAgent's list
	 * of managed servers. null is returned when the port is missing, the target is not managed,
	 * parsing fails or retries run out.
	 */
	public String salsaFunction(String message) {
		// 1. 클라이언트로 부터 받은 xml(String) 데이터를 그대로 Service-Server로 전달 만한다
		// Service-Server로 부터 값을 .. 리턴 받아서 바로 클라이언트로 던지만 던지만 된다.

		LogUtil.log(LogUtil.DEBUG, "Server Manager just toss request-xml...");
		boolean returnValue = false;
		Socket socket = null;
		BufferedReader socketReader = null;
		BufferedWriter socketWriter = null;
		int retryCount = 0;
		String line = "";
		String strServiceIP = null;
		String strServicePort = null;
		int nServicePort = 0;

		// 1. service-server 접속 정보를 읽는다.
		try {
			SAXBuilder saxBuilder = new SAXBuilder();
			// 외부 엔티티를 해석하지 않는다.
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document xmlDocument = null;
			xmlDocument = saxBuilder.build(new StringReader(message));
			Element rootElement = xmlDocument.getRootElement();

			Element elParam = rootElement.getChild("PARAMETER");

			strServiceIP = elParam.getChildText("SERVICE_IP");
			strServiceIP = (strServiceIP != null && !"".equals(strServiceIP)) ? strServiceIP: "127.0.0.1";
			strServicePort = elParam.getChildText("SERVICE_PORT");

			if (strServicePort == null) {
				LogUtil.log(LogUtil.ERROR, "service-server IP is null");
				return null;
			}

			nServicePort = Integer.parseInt(strServicePort);

			// 이 에이전트가 관리하는 서비스에만 전달한다.
			ServiceServer oServer = SocketServerAgent.getServer(IN2Server.SERVER_TYPE_UNKOWN, nServicePort);
			// The lookup is by port alone; the IP check is a plain string comparison, so localhost
			// would not match a server registered as 127.0.0.1.
			if (oServer == null || !oServer.getServerIP().equals(strServiceIP)) {
				LogUtil.log(LogUtil.ERROR, "not a managed service-server : " + strServiceIP + ":" + nServicePort);
				return null;
			}

		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage());
			return null;
		}

		StringBuffer responseXML = new StringBuffer();
		// 2. service-server에 request 를 전달한다.
		while (!returnValue) {
			try {

				socket = new Socket(strServiceIP, nServicePort);
				// Each read waits up to 300000 ms, that is five minutes, before an IOException
				// ends the attempt.
				socket.setSoTimeout(300000);

				socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream(),"UTF-8"));
				socketWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(),"UTF-8"));

				socketWriter.write(message);
				// The NUL marker is the same framing basicCommand expects, so the service server
				// knows where the request ends.
				socketWriter.write(TERM_CHAR);
				socketWriter.flush();

				while (true) {
					// The service server's reply is read until it closes the connection, and lines
					// are joined without their line breaks.
					line = socketReader.readLine();
					if (line == null) {
						returnValue = true;
						socketReader.close();
						socketWriter.close();
						break;
					}

					responseXML.append(line);
				}

			} catch (UnknownHostException uhe) {
				LogUtil.log(LogUtil.ERROR, "UnknownHostException was generated.  Trying again");
				if (retryCount >= 10) {
					LogUtil.log(LogUtil.FATAL, "UnknownHostException was generated.  Terminated");
					return null;
				}
				returnValue = false;
				retryCount++;
				try {
					Thread.sleep(10000); // waitting 10sec
				} catch (InterruptedException ie) {
					LogUtil.log(LogUtil.ERROR,"Thread Interrupted Exception : retry~~!!");
				}
			} catch (IOException ioe) {
				LogUtil.log(LogUtil.ERROR, "SocketIOException was generated.  Trying again");
				if (retryCount >= 10) {
					LogUtil.log(LogUtil.FATAL, "SocketIOException was generated.  Terminated ");
					return null;
				}
				returnValue = false;
				retryCount++;
				try {
					Thread.sleep(10000); // waitting 10sec
				} catch (InterruptedException ie) {
					LogUtil.log(LogUtil.ERROR,"Thread Interrupted Exception : Trying again");
				}
			} catch (Exception e) {
				LogUtil.log(LogUtil.ERROR, "UnknownHostException was generated.");
				return null;
			}

		} // while

		// The reply is parsed only to log a RESULT of FALSE with its MESSAGE; the trimmed reply
		// text is returned either way, and a parse failure is only logged.
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new StringReader(responseXML.toString().trim()));
			Element root = doc.getRootElement();

			if (XMLUtil.getSingleText(root, "RESULT").equalsIgnoreCase("FALSE")) {
				returnValue = false;
				LogUtil.log(LogUtil.ERROR,"A false message is received from the server : " + XMLUtil.getSingleText(root, "MESSAGE"));
			}
		} catch (Exception e) {
			LogUtil.log(LogUtil.ERROR,"The response message cannot be parsed by SAXParser.");
		}
		return responseXML.toString().trim();
	}

}
