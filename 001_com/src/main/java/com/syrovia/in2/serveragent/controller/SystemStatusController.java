/*
 * Answers a status request by parsing the XML message, taking the STATUS attribute of its
 * PARAMETER child, and mapping it to a shell command chosen by whether the host is Windows. It
 * then runs that command and wraps its output, together with the server clock, in a RESULT element
 * passed to makeXML. The parsed document and root are stored in the inherited m_oXmlDocument and
 * m_oRootElement fields on each call. An unknown STATUS, a failed process start or an interrupted
 * wait gives makeFailXML output instead.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.util.OSUtil;
import com.syrovia.in2.serveragent.util.XMLToolUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import org.jdom.JDOMException;

/**
 * 서버 머신의 상태(시스템 정보, CPU 정보, 네트워크, top)를 OS 명령으로 확인한다.
 */
public class SystemStatusController extends CommonController {

	@Override
	public String call(String message) throws JDOMException, IOException {
		this.m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
		this.m_oRootElement = m_oXmlDocument.getRootElement();
		// When the attribute is absent STATUS is null, and getCommand maps that to the
		// unknown-status failure below.
		String status = m_oRootElement.getChild("PARAMETER").getAttributeValue("STATUS");
		String[] command = getCommand(status, OSUtil.getOsType() == OSUtil.WINDOWS);
		if (command == null) {
			return makeFailXML("Unknown STATUS. (" + status + ")");
		}

		ProcessBuilder pb = new ProcessBuilder(command);
		// Merging stderr into stdout lets one stream be read to its end, so error text reaches
		// CONTENT and no unread error pipe is left behind.
		pb.redirectErrorStream(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Process p = pb.start();
			InputStream in = p.getInputStream();
			// transferTo blocks until the child closes its output, so waitFor only collects the
			// exit; the exit code is not examined, so a command that exits with an error still
			// returns its text as CONTENT.
			in.transferTo(out);
			p.waitFor();
		} catch (IOException | InterruptedException e) {
			return makeFailXML("Command failed. (" + String.join(" ", command) + ") " + e.getMessage());
		}

		StringBuilder result = new StringBuilder("<RESULT>");
		// ByteArrayOutputStream.toString() decodes with the platform default charset before the
		// text is escaped into CONTENT.
		result.append("<CONTENT>").append(XMLToolUtil.escape(out.toString())).append("</CONTENT>");
		// SERVER_TIME is epoch milliseconds at the moment the reply is built.
		result.append("<SERVER_TIME>").append(System.currentTimeMillis()).append("</SERVER_TIME>");
		result.append("</RESULT>");
		return makeXML(result.toString());
	}

	/**
	 * Returns the argv for a STATUS value, or null for any other value including null, since
	 * equals is called on the literal. Windows commands go through cmd /c; the Unix IFCONFIG case
	 * goes through /bin/sh so the || can fall back to ifconfig -a when ip fails.
	 */
	private static String[] getCommand(String status, boolean windows) {
		if ("SYSTEM_INFO".equals(status)) {
			return windows ? new String[] {"cmd", "/c", "systeminfo"} : new String[] {"uname", "-a"};
		} else if ("CPU_INFO".equals(status)) {
			return windows ? new String[] {"cmd", "/c", "wmic cpu get /format:list"} : new String[] {"cat", "/proc/cpuinfo"};
		} else if ("IFCONFIG".equals(status)) {
			return windows ? new String[] {"cmd", "/c", "ipconfig /all"} : new String[] {"/bin/sh", "-c", "ip addr || ifconfig -a"};
		} else if ("TOP".equals(status)) {
			// top -b -n 1 prints a single batch snapshot and exits, so the read above reaches end
			// of stream.
			return windows ? new String[] {"cmd", "/c", "tasklist"} : new String[] {"top", "-b", "-n", "1"};
		}
		return null;
	}
}
