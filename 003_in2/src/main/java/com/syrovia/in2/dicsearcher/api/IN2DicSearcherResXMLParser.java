package com.syrovia.in2.dicsearcher.api;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 응답 xml 구조 데이터를 파싱하여 리턴 해주는 클래스 head 영역은 key/value 의 Hashtable 형태로 리턴 section 영역은 arrayList로 리턴
 */
public class IN2DicSearcherResXMLParser extends DefaultHandler {
  /**
   * Head values keyed by element name; a later element with the same name overwrites the earlier
   * value.
   */
  private Hashtable valueMap = new Hashtable();
  private int elementDepth = 0;
  private StringBuffer character = new StringBuffer();


  // for returnValue
  private ArrayList colsList;
  private ArrayList listsList;
  private Hashtable listHash;

  /**
   * @return head영역 key/value의 Hashtable형태 로 리턴
   */
  public Hashtable getValueMap() {
    return valueMap;
  }

  public ArrayList getColsList() {
    return colsList;
  }

  public ArrayList getListsList() {
    return listsList;
  }

  /**
   * Element 시작시 실행되는 method
   */
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    // The root element is depth 1, so its direct children (head values) are depth 2.
    elementDepth++;

    // Each RETURN, COLUMNS or LIST start replaces the previous container, so only the last one of
    // each is reachable later.
    if ("RETURN".equals(localName)) {
      listsList = new ArrayList();
    } else if ("COLUMNS".equals(localName)) {
      colsList = new ArrayList();
    } else if ("LIST".equals(localName)) {
      listHash = new Hashtable();
    }
  }

  /**
   * Element 종료시 실행되는 method
   */
  public void endElement(String uri, String localName, String qName) throws SAXException {
    // Depth is read before the decrement below, so it is the depth of the element now closing.
    if (elementDepth == 2) {
      // Length is checked before trimming, so whitespace-only text is stored as an empty string.
      if (character.length() != 0) {
        valueMap.put(localName, character.toString().trim());
      }
    } else if (elementDepth == 3) {
      if ("LIST".equals(localName)) {
        listsList.add(listHash);
      } else if ("TOTALCOUNT".equals(localName) || "CURRENTCOUNT".equals(localName)) {
        if (character.length() != 0) {
          valueMap.put(localName, character.toString().trim());
        }
      }
    } else if (elementDepth == 4) {
      // At depth 4, COLUMN text goes to the column list and any other element goes to the current
      // LIST row.
      if ("COLUMN".equals(localName)) {
        if (character.length() != 0) {
          colsList.add(character.toString().trim());
        }
      } else {
        if (character.length() != 0) {
          listHash.put(localName, character.toString().trim());
        }
      }
    }
    // Cleared on every end tag, so a parent only sees text that follows its last child.
    character.setLength(0);
    elementDepth--;
  }

  public void endDocument() throws SAXException {}

  /**
   * 요소의 문자열을 버퍼에 누적
   * 
   * @param ch
   * @param start
   * @param length
   * @throws SAXException
   */
  public void characters(char[] ch, int start, int length) throws SAXException {
    // SAX may deliver one element's text in several chunks, so chunks are appended.
    character.append(ch, start, length);
  }


  /**
   * 응답 XML 문서 받아서 처리
   * 
   * @param ResponseXML 응답 XML 문서
   */
  public void parseResponseXML(String ResponseXML) throws Exception {
    SAXParser saxParser = new SAXParser();
    // 외부 엔티티 및 외부 DTD 로딩 차단
    saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
    saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    // DefaultHandler ignores recoverable errors and throws on fatal ones, so only fatal errors end
    // the parse.
    saxParser.setContentHandler(this);
    saxParser.setErrorHandler(this);
    saxParser.parse(new InputSource(new StringReader(ResponseXML)));
  }
}
