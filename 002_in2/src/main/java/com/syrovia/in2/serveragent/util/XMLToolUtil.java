package com.syrovia.in2.serveragent.util;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XML클래스를 사용하는 데 도움을 주기 위한 유틸 클래스
 * 
 */
public class XMLToolUtil {
	
	/**
	 * Column 노드 만들기
	 * 
	 * @param	strName	name 값
	 * @param	nValue	nValue 값
	 * @return	만들어진 COLUMN Element 객체
	 */
	public static Element createColumn(String strName, int nValue) {
		return createColumn(strName, String.valueOf(nValue));
	}
	/**
	 * Column 노드 만들기
	 * 
	 * @param	strName	name 값
	 * @param	nValue	nValue 값
	 * @return	만들어진 COLUMN Element 객체
	 */
	public static Element createColumn(String strName, String nValue) {
		Element	oElement = createElement("COLUMN", "name", strName);
		oElement.setText(nValue);

		return oElement;
	}
	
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
	 * Element 노드 만들기
	 * 
	 * @param	strName	이름
	 * @param	strAttrName    속성값 이름
	 * @param	nAttrValue     속성값
	 * @return	만들어진 Element 객체
	 */
	public static Element createElement(String strName, String strAttrName, int nAttrValue) {
		return createElement(strName, strAttrName, String.valueOf(nAttrValue));
	}
	/**
	 * Element 노드 만들기
	 * 
	 * @param	strName	이름
	 * @param	strAttrName    속성값 이름
	 * @param	strAttrValue   속성값
	 * @return	만들어진 Element 객체
	 */
	public static Element createElement(String strName, String strAttrName, String strAttrValue) {
		Element oElement = new Element(strName);
    	oElement.setAttribute(strAttrName, strAttrValue);
		
		return oElement;
	}
	
	/**
	 * Element 노드 만들기
	 * 
	 * @param	strName	    이름
	 * @param	strText    Text 값
	 * @param	strAttrName    속성값 이름
	 * @param	nAttrValue     속성값
	 * @return	만들어진 Element 객체
	 */
	public static Element createElement(String strName, String strText, String strAttrName, int nAttrValue) {
		return createElement(strName, strText, strAttrName, String.valueOf(nAttrValue));
	}
	/**
	 * Element 노드 만들기
	 * 
	 * @param	strName	    이름
	 * @param	strText    Text 값
	 * @param	strAttrName    속성값 이름
	 * @param	strAttrValue   속성값
	 * @return	만들어진 Element 객체
	 */
	public static Element createElement(String strName, String strText, String strAttrName, String strAttrValue) {
		Element oElement = new Element(strName);
		oElement.setText(strText);
    	oElement.setAttribute(strAttrName, strAttrValue);
		
		return oElement;
	}
	
	/**
	 * Element 노드에 속성값 추가하기
	 * 
	 * @param	oElement	속성값 추가할 Element 객체
	 * @param	strAttrName    속성값 이름
	 * @param	nAttrValue     속성값
	 * @return	속성값이 추가된 Element 객체
	 */
	public static Element addAttributeToElement(Element oElement, String strAttrName, int nAttrValue) {
		return addAttributeToElement(oElement, strAttrName, String.valueOf(nAttrValue));
	}
	/**
	 * Element 노드에 속성값 추가하기
	 * 
	 * @param	oElement	속성값 추가할 Element 객체
	 * @param	strAttrName    속성값 이름
	 * @param	strAttrValue   속성값
	 * @return	Element 객체
	 */
	public static Element addAttributeToElement(Element oElement, String strAttrName, String strAttrValue) {
		oElement.setAttribute(strAttrName, strAttrValue);
		
		return oElement;
	}
	
	/**
	 *  요청 XML 문서 만들기
	 *  
	 * @param	strFunctionTag	function tag명
	 * @param	strFunctionName	function명
	 * @param	strDescription	description 정보
	 * @param	oParameter	parameter 정보
	 * @return	만들어진 XML 문자열
	 */
    public static String makeRequestApiXML(String strFunctionTag, String strFunctionName, 
    		String strDescription, Element oParameter) {
    	Element oApi = new Element("API");
    	oApi.addContent(createElement("VERSION", "1.0"));
    	oApi.addContent(createElement("DESCRIPTION", strDescription));
    	oApi.addContent(createElement(strFunctionTag, strFunctionName));
    	// JDOM rejects an element that already has a parent, so oParameter must not be attached
    	// elsewhere.
    	oApi.addContent(oParameter);
    	
    	return makeXmlString(oApi);
    }
    /**
     * 요청 XML 문서 만들기
     * 
     * @param	strFunctionName	function명
     * @param	strDescription	description 정보
     * @param	oParameter	parameter 정보
     * @return	만들어진 XML 문자열
     */
    public static String makeServiceRequestXML(String strFunctionName, String strDescription, 
			Element oParameter) {
    	return makeRequestApiXML("FUNCTION", strFunctionName, strDescription, oParameter);
    }
    /**
     * 요청 XML 문서 만들기
     * 
     * @param	strFunctionName	function명
     * @param	strDescription	description 정보
     * @param	oParameter	parameter 정보
     * @return	만들어진 XML 문자열
     */
    public static String makeRequestXML(String strFunctionName, String strDescription, 
    		Element oParameter) {
    	return makeRequestApiXML("MNG_FUNCTION", strFunctionName, strDescription, oParameter);
    }
    
    /**
     * 응답 XML 문서 만들기
     *
     * @param	bResult	결과 값 (true/false)
     * @param	oReturn	응답 값들
     * @return	만들어진 XML 문자열
     */
    public static String makeResponseXML(boolean bResult, Element oReturn) {
    	Element oApi = new Element("API_RESULT");
    	oApi.addContent(createElement("VERSION", "1.0"));
    	// RESULT holds lowercase "true"/"false" here, while successXml and failXml write
    	// "TRUE"/"FALSE". Readers should compare without case.
    	oApi.addContent(createElement("RESULT", String.valueOf(bResult)));
    	oApi.addContent(oReturn);
    	
    	return makeXmlString(oApi);
    }
    /**
     * 응답 XML 문서 만들기(실패)
     *
     * @param	strMsg	메시지
     * @param	nErrCode	에러코드
     * @return	만들어진 XML 문자열
     */
    public static String makeResponseXMLToFail(String strMsg, int nErrCode) {
    	Element oReturn = new Element("RETURN");
    	oReturn.addContent(createElement("MESSAGE", strMsg));
    	oReturn.addContent(createElement("ERRORCODE", String.valueOf(nErrCode)));
    	
    	return makeResponseXML(false, oReturn);
    }

    /**
     * parameter XML 만들기
     * 
     * @param	strFunctionName	function명
     * @param	oData	parameter data
     * @return	parameter XML 문자열
     */
    public static String makeParameter(String strFunctionName, Element oData) {
    	Element oApi = new Element("API");
    	oApi.addContent(createElement("DESCRIPTION", "[IN2] Management API"));
    	oApi.addContent(createElement("VERSION", "1.0"));
    	oApi.addContent(createElement("MNG_FUNCTION", strFunctionName));
    	
    	Element oParameter = new Element("PARAMETER");
    	oParameter.addContent(oData);
    	oApi.addContent(oParameter);
    	
    	return makeXmlString(oApi);
    }
    
	/** 
	 * XML 문서에서 element 가져오기
	 * 
	 * @param	strXmlContent	XML 문서 (RETURN 문자열 포함)
	 * @param	strKey1	RETURN elemnet 의 키
	 * @param	strKey2	2nd element 의 키
	 * @return	element 객체
	 * @throws	JDOMException
	 * @throws	IOException
	 * @throws	Exception
	 */
	public static Element getElement(String strXmlContent, String strKey1, String strKey2) throws JDOMException, IOException, Exception {
    	if (null == strXmlContent) {
    		throw new Exception("입력 데이타 오류 : 입력 데이타(xmlContent)가  없습니다");
    	}
    	Element element = getRootElement(strXmlContent);
    	if (null == element) {
    		throw new Exception("입력 데이타 오류 : rootElement가 없습니다");
    	}
    	
    	element = element.getChild(strKey1);
    	if (null == element) {
    		throw new Exception("입력 데이타 오류 : Element(" + strKey1 + ")가 없습니다"); 
    	}
    	element = element.getChild(strKey2);
    	if (null == element) {
    		throw new Exception("입력 데이타 오류 : Element(" + strKey1 + "/" + strKey2 + ")가 없습니다"); 
    	}
    	return element;
	}

    /**
     * rootElement 가져오기
     * 
     * @param  strXmlContent  XML 문서 or data
     * @return RootElement객체
     * @throws JDOMException
     * @throws IOException
     */
    public static Element getRootElement(String strXmlContent) throws JDOMException, IOException {
        SAXBuilder 	oBuilder = new SAXBuilder();
        // 외부 엔티티 해석 차단
        oBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        oBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	// Malformed input throws JDOMException rather than returning null.
    	Document 	oDocument = oBuilder.build(new StringReader(strXmlContent));

    	return oDocument.getRootElement();
    }
    
    /**
     * XML 문서 만들기(rootElement 데이타로 부터)
     * 
     * @param	oRootElement	rootElement 객체
     * @return	XML 문서 문자열
     */
    public static String makeXmlString(Element oRootElement) {
    	Document oDocument = new Document();
    	oDocument.setRootElement(oRootElement);

    	StringWriter sw = new StringWriter();
    	
    	// The pretty format indents the output and adds an XML declaration, so the string starts
    	// with <?xml ...?>.
    	XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat());
    	try {
			xmlout.output(oDocument, sw);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return sw.toString();
    }
    
    /**
     * 응답 XML 결과 값(API_RESULT)만 필요할 경우의 XML 문서 만들기
     * 
     * @param	strResult	결과 값
     * @return	응답 API_RESULT XML 문서
     */
	private static Element getDefaultRootElement(String strResult) {
		Element oRoot = new Element("API_RESULT");
		oRoot.addContent(createElement("VERSION", "1.0"));
		oRoot.addContent(createElement("RESULT", strResult));
		
		return oRoot;
	}
	/**
	 * XML 문서 만들기(API_RESULT + MESSAGE)
	 * 
	 * @param	strMessage	메시지
	 * @return	XML 문서 문자열
	 */
	public static String failXml(String strMessage) {
		Element oRoot = getDefaultRootElement("FALSE");
		oRoot.addContent(createElement("MESSAGE", strMessage));
		
		return makeXmlString(oRoot);
	}
	

	/**
	 *  XML 문서 만들기(API_RESULT + RETURN)
	 * 
	 * @param	oData	데이타 객체
	 * @return	XML 문서 문자열
	 */
	public static String successXml(Element oData) {
		Element oRoot = getDefaultRootElement("TRUE");

		// A null oData yields RESULT TRUE with no RETURN element.
		if (null != oData) {
			Element oReturnElement = new Element("RETURN");
			oReturnElement.addContent(oData);
			oRoot.addContent(oReturnElement);
		}
		
		return makeXmlString(oRoot);
	}
	
	/*
	 * XML 특수문자 escape
	 */
	public static String escape(String s) {
		s = s.replaceAll("&(?!amp;)", "&amp;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll(">", "&gt;");
		s = s.replaceAll("'", "&apos;");
		s = s.replaceAll("\"", "&quot;");
		return s;
	}
}
