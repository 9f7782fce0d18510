/*
 * Deletes one entry named by the PARAMETER PATH attribute, resolved under
 * ServerAgentConstant.HOME_DIR_FILE, and reports the outcome with makeXML or makeFailXML.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.common.ServerAgentConstant;
import com.syrovia.in2.serveragent.util.LangUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;

public class FileDeleteController extends CommonController {

	/* (non-Javadoc)
	 * @see com.syrovia.in2.serveragent.controller.CommonController#call(java.lang.String)
	 */
	@Override
	public String call(String message) throws JDOMException, IOException {
		this.m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
		this.m_oRootElement = m_oXmlDocument.getRootElement();
		Element parameter = m_oRootElement.getChild("PARAMETER");
		String path = parameter.getAttributeValue("PATH");
		// Paths that LangUtil.isRelativePath flags are refused before any file is touched.
		if (LangUtil.isRelativePath(path)) {
			return makeFailXML(new StringBuilder("Don't use Relative Path (Save Path: ").append(path).append(")").toString());
		}
		File deletePath = new File(ServerAgentConstant.HOME_DIR_FILE, path);
		// File.delete removes a file or an empty directory. It returns false for a missing path or
		// a non-empty directory, which yields the failure reply.
		boolean result = deletePath.delete();
		if (result) {
			return makeXML(null);
		} else {
			return makeFailXML(new StringBuilder("Delete failed. (").append(path).append(")").toString());
		}
	}

}
