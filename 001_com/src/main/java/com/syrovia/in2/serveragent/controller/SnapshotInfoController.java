/*
 * Reads one snapshot file chosen by the DATE attribute of the request. Depending on TYPE, it
 * returns either the file's INDEX entries or its DISK entries as RESULT elements, with their
 * attributes copied over.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.index.InfoSnapshot;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Snapshot 파일에 있는 정보를 가지고 온다.
 *
 */
public class SnapshotInfoController extends CommonController{
	@Override
	public String call(String message) throws JDOMException, IOException{
		// The same SAX builder later parses the snapshot file, so the request is fully built
		// first.
		m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));
		m_oRootElement = m_oXmlDocument.getRootElement();
		
		Element parameter = m_oRootElement.getChild("PARAMETER");
		String type = parameter.getAttributeValue("TYPE");
		String date = parameter.getAttributeValue("DATE");
		
		// DATE is inserted as-is between the prefix and ".xml", matching the names that
		// SnapshotDaysController lists.
		String fileName = new StringBuilder("SNAPSHOT_INFO_").append(date).append(".xml").toString();
		File dir = InfoSnapshot.getIndexSnapshotDir();
		File snapshotFile = new File(dir, fileName);
		
		if(snapshotFile.exists() && snapshotFile.isFile()){
			Document doc = m_oSaxBuilder.build(snapshotFile);
			Element rootElement = doc.getRootElement();
			
			// TYPE is compared case-sensitively, and a missing TYPE attribute makes type.equals
			// throw to the caller.
			if(type.equals("INDEX")){
				return getIndexInfo(rootElement);
				
			}else if(type.equals("DISK")){
				return getDiskInfo(rootElement);
			}
		}else{
			return makeFailXML(new StringBuilder("Not Open to File (").append(snapshotFile.getAbsolutePath()).append(")").toString());
		}
		
		return null;
	}
	
	private String getIndexInfo(Element rootElement){
		Element indexInfo = rootElement.getChild("INDEX_INFO");
		List<Element> indexList = indexInfo.getChildren("INDEX");
		StringBuffer result = new StringBuffer(); 
		for( Element e : indexList){
			// An attribute missing from an INDEX element comes back null from getAttributeValue
			// and is written as the text "null".
			result.append("<RESULT NAME=\"" + e.getAttributeValue("NAME") + "\" NUMBER_OF_DOCUMENTS=\"" + e.getAttributeValue("NUMBER_OF_DOCUMENTS") + "\" NUMBER_OF_MAX_DOCUMENT=\"" + e.getAttributeValue("NUMBER_OF_MAX_DOCUMENT") + "\" LAST_MODIFIED=\"" +  e.getAttributeValue("LAST_MODIFIED") + "\" SIZE=\"" + e.getAttributeValue("SIZE") + "\"/>\n");
		}
		
		return makeXML(result.toString());
	}
	
	private String getDiskInfo(Element rootElement){
		// A snapshot without DISK_INFO makes getChildren throw NullPointerException.
		Element indexInfo = rootElement.getChild("DISK_INFO");
		List<Element> indexList = indexInfo.getChildren("DISK");
		StringBuffer result = new StringBuffer(); 
		for( Element e : indexList){
			result.append("<RESULT NAME=\"" + e.getAttributeValue("NAME") + "\" CAPACITY=\"" + e.getAttributeValue("CAPACITY") + "\" USED=\"" + e.getAttributeValue("USED") + "\"/>\n");
		}
		
		return makeXML(result.toString());
	} 
}
