package com.syrovia.in2.dicsearcher.api;

import java.io.StringReader;
import java.util.HashMap;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.InputSource;

/**
 * 입력한 사전단어 리스트에서 사용자가 입력한 원문 데이터에 매칭되는 사전데이터를 문서내에서 찾아 리턴하는 클래스
 */
public class IN2DicTagger extends IN2SocketApiBase {
  private String          m_textSource = null;

  /**
   * Instance blocks pile up as an XML fragment across addInstance calls until newQuery clears the
   * buffer.
   */
  private StringBuffer    m_sbInstances = null;
  private int             m_tagCount = 0;
  private String[]        m_instanceName = null;
  private int[]           m_startOffset = null;
  private int[]           m_stopOffset = null;
  private HashMap<String, String[]> m_fields = null;

  /**
   * 기존 질의문에 대한 데이터 초기화
   */
  public void newQuery() {
    // Results are dropped too, so result getters are only usable after the next successful
    // analyze.
    super.newQuery();
    m_textSource = null;
    if (m_sbInstances != null) {
      m_sbInstances.setLength(0);
    }
    m_tagCount = 0;
    m_instanceName = null;
    m_startOffset = null;
    m_stopOffset = null;
    m_fields = null;
  }

  /**
   * 원 문서 세팅
   * 
   * @param text 원문 데이터
   */
  public void setText(String text) {
    m_textSource = text;
  }

  /**
   * 매칭을 수행할 인스턴스 세팅
   * 
   * @param instance 인스턴스명
   * @param bIgnoreCase 대문자/소문자 구분 무시여부
   * @param bIgnoreSpace 공백 구분 무시여부
   * @param bSubMatch 부분매칭 여부
   * @param returnFields 리턴받을 필드 리스트('/'로 구분) (사용에 유의 - 지정한 필드가 인덱스 필드에 없는 경우 리턴 되지 않음)
   * @return 항상 true
   */
  public boolean addInstance(String instance, boolean bIgnoreCase,
                             boolean bIgnoreSpace, boolean bLongestMatch, boolean bSubMatch, int minLength,
                             String returnFields) {
    if (m_sbInstances == null) {
      m_sbInstances = new StringBuffer();
    }

    // Values are inserted without escaping, so instance and field names must not contain XML
    // markup characters.
    m_sbInstances.append("\t\t<INSTANCE>\n");
    m_sbInstances.append("\t\t\t<INSTANCE>" + instance + "</INSTANCE>\n");
    m_sbInstances.append("\t\t\t<IGNORE_CASE>" +
      Boolean.toString(bIgnoreCase) + "</IGNORE_CASE>\n");
    m_sbInstances.append("\t\t\t<IGNORE_SPACE>" +
      Boolean.toString(bIgnoreSpace) + "</IGNORE_SPACE>\n");
    m_sbInstances.append("\t\t\t<LONGEST_MATCH>" +
      Boolean.toString(bLongestMatch) + "</LONGEST_MATCH>\n");
    m_sbInstances.append("\t\t\t<SUB_MATCH>" + Boolean.toString(bSubMatch) +
      "</SUB_MATCH>\n");
    m_sbInstances.append("\t\t\t<MIN_LENGTH>" + Integer.toString(minLength) +
      "</MIN_LENGTH>\n");

    // Splits on '/', so "KEYWORD/TYPE" gives two RETURN_FIELD tags. An empty string yields one
    // empty tag, and null throws.
    String[] returnField = returnFields.split("/");
    for (String field : returnField) {
      m_sbInstances.append("\t\t\t<RETURN_FIELD>" + field +
        "</RETURN_FIELD>\n");
    }

    m_sbInstances.append("\t\t</INSTANCE>\n");

    return true;
  }

  public boolean addInstance(String instance, boolean bIgnoreCase,
                             boolean bIgnoreSpace, String returnFields) {
    // Short form: longest match on, sub-match off, minimum length 0.
    return addInstance(instance, bIgnoreCase, bIgnoreSpace, true, false, 0,
      returnFields);
  }

  /**
   * IN2DicTagger 수행 완료
   * 
   * @return 오류가 없으면 true, 있으면 false 리턴
   */
  public boolean analyze() {
    return sendRequest();
  }

  /**
   * IN2DicTagger 수행 결과 문맥 수 리턴 원문데이터에서 찾아낸 사전 단어 수
   * 
   * @return 문맥 수
   */
  public int getReturnCount() {
    return m_tagCount;
  }

  /**
   * 질의문에 권합하는 인스턴스명 리턴
   * 
   * @param index 검색 결과 색인
   * @return 매칭된 인스턴스명
   */
  public String getInstanceName(int index) {
    // Index must be below getReturnCount(). Before any successful analyze the arrays are null.
    return m_instanceName[index];
  }

  /**
   * 질의문에 권합하는 매칭영역 시작 포인터 리턴
   * 
   * @param index 검색 결과 색인
   * @return 매칭 영역 시작 포인터
   */
  public int getStartOffset(int index) {
    return m_startOffset[index];
  }

  /**
   * 질의문에 권합하는 매칭영역 끝 포인터 리턴
   * 
   * @param index 검색 결과 색인
   * @return 매칭 영역 끝 포인터
   */
  public int getStopOffset(int index) {
    return m_stopOffset[index];
  }

  /**
   * 질의문에 권합하는 문서의 필드값 리턴
   * 
   * @param index 검색 결과 색인
   * @param fieldName 필드명
   * @return 질의문에 권한하는 문서필드 값
   */
  public String getFieldValue(int index, String fieldName) {
    // An unknown field name gives "". A tag that lacked this field gives null.
    String[] values = m_fields.get(fieldName);
    if (values == null) {
      return "";
    }

    return values[index];
  }

  String makeRequestXML() {
    StringBuffer buff = new StringBuffer(200);
    buff.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
    buff.append("<API>\n");
    buff.append("	<VERSION>1.0</VERSION>\n");
    buff.append("	<FUNCTION>DicTagger</FUNCTION>\n");
    buff.append("	<DESCRIPTION></DESCRIPTION>\n");

    buff.append("	<INSTANCES>\n");
    if (m_sbInstances != null) {
      buff.append(m_sbInstances);
    }
    buff.append("	</INSTANCES>\n");

    // The text goes inside CDATA so markup in it needs no escaping, but it must not contain "]]>".
    buff.append("	<TEXT><![CDATA[");
    if (m_textSource != null) {
      buff.append(m_textSource);
    }
    buff.append("]]></TEXT>\n");

    buff.append("</API>");

    return buff.toString();
  }

  boolean parseResponseXML(String responseXML) {
    SAXParser saxParser = new SAXParser();
    IN2DicTaggerResponseXMLParser responseParser = new IN2DicTaggerResponseXMLParser();
    try {
      // 외부 엔티티 및 외부 DTD 로딩 차단
      saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      saxParser.setContentHandler(responseParser);
      saxParser.setErrorHandler(responseParser);
      saxParser.parse(new InputSource(new StringReader(responseXML)));

      // Results are copied only after a complete parse. On an exception the previous results stay
      // in place.
      m_tagCount = responseParser.m_tagCount;
      m_instanceName = responseParser.m_instanceNames;
      m_startOffset = responseParser.m_startOffset;
      m_stopOffset = responseParser.m_stopOffset;
      m_fields = responseParser.m_fields;
    } catch (Exception e) {
      // Parse failures become an error message and a false return instead of propagating.
      addErrorMessage(e.toString());
      return false;
    } finally {
      saxParser = null;
      responseParser = null;
    }

    return true;
  }
}
