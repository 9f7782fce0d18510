/*
 * Holds a static switch that lets the worker save request and response XML for a limited number of
 * checks. It also offers a small command-line client that sends a switch-on or switch-off API
 * message to a running server and prints whatever the server sends back. setStartLog resets the
 * count, and isStartLog uses it up.
 */
package com.syrovia.in2.dicsearcher.net.server;

import com.syrovia.in2.dicsearcher.util.IN2Properties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * IN2<br>
 * Socket Proxy<br>
 * 로그를 남키기위한 클래스.
 */
public class SocketLogger{
	private static boolean isStartLog = false;
	private static int m_logCount = 0;
	private static final int MAX_XML_LOG_COUNT = 5;
	private static final String START_LOG_MESSAGE
	= "<?xml version=\"1.0\" encoding=\"UTF-8\"?><API><DESCRIPTION>[IN2] Socket API</DESCRIPTION><VERSION>1.1</VERSION><FUNCTION>SocketLogSwitch</FUNCTION><PARAMETER>true</PARAMETER></API>";
	private static final String STOP_LOG_MESSAGE
	= "<?xml version=\"1.0\" encoding=\"UTF-8\"?><API><DESCRIPTION>[IN2] Socket API</DESCRIPTION><VERSION>1.1</VERSION><FUNCTION>SocketLogSwitch</FUNCTION><PARAMETER>false</PARAMETER></API>";

	/**
	 * Each call while logging is on counts as one use and returns true. With a limit of 5, calls 1
	 * through 6 return true, call 6 also turns logging off, and call 7 returns false.
	 */
	public static boolean isStartLog() {
		if(!isStartLog) return false;
		m_logCount++;
		if(m_logCount > MAX_XML_LOG_COUNT) {
			isStartLog = false;
		}
		return true;
	}
	public static void setStartLog(boolean isStartLog) {
		m_logCount = 0;
		SocketLogger.isStartLog = isStartLog;
	}
	public static void sendMessage(String host, int port, String message) {

		BufferedReader s_input = null;
		BufferedWriter s_output = null;

		try {
			Socket socket = new Socket(host, port);
			s_input = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			s_output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));

			// Server에 전달할 Parameter 처리하기
			StringBuffer sb = new StringBuffer();
			System.out.println("Input : ");
			System.out.println(message);
			sb.append(message);
			sb.append("\r\n");
			System.out.println();
			// Server에 Data 전송
			s_output.write(sb.toString());
			// A single zero char after the CRLF-ended message marks its end, which matches the
			// terminator the worker thread reads up to.
			s_output.write(0);
			s_output.flush();
			// Server로 부터 수신 받기
			String msg;
			System.out.println("Output : ");
			while ((msg = s_input.readLine()) != null) {
				System.out.println(msg);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try { if (s_input != null) s_input.close(); } catch (Exception ignore) { }
			try { if (s_output != null) s_output.close(); } catch (Exception ignore) { }
		}

	}

	public static void main(String[] args) throws Exception {
		if(args.length != 1 && args.length != 3) {
			System.out.println("Uses:java SocketLogger [HostIP] [port] {START/STOP}");
			System.out.println("ex     :java SocketSender START");
			return;
		}

		String host;
		String message;
		int port;

		if(args.length == 1){
			IN2Properties.getInstance().load();
			host = "127.0.0.1";
			message = args[0];
			port = IN2Properties.m_socketPort;
		}else{
			host = args[0];
			port = Integer.parseInt(args[1]);
			message = args[2];
		}

		if(message.equalsIgnoreCase("START")) {
			sendMessage(host, port, START_LOG_MESSAGE);
		}else if(message.equalsIgnoreCase("STOP")) {
			sendMessage(host, port, STOP_LOG_MESSAGE);
		}

	}
}
