/*
 * Drives the server's index engine through XML requests. Each request is a PARAMETER element
 * holding SERVICE_PORT and an INDEX_MNG block, sent with sendRequest, and the reply's RETURN
 * element is read for a result flag. Backup, merge, optimize and recover each store the TASK_ID
 * they get back. processStatus takes such an id and fills three progress fields that the getters
 * then read, so the getters need a prior status call. Every call overwrites the inherited
 * m_oXmlDocument and m_oRootElement, and failures are added to m_oError.
 */
package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.serveragent.common.IN2Error;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.util.List;

import org.jdom.Element;

/**
 * IN2 인덱스 엔진을 관리한다.
 * 
 *
 */
public class IN2IndexAPI extends IN2ServerAgentAPI {
	
	/**
	 * The three progress fields are written only by processStatus; before any successful status
	 * call they stay null and 0.
	 */
	private String m_strMsgIndexStatus;
	private long m_lCompletePoint;
	private long m_lCurrentPoint;
	
	/**
	 * Set from the reply of each successful backup, merge, optimize or recover call. processStatus
	 * does not read it; the caller passes the id in.
	 */
	private String m_strTaskID; 
    
    public void setTaskID(String strTaskID)
    {
    	m_strTaskID = strTaskID;
    }
    
    public String getTaskID()
    {
    	return m_strTaskID;
    }        


	/**
	 * 인덱스를 백업한다.
	 * @param strSrcIndexName : 백업 대상 인덱스명
	 * @param strDestIndexName : 인덱스백업 폴더에 생성될 백업인덱스명
	 * @return 성공시: true, 실패시: false
	 */	
	public boolean processBackup(String strSrcIndexName, String strDestIndexName)
	{		
		LogUtil.log(LogUtil.DEBUG, "IN2IndexAPI requests backup index...");
		
		boolean bResult = false;
		String strServerMsg = null;       
		
		Element oParam = new Element("PARAMETER");
		
		oParam.addContent(XMLToolUtil.createElement("SERVICE_PORT", m_nServicePort));
		
		Element oIndexManage = new Element("INDEX_MNG");
	    oIndexManage.addContent(XMLToolUtil.createElement("SRC_INDEX_NAME", strSrcIndexName));
	    oIndexManage.addContent(XMLToolUtil.createElement("DEST_INDEX_NAME", strDestIndexName));
	    
	    oParam.addContent(oIndexManage);	    	       
		
		String strXMLRequestParam = XMLToolUtil.makeRequestXML("processBackup","",oParam);
		
		// A null reply skips parsing, so the method returns false and adds nothing to m_oError
		// here.
		if((m_oXmlDocument = sendRequest(strXMLRequestParam)) != null) {            
            m_oRootElement = m_oXmlDocument.getRootElement();			
			// Any exception while reading the reply is caught and recorded as ERROR_CODE_ERROR
			// with false returned. For example, a missing TASK_ID or MESSAGE child makes getChild
			// return null and the next call throw.
			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(bResult) {	                   
	               // On success only TASK_ID is read; it is the id that processStatus later needs.
	               m_strTaskID = oReturnElement.getChild("TASK_ID").getTextTrim();
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();                    
	                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch(Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			} 
		}       
		return bResult;
	}
	
	/**
	 * 인덱스를 합병한다.
	 * @param srcIndexNameList : 합병 대상 인덱스 명
	 * @param destIndexName : 합병된 인덱스명
	 * @return 성공시: true, 실패시: false
	 */	
	public boolean processMerge(String[] srcIndexNameList, String destIndexName)
	{		
		LogUtil.log(LogUtil.DEBUG, "IN2IndexAPI requests merge index...");
		
		boolean bResult = false;
		String strServerMsg = null;       
		
		Element oParam = new Element("PARAMETER");
		
		oParam.addContent(XMLToolUtil.createElement("SERVICE_PORT", m_nServicePort));
		
		Element oIndexManage = new Element("INDEX_MNG");
		// One SRC_INDEX_NAME element is added per array entry, in order: the test in main produces
		// two. The array is read before the try block, so a null array throws out of the method.
		for (int i = 0; i < srcIndexNameList.length; i++) {
			oIndexManage.addContent(XMLToolUtil.createElement("SRC_INDEX_NAME", srcIndexNameList[i]));
		}
		
		oIndexManage.addContent(XMLToolUtil.createElement("DEST_INDEX_NAME", destIndexName));
	    
	    oParam.addContent(oIndexManage);	    	       
		
		String strXMLRequestParam = XMLToolUtil.makeRequestXML("processMerge",
										"",
										oParam);
		
		if((m_oXmlDocument = sendRequest(strXMLRequestParam)) != null) {            
            m_oRootElement = m_oXmlDocument.getRootElement();			
			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(bResult) {	                   
	               m_strTaskID = oReturnElement.getChild("TASK_ID").getTextTrim();
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();                    
	                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch(Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			} 
		}       
		return bResult;
	}	
	
	/**
	 * 인덱스를 최적화한다.
	 * @param srcIndexName : 최적화 대상 인덱스 명
	 * @return 성공시: true, 실패시: false
	 */	
	public boolean processOptimize(String srcIndexName)
	{		
		LogUtil.log(LogUtil.DEBUG, "IN2IndexAPI requests optimize index...");
		
		boolean bResult = false;
		String strServerMsg = null;       
		
		Element oParam = new Element("PARAMETER");
		
		oParam.addContent(XMLToolUtil.createElement("SERVICE_PORT", m_nServicePort));
		
		Element oIndexManage = new Element("INDEX_MNG");
		// Only a source name is sent, with no DEST_INDEX_NAME.
		oIndexManage.addContent(XMLToolUtil.createElement("SRC_INDEX_NAME", srcIndexName));
	    	    
	    oParam.addContent(oIndexManage);	    	       
		
		String strXMLRequestParam = XMLToolUtil.makeRequestXML("processOptimize",
										"",
										oParam);
		
		if((m_oXmlDocument = sendRequest(strXMLRequestParam)) != null) {            
            m_oRootElement = m_oXmlDocument.getRootElement();			
			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(bResult) {	                   
	               m_strTaskID = oReturnElement.getChild("TASK_ID").getTextTrim();
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();                    
	                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch(Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			} 
		}       
		return bResult;
	}	
	
	/**
	 * 인덱스를 복구한다.
	 * @param srcIndexName : 복구대상 인덱스 명
	 * @param destIndexName : 인덱스백업 폴더상의 복구 대상 인덱스명
	 * @return 성공시: true, 실패시: false
	 */	
	public boolean processRecover(String srcIndexName, String destIndexName)
	{		
		LogUtil.log(LogUtil.DEBUG, "IN2IndexAPI requests recover index...");
		
		boolean bResult = false;
		String strServerMsg = null;       
		
		Element oParam = new Element("PARAMETER");
		
		oParam.addContent(XMLToolUtil.createElement("SERVICE_PORT", m_nServicePort));
		
		Element oIndexManage = new Element("INDEX_MNG");
		// Same element pair as a backup, with the destination naming the copy in the backup folder
		// that the recovery reads from.
		oIndexManage.addContent(XMLToolUtil.createElement("SRC_INDEX_NAME", srcIndexName));
		oIndexManage.addContent(XMLToolUtil.createElement("DEST_INDEX_NAME", destIndexName));
	    	    
	    oParam.addContent(oIndexManage);	    	       
		
		String strXMLRequestParam = XMLToolUtil.makeRequestXML("processRecover",
										"",
										oParam);
		
		if((m_oXmlDocument = sendRequest(strXMLRequestParam)) != null) {            
            m_oRootElement = m_oXmlDocument.getRootElement();			
			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(bResult) {	                   
	               m_strTaskID = oReturnElement.getChild("TASK_ID").getTextTrim();
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();                    
	                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch(Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			} 
		}       
		return bResult;
	}		

	/**
	 * 인덱스엔진의 작업 진행현황을 확인한다.
	 * 
	 * @param taskID 진행현황을 확인할 작업 ID
	 * @return 성공시: true, 실패시: false
	 */
	public boolean processStatus(String taskID) {
		
		boolean bResult = false;
		String strServerMsg = null;       
		
		Element oParam = new Element("PARAMETER");
		
		oParam.addContent(XMLToolUtil.createElement("SERVICE_PORT", m_nServicePort));
		
		Element oIndexManage = new Element("INDEX_MNG");
		// The status request carries only the task id, with no index names.
		oIndexManage.addContent(XMLToolUtil.createElement("TASK_ID", taskID));
	    	    
	    oParam.addContent(oIndexManage);	    	       
		
		String strXMLRequestParam = XMLToolUtil.makeRequestXML("processStatus",
										"",
										oParam);
		
		if((m_oXmlDocument = sendRequest(strXMLRequestParam)) != null) {            
            m_oRootElement = m_oXmlDocument.getRootElement();			
			try {
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if(bResult) {	                   
	               // Only the first ROW is read. An empty list makes get(0) throw, which the catch
	               // turns into false with an error entry.
	               List<Element> listRow = oReturnElement.getChild("INDEX_MNG").getChildren("ROW");	               
	               Element elementRow = listRow.get(0);
	               List<Element> listColumn = elementRow.getChildren("COLUMN");
	               
	               // Columns are matched on their name attribute and unmatched ones are ignored.
	               // The fields are not reset first, so a column missing from this reply keeps its
	               // earlier value. A parse failure partway through leaves the columns before it
	               // updated.
	               for (int i = 0; i < listColumn.size(); i++) {
	            	   Element elementColumn = listColumn.get(i);
	            	   String strAttribute = elementColumn.getAttributeValue("name");
	            	   
	            	   // A COLUMN without a name attribute yields null here and throws, and that
	            	   // exception is caught below.
	            	   if (strAttribute.equals("현재진행수치")) {	            		   
	            		   // The column text must parse as a long; non-numeric text throws
	            		   // NumberFormatException, which the catch records.
	            		   m_lCurrentPoint = new Long(elementColumn.getTextTrim()).longValue();		            	   
	            	   } else if (strAttribute.equals("완료진행수치")) {	            		   
	            		   m_lCompletePoint = new Long(elementColumn.getTextTrim()).longValue();		            		             		   
	            	   } else if (strAttribute.equals("인덱스상태")) {
	            		   m_strMsgIndexStatus = elementColumn.getTextTrim();	            		   
	            	   }
	               }		               
				} else {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();                    
	                m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch(Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			} 
		}       
		return bResult;
	}	
	
	public String getIndexStatusMessage() {		
		return m_strMsgIndexStatus;	
	}
	
	/**
	 * Gives a whole-number percentage truncated by integer division: current 37 of 120 gives 3700
	 * / 120 = 30.
	 */
	public int getIndexStatusPercentage() {	
		// A total of zero, including before any status call, returns 0 instead of dividing by
		// zero.
		if (m_lCompletePoint == 0) {
			return 0;
		}
			
		return (int) ((m_lCurrentPoint * 100) / m_lCompletePoint);	
	}
	
	public long getIndexStatusCompletePoint() {	
		return m_lCompletePoint;
	}
	
	
	/**
	 * Test main 메소드
	 * @param args
	 */
	public static void main(String[] args) {
		IN2IndexAPI api = new IN2IndexAPI();
		api.setServer("203.0.113.32", 10510);
		// SERVICE_PORT goes into every request's parameters, separate from the agent port given to
		// setServer.
		api.setServicePort(20000);
		// Splits the string into two source names, merges them into one destination index and
		// prints the boolean result.
		System.out.println(api.processMerge("DEMO_INDEX,in2_sys_server_info".split(","), "DEMO_Merge"));
		
	}
}
