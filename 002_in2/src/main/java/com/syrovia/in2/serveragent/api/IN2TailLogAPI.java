package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;

import org.jdom.Document;
import org.jdom.Element;

/**
 * To get text from log file in server machine after specific position
 */
public class IN2TailLogAPI extends IN2ServerAgentAPI {

	/** a text from specific position to end of log file */
	private String text;
	/** current position of a pointer of log file */
	private int currentPosition;

	/**
	 * To get a text after specific pointer of log file
	 * 
	 * @param filePath log file path
	 * @param charSet character encoding
	 * @param position pointer position in log file
	 */
	public boolean getTailString(String filePath, String charSet, int position) {
		Element parameter = new Element("PARAMETER");

		parameter.setAttribute("FILE_PATH", 			  filePath);
		parameter.setAttribute("CHARSET", 		  charSet);
		// The position is sent as decimal text, for example 1024 becomes "1024".
		parameter.setAttribute("POSITION", String.valueOf(position));

		String requestXML = XMLToolUtil.makeRequestXML("TailLog", "", parameter);
		Document response = sendRequest(requestXML);
		if (response == null) {
			return false;
		}

		Element responseElement = response.getRootElement();
		Element returnElement = getReturnElement(responseElement);
		boolean success = getResult(responseElement);
		if (success) {
			Element resultElement = returnElement.getChild("RESULT");
			this.text = resultElement.getChildText("TEXT");
			// CURRENT_POSITION must fit in an int. A missing value, or one above 2147483647,
			// throws NumberFormatException, which is not caught here.
			this.currentPosition = Integer.parseInt(resultElement.getChildText("CURRENT_POSITION"));
		} else {
			// On failure, text and currentPosition keep the values from the last successful call.
			String strServerMsg = returnElement.getChild("MESSAGE").getTextTrim();
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
		}
		return success;	
	}

	/**
	 * Returns a text after specific position
	 * 
	 * @return a text after specific position
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Returns a pointer position to keep latest position 
	 * 
	 * @return a pointer position to keep latest position 
	 */
	public int getCurrentPosition() {
		return this.currentPosition;
	}



}
