/*
 * Parses a smart-linker response XML with SAX into a list of link groups ordered by start
 * position, along with the RESULT flag and any MESSAGE texts. parseResponseXML runs a Xerces
 * parser with this object as both content and error handler, so startElement, characters and
 * endElement share the boolean flags and the current Link. startElement raises a flag or creates a
 * container, characters routes each text chunk to whichever flag is up, and endElement lowers it
 * again. Closing a TEXT element hands the filled Link to addLink, so a TEXT element must open
 * before its STRING, START, LENGTH, LINK and QUERY_STR children.
 */
package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.data.Link;
import com.syrovia.in2.dicsearcher.data.SmartLink;

import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IN2SmartLinkerResXMLParser extends DefaultHandler
{
	private static String RESULT = "RESULT";
	private static String MESSAGE = "MESSAGE";
	
	private static String RETURN = "RETURN";
	private static String TEXT = "TEXT";
	private static String STRING = "STRING";
	private static String START = "START";
	private static String LENGTH = "LENGTH";
	private static String LINK = "LINK";
	private static String QUERY = "QUERY_STR";
	
	/**
	 * Groups built so far, each a SmartLink for one start position; replaced by a new Vector on
	 * each RETURN start tag.
	 */
	private Vector slinks = null;
	/**
	 * Link being filled between a TEXT start tag and its end tag.
	 */
	private Link link = null;
	
	/**
	 * Set on the RESULT start tag and cleared after its first text chunk, since endElement has no
	 * RESULT case.
	 */
	private boolean result = false;
	private boolean message = false;
	
	private boolean string = false;
	private boolean start = false;
	private boolean length = false;
	private boolean blink = false;
	private boolean query = false;

	/**
	 * Stays false unless the RESULT text equals "true", ignoring case.
	 */
	private boolean functionResult = false;
	private List errMsgList = null;

	public IN2SmartLinkerResXMLParser() {
	}
	
	
	public void startElement(String uri,String localName,String qName, Attributes attributes) 
	throws SAXException 
	{
		if(RESULT.equals(localName))
		{
			result = true;
			return;
		}
		if(MESSAGE.equals(localName))
		{
			// Each MESSAGE element gets its own empty entry, which characters then appends to.
			if (errMsgList == null) {
				errMsgList = new Vector();
			}
			errMsgList.add("");
			message = true;
			return;
		}
		if(RETURN.equals(localName))
		{
			slinks = new Vector();
			return;
		}
		if(TEXT.equals(localName))
		{
			link = new Link();
			return;
		}
		if(STRING.equals(localName))
		{
			string = true;
			return;
		}
		if(START.equals(localName))
		{
			start = true;
			return;
		}
		if(LENGTH.equals(localName))
		{
			length = true;
			return;
		}
		if(LINK.equals(localName))
		{
			blink = true;
			return;
		}
		if(QUERY.equals(localName))
		{
			query = true;
			return;
		}
		
	}
	
	public void endElement(String uri,String localName,String qName) throws SAXException {
		
		if(TEXT.equals(localName))
		{
			addLink(link);
			return;
		}
		if(MESSAGE.equals(localName))
		{
			message = false;
			return;
		}
		if(STRING.equals(localName))
		{
			string = false;
			return;
		}
		if(START.equals(localName))
		{
			start = false;
			return;
		}
		if(LENGTH.equals(localName))
		{
			length = false;
			return;
		}
		if(LINK.equals(localName))
		{
			blink = false;
			return;
		}
		if(QUERY.equals(localName))
		{
			query = false;
			return;
		}
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		StringBuffer str = new StringBuffer();
		str.append(ch, start, length);
		
		if(result)
		{
			functionResult = Boolean.valueOf(str.toString()).booleanValue();
			result = false;
		}
		else if(message)
		{
			// A text may come in several chunks, so each one is appended to the current value.
			errMsgList.set(errMsgList.size() - 1, errMsgList.get(errMsgList.size() - 1) + str.toString());
		}
		else if(string)
		{
			// Text may arrive in several chunks, so each chunk is appended to what the Link
			// already holds: "ab" then "cd" give "abcd".
			link.setString(link.getString() == null ? str.toString() : link.getString() + str);
		}
		else if(this.start)
		{
			// START and LENGTH are parsed per chunk with Integer.valueOf, so text that is not a
			// plain integer throws NumberFormatException and ends the parse.
			link.setStartPosition(Integer.valueOf(str.toString()).intValue());
		}
		else if(this.length)
		{
			link.setLength(Integer.valueOf(str.toString()).intValue());
		}
		else if(blink)
		{
			link.setLink(link.getLink() == null ? str.toString() : link.getLink() + str);
		}
		else if(query)
		{
			link.setQuery(link.getQueryString() == null ? str.toString() : link.getQueryString() + str);
		}
		
		if(str.length() > 0)
		{
			str.delete(0, str.length());
		}
	}


	/**
	 * Inserts the link into slinks, which stays sorted by start position: the link joins a group
	 * with the same start, or else a new group goes before the first larger start or at the end.
	 * With groups at 5 and 20, a link at 12 makes a new group at index 1, a link at 20 joins that
	 * group, and a link at 30 is appended.
	 */
	private void addLink(ILink link)
	{
		if(slinks == null)
		{
			slinks = new Vector();
		}
		if(!slinks.isEmpty())
		{
			for (int index = 0; index < slinks.size(); index++)
			{
				SmartLink slink = (SmartLink)slinks.get(index);
				if(slink.getStartPosition() == link.getStartPosition())
				{
					slink.add(link);
					break;
				}
				else if(slink.getStartPosition() > link.getStartPosition())
				{
					SmartLink tmp = new SmartLink();
					tmp.setStartPosition(link.getStartPosition());
					tmp.add(link);
					slinks.add(index , tmp);
					break;
				}
				else
				{
					if(index == slinks.size() -1)
					{
						SmartLink tmp = new SmartLink();
						tmp.setStartPosition(link.getStartPosition());
						tmp.add(link);
						slinks.add(tmp);
						break;
					}
				}
			}
		}
		else
		{
			SmartLink slink = new SmartLink();
			slink.setStartPosition(link.getStartPosition());
			slink.add(link);
			slinks.add(slink);
		}
	}


	/**
	 * Smart Link 결과를 얻습니다.
	 * 
	 * @return Vector Smart Link 결과
	 */
	public Vector getLinks()
	{
		// Null until a RETURN element or a closed TEXT element has been seen.
		return slinks;
	}

	/**
	 * 결과 값을 불계산합니다.
	 * 
	 * @return boolean 운영 가능여부
	 */
	public boolean getResult()
	{
		return functionResult;
	}
	
	/**
	 * 오류메세지를 구합니다.
	 * 
	 * @return List 실행 오류 메시지 목록
	 */
	public List getErrorMessageList()
	{
		// Null if the response had no MESSAGE element.
		return this.errMsgList;
	}
	
	/**
	 * XML 형식의 응답 결과를 파싱합니다.
	 * 
	 * @param ResponseXML
	 * @throws Exception
	 */
	public void parseResponseXML(String ResponseXML) throws Exception
	{
		//Get an instance of the parser
		SAXParser saxParser = new SAXParser();

		// Do not resolve external entities or DTDs from the response
		saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

		//Set the ContentHandler of the XMLReader
		saxParser.setContentHandler(this);

		//Set an ErrorHandler before parsing
		saxParser.setErrorHandler(this);

		//Tell the XMLReader to parse the XML document
		saxParser.parse(new InputSource(new java.io.StringReader(ResponseXML)));

	}
}
