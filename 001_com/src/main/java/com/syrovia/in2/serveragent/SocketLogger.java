/*
 * Holds a process-wide switch that lets request and reply logging run for a bounded number of
 * checks. It also provides a command-line client that sends a START or STOP SocketLogSwitch
 * request to the agent's socket port. The client prints whether the reply carries a true RESULT.
 * The switch state is two static fields shared by every caller of isStartLog and setStartLog.
 */
package com.syrovia.in2.serveragent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.util.Properties;

public class SocketLogger {
	private static boolean isStartLog	= false;
	/**
	 * Counts true answers from isStartLog since the last setStartLog.
	 */
	private static int		m_logCount	= 0;

	private static final String	START_LOG_MESSAGE	= "<?xml version=\"1.0\" encoding=\"UTF-8\"?><API><DESCRIPTION>[IN2] Socket API</DESCRIPTION><VERSION>1.0</VERSION><MNG_FUNCTION>SocketLogSwitch</MNG_FUNCTION><PARAMETER>true</PARAMETER></API>";
	private static final String	STOP_LOG_MESSAGE	= "<?xml version=\"1.0\" encoding=\"UTF-8\"?><API><DESCRIPTION>[IN2] Socket API</DESCRIPTION><VERSION>1.0</VERSION><MNG_FUNCTION>SocketLogSwitch</MNG_FUNCTION><PARAMETER>false</PARAMETER></API>";

	/**
	 * Each true answer uses up one of 1000 slots. After setStartLog(true), calls 1 to 1000 raise
	 * the count to 1000 and return true, and call 1001 switches logging off and returns false.
	 */
	public static boolean isStartLog() {
		if (isStartLog == false) {
			return false;
		}

		if (m_logCount >= 1000) {
			setStartLog(false);
			return false;
		}
		m_logCount++;

		return true;
	}

	/**
	 * Resetting the count gives every switch-on a fresh budget of 1000 checks.
	 */
	public static void setStartLog(boolean isStartLog) {
		m_logCount = 0;
		SocketLogger.isStartLog = isStartLog;
	}

	public static void sendMessage(String host, int port, String message) {
		BufferedReader s_input = null;
		BufferedWriter s_output = null;

		try {
			Socket socket = new Socket(host, port);

			s_output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			s_output.write(message);
			s_output.write("\r\n");
			// A NUL character after the request marks its end for the agent's reader, which waits
			// for that character before handling the text.
			s_output.write(0);
			s_output.flush();

			s_input = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			StringBuffer sb = new StringBuffer();
			// Reads until the agent closes the connection; line breaks are dropped while joining.
			while (true) {
				String result = s_input.readLine();
				if (result == null) {
					break;
				}
				sb.append(result);
			}

			// Upper-casing lets a reply written in any letter case match the RESULT TRUE tag.
			String result = sb.toString().toUpperCase();
			if (result.indexOf("<RESULT>TRUE</RESULT>") > 0) {
				System.out.println("Command OK!");
			} else {
				System.out.println("Command Fail!:" + result);
			}

			socket.close();
		} catch (ConnectException e) {
			System.out.println("Command Fail: Please check whether the server is running or not");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (s_input != null) {
					s_input.close();
				}
			}
			catch (Exception t) {
			}

			try {
				if (s_output != null) {
					s_output.close();
				}
			}
			catch (Exception t) {
			}
		}
	}

	/**
	 * Reads SOCKETSERVER.PORT from the ini file, resolved against the working directory, with
	 * 10510 as the default. It throws if the file is missing or the value is not an integer.
	 */
	private static int getSocketPort() throws Exception {
		Properties properties = null;
		FileInputStream in2dor_conf = null;
		in2dor_conf = new FileInputStream("../conf/in2serveragent.ini");
		properties = new Properties();
		properties.load(in2dor_conf);
		String szSocketPort = properties.getProperty("SOCKETSERVER.PORT", "10510");
		in2dor_conf.close();

		return Integer.parseInt(szSocketPort);
	}

	public static void main(String[] args) throws Exception {
		String host, message;
		int port;

		// One argument uses the local host and the configured port; three arguments give host,
		// port and command. A command other than START or STOP prints the header line but sends
		// nothing.
		if (args.length == 1) {
			host = "127.0.0.1";
			port = getSocketPort();
			message = args[0];
		} else if (args.length == 3) {
			host = args[0];
			port = Integer.parseInt(args[1]);
			message = args[2];
		} else {
			System.out.println("Useag: SocketLogger [IP PORT] START|STOP");
			System.out.println("ex   : SocketLogger START");
			return;
		}

		System.out.println(message + " [" + host + " " + Integer.toString(port) + "]");
		if (message.equalsIgnoreCase("START")) {
			sendMessage(host, port, SocketLogger.START_LOG_MESSAGE);
		} else if (message.equalsIgnoreCase("STOP")) {
			sendMessage(host, port, SocketLogger.STOP_LOG_MESSAGE);
		}
	}
}
