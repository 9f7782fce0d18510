/*
 * Pulls tag text, repeated tag texts, opening-tag markup and attribute values out of an XML string
 * by plain substring search, with no parser, no entity or escape handling and no awareness of
 * nesting, and reads a UTF-8 stream into such a string. The shorter overloads of findTagValue and
 * findAttribute supply a start index of 0 and trimming on, then call the full form. findTagValues
 * calls findTagValue again and again, moving its start index forward after each hit. A tag or
 * attribute that is not found yields an empty string rather than null.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 간단한 XML 유틸
 *
 */
public class SimpleXMLUtil
{
  /**
   * Only static methods are offered, so no instance is created.
   */
  private SimpleXMLUtil()
  {
  }

  public static String findTagValue(String xmlStr, String tagName)
  {
    return findTagValue(xmlStr, tagName, 0);  
  }
  public static String findTagValue(String xmlStr, String tagName, int fromIndex)
  {
    return findTagValue(xmlStr, tagName, fromIndex, true);  
  }
  
  public static String findTagValue(String xmlStr, String tagName, boolean trimAfter)
  {
    return findTagValue(xmlStr, tagName, 0, trimAfter);  
  }
  
  /**
   * These are the characters that may follow the tag name in an opening tag. Requiring one of them
   * keeps tag "abc" from matching "<abcd". A self-closing "<abc/>" is not among them, so it is not
   * found.
   */
  private static final char[] tagSuffixCharArr = new char[] {'>', ' ', '\t', '\n', '\r'}; 
  
  public static String findTagValue(String xmlStr, String tagName, int fromIndex, boolean trimAfter)
  {
    int startIndex = -1; 
    // Every suffix is tried and the nearest match wins, so an earlier "<abc attr>" is chosen over
    // a later "<abc>".
    for (int i = 0; i < tagSuffixCharArr.length; i++)
    {
      int index = xmlStr.indexOf("<" + tagName + tagSuffixCharArr[i], fromIndex);
      if (index > -1 && (startIndex == -1 || index < startIndex)) startIndex = index;
    }
    
    if (startIndex == -1) return "";
    
    // Content begins just past the first '>' after the tag name. Example: for "<a x='1'> v </a>"
    // with tag "a", the tag starts at 0 and '>' is at 8, so content starts at 9. "</a" is at 12,
    // which gives " v ", trimmed to "v".
    startIndex = xmlStr.indexOf(">",  startIndex + tagName.length()) + 1;
    // The first closing tag after the content start is the one taken, so an inner element of the
    // same name ends the value there.
    int endIndex = xmlStr.indexOf("</" + tagName, startIndex);
    
    String value = "";
    // When there is no closing tag (endIndex -1) or the element is empty, value stays "".
    if (startIndex < endIndex) value = xmlStr.substring(startIndex, endIndex);

    if (trimAfter) value = value.trim();
    return value;
  }
  
  public static String[] findTagValues(String xmlStr, String tagName) throws IllegalArgumentException, ArrayIndexOutOfBoundsException
  {
    return findTagValues(xmlStr, tagName, true);
  }
  
  private static final String[] EMPTY_STRING_ARR = new String[0];
  public static String[] findTagValues(String xmlStr, String tagName, boolean trimAfter) throws IllegalArgumentException, ArrayIndexOutOfBoundsException
  {
    // Null or blank XML gives the shared zero-length array instead of an exception, while a blank
    // tag name throws.
    if (xmlStr == null || "".equals(xmlStr.trim())) return EMPTY_STRING_ARR;
    if (tagName == null || "".equals(tagName.trim()))
    {
      throw new IllegalArgumentException("찾을 태그 값이 넘어오지 않았습니다.");
    }
    
    String tagPrefix = "<" + tagName;
    // This is the length of a bare "<tag>" plus "</tag>": (prefix+1) + (prefix+2). After each hit
    // it is added to the value length, which jumps to the end of a simple element. With attributes
    // or trimmed whitespace the jump falls short but stays inside that element, and the next
    // prefix search cannot match "</tag" because of the slash.
    int roughTagLength = tagPrefix.length() * 2 + 3;
    
    int fromIndex = xmlStr.indexOf(tagPrefix);
    
    List valueList = new ArrayList();
    String value = null;
    
    while (fromIndex > -1)
    {
      value = findTagValue(xmlStr, tagName, fromIndex, trimAfter);
      valueList.add(value);
      
      fromIndex += roughTagLength + value.length(); 
      fromIndex = xmlStr.indexOf(tagPrefix, fromIndex);
    }
    
    // Passing a zero-length String array makes toArray allocate a String[] of the list's size.
    return (String[])valueList.toArray(EMPTY_STRING_ARR); 
  }
  
  public static String findTagStr(String xmlStr, String tagName)
  {
    return findTagStr(xmlStr, tagName, 0);
  }

  public static String findTagStr(String xmlStr, String tagName, int fromIndex)
  {
    // Returns the opening tag from "<" up to, but not including, its ">", e.g. "<abc attr='x'" for
    // "<abc attr='x'>". The name is matched only as a prefix, so "abc" also finds "<abcd".
    int startIndex = xmlStr.indexOf("<" + tagName, fromIndex);
    if (startIndex == -1) return "";
    int tagEndIndex = xmlStr.indexOf(">", startIndex + tagName.length());
    if (tagEndIndex == -1) return "";
    return xmlStr.substring(startIndex, tagEndIndex);
  }
  
  public static String findAttribute(String xmlStr, String tagName, String attrName)
  {
    return findAttribute(xmlStr, tagName, attrName, 0, true);
  }
  public static String findAttribute(String xmlStr, String tagName, String attrName, int fromIndex)
  {
    return findAttribute(xmlStr, tagName, attrName, fromIndex, true);
  }
  public static String findAttribute(String xmlStr, String tagName, String attrName, boolean trimAfter)
  {
    return findAttribute(xmlStr, tagName, attrName, 0, trimAfter);
  }
  public static String findAttribute(String xmlStr, String tagName, String attrName, int fromIndex, boolean trimAfter)
  {
    int startIndex = xmlStr.indexOf("<" + tagName, fromIndex);
    if (startIndex == -1) return "";
    // If the tag has no '>', tagEndIndex is -1 and the range checks below return "".
    int tagEndIndex = xmlStr.indexOf(">", startIndex + tagName.length());
    
    // The attribute name is found as plain text from the start of the tag, so "attr" also hits
    // "attr2" or "xattr" if either comes first.
    int attrIndex = xmlStr.indexOf(attrName, startIndex); 
    if (attrIndex == -1 || attrIndex >= tagEndIndex) return "";
    int equalIndex = xmlStr.indexOf('=', attrIndex + attrName.length());
    if (equalIndex == -1 || equalIndex >= tagEndIndex) return "";

    char ch = '\0';
    String value = "";
    // Whitespace after '=' is skipped, and the first other character must be a single or double
    // quote. The value runs to the next matching quote before '>'. Backslashes escape nothing: for
    // attr="a\"b" the value is a\, and an unclosed quote gives "".
    for (int i = equalIndex + 1; i < tagEndIndex; i++)
    {
      ch = xmlStr.charAt(i);
      if (ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r') continue;
      if (ch != '"' && ch != '\'') break;

      int endQuotIndex = xmlStr.indexOf(ch, i+1);
      if (endQuotIndex == -1 || endQuotIndex >= tagEndIndex) break;
      value = xmlStr.substring(i+1, endQuotIndex);  
      break;
    }

    if (trimAfter) value = value.trim();
    return value;
  }
  public static String loadXmlStr(InputStream is) throws IOException
  {
    // Decodes as UTF-8 whatever the XML declaration says, and reads in 2048-char chunks until end
    // of stream. Neither the reader nor is is closed here, so closing the stream is left to the
    // caller.
    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    StringBuffer buff = new StringBuffer(2000);
    char[] cbuf = new char[2048];
    int readCount = -1;
    
    while ((readCount = br.read(cbuf)) > -1)
    {
      buff.append(cbuf, 0, readCount);
    }
    return buff.toString();
  }

}
