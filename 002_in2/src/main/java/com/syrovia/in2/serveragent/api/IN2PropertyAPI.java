/*
 * Asks the server agent for its Java properties with a "javaProperty" request and returns them as
 * a read-only map. It relies on the base class for the send, for the RESULT check and for RETURN
 * lookup. On a null return the reason is already in the error list: a failed send is recorded by
 * sendRequest, and a false RESULT copies the server MESSAGE there.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class IN2PropertyAPI extends IN2ServerAgentAPI {

    public Map<String, String> getJavaProperties() {
        var param = new Element("PARAMETER");
        var requestXML = XMLToolUtil.makeRequestXML("javaProperty", "", param);
        Document document = sendRequest(requestXML);
        if (document == null) {
            return null;
        }
        var root = document.getRootElement();

        var returnElement = getReturnElement(root);

        var result = getResult(root);
        if (result) {
            var property = new HashMap<String, String>();
            var child = returnElement.getChild("RESULT");
            List<Element> listElement = child.getChildren("PROPERTY");

            // Each PROPERTY child gives its KEY attribute as the key and its trimmed text as the
            // value; a repeated KEY keeps the later value.
            for (Element element : listElement) {
                var key = element.getAttributeValue("KEY");
                var value = element.getTextTrim();
                property.put(key, value);
            }

            return Collections.unmodifiableMap(property);

        } else {
            String strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
            m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
        }
        return null;
    }
}
