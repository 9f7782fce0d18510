package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 서버상에 디렉토리를 생성한다.
 * 
 *
 */
public class IN2MakeDirectoryAPI extends IN2ServerAgentAPI {
	
	/**
	 * 디렉토리를 생성한다.
	 * 
	 * @param path 생성하길 원하는 디렉토리 경로
	 * @return 성공시:true, 실패시:false
	 */
	public boolean makeDirecotory(String path) {
		Element param = new Element("PARAMETER");
		param.setAttribute("PATH", path);
		String requestXML = XMLToolUtil.makeRequestXML("makeDirectory", "", param);
		// A failed request returns false with the error recorded by sendRequest. Nothing here
		// catches exceptions, so a malformed reply reaches the caller as an exception.
		Document response = sendRequest(requestXML);
		if (response == null) {
			return false;
		}
		Element rootElement = response.getRootElement();
		Element returnElement = super.getReturnElement(rootElement);
		
		boolean result = super.getResult(rootElement);
		
		// The server message is recorded only on failure; success records nothing.
		if(!result) {
			String strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
		}
		
		return result;
	}
	
}
