/*
 * Handles dictionary management requests. It reads the function name, dictionary type, locale,
 * system group and target SERVER entries from the request, builds the matching CommonDictionary
 * job, and checks every target against the servers this agent manages. It then configures the job
 * and runs it on a new thread. Only applyDic and export2DB start work; both set the same fields
 * and differ in action and task record. A failure at any step becomes a failure reply through the
 * fields inherited from CommonController.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.common.IN2Dictionary;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.control.dictionary.CommonDictionary;
import com.syrovia.in2.serveragent.control.dictionary.CoreKeywordDictionary;
import com.syrovia.in2.serveragent.control.dictionary.RecommendDictionary;
import com.syrovia.in2.serveragent.control.dictionary.RelationDictionary;
import com.syrovia.in2.serveragent.control.dictionary.ReplaceDictionary;
import com.syrovia.in2.serveragent.control.dictionary.SimilarDictionary;
import com.syrovia.in2.serveragent.control.dictionary.StopwordDictionary;
import com.syrovia.in2.serveragent.control.dictionary.SynonymsDictionary;
import com.syrovia.in2.serveragent.control.dictionary.UnrelationDictionary;
import com.syrovia.in2.serveragent.control.dictionary.UserDefDictionary;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.serveragent.task.Task;
import com.syrovia.in2.util.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class DictionaryController 
	extends CommonController
{
	
	/**
	 * Job built by the latest call; replaced each time a known dictionary type is named.
	 */
	private CommonDictionary oDic = null;
	
	
	/**
	 * The dictionary job runs on its own thread and the reply returns at once with the task ID,
	 * not the job's outcome. The task is recorded as 100 before the thread starts, so a status
	 * request right after the reply finds it.
	 */
	@Override
	public String call(String xmlContent) 
	{
		
		String strResXML = "";
		String strTaskID = null;
		
		try {
			
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(xmlContent)); 
			m_oRootElement = m_oXmlDocument.getRootElement();
			
			// If MNG_FUNCTION or PARAMETER is missing, getChild returns null and the following
			// call throws, which ends in a failure reply.
			String funcName = m_oRootElement.getChild("MNG_FUNCTION").getTextTrim();
			
			String strDic = m_oRootElement.getChild("PARAMETER").getChildText("DICTIONARY");
			String strLocale = m_oRootElement.getChild("PARAMETER").getChildText("LOCALE");
			switch (IN2Dictionary.getServerType(strDic)) {
				case IN2Dictionary.DIC_TYPE_RECOMMEND:
					oDic = new RecommendDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_STOPWORD:
					oDic = new StopwordDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_USER_DEF:
					oDic = new UserDefDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_SIMILAR:
					oDic = new SimilarDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_REPLACE:
					oDic = new ReplaceDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_RELATION:
					oDic = new RelationDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_UNRELATION:
					oDic = new UnrelationDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_CORE_KEYWORD:
					oDic = new CoreKeywordDictionary();
					break;
				case IN2Dictionary.DIC_TYPE_SYNONYMS:
					oDic = new SynonymsDictionary();
					break;
				// An unknown type leaves oDic as it was, null on a fresh controller, so applyDic
				// or export2DB then fails on the null and returns a failure reply.
				default:
					break;
			}
			
			Element elParam = m_oRootElement.getChild("PARAMETER");
			List<Element> listServer = elParam.getChildren("SERVER");
			
			String strSystemGroup = elParam.getChildText("SYSTEM_GROUP");
			// SYSTEM_GROUP is optional and defaults to 0; non-numeric text throws
			// NumberFormatException into the failure path.
			int nSystemGroup = 0;
			if (strSystemGroup != null) {
				nSystemGroup = Integer.parseInt(strSystemGroup);
			}
			
			Thread thread = null;
			List<ServiceServer> oList = null;
			
			// The ID is made before the function name is checked, so an unrecognized function
			// still gets a TASK_ID in the reply although no job starts.
			strTaskID = getTaskID();
			
			if ("applyDic".equals(funcName)) {
				// Server validation runs first, so an unmanaged server aborts the request before
				// any task record is written or thread started.
				oList = validCheck(listServer);
				oDic.setAction(CommonDictionary.ACTION_APPLY_DIC);
				oDic.setSystemGroup(nSystemGroup);
				// LOCALE is optional; when present it must parse as an int or the request fails.
				if (strLocale != null) {
					oDic.setLocale(Integer.parseInt(strLocale));
				}
				oDic.setServerList(oList);
				oDic.setTaskID(strTaskID);
				// A failed task insert is only logged, and the job still starts.
				try { new Task().insertTask(strTaskID, Task.TASK_CODE_REQ_DIC_APPLY, "request to apply dic to TMSAnalyzer."); } catch (Exception e) { LogUtil.log(LogUtil.ERROR, e.getMessage()); }
				thread = new Thread(oDic);
				thread.start();
			} else if ("export2DB".equals(funcName)) {
				oList = validCheck(listServer);
				oDic.setAction(CommonDictionary.ACTION_EXPORT_TO_DATABASE);
				oDic.setSystemGroup(nSystemGroup);
				if (strLocale != null) {
					oDic.setLocale(Integer.parseInt(strLocale));
				}
				oDic.setServerList(oList);
				oDic.setTaskID(strTaskID);
				try { new Task().insertTask(strTaskID, 100, "request to export to database for stopword dic."); } catch (Exception e) { LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e)); }
				thread = new Thread(oDic);
				thread.start();
			}
			
			strResXML += "\t\t<TASK_ID>"+strTaskID+"</TASK_ID>\n";
			
		} catch (Exception ex) {
			// validCheck sets its own message before throwing, so that message is kept instead of
			// the exception text.
			m_bTaskResult = false;
			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}
			LogUtil.log(LogUtil.ERROR, ex.getMessage());
		}
		
		return makeXML(strResXML);
		
	}
	
	
	/**
	 * Maps each SERVER entry's NAME to a server type and its PORT to an int (0 when absent),
	 * keeping request order and duplicates. The first entry the agent does not manage sets the
	 * failure fields and throws. When all entries resolve, m_bTaskResult is set back to true,
	 * which also clears a failure left by an earlier request. An empty list returns an empty
	 * result and succeeds.
	 */
	private List<ServiceServer> validCheck(List<Element> listServer) throws Exception {
		
		List<ServiceServer> oList = new ArrayList<ServiceServer>();
		
		for (Element el : listServer) {
			String strServerName = el.getChildText("NAME");
			String strServerPort = el.getChildText("PORT");
			
			int nPort = 0;
			if (strServerPort != null) {
				nPort = Integer.parseInt(strServerPort);
			}
			
			ServiceServer oServer = null;
			if ((oServer = SocketServerAgent.getServer(IN2Server.getServerType(strServerName), nPort)) == null) {
				m_bTaskResult = false;
				m_strResultMessage = "[" + strServerName + ":" + nPort + "] is not managed at this manager... please check config file(in2manager.ini)"; 
				LogUtil.log(LogUtil.FATAL, m_strResultMessage);
				throw new Exception("[IN2Manager Error] " + m_strResultMessage);
			}
			oList.add(oServer);
		}
		
		m_bTaskResult = true;
		
		return oList;
		
	}
	
}
