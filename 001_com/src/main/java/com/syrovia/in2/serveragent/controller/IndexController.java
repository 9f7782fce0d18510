/*
 * Runs one index maintenance command against an Indexer chosen by port. The command code is fixed
 * when the controller is built. call parses the request, looks up the SERVER_TYPE_INDEXER server
 * on SERVICE_PORT, reads the INDEX_MNG names the command needs, and returns the Indexer method's
 * string as the response. Any failure, including missing elements, becomes a failure reply from
 * makeXML.
 */
package com.syrovia.in2.serveragent.controller;

import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.Indexer;
import com.syrovia.in2.util.LogUtil;

import java.io.StringReader;
import java.util.List;

import org.jdom.Element;

public class IndexController extends CommonController {

	/** 색인 백업 */
	public static final int COMMAND_BACKUP = 10;

	/** 색인 Merge */
	public static final int COMMAND_MERGE = 20;

	/** 색인 Optimize */
	public static final int COMMAND_OPTIMIZE = 30;

	/** 색인 Recover */
	public static final int COMMAND_RECOVER = 40;

	/**
	 * Command that passes INDEX_MNG/TASK_ID to Indexer.processStatus.
	 */
	public static final int COMMAND_STATUS = 90;

	/** Command */
	private final int m_nCommand;

	/**
	 * 생성자한다.
	 * 
	 * @param nCommand Command
	 */
	public IndexController(int nCommand) {
		this.m_nCommand = nCommand;
	}

	/**
	 * INDEX 관리 명령어(
	 * INDEX BACKUP,INDEX MERGE,INDEX OPTIMIZE,INDEX RECOVER,INDEX STATUS
	 * )를 처리한다.
	 * 
	 * @param message INDEX 관리 Request XML
	 */
	@Override
	public String call(String message) {
		try {
			// 수신한 Command를 DOM Object로 변환
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(message));

			m_oRootElement = m_oXmlDocument.getRootElement();
			// getChild returns null for a missing element, so an absent PARAMETER or SERVICE_PORT
			// throws NullPointerException, which is caught below.
			String strIndexerPort = m_oRootElement.getChild("PARAMETER").getChild("SERVICE_PORT").getTextTrim();
			int nIndexerPort = 0;
			if (strIndexerPort != null) {
				nIndexerPort = Integer.parseInt(strIndexerPort);
			}

			// Indexer Server(500)가 관리 대상인지 체크한다.
			Indexer oIndexer = null;
			// Without a managed indexer on that port, the lookup is logged at FATAL and the
			// generic exception sends control to the failure reply.
			if ((oIndexer = (Indexer) getServiceServer(IN2Server.SERVER_TYPE_INDEXER, nIndexerPort)) == null) {
				LogUtil.log(LogUtil.FATAL, new StringBuilder("[").append(IN2Server.getServerType(IN2Server.SERVER_TYPE_INDEXER)).append(":").append(nIndexerPort).append(
						"] is not managed at this manager... please check config file(in2manager.ini)").toString());
				throw new Exception("에러가 발생하였습니다.");
			}

			switch (m_nCommand) {
			case COMMAND_BACKUP:
				String srcIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("SRC_INDEX_NAME").getTextTrim();
				String destIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("DEST_INDEX_NAME").getTextTrim();
				// The Indexer's string is returned unchanged as the whole response.
				return oIndexer.bakcupIndex(srcIndexName, destIndexName);

			case COMMAND_MERGE:
				// MERGE takes every SRC_INDEX_NAME child in document order. An INDEX_MNG with none
				// gives an empty array.
				List listSrcIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChildren("SRC_INDEX_NAME");
				String[] srcIndexNameList = new String[listSrcIndexName.size()];
				for (int i = 0; i < listSrcIndexName.size(); i++) {
					Element elementSrcIndexName = (Element) listSrcIndexName.get(i);
					srcIndexNameList[i] = elementSrcIndexName.getTextTrim();
				}
				destIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("DEST_INDEX_NAME").getTextTrim();
				return oIndexer.mergeIndex(srcIndexNameList, destIndexName);

			case COMMAND_OPTIMIZE:
				srcIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("SRC_INDEX_NAME").getTextTrim();
				return oIndexer.optimizeIndex(srcIndexName);
			case COMMAND_RECOVER:
				srcIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("SRC_INDEX_NAME").getTextTrim();
				destIndexName = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("DEST_INDEX_NAME").getTextTrim();
				return oIndexer.recoverIndex(srcIndexName, destIndexName);
			case COMMAND_STATUS:
				String strTaskID = m_oRootElement.getChild("PARAMETER").getChild("INDEX_MNG").getChild("TASK_ID").getTextTrim();
				return oIndexer.processStatus(strTaskID);
			// An unknown command code is only logged; execution leaves the switch and call returns
			// null.
			default:
				LogUtil.log(LogUtil.ERROR, new StringBuilder("[").append(m_nCommand).append("] undefined command.").toString());
			}
		} catch (Exception ex) {
			// A message already set on this controller is kept; otherwise the exception text is
			// reported.
			m_bTaskResult = false;
			if (m_strResultMessage == null) {
				m_strResultMessage = ex.toString();
			}
			ex.printStackTrace();
			return makeXML(null);
		}

		return null;
	}
}
