/*
 * Holds the request and reply handling shared by the dictionary API clients. A call runs
 * makeXmlRequest, which wraps VERSION, DESCRIPTION, FUNCTION and whatever appendParameterXml adds
 * inside an API element. It then sends the text with SocketCommand.call and passes the reply to
 * parseResult, which reads RESULT and either hands the parser to parseReturn or stores MESSAGE as
 * an error. Subclasses supply request parameters and read results by overriding
 * appendParameterXml, parseReturn and clearParameter; newQuery resets errors and parameters
 * between requests.
 */
package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * IN2 DicSearcher API를 통신을 담당하는 베이스 클래스입니다.
 * in2 엔진과 통신을 전담합니다.
 * </pre>
 * 
 */
class IN2DicClientBase
{
	private String serverIp;
	private int serverPort;
	private List errorMsgList;
	/**
	 * -1 means unset: call applies SO_LINGER to its socket only when a value of 0 or more was set.
	 */
	private int SoLingerTime = -1;
	static final String RUN_SEND_DOCUMENT = "Execute SendDocument first!";
	
	public void setSoLinger(int SoLingerTime)
	{
		this.SoLingerTime = SoLingerTime;
	}
	
	public IN2DicClientBase()
	{
		this.errorMsgList = new ArrayList();
	}

	public boolean call(String funcName)
	{
		return call(funcName, SocketCommand.DEFAULT_SOCKET_TIMEOUT);
	}
	
	public boolean call(String funcName, int timeout)
	{
		String reqXML = makeXmlRequest(funcName, "UTF-8");

		SocketCommand socketCmd = new SocketCommand(serverIp, serverPort);
		if ( SoLingerTime > -1 ) {
			socketCmd.setSoLinger(SoLingerTime);
		}
		String resXML = socketCmd.call(reqXML, timeout);
		
		// Any exception from parsing, including the one for an empty reply, is caught and the call
		// returns false with no error message recorded.
		boolean isSuccess = false;
		try {
			isSuccess = parseResult(resXML);
		}
		catch(RuntimeException e)
		{
		}
		catch(Exception e)
		{
			
		}
		
		return isSuccess;
	}
	
	protected String makeXmlRequest(String funcName, String encoding)
	{
		if ( isEmpty(funcName, true) ) {
			throw new IllegalArgumentException("function 값이 없습니다. 몰 요구하는 건데요. 말을 해요. 말을. - -;");
		}

		if ( isEmpty(encoding, true) ) {
			throw new IllegalArgumentException("Encoding 값이 없습니다.");
		}

		// Checked before building, since the same name is written into the XML declaration.
		if ( Charset.isSupported(encoding) == false ) {
			throw new IllegalArgumentException("지원하지 않는 Encoding 명칭입니다: " + encoding);
		}

		StringBuffer buff = new StringBuffer(200);
		buff.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\" ?>\n");
		buff.append("<API>");
		appendIfNotEmpty(buff, "VERSION", getVersion());
		appendIfNotEmpty(buff, "DESCRIPTION", getDescription());
		appendIfNotEmpty(buff, "FUNCTION", funcName);
		appendParameterXml(buff);
		buff.append("</API>");
		return buff.toString();
	}
	
	protected String getDescription() {
		return "[IN2] DicSearcher API";
	}
	
	protected String getVersion() {
		return "1.0";		
	}
	
	protected void appendParameterXml(StringBuffer buff) {	}	
	
	protected boolean parseResult(String xmlStr) throws Exception
	{
		if ( xmlStr == null || "".equals(xmlStr.trim()) ) {
			throw new IllegalArgumentException("응답 XML 문자열 값이 없습니다.");
		}

		IN2DicSearcherResXMLParser parser = new IN2DicSearcherResXMLParser();
		parser.parseResponseXML(xmlStr);

		// Boolean.valueOf is true only for "true" in any letter case; a missing RESULT gives null
		// and so counts as failure.
		boolean isSuccess = Boolean.valueOf((String)parser.getValueMap().get("RESULT")).booleanValue();
		if ( isSuccess ) {
			parseReturn(parser);
		}
		else {
			// On failure the parser holds the last MESSAGE as a String. Messages accumulate until
			// newQuery clears them.
			errorMsgList.addAll( Arrays.asList( (String) parser.getValueMap().get("MESSAGE") ) );
		}
		
		return isSuccess;
	}
    
	protected void parseReturn(XPathReader xpath) {}
    
	protected void parseReturn(IN2DicSearcherResXMLParser parser) {}
    	
	public void setServer(String serverIp, int serverPort) {
		this.serverIp = serverIp;
		this.serverPort = serverPort;
	}

	protected boolean isEmpty(String value)
	{
		return isEmpty(value, false);
	}
	
	
	protected boolean isEmpty(String value, boolean afterTrim)
	{
		if ( value==null ) return true;
		if ( afterTrim ) value = value.trim();
		return "".equals(value);
	}
	
	
	protected void appendIfNotEmpty(StringBuffer buff, String tag, String value)
	{
		// Null, empty or whitespace-only values leave the whole element out.
		if ( isEmpty(value, true) ) return;
		append(buff, tag, value);
	}
	
	
	/**
	 * The value is written trimmed as element text; appendCDATA is the variant that wraps it in a
	 * CDATA section and writes an empty element for null.
	 */
	protected void append(StringBuffer buff, String tag, String value)
	{
		buff.append("\t<")
		.append(tag).append(">")
		.append(value.trim()) // 앞뒤 공백과 개행문자 제거
		.append("</").append(tag).append(">\n");
	}
	
	
	protected void appendCDATA(StringBuffer buff, String tag, String value)
	{
		if ( value==null ) {
			buff.append("\t<").append(tag).append(">").append("</").append(tag).append(">\n");
		}
		else {
			buff.append("\t<").append(tag).append("><![CDATA[")
			.append(value.trim()) // 앞뒤 공백과 개행문자 제거
			.append("]]></").append(tag).append(">\n");
		}
	}
	
	
	protected void append(StringBuffer buff, String tag, long longValue)
	{
		append(buff, tag, String.valueOf(longValue));
	}
	
	
	protected void append(StringBuffer buff, String tag, double doubleValue)
	{
		append(buff, tag, String.valueOf(doubleValue));
	}
	
	
	protected void append(StringBuffer buff, String tag, boolean bool)
	{
		// Booleans are sent upper-case, so true becomes TRUE.
		append(buff, tag, String.valueOf(bool).toUpperCase());
	}
	
	
	/**
	 * Final so every client resets the same way: recorded errors first, then the subclass's
	 * clearParameter.
	 */
	public final void newQuery()
	{
		errorMsgList.clear();
		clearParameter();
	}
	
	
	protected void clearParameter() { }
	
	
	public String getLastErrorMessage()
	{
		int lastIndex = errorMsgList.size() - 1;
		// Returns "" rather than null when no error has been recorded.
		return lastIndex < 0 ? "" : (String) errorMsgList.get(lastIndex);
	}

	public String getLastErrorMesage()
	{
		return getLastErrorMessage();
	}	
}
