/*
 * Returns the text of a file under the agent home directory from a given line position, plus the
 * file's line count so a caller can ask again from there. call reads FILE_PATH, CHARSET and
 * POSITION from the request's PARAMETER element and refuses paths that LangUtil.isRelativePath
 * flags. It then resolves the path against the home directory and checks that the result stays
 * inside it before reading all lines and handing them to extractText.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.common.ServerAgentConstant;
import com.syrovia.in2.serveragent.util.LangUtil;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;

public class TailLogController extends CommonController {

	@Override
	public String call(String message) throws JDOMException, IOException {
		m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
		m_oRootElement = m_oXmlDocument.getRootElement();
		Element parameter = m_oRootElement.getChild("PARAMETER");
		String filePath = parameter.getAttributeValue("FILE_PATH");
		String charset = parameter.getAttributeValue("CHARSET");
		// A missing or non-numeric POSITION makes parseInt throw NumberFormatException, which
		// leaves call unchecked instead of producing a fail XML.
		int position = Integer.parseInt(parameter.getAttributeValue("POSITION"));

		if(LangUtil.isRelativePath(filePath)) {
			return makeFailXML("Don't use Relative Path (File Path: " + filePath + ")");
		}

		File targetFile = new File(ServerAgentConstant.HOME_DIR_FILE, filePath);

		if(!isInsideHomeDir(targetFile)) {
			return makeFailXML("Not Open to File (" + targetFile.getAbsolutePath() + ")");
		}

		if(!targetFile.exists() || !targetFile.isFile()) {
			return makeFailXML("Not Open to File (" + targetFile.getAbsolutePath() + ")");
		}

		List<String> line = FileUtil.readLines(targetFile, charset);
		String text = extractText(line,position);

		StringBuffer result = new StringBuffer();
		result.append("<RESULT>");
		result.append("<TEXT>" + XMLToolUtil.escape(text) + "</TEXT>");
		// The total line count is reported, so passing it back as POSITION on the next call
		// returns only lines added since.
		result.append("<CURRENT_POSITION>" + line.size() + "</CURRENT_POSITION>");
		result.append("</RESULT>");
		return makeXML(result.toString());
	}

	private boolean isInsideHomeDir(File file) {
		// Both paths are normalized so ".." segments are resolved first. For example, with home
		// /opt/agent, "logs/../../etc/x" becomes /opt/etc/x and is rejected. Path.startsWith
		// compares whole name elements, so /opt/agent2 does not count as inside /opt/agent.
		Path base = ServerAgentConstant.HOME_DIR_FILE.toPath().toAbsolutePath().normalize();
		Path target = file.toPath().toAbsolutePath().normalize();
		return target.startsWith(base);
	}

	/**
	 * Joins the lines from the given position to the end.
	 * A positive position is the start line, a negative one takes the last lines,
	 * and a position beyond the end starts over from the first line.
	 */
	private String extractText(List<String> line,int position) {

		StringBuffer txt = new StringBuffer();
		int start = 0;
		int end = 0;

		int lineCount = line.size();
		// With 10 lines: POSITION 12 resets to 0 and returns all lines, and 3 returns indexes 3 to
		// 9. A value of -4 starts at 6, giving the last four lines, and -15 clamps to 0. POSITION
		// equal to the line count returns empty text.
		if(position>lineCount){
			position=0;
		}

		end = lineCount;
		if(position>0){
			start = position;
		}else if(position<0){
			start = end-Math.abs(position);
			if(start<0){
				start=0;
			}
		}
		for(int i=start;i<end;i++) {
			txt.append(line.get(i)+"\n");
		}
		return txt.toString();
	}
}
