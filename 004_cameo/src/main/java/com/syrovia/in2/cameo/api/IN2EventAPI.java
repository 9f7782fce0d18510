/*
 * Queues event, query-log and index-log records as EVENT elements in the inherited m_oParameter
 * element and sends them to the server in one writeEvent request. The add methods only append to
 * that shared element, so several records can be batched; writeEvent() then sends a copy of the
 * queue and clears it. The write methods that take arguments clear the queue first, add one record
 * and send it at once, so anything queued earlier is dropped. Query and index logs are ordinary
 * EVENT elements at INFO level, told apart by their type attribute and their STATISTICS message
 * text.
 */
package com.syrovia.in2.cameo.api;

import com.syrovia.in2.cameo.common.IN2Error;
import com.syrovia.in2.cameo.common.domain.IN2Event;
import com.syrovia.in2.cameo.util.XMLToolUtil;

import java.util.Random;

import org.jdom.Element;

public class IN2EventAPI extends IN2CameoAPI {

	/**
	 * Three singleton instances that act as an enumeration; getEventType compares them by
	 * identity, so only these constants are accepted.
	 */
	public static class Event {
		public static final Event EVENT = new Event();
		public static final Event QUERYLOG = new Event();
		public static final Event INDEXLOG = new Event();
	}
	
	public IN2EventAPI() {
		super();
	}
	
	public IN2EventAPI(String strServerIP, int nServerPort) {
		this();
		this.setServer(strServerIP, nServerPort);
	}
	
	/**
	 * Maps each Event constant to its type attribute value; any other instance, including a new
	 * Event() or null, throws.
	 */
	private String getEventType(Event e) throws Exception {
		String strType = null;
		if ( e == Event.EVENT ) {
			strType = "event";
		} else if ( e == Event.QUERYLOG ) {
			strType = "query";
		} else if ( e == Event.INDEXLOG ) {
			strType = "index";
		} else {
			throw new Exception("undefined Event Type!.");
		}
		
		return strType;
	}
	
	/**
	 * Builds one EVENT element with a type attribute and eight child elements, turning each null
	 * string into an empty one, and appends it to m_oParameter without sending it. If a lookup
	 * throws, the stack trace is printed and the element is still appended with whatever children
	 * were added before the failure.
	 */
	private void addEvent(Event eEventType, int nLevel, String strDateTime, int nOwnerType, String strOwner, String strPort, String strTaskID, String strOpCode, String strMessage) {
		Element oEvent = new Element("EVENT");
		try {
			oEvent.setAttribute("type", this.getEventType(eEventType));
			oEvent.addContent(XMLToolUtil.createElement("LEVEL", IN2Event.getEventLevel(nLevel)));
			oEvent.addContent(XMLToolUtil.createElement("DATE_TIME", (strDateTime == null ? "" : strDateTime)));
			oEvent.addContent(XMLToolUtil.createElement("OWNER_TYPE", nOwnerType));
			oEvent.addContent(XMLToolUtil.createElement("OWNER", (strOwner == null ? "" : strOwner)));
			oEvent.addContent(XMLToolUtil.createElement("PORT", (strPort == null ? "" : strPort)));
			oEvent.addContent(XMLToolUtil.createElement("TASK_ID", (strTaskID == null ? "" : strTaskID)));
			oEvent.addContent(XMLToolUtil.createElement("OP_CODE", (strOpCode == null ? "" : strOpCode)));
			oEvent.addContent(XMLToolUtil.createElement("MSG", (strMessage == null ? "" : strMessage)));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		m_oParameter.addContent(oEvent);
	}
	
	@Override
	public void addEvent(int nLevel, String strDateTime, int nOwnerType, String strOwner, int nPort, String strTaskID, String strOpCode, String strMessage) {
		// The int port becomes its decimal text, so port 10500 is stored as "10500".
		this.addEvent(Event.EVENT, nLevel, strDateTime, nOwnerType, strOwner, nPort+"", strTaskID, strOpCode, strMessage);
	}
	
	/**
	 * Packs the statistics into the message text: for category KMS, customs {"a","b"}, query q,
	 * 12.5 ms and 3 hits it is "STATISTICS | 12.5ms HIT[3] [KMS] [a::b] q". A null or empty
	 * customs array leaves "[]" in that place, and date, port, task and op code are sent empty.
	 */
	private void addQueryLog(int nOwnerType, String strOwner, String strCategory, String[] strCustoms, String strQuery, double nResponseTime, int nHit) {
		String strMessage = "STATISTICS | "+nResponseTime+"ms HIT["+nHit+"] ["+strCategory+"] ";
		strMessage += "[";
		if ( strCustoms != null ) {
			for ( int i = 0; i < strCustoms.length; i++ ) {
				strMessage += strCustoms[i];
				if ( i < strCustoms.length -1 ) {
					strMessage += "::";
				}
			}
		}
		strMessage += "] ";
		strMessage += strQuery;
		this.addEvent(Event.QUERYLOG, IN2Event.INFO, null, nOwnerType, strOwner, null, null, null, strMessage);
	}
	
	public void addQueryLog(String strCategory, String[] strCustoms, String strQuery, double dResponseTime, int nHit) {
		this.addQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory, strCustoms, strQuery, dResponseTime, nHit);
	}
	
	/**
	 * The int time is widened to double on this call, so 12 is written as "12.0ms".
	 */
	public void addQueryLog(String strCategory, String[] strCustoms, String strQuery, int nResponseTime, int nHit) {
		this.addQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory, strCustoms, strQuery, nResponseTime, nHit);
	}
	
	/**
	 * An unknown action type throws before anything is appended, so m_oParameter is left
	 * unchanged.
	 */
	private void addIndexLog(int nOwnerType, String strOwner, int nActionType, String strIndexName) throws Exception {
		String strActionType = null;
		switch (nActionType) {
			case IN2Event.INDEX_ACTION_TYPE_CREATE:	strActionType = "CREATE";	break;
			case IN2Event.INDEX_ACTION_TYPE_UPDATE:	strActionType = "UPDATE";	break;
			case IN2Event.INDEX_ACTION_TYPE_DELETE:	strActionType = "DELETE";	break;
			case IN2Event.INDEX_ACTION_TYPE_FAIL:	strActionType = "FAIL";		break;
			default: 
				throw new Exception("undefined type");
		}

		String strMessage = "STATISTICS | "+strActionType+" "+strIndexName;
		this.addEvent(Event.INDEXLOG, IN2Event.INFO, null, nOwnerType, strOwner, null, null, null, strMessage);
	}
	
	public void addIndexLog(int nActionType, String strIndexName) throws Exception {
		// Index logs from this overload are attributed to owner type 500 and owner "indexer".
		this.addIndexLog(500, "indexer", nActionType, strIndexName);
	}
	
	/**
	 * Returns true only when the reply's result is true. A null reply returns false and adds no
	 * error here; a false result records the server's MESSAGE text, and any exception while
	 * reading, such as a reply without a MESSAGE child, records a general error instead.
	 */
	private boolean writeEvent(Element oParam) {
		boolean bResult = false;
		
		String strServerMsg = null;
		if ((m_oXmlDocument = sendRequest(XMLToolUtil.makeRequestXML("writeEvent",	"", oParam))) != null)
		{
			m_oRootElement = m_oXmlDocument.getRootElement();
			try
			{
				bResult = getResult(m_oRootElement);
				Element oReturnElement = getReturnElement(m_oRootElement);
				if (!bResult) {
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			}
			catch (Exception e)
			{
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}
		return bResult;
	}

	/* (non-Javadoc)
	 * @see IN2CameoAPI#writeEvent()
	 */
	@Override
	public boolean writeEvent() {
		// A copy of the queue is sent, and the queue is cleared whether or not the send succeeds,
		// so a failed batch is not kept for another try.
		boolean bResult  = writeEvent((Element)m_oParameter.clone());
		this.clearParameter();
		return bResult;
	}

	public boolean writeEvent(int nLevel, String strDateTime, int nOwnerType, String strOwner, int nPort, String strTaskID, String strOpCode, String strMessage) {
		return this.writeEvent(nLevel, strDateTime, nOwnerType, strOwner, String.valueOf(nPort), strTaskID, strOpCode, strMessage);
	}
	
	public boolean writeEvent(int nLevel, String strDateTime, int nOwnerType, String strOwner, String strPort, String strTaskID, String strOpCode, String strMessage) {
		return this.writeEvent(Event.EVENT, nLevel, strDateTime, nOwnerType, strOwner, strPort, strTaskID, strOpCode, strMessage);
	}
	
	private boolean writeEvent(Event eEventType, int nLevel, String strDateTime, int nOwnerType, String strOwner, String strPort, String strTaskID, String strOpCode, String strMessage) {
		// Clearing first means only this one record is sent; any records queued earlier through
		// the add methods are discarded.
		this.clearParameter();
		this.addEvent(eEventType, nLevel, strDateTime, nOwnerType, strOwner, strPort, strTaskID, strOpCode, strMessage);
		return this.writeEvent();
	}
	
	@Override
	public boolean writeQueryLog(String strCategory, String[] strCustoms, String strQuery, double dResponseTime, int nHit) {
		this.clearParameter();
		this.addQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory, strCustoms, strQuery, dResponseTime, nHit);
		return this.writeEvent();
	}

	@Override
	public boolean writeQueryLog(String strCategory, String[] strCustoms, String strQuery, int nResponseTime, int nHit) {
		this.clearParameter();
		this.addQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory, strCustoms, strQuery, nResponseTime, nHit);
		return this.writeEvent();
	}

	@Override
	public boolean writeIndexLog(int nActionType, String strIndexName) throws Exception {
		// If addIndexLog throws, the queue has already been cleared and nothing is sent.
		this.clearParameter();
		this.addIndexLog(500, "indexer", nActionType, strIndexName);
		return this.writeEvent();
	}
	
	/**
	 * Manual test that sends one index log with action type 1 and a randomly chosen category name;
	 * nextInt(4) yields indexes 0 to 3, so the fifth category is never picked.
	 */
	public static void main(String[] args) throws Exception {
		IN2EventAPI api = new IN2EventAPI();
		api.setServer("127.0.0.1", 10500);
		api.setServer("203.0.113.10", 10500);
		
		// test Data
		String[] strQuery = {"examplecorp", "google", "naver", "daum", "nate"};
		String[] strCategory = {"EDMS", "KMS", "홈페이지", "위키/블로그", "아울림"};
		String[] strDepartment = {"경영관리 그룹", "마케팅 그룹", "SD영업 그룹", "프로젝트 그룹", "패키지 그룹"};
		Random rand = new Random(System.currentTimeMillis());
		Math.abs(rand.nextInt(99)+1);
		Math.abs(rand.nextInt(99)+1);
		Math.abs(rand.nextInt(4));
		int nCategoryIndex = Math.abs(rand.nextInt(4));
		int nDepartmentIndex = Math.abs(rand.nextInt(4));
		Math.abs(rand.nextInt(3));
		
		String[] strCustom = new String[1];
		strCustom[0] = strDepartment[nDepartmentIndex];
		api.writeIndexLog(1, strCategory[nCategoryIndex]);
	}
}
