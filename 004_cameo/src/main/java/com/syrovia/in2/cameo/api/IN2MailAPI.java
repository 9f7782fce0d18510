/*
 * Collects mail settings and receivers as named XML elements in an ordered map and sends them to
 * the server in one sendMail request. Setters replace a single value under a fixed tag, while
 * addMailReceiver adds another address under RECEIVER. sendMail wraps copies of all stored
 * elements in a PARAMETER element. Nothing here clears the map, so values and receivers persist
 * across sendMail calls and a second call sends them again.
 */
package com.syrovia.in2.cameo.api;

import com.syrovia.in2.cameo.common.IN2Error;
import com.syrovia.in2.cameo.util.XMLToolUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.jdom.Element;

public class IN2MailAPI extends IN2CameoAPI {

	/**
	 * Keyed by tag name. Insertion order fixes the order of the elements in the request, and
	 * setting the same key again keeps its first position.
	 */
	LinkedHashMap oMapParameter = new LinkedHashMap();
	
	/**
	 * Replaces the text of an existing element rather than adding a second one, so calling
	 * setMailHost("a") and then setMailHost("b") sends a single HOST element containing b.
	 */
	private void setItem(String strName, String strValue) {
		Element oItem = (Element)oMapParameter.get(strName);
		if ( oItem == null ) {
			oMapParameter.put(strName, XMLToolUtil.createElement(strName, strValue));
		} else {
			oItem.removeContent();
			oItem.addContent(strValue);
		}
	}
	
	/**
	 * Creates the parent on first use and appends one child per call, so two addMailReceiver calls
	 * give a RECEIVER element with two MAIL_ADDR children; duplicate addresses are kept.
	 */
	private void addItem(String strParentName, String strName, String strValue) {
		Element oParentItem = (Element)oMapParameter.get(strParentName);
		if ( oParentItem == null ) {
			oParentItem = new Element(strParentName);
			oParentItem.addContent(XMLToolUtil.createElement(strName, strValue));
			oMapParameter.put(strParentName, oParentItem);
		} else {
			oParentItem.addContent(XMLToolUtil.createElement(strName, strValue));
		}
	}
	
	public void setMailHost(String strHost) {
		this.setItem("HOST", strHost);
	}
	
	public void setMailPort(int nPort) {
		this.setItem("PORT", String.valueOf(nPort));
	}
	
	public void setAuthID(String strAuthID) {
		this.setItem("AUTH_ID", strAuthID);
	}
	
	public void setAuthPW(String strAuthPW) {
		this.setItem("AUTH_PW", strAuthPW);
	}
	
	public void setMailSender(String strSender) {
		this.setItem("SENDER", strSender);
	}
	
	public void addMailReceiver(String strReceiver) {
		this.addItem("RECEIVER", "MAIL_ADDR", strReceiver);
	}
	
	public void setMailTitle(String strTitle) {
		this.setItem("TITLE", strTitle);
	}
	
	public void setMailContents(String strContents) {
		this.setItem("CONTENTS", strContents);
	}
	
	public void setTemplate(String strTemplate) {
		this.setItem("TEMPLATE", strTemplate);
	}
	
	/**
	 * Adds copies of the stored elements in the map's insertion order, so the map's elements
	 * stay free for the next mail.
	 */
	private Element buildParameterElement() {
		Element oElementParameter = new Element("PARAMETER");
		Iterator i = oMapParameter.keySet().iterator();
		while ( i.hasNext() ) {
			String strKey = (String)i.next();
			oElementParameter.addContent((Element)((Element)oMapParameter.get(strKey)).clone());
		}
 
		return oElementParameter;
	}
	
	public boolean sendMail() {
		boolean bResult = false;
		
		String strServerMsg = null;
		// A false result records the server's MESSAGE text, and an exception while reading the
		// reply records a general error. A null reply returns false with no error added here.
		if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("sendMail",	"", this.buildParameterElement()))) != null)
		{
			m_oRootElement = m_oXmlDocument.getRootElement();
			try
			{
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if (!bResult) {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}
			catch (Exception e)
			{
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	public static void main(String[] args) {
		IN2MailAPI api = new IN2MailAPI();
		api.setServer("127.0.0.1", 10500);
		
		api.setMailHost("mail.examplecorp.example");
		api.setMailPort(25);
		api.setAuthID("admin");
		api.setAuthPW("<password>");
		api.setMailSender("admin@examplecorp.example");
		api.addMailReceiver("user1@examplecorp.example");
		api.addMailReceiver("user2@examplecorp.example");
		api.setMailTitle("send-mail test!");
		api.setMailContents("this is a test mail for send-mail. just ignore it.");
		System.out.println("req : "+api.sendMail());
	}
}
