/*
 * Serves one client connection per run. It reads UTF-8 text until the stream ends or a zero char
 * arrives, answers PING with PONG, and passes messages that start with '<' to the handler found by
 * their FUNCTION tag, writing back that handler's XML. A worker is borrowed from the server's
 * pool, given its socket by init and run on its own thread, and it puts itself back in the pool in
 * its finally block. Errors go back to the client as message XML.
 */
package com.syrovia.in2.dicsearcher.net.server;

import com.syrovia.in2.dicsearcher.net.IRequest;
import com.syrovia.in2.dicsearcher.net.IResponse;
import com.syrovia.in2.dicsearcher.net.server.handler.IHandlerMapper;
import com.syrovia.in2.dicsearcher.net.server.handler.ISocketCallHandler;
import com.syrovia.in2.dicsearcher.util.EtcUtil;
import com.syrovia.in2.dicsearcher.util.FileUtil;
import com.syrovia.in2.dicsearcher.util.IN2Properties;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.util.SimpleXMLUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.dicsearcher.util.XMLUtil;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * IN2<br>
 * Socket Proxy<br>
 * 소켓 Worker Thread.
 */
public class SocketWorkerThread implements Runnable {
	private static final int MIN_MSG_SIZE = 3;
	private static final String PING = "PING";
	private static final String PONG = "PONG";
	private static final String START_SEARCH = "<";

	// privates
	private Socket client = null;
	private int searchCount = 0;
	/**
	 * A single char with value zero, used both to find the end of a request and to end each reply.
	 */
	private static final String TERM_CHAR = new String(new char[1]);
	private IHandlerMapper handlerMapper;

	/** 생성자 */
	public SocketWorkerThread() {
	}

	public void init(Socket client, int searchCount, IHandlerMapper handlerMapper) {
		this.client = client;
		this.searchCount = searchCount;
		this.handlerMapper = handlerMapper;
	}

	@Override
	public void finalize(){
		client = null;
	}

	/**
	 * Override Method
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		InputStreamReader in = null;
		OutputStreamWriter out = null;
		char[] buffer = new char[512];
		int len;

		LogUtil.log(LogUtil.STATUS, "[" + searchCount
				+ "] Socket Task Starting");

		long curtime = System.currentTimeMillis();
		int numActive = 0;
		int numIdle = 0;
		int maxActive = 0;

		try {
			in = new InputStreamReader(client.getInputStream(), "UTF-8");
			out = new OutputStreamWriter(client.getOutputStream(), "UTF-8");

			StringBuffer sb = new StringBuffer();
			// Reads in chunks of up to 512 chars. The marker is only checked at the end of the
			// buffered text, so a message ends at the first read whose data finishes with it.
			while(true){
				len = in.read(buffer);
				if(len == -1) break;
				sb.append(buffer, 0, len);
				if(sb.toString().endsWith(TERM_CHAR)) break;
			}

			// trim also removes the trailing zero char, since it strips every char up to space.
			// Text of 3 chars or fewer, such as an empty read, is only logged with the peer
			// address.
			String message = sb.toString().trim();
			if(message.length() > MIN_MSG_SIZE){
				String xmlMsg = StrUtil.utf8trim(message); // 패킷 조립이 끝난 온전한 패킷
				if(xmlMsg.startsWith(PING)){

					out.write(PONG);
					LogUtil.log(LogUtil.STATUS, "["+searchCount+"]"+PING);
				}else if(xmlMsg.startsWith(START_SEARCH)) {
					// 요청 저장
					if(SocketLogger.isStartLog()) {
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-");
						String timeStr = sdf.format(calendar.getTime());
						String logDir = IN2Properties.getLogsDir();
						FileUtil.String2File(xmlMsg, new File(logDir, timeStr+searchCount+"-In.xml").getCanonicalPath(), "UTF-8");
					}

					// 요청 처리
					LogUtil.log(LogUtil.DEBUG, "요청XML: "+xmlMsg);

					String xmlReturn = callHandler(xmlMsg);

					LogUtil.log(LogUtil.DEBUG, "응답XML: "+xmlReturn);
					out.write(xmlReturn);

					// 응답 저장
					if(SocketLogger.isStartLog()) {
						Calendar calendar = Calendar.getInstance();
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss-");
						String timeStr = sdf.format(calendar.getTime());
						String logDir = IN2Properties.getLogsDir();
						FileUtil.String2File(xmlReturn, new File(logDir, timeStr+searchCount+"-Out.xml").getCanonicalPath(), "UTF-8");
					}
				}else{
					LogUtil.log(LogUtil.STATUS, "["+searchCount+"] WRONG MESSAGE");
					LogUtil.log(LogUtil.STATUS, xmlMsg);
				}
			}else{
				LogUtil.log(LogUtil.WARN, "연결대상 IP Address : "+client.getRemoteSocketAddress().toString());
			}
		}catch(Exception e) {
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
			try {
				String err_msg = e.toString();
				String messageXML = XMLUtil.makeMessageXML(err_msg);
				out.write(messageXML);
			} catch (Exception e1) {
				LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e1));
			}
		}finally{
			try {
				// The pool counts are read before this worker is returned, so the finish log shows
				// the pool while it was still borrowed.
				numActive = SocketServerStart.workThreadPool.getNumActive();
				numIdle = SocketServerStart.workThreadPool.getNumIdle();
				maxActive = SocketServerStart.workThreadPool.getMaxActive();

				// The worker is returned before its streams close. Passivation clears only the
				// client field, and in and out are locals here, so they can still be closed.
				SocketServerStart.workThreadPool.returnObject(this);
				try {
					if(out != null) {
						// The zero char tells the client that the reply is complete, matching how
						// requests are ended.
						out.write(0);
						out.flush();
					}
				} finally {
					// Closing the input stream closes the socket, even when the client has gone.
					if(in != null) in.close();
					if(out != null) out.close();
				}

				long exectime = System.currentTimeMillis() - curtime;
				LogUtil.log(LogUtil.STATUS, "[" + searchCount
					+ "] Socket Task Finished (" + exectime + "ms) " + "(" + numActive + "," + numIdle + "," + maxActive + ")");
			} catch (Exception e) {
				LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e));
				EtcUtil.logCrashString("-![" + searchCount
						+ "]listenSocket Exception -- FATAL" + "\n"
						+ EtcUtil.getTrace(e));
			}
		}
	}

	/**
	 * Runs the handler steps in a fixed order: build the request from the XML, build the response
	 * from the request, call the handler, then turn the response back into XML. The result is set
	 * to true before the call, so it stays true unless the handler changes it.
	 */
	private String callHandler(String xmlMsg) throws Exception {
		String functionName = SimpleXMLUtil.findTagValue(xmlMsg, "FUNCTION");
		ISocketCallHandler handler = handlerMapper.findHandler(functionName);

		if(handler == null) {
			// An unknown or missing FUNCTION name stops here, and run catches the exception and
			// returns it as message XML.
			throw new IllegalArgumentException("Cannot reconize Function Name. : "+functionName);
		}

		IRequest req = handler.makeRequestFromXml(xmlMsg);
		IResponse res = handler.makeResponse(req);
		res.setResult(true);
		handler.call(req, res);
		return handler.makeXmlFromResponse(res);
	}
}
