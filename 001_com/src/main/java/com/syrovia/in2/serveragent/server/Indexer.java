/*
 * Sends index-management requests to an indexer server and returns its reply. Each operation
 * builds a UTF-8 XML API envelope naming a FUNCTION and its INDEX_MNG parameters. It then hands
 * the text to the inherited sendXML, which opens one socket to the configured IP and port per call
 * and returns the trimmed response. Failures to connect, write or read reach the caller as
 * exceptions. The five directory paths are plain stored values that none of the request methods
 * here read.
 */
package com.syrovia.in2.serveragent.server;

public class Indexer extends ServiceServer {
	
	private String m_strBaseDir;
	private String m_strLockDir;
	private String m_strTempDir;
	private String m_strQueueDir;
	private String m_strBackupDir;
	
	public Indexer() {
		m_strServerTypeName = "INDEXER";
	}
	
	public String getBaseDir() {
		return m_strBaseDir;
	}

	public void setBaseDir(String strBaseDir) {
		this.m_strBaseDir = strBaseDir;
	}

	public String getLockDir() {
		return m_strLockDir;
	}

	public void setLockDir(String strLockDir) {
		this.m_strLockDir = strLockDir;
	}

	public String getTempDir() {
		return m_strTempDir;
	}

	public void setTempDir(String strTempDir) {
		this.m_strTempDir = strTempDir;
	}
	
	public String getQueueDir() {
		return m_strQueueDir;
	}

	public void setQueueDir(String strQueueDir) {
		this.m_strQueueDir = strQueueDir;
	}
	
	public String getBackupDir() {
		return m_strBackupDir;
	}

	public void setBackupDir(String strBackupDir) {
		this.m_strBackupDir = strBackupDir;
	}
	
	/**
	 * Requests BackupIndex with the source and destination index names. Names are inserted as
	 * given, so a null argument becomes the literal text null in the XML.
	 */
	public String bakcupIndex(String strSourceIndexName, String strDestinationIndexName) throws Exception {
		StringBuffer sbRequestXML = new StringBuffer();
		
		sbRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sbRequestXML.append("<API>\n");
		sbRequestXML.append("\t<DESCRIPTION>[IN2] Discovery Manager API - Backup Index</DESCRIPTION>\n");
		sbRequestXML.append("\t<VERSION>1.0</VERSION>\n");
		sbRequestXML.append("\t<FUNCTION>BackupIndex</FUNCTION>\n");
		sbRequestXML.append("\t<PARAMETER>\n");
		sbRequestXML.append("\t\t<INDEX_MNG>\n");
		sbRequestXML.append("\t\t\t").append("<SRC_INDEX_NAME>").append(strSourceIndexName).append("</SRC_INDEX_NAME>\n");
		sbRequestXML.append("\t\t\t").append("<DEST_INDEX_NAME>").append(strDestinationIndexName).append("</DEST_INDEX_NAME>\n");
		sbRequestXML.append("\t\t</INDEX_MNG>\n");
		sbRequestXML.append("\t</PARAMETER>\n");
		sbRequestXML.append("</API>\n");
		
		// The reply comes back as received, minus the NUL terminator and surrounding whitespace
		// that sendXML trims; no parsing happens here.
		return super.sendXML(sbRequestXML.toString());
	}

	/**
	 * Same envelope as the backup request but with FUNCTION RecoverIndex. The backup name goes
	 * into SRC_INDEX_NAME and the target into DEST_INDEX_NAME.
	 */
	public String recoverIndex(String strBackupIndexName, String strDestinationIndexName) throws Exception {
		StringBuffer sbRequestXML = new StringBuffer();
		
		sbRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sbRequestXML.append("<API>\n");
		sbRequestXML.append("\t<DESCRIPTION>[IN2] Management API - Get Task Info</DESCRIPTION>\n");
		sbRequestXML.append("\t<VERSION>1.0</VERSION>\n");
		sbRequestXML.append("\t<FUNCTION>RecoverIndex</FUNCTION>\n");
		sbRequestXML.append("\t<PARAMETER>\n");
		sbRequestXML.append("\t\t<INDEX_MNG>\n");
		sbRequestXML.append("\t\t\t").append("<SRC_INDEX_NAME>").append(strBackupIndexName).append("</SRC_INDEX_NAME>\n");
		sbRequestXML.append("\t\t\t").append("<DEST_INDEX_NAME>").append(strDestinationIndexName).append("</DEST_INDEX_NAME>\n");
		sbRequestXML.append("\t\t</INDEX_MNG>\n");
		sbRequestXML.append("\t</PARAMETER>\n");
		sbRequestXML.append("</API>\n");
		
		return super.sendXML(sbRequestXML.toString());
	}
	
	/**
	 * Sends OptimizeIndex with a single SRC_INDEX_NAME and no destination element.
	 */
	public String optimizeIndex(String strSourceIndexName) throws Exception {
		StringBuffer sbRequestXML = new StringBuffer();
		
		sbRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sbRequestXML.append("<API>\n");
		sbRequestXML.append("\t<DESCRIPTION>[IN2] Management API - Get Task Info</DESCRIPTION>\n");
		sbRequestXML.append("\t<VERSION>1.0</VERSION>\n");
		sbRequestXML.append("\t<FUNCTION>OptimizeIndex</FUNCTION>\n");
		sbRequestXML.append("\t<PARAMETER>\n");
		sbRequestXML.append("\t\t<INDEX_MNG>\n");
		sbRequestXML.append("\t\t\t").append("<SRC_INDEX_NAME>").append(strSourceIndexName).append("</SRC_INDEX_NAME>\n");
		sbRequestXML.append("\t\t</INDEX_MNG>\n");
		sbRequestXML.append("\t</PARAMETER>\n");
		sbRequestXML.append("</API>\n");
		
		return super.sendXML(sbRequestXML.toString());
	}
	
	public String mergeIndex(String[] strSourceIndexNameList, String strDestinationIndexName) throws Exception {
		StringBuffer sbRequestXML = new StringBuffer();
		
		sbRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sbRequestXML.append("<API>\n");
		sbRequestXML.append("\t<DESCRIPTION>[IN2] Management API - Get Task Info</DESCRIPTION>\n");
		sbRequestXML.append("\t<VERSION>1.0</VERSION>\n");
		sbRequestXML.append("\t<FUNCTION>MergeIndex</FUNCTION>\n");
		sbRequestXML.append("\t<PARAMETER>\n");
		sbRequestXML.append("\t\t<INDEX_MNG>\n");
		// Emits one SRC_INDEX_NAME per array element in order, so {a, b} with destination c yields
		// two source entries and then one destination. An empty array sends only the destination,
		// and a null array throws NullPointerException before anything is sent.
		for (int i=0; i<strSourceIndexNameList.length; i++) {
			sbRequestXML.append("\t\t\t").append("<SRC_INDEX_NAME>").append(strSourceIndexNameList[i]).append("</SRC_INDEX_NAME>\n");
		}
		sbRequestXML.append("\t\t\t").append("<DEST_INDEX_NAME>").append(strDestinationIndexName).append("</DEST_INDEX_NAME>\n");
		sbRequestXML.append("\t\t</INDEX_MNG>\n");
		sbRequestXML.append("\t</PARAMETER>\n");
		sbRequestXML.append("</API>\n");
		
		return super.sendXML(sbRequestXML.toString());
	}
	
	/**
	 * Asks for the StatusIndex of a task by TASK_ID and returns the raw reply text.
	 */
	public String processStatus(String strTaskID) throws Exception {
		StringBuffer sbRequestXML = new StringBuffer();
		
		sbRequestXML.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sbRequestXML.append("<API>\n");
		sbRequestXML.append("\t<DESCRIPTION>[IN2] Management API - Get Index Status</DESCRIPTION>\n");
		sbRequestXML.append("\t<VERSION>1.0</VERSION>\n");
		sbRequestXML.append("\t<FUNCTION>StatusIndex</FUNCTION>\n");
		sbRequestXML.append("\t<PARAMETER>\n");
		sbRequestXML.append("\t\t<INDEX_MNG>\n");
		sbRequestXML.append("\t\t\t").append("<TASK_ID>").append(strTaskID).append("</TASK_ID>\n");
		sbRequestXML.append("\t\t</INDEX_MNG>\n");
		sbRequestXML.append("\t</PARAMETER>\n");
		sbRequestXML.append("</API>\n");
		
		// Unlike the other requests, this calls sendXML without super. A subclass override of
		// sendXML would therefore be used here but not in the others.
		return sendXML(sbRequestXML.toString());
	}
	
}
