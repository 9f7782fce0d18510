/*
 * Answers a log search request by parsing the request XML and turning each LOG entry into a
 * LogPosition that carries the server name, port, last read position and log path. It gathers the
 * LOG_LEVEL values into a set and passes them, with the day range, keyword and limits, to
 * LogBroker.searchLog. The returned positions and lines are written back as a RETURN element. Any
 * failure, including an unmanaged server, an unparsable number or an empty search result, sets
 * m_bTaskResult to false and produces the failure response instead.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.common.IN2Log;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.log.LogBroker;
import com.syrovia.in2.serveragent.util.XMLToolUtil;
import com.syrovia.in2.util.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.jdom.Element;

public class LogMonitorController extends CommonController {
	public LogMonitorController() {
		super();
	}
	
	@Override
	public String call(String xmlContent) {
		StringBuffer sbResult = new StringBuffer();
		Element oReturn = null;
		
		try {
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(xmlContent));
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			IN2Log oResultLog = new IN2Log();
			
			LogBroker oLogBroker = new LogBroker();
			
			m_oRootElement.getChild("MNG_FUNCTION").getTextTrim();
			Element oElementParameter = m_oRootElement.getChild("PARAMETER");
			
			String strStartDay = oElementParameter.getChildText("START_DAY");
			String strEndDay = oElementParameter.getChildText("END_DAY");
			String strKeyword = oElementParameter.getChildText("KEYWORD");
				
			String strLimitLines = oElementParameter.getChildText("LIMIT_LINES");
			// A missing LIMIT_LINES becomes 0 and "500" becomes 500. A non-numeric value throws
			// NumberFormatException, which the catch below turns into a failure response.
			// MAX_READ_BYTES is read the same way.
			int nLimitLines = (strLimitLines == null) ? 0 : Integer.parseInt(strLimitLines);
			
			String strLimitPointer = oElementParameter.getChildText("MAX_READ_BYTES");
			long lLimitPointer = (strLimitPointer == null) ? 0 : Long.parseLong(strLimitPointer);
			
			boolean bRequestMaxPos = "true".equalsIgnoreCase(oElementParameter.getChildText("REQUEST_MAX_POS"));
			
			List<Element> oReqLogList = oElementParameter.getChildren("LOG");
			
			ArrayList<IN2Log.LogPosition> oLogList = new ArrayList<IN2Log.LogPosition>();
			
			IN2Log.LogPosition oLogPos  = null;
			for(Element oLogElement : oReqLogList) {
				String strServerTypeName = oLogElement.getTextTrim();
				String strPort = oLogElement.getAttributeValue("PORT");
				String strLastPos = oLogElement.getAttributeValue("LAST_POS");
				
				int nPort = Integer.valueOf(strPort).intValue();
				
				// This check runs before any search, so a single unknown name/port pair fails the
				// whole request. The message set here survives the catch, because the catch only
				// fills m_strResultMessage when it is null.
				if(SocketServerAgent.getServer(IN2Server.getServerType(strServerTypeName), nPort) == null) {
					m_bTaskResult = false;
					m_strResultMessage = new StringBuilder("[").append(oLogElement.getTextTrim()).append(":").append(nPort).append("] is not managed at this manager... please check config file(in2manager.ini)").toString();
					LogUtil.log(LogUtil.FATAL, m_strResultMessage);
					throw new Exception(new StringBuilder("[IN2Manager Error] ").append(m_strResultMessage).toString());
				}
				
				Long lLastPos = (strLastPos == null) ? new Long(0) : Long.parseLong(strLastPos);
				
				// LogPosition is an inner class, so this first IN2Log only serves as its enclosing
				// instance. oResultLog is replaced by the search result below.
				oLogPos = oResultLog.new LogPosition(strServerTypeName, nPort, lLastPos);
				
				oLogPos.setLogPath(SocketServerAgent.getLogPath(IN2Server.getServerType(strServerTypeName), nPort));
				
				oLogList.add(oLogPos);
			}
			
			List<Element> oLogLevelList = oElementParameter.getChildren("LOG_LEVEL");
			
			HashSet<String> oLogLevels = new HashSet<String>();
			
			for(Element oLogLevelElement : oLogLevelList) {
				oLogLevels.add(oLogLevelElement.getTextTrim());
			}
			
			oResultLog = oLogBroker.searchLog(oLogList, bRequestMaxPos, strStartDay, strEndDay, oLogLevels, strKeyword, nLimitLines, lLimitPointer);
			
			if (oResultLog != null) {
				oReturn = new Element("RETURN");
				
				// Each returned position becomes a LOG entry with PORT and an updated LAST_POS,
				// which is the same attribute read from the request above.
				for(IN2Log.LogPosition oResLogPos : oResultLog.getLogPosition()) {
					Element oLog = XMLToolUtil.createElement("LOG", oResLogPos.getServerTypeName(), "PORT", oResLogPos.getPort());
					oLog = XMLToolUtil.addAttributeToElement(oLog, "LAST_POS", String.valueOf(oResLogPos.getLastPosition()));
					
					oReturn.addContent(oLog);
				}
				
				ArrayList<String> lineList = oResultLog.getLines();

				// Every line gets a trailing newline, so lines "a" and "b" become "a\nb\n".
				for (String line : lineList) {
					sbResult.append( line + "\n" );
				}
				
				oReturn.addContent(XMLToolUtil.createElement("LOG_CONTENTS", sbResult.toString()));
			} else {
				// A null result from searchLog is reported through the catch as a "no data"
				// failure.
				throw new Exception("no data");
			}
		} catch (Exception ex) {
			m_bTaskResult = false;
			if (m_strResultMessage == null) m_strResultMessage = ex.toString();
			ex.printStackTrace();
		}
		
		if (!m_bTaskResult) {
			return XMLToolUtil.makeResponseXMLToFail(m_strResultMessage, m_nResultCode);
		}
		return XMLToolUtil.makeResponseXML(true, oReturn);
	}

}
