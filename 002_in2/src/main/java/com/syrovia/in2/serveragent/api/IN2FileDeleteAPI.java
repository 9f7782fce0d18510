package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;

import org.jdom.Document;
import org.jdom.Element;

public class IN2FileDeleteAPI extends IN2ServerAgentAPI {
	/**
	 * The path goes as a PATH attribute. A failed request returns false with the error recorded by
	 * sendRequest; nothing else is caught here, so a malformed reply reaches the caller as an
	 * exception.
	 */
	public boolean deleteFile(String path) {

		Element param = new Element("PARAMETER");
		param.setAttribute("PATH", path);
		String makeRequestXML = XMLToolUtil.makeRequestXML("fileDelete", "", param);
		Document document = sendRequest(makeRequestXML);
		if (document == null) {
			return false;
		}
        Element root = document.getRootElement();
        // The return element is read only for the failure message.
        Element returnElement = getReturnElement(root);
        boolean result = getResult(root);
        if(!result) {
            String strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
            m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
        }
        return result;
	}
}
