/*
 * Pulls link instances out of a request string by searching for literal tags rather than parsing
 * XML. It takes the first INSTANCES block and walks each INSTANCE in it. From each one it reads
 * INSTANCE_NAME, LINK_FIELD and QUERY_FIELD and keeps the InstanceInfo only if initialize returns
 * true. Tags must appear exactly as "<NAME>" with no attributes or nesting of the same name.
 */
package com.syrovia.in2.dicsearcher.net;

import com.syrovia.in2.dicsearcher.data.InstanceInfo;

import java.util.Vector;

public class SmartLinkRequest  extends DefaultRequest{
    private static String INSTANCES 		= "INSTANCES";
    private static String INSTANCE 		= "INSTANCE";
    private static String NAME 	                = "INSTANCE_NAME";
    private static String LINK 	                = "LINK_FIELD";
    private static String QUERY 	        = "QUERY_FIELD";

    private Vector instances = null;

    public void makeInstance(String xmlStr)
    {
	int pos = 0;

	String instStrs = getXMLNodeValue(xmlStr, INSTANCES, pos);
    if(instStrs == null)
    {
		return ;
    }

	// instances stays null when there is no INSTANCES block and becomes an empty Vector when the
	// block has no usable instance.
	instances = new Vector();

	while(true)
	{
	    // pos moves ahead by 8 + 2 + content length past each start tag. For an instance at offset
	    // 0 with 20 characters, the next search starts at 30, on its "</INSTANCE>", which does not
	    // match "<INSTANCE>".
	    String instStr = getXMLNodeValue(instStrs, INSTANCE, pos);
	    if(instStr == null)
		break;

	    // The child tags are looked up from the start of this instance's own text, so only the
	    // first occurrence of each tag counts.
	    String name = getXMLNodeValue(instStr,NAME);
	    String link = getXMLNodeValue(instStr,LINK);
	    String query = getXMLNodeValue(instStr,QUERY);

	    InstanceInfo info = new InstanceInfo();
	    if(info.initialize(name, link, query))
	    {
			instances.add(info);
	    }

	    // The next search starts past this instance's start tag and content, so it is not read twice.
	    pos = instStrs.indexOf("<" + INSTANCE + ">", pos) + INSTANCE.length() + 2 + instStr.length();
	}
    }

    private String getXMLNodeValue(String xmlStr, String node, int pos)
    {
    	if (xmlStr == null || node == null) {
    		return null;
    	}

    	String stNode = new StringBuilder("<").append(node).append(">").toString();
    	String edNode = new StringBuilder("</").append(node).append(">").toString();

	    int start = xmlStr.indexOf(stNode,pos);
	    if(start == -1){
	    	return null;
	    }

	    // The end tag is searched only after the start, so an earlier stray end tag does not cut
	    // the value short.
	    int end = xmlStr.indexOf(edNode,start);
	    if(end == -1){
	    	return null;
	    }

	    return xmlStr.substring(start+stNode.length(),end);
    }

    private String getXMLNodeValue(String xmlStr, String node)
    {
    	if (xmlStr == null || node == null) {
    		return null;
    	}

    	String stNode = new StringBuilder("<").append(node).append(">").toString();
    	String edNode = new StringBuilder("</").append(node).append(">").toString();

	    int start = xmlStr.indexOf(stNode);
	    if(start == -1){
	    	return null;
	    }

	    int end = xmlStr.indexOf(edNode,start);
	    if(end == -1){
	    	return null;
	    }

	    return xmlStr.substring(start+stNode.length(),end);
    }

    public Vector getInstances() {
		return instances;
	}
}
