/*
 * Returns every JVM system property as a PROPERTY element inside RESULT, wrapped by makeXML. The
 * request message is not read.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.util.XMLToolUtil;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

import org.jdom.JDOMException;

public class JavaPropertyController extends CommonController {

	/* (non-Javadoc)
	 * @see com.syrovia.in2.serveragent.controller.CommonController#call(java.lang.String)
	 */
	@Override
	public String call(String message) throws JDOMException, IOException {

		Properties ps = System.getProperties();
		Set<Object> keys = ps.keySet();

		StringBuffer result = new StringBuffer();
		result.append("<RESULT>");

		// Iteration follows the Properties key set, so element order is not defined. Only the
		// values pass through XMLToolUtil.escape.
		for (Object k : keys) {
			String key = k.toString();
			result.append(new StringBuilder("<PROPERTY KEY=\"").append(key).append("\">")
					.append(XMLToolUtil.escape(ps.getProperty(key))).append("</PROPERTY>").toString());
		}

		result.append("</RESULT>");
		
		return makeXML(result.toString());
	}

}
