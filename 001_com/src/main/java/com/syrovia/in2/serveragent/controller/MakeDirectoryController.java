/*
 * Creates a single directory under the agent home directory from the PATH attribute of the
 * request, and answers with success or failure XML.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.common.ServerAgentConstant;
import com.syrovia.in2.serveragent.util.LangUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * 디렉터리를 생성 하는 기능합니다.
 *
 */
public class MakeDirectoryController extends CommonController{
	@Override
	public String call(String message) throws JDOMException, IOException{
		m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
		m_oRootElement = m_oXmlDocument.getRootElement();
		
		Element parameter = m_oRootElement.getChild("PARAMETER");
		String path = parameter.getAttributeValue("PATH");
		
		// 상대위치일 경우 에러처리
		if(LangUtil.isRelativePath(path)) {
			return makeFailXML(new StringBuilder("Don't use Relative Path (Save Path: ").append(path).append(")").toString());
		}
		
		// File(parent, child) places even an absolute PATH under HOME_DIR_FILE. The canonical
		// forms resolve ".." and links, so a result outside home is refused.
		File makePath = new File(ServerAgentConstant.HOME_DIR_FILE, path);
		File homeDir = new File(ServerAgentConstant.HOME_DIR_FILE, ".").getCanonicalFile();
		if(!makePath.getCanonicalFile().toPath().startsWith(homeDir.toPath())) {
			return makeFailXML(new StringBuilder("Path is outside of home directory (Save Path: ").append(path).append(")").toString());
		}
		
		// mkdir creates only the last level and returns false if the directory already exists or
		// its parent is missing.
		boolean result = makePath.mkdir();
		
		if(result == true){
			return makeXML(null);
		}else{
			return makeFailXML(new StringBuilder("Can not make directory. (").append(path).append(")").toString());
		}
	}
}
