/*
 * Parses the request XML, reads its PARAMETER text as a boolean and switches SocketLogger's
 * message logging on or off, then answers with a result XML of true.
 */
package com.syrovia.in2.serveragent;

import com.syrovia.in2.util.XMLUtil;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class SocketLogSwitch extends SocketCallAdaptor {
	public SocketLogSwitch() {

	}

	@Override
	public String call(String xmlContent) throws Exception {

		SAXBuilder builder = new SAXBuilder();
		// 외부 엔티티를 해석하지 않는다.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(new StringReader(xmlContent));
		Element root = doc.getRootElement();

		String parameter = XMLUtil.getSingleText(root, "PARAMETER");

		// Boolean.valueOf gives true only for "true" in any letter case, so any other text,
		// including null, switches logging off.
		boolean param = Boolean.valueOf(parameter).booleanValue();
		SocketLogger.setStartLog(param);

		return XMLUtil.makeResultXML("true");

	}
}
