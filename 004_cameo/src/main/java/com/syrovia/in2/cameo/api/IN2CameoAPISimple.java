/*
 * Sends one query-statistics event to the event server without an XML library: writeQueryLog
 * builds the request XML by string concatenation, escaping caller text with escapeXml, and hands
 * it to sendMessage, which opens a new socket for each call, writes the request and reads the
 * reply to the end of the stream.
 */
package com.syrovia.in2.cameo.api;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.Socket;

public class IN2CameoAPISimple {
	private String m_ip = "127.0.0.1";

	private int m_port = 10500;

	public IN2CameoAPISimple() {
	}

	public void setServer(String ip, int port) {
		m_ip = ip;
		m_port = port;
	}

	/**
	 * The MSG text follows the layout of IN2CameoAPI's writeQueryLog, so response time 12, hit 3,
	 * category KMS, customs {"a","b"} and query q give "STATISTICS | 12.0ms HIT[3] [KMS] [a::b]
	 * q"; strCustoms must not be null because its length is read directly.
	 */
	public boolean writeQueryLog(String strCategory, String[] strCustoms, String strQuery, int nResponseTime, int nHit) {
		StringBuffer requestXML = new StringBuffer();
		requestXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		requestXML.append("<API>\n");
		requestXML.append("\t<VERSION>1.0</VERSION>\n");
		requestXML.append("\t<DESCRIPTION>[IN2] Discovery - EventManager API</DESCRIPTION>\n");
		requestXML.append("\t<EVENT_FUNCTION>writeEvent</EVENT_FUNCTION>\n");
		requestXML.append("\t<PARAMETER>\n");
		requestXML.append("\t\t\t<EVENT type=\"query\">\n");
		requestXML.append("\t\t\t\t<LEVEL>INFO</LEVEL>\n");
		requestXML.append("\t\t\t\t<DATE_TIME />\n");
		requestXML.append("\t\t\t\t<OWNER_TYPE>2</OWNER_TYPE>\n");
		requestXML.append("\t\t\t\t<OWNER>service</OWNER>\n");
		requestXML.append("\t\t\t\t<PORT />\n");
		requestXML.append("\t\t\t\t<TASK_ID />\n");
		requestXML.append("\t\t\t\t<OP_CODE />\n");
		requestXML.append("\t\t\t\t<MSG>STATISTICS | " + Integer.toString(nResponseTime) + ".0ms HIT["
				+ Integer.toString(nHit) + "] ");
		requestXML.append("[" + escapeXml(strCategory) + "] [");
		for (int i = 0; i < strCustoms.length; i++) {
			if (i != 0)
				requestXML.append("::");
			requestXML.append(escapeXml(strCustoms[i]));
		}
		requestXML.append("] " + escapeXml(strQuery) + "</MSG>\n");
		requestXML.append("\t\t\t</EVENT>\n");
		requestXML.append("\t\t</PARAMETER>\n");
		requestXML.append("\t</API>");

		sendMessage(m_ip, m_port, requestXML.toString());

		// Returns true whatever happened in sendMessage, which reports failures only by printing
		// them.
		return true;
	}

	// escapes XML markup characters in text placed inside the MSG element
	private static String escapeXml(String text) {
		if (text == null)
			return null;
		// & is replaced first so the & inside &lt; and &gt; is not escaped again, and "a<b"
		// becomes "a&lt;b"; a null input stays null and is appended as the text "null".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public static void sendMessage(String host, int port, String message) {
		Socket socket = null;
		BufferedReader s_input = null;
		BufferedWriter s_output = null;

		try {
			socket = new Socket(host, port);

			s_output = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));

			s_output.write(message);
			s_output.write("\r\n");
			// The request ends with CRLF and a NUL character, and is flushed before reading so the
			// server receives all of it.
			s_output.write(0x00);
			s_output.flush();

			s_input = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));

			StringBuffer sb = new StringBuffer();
			String result = null;
			// Reads until the server closes its side, and no read timeout is set, so this blocks
			// for as long as the server keeps the connection open.
			while ((result = s_input.readLine()) != null) {
				sb.append(result);
			}

			sb.toString().toUpperCase();
		} catch (ConnectException e) {
			System.out.println("Command Fail: Please check whether the server is running or not");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (s_input != null)
					s_input.close();
			} catch (Exception e) {
			}
			try {
				if (s_output != null)
					s_output.close();
			} catch (Exception e) {
			}
		}
	}
}
