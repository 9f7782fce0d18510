/*
 * Client for a remote task scheduler reached through the server agent. Each call builds its
 * request from a clone of the inherited m_oParameter element, adds its own TASK_MNG child where it
 * needs one, sends it with sendRequest and reads the reply through getResult and getReturnElement.
 * getTaskInfo is the only call that keeps reply data: it caches each ROW as a column-name map that
 * getTotalTaskCount and getTaskValue read later, so it must run before them. Each request also
 * overwrites the inherited m_oXmlDocument and m_oRootElement.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Each request sends a clone of m_oParameter, which holds every element that setServicePort has
 * added to it, and the task call's own TASK_MNG.
 */
public class IN2TaskSchedulerAPI extends IN2ServerAgentAPI{
	/**
	 * One map per ROW of the last successful getTaskInfo reply, keyed by each COLUMN's name
	 * attribute, with the column's trimmed text as the value; it stays null until such a reply
	 * arrives.
	 */
	private HashMap<String,String>[] m_hmTaskList;
	/**
	 * Row count taken from that same reply; getTaskValue uses it as the upper bound for indexes
	 * into m_hmTaskList.
	 */
	private int m_nTotTaskList = 0;
	
	
	/**
	 * Passes the port to the parent and also appends a SERVICE_PORT element to m_oParameter; each
	 * call appends one more, and every later request clones all of them.
	 */
	public boolean setServicePort(int nPort){
		super.setServicePort(nPort);
		
		m_oParameter.addContent(XMLToolUtil.createElement("SERVICE_PORT", nPort));
		
		return true;
	}
	
	public int getTotalTaskCount(){
		return m_nTotTaskList;
	}
	
	public boolean getTaskInfo(){
		
		boolean bResult = false;
		Element oTaskMng = null;
		List<Element> listRow = null;
		Element elementRow = null;
		List<Element> listColumn = null;
		Element elementColumn = null;
		String strServerMsg = null;
		
		// A null reply skips parsing, so the method returns false without adding an error here and
		// leaves the previously cached task list in place.
		if((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("getTaskInfo","", (Element) m_oParameter.clone()))) != null){
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			try{
				bResult = getResult(m_oRootElement);
				
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(bResult){
					oTaskMng = oReturnElement.getChild("TASK_MNG");
					listRow = oTaskMng.getChildren("ROW");
					// The count is set before the array is filled; for example, a TASK_MNG with
					// two ROWs of three COLUMNs each gives a count of 2 and two maps of three
					// entries.
					m_nTotTaskList = listRow.size();
					
					m_hmTaskList = new HashMap[listRow.size()];
					
					for(int i = 0;i<listRow.size();i++){
						m_hmTaskList[i] = new HashMap<String,String>();
						elementRow = listRow.get(i);
						listColumn = elementRow.getChildren("COLUMN");
						
						for(int k = 0;k<listColumn.size();k++){
							elementColumn = listColumn.get(k);
							// A repeated column name in one row keeps the last value, and a COLUMN
							// without a name attribute is stored under a null key, which HashMap
							// allows.
							m_hmTaskList[i].put(elementColumn.getAttributeValue("name"), elementColumn.getTextTrim());
						}
					}
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}catch(Exception e){
				// Reached, for example, when a success reply lacks TASK_MNG or a failure reply
				// lacks MESSAGE, because the chained getChild calls then throw a
				// NullPointerException; the exception message is recorded as a general error.
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	public String getTaskValue(int taskIdx, String param)
	{
		String resultValue = null;
		
		// Only the upper bound is checked, so taskIdx must be non-negative; before any successful
		// getTaskInfo the count is 0, so every index takes the else branch and yields null.
		if(taskIdx < m_nTotTaskList)
		{
			// Also null when the row has no column with that name.
			resultValue = m_hmTaskList[taskIdx].get(param);
		}
		else
		{
			LogUtil.log(LogUtil.INFO,"조회할 정보가 없습니다");
		}
		
		return resultValue;
	}
	
	/**
	 * Asks the server to register the task named by the XML file. The reply carries nothing beyond
	 * success, so only the boolean and any recorded error remain.
	 */
	public boolean registerTask(String xmlFileName){
		LogUtil.log(LogUtil.DEBUG,"IN2IndexTaskAPI requests register task...");
		
		boolean bResult = false;
		Element oTaskMng = null;
		Element oXmlFileName = null;
		String strServerMsg = null;
		
		oTaskMng = new Element("TASK_MNG");
		oXmlFileName = XMLToolUtil.createElement("XML_FILE_NAME", xmlFileName);
		oTaskMng.addContent(oXmlFileName);
		// TASK_MNG goes into a clone of m_oParameter, so a later request on this object carries
		// only its own task.
		Element oParam = ((Element) m_oParameter.clone()).addContent(oTaskMng);
		
		if((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("registerTask","", oParam))) != null){
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			try{
				bResult = getResult(m_oRootElement);
				
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(!bResult){
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}catch(Exception e){
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Same request shape and error handling as registerTask, sent under the unregisterTask
	 * function name.
	 */
	public boolean unregisterTask(String xmlFileName){
		LogUtil.log(LogUtil.DEBUG,"IN2IndexTaskAPI requests unregister task...");
		
		boolean bResult = false;
		Element oTaskMng = null;
		Element oXmlFileName = null;
		String strServerMsg = null;
		
		oTaskMng = new Element("TASK_MNG");
		oXmlFileName = XMLToolUtil.createElement("XML_FILE_NAME", xmlFileName);
		oTaskMng.addContent(oXmlFileName);
		Element oParam = ((Element) m_oParameter.clone()).addContent(oTaskMng);
		
		if((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("unregisterTask","", oParam))) != null){
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			try{
				bResult = getResult(m_oRootElement);
				
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(!bResult){
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}catch(Exception e){
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Same flow as registerTask, with an ARGUMENT element placed after XML_FILE_NAME inside
	 * TASK_MNG.
	 */
	public boolean startTask(String xmlFileName, String argument){
		LogUtil.log(LogUtil.DEBUG,"IN2IndexTaskAPI requests start task...");
		
		boolean bResult = false;
		Element oTaskMng = null;
		Element oXmlFileName = null;
		Element oArgument = null;
		String strServerMsg = null;
		
		oTaskMng = new Element("TASK_MNG");
		oXmlFileName = XMLToolUtil.createElement("XML_FILE_NAME", xmlFileName);
		oTaskMng.addContent(oXmlFileName);
		oArgument  = XMLToolUtil.createElement("ARGUMENT", argument);
		oTaskMng.addContent(oArgument);
		Element oParam = ((Element) m_oParameter.clone()).addContent(oTaskMng);
		
		if((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("startTask","", oParam))) != null){
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			try{
				bResult = getResult(m_oRootElement);
				
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(!bResult){
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}catch(Exception e){
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Same request shape as registerTask, sent under the stopTask function name.
	 */
	public boolean stopTask(String xmlFileName){
		LogUtil.log(LogUtil.DEBUG,"IN2IndexTaskAPI requests stop task...");
		
		boolean bResult = false;
		Element oTaskMng = null;
		Element oXmlFileName = null;
		String strServerMsg = null;
		
		oTaskMng = new Element("TASK_MNG");
		oXmlFileName = XMLToolUtil.createElement("XML_FILE_NAME", xmlFileName);
		oTaskMng.addContent(oXmlFileName);
		Element oParam = ((Element) m_oParameter.clone()).addContent(oTaskMng);
		
		if((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("stopTask","", oParam))) != null){
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			try{
				bResult = getResult(m_oRootElement);
				
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(!bResult){
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}catch(Exception e){
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}
	
	/**
	 * Sample run against an agent on the local host. It prints every cached task's columns,
	 * spreading each row's values over three output lines because println ends a line after
	 * progressMinimum, leftRunTime and scriptFileName.
	 */
	public static void main(String args[])
	{
		IN2TaskSchedulerAPI  oIN2TaskSchedulerAPI = new IN2TaskSchedulerAPI();
		oIN2TaskSchedulerAPI.setServer("127.0.0.1",	10510);
		oIN2TaskSchedulerAPI.setServicePort(18100);
		oIN2TaskSchedulerAPI.getTaskInfo();
		
		for(int i=0;i<oIN2TaskSchedulerAPI.getTotalTaskCount();i++)
		{
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "taskName")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "scheduleType")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "scheduleDateTime")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "schedulePeriod")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "nextRunTime")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "lastRunTime")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "currentStatus")+",");
			System.out.println(oIN2TaskSchedulerAPI.getTaskValue(i, "progressMinimum")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "progressMaximum")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "progressValue")+",");
			System.out.println(oIN2TaskSchedulerAPI.getTaskValue(i, "leftRunTime")+",");
			System.out.print(oIN2TaskSchedulerAPI.getTaskValue(i, "lastRunResult")+",");
			System.out.println(oIN2TaskSchedulerAPI.getTaskValue(i, "scriptFileName")+",");
		}
	}
}
