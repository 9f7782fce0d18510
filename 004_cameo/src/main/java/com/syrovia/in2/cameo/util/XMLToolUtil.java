package com.syrovia.in2.cameo.util;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * 요청 XML을 만드는 데 도움을 주기 위한 유틸 클래스
 */
public class XMLToolUtil {

	/**
	 * Element 노드 만들기
	 * 
	 * @param	strName	이름
	 * @param	nValue  값
	 * @return	만들어진 Element 객체
	 */
	public static Element createElement(String strName, int nValue) {
		return createElement(strName, String.valueOf(nValue));
	}

	/**
	 * Element 노드 만들기
	 * 
	 * @param	strName	이름
	 * @param	strValue  값
	 * @return	만들어진 Element 객체
	 */
	public static Element createElement(String strName, String strValue) {
		Element oElement = new Element(strName);
		oElement.setText(strValue);

		return oElement;
	}

	/**
	 * 요청 XML 문서 만들기:
	 * {@code <API><VERSION>1.0</VERSION><DESCRIPTION/><EVENT_FUNCTION/><PARAMETER>…</PARAMETER></API>}
	 * 
	 * @param	strFunctionName	function명
	 * @param	strDescription	description 정보
	 * @param	oParameter	parameter 정보 (PARAMETER element, 다른 부모가 없어야 한다)
	 * @return	만들어진 XML 문자열
	 */
	public static StringBuffer makeRequestXML(String strFunctionName, String strDescription, Element oParameter) {
		Element oApi = new Element("API");
		oApi.addContent(createElement("VERSION", "1.0"));
		oApi.addContent(createElement("DESCRIPTION", strDescription));
		oApi.addContent(createElement("EVENT_FUNCTION", strFunctionName));
		oApi.addContent(oParameter);

		// The raw format keeps every text value exactly as given (no trimming of messages).
		return new StringBuffer(new XMLOutputter().outputString(new Document(oApi)));
	}
}
