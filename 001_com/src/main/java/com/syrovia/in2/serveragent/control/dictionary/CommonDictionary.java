/*
 * Runs one dictionary job on its own thread: either rebuilding dictionary files from the database
 * and restarting the servers that read them, or loading those files back into the database.
 * Callers set the action, task ID and server list through the setters before the thread starts,
 * and run() then dispatches on the action. Subclasses supply the per-server steps, and for an
 * apply their readDataFromDB keeps the text that dumpDataToFile writes next, so the two must run
 * in that order on the same instance.
 */
package com.syrovia.in2.serveragent.control.dictionary;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.db.SqlMapClientManager;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.serveragent.task.Task;
import com.syrovia.in2.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;

/**
 * 사전 적용에 대한 처리를 위해 작성된 공통 클래스입니다.
 */
public abstract class CommonDictionary implements Runnable {
	/**
	 * Shared with the subclasses for their queries, deletes, inserts and transactions.
	 */
	SqlMapClient m_sqlMap = SqlMapClientManager.getSqlMapInstance();

	/**
	 * Values for setAction; run() does nothing for any other value, so no task status is written
	 * either.
	 */
	public static final int ACTION_APPLY_DIC 			= 1;	
	public static final int ACTION_EXPORT_TO_DATABASE 	= 2;
	
	private int	m_nAction;
	private String m_strTaskID;
	/**
	 * Must be set before run(); both loops iterate it directly, in list order.
	 */
	private List<ServiceServer> oList;	
	protected int m_nLocale;
	protected int m_nSystemGroup;
	
	public void setAction(int nAction) {
		this.m_nAction = nAction;
	}
	
	public void setSystemGroup(int nSystemGroup){
		this.m_nSystemGroup = nSystemGroup;
	}
	
	public void setTaskID(String strTaskID){
		this.m_strTaskID = strTaskID;
	}
	
	public void setServerList(List<ServiceServer> oList){
		this.oList = oList;
	}	
	
	public void setLocale(int nLocale) {
		this.m_nLocale = nLocale;
	}
	
	/**
	 * Logs every key and value of the server's INI properties at debug level before the lookup; a
	 * missing key gives null after a fatal log, and the dump steps treat that null as failure.
	 */
	protected String getProperty(ServiceServer oServer, String propNames)
	{
		Properties prop = oServer.getPropsINI();
		Set<Object> key = prop.keySet();
		for(Object oneKey : key){
			LogUtil.log(LogUtil.DEBUG, oneKey + " : " + prop.get(oneKey) );
		}
		
		String strDicFileName = oServer.getPropsINI().getProperty(propNames);
		
		if (strDicFileName != null) {
			return strDicFileName;
		} else {
			LogUtil.log(LogUtil.FATAL, "Can't read value of property! :"+ propNames + " in TMS3Resource.xml");
			return null;
		}
	}
	
	protected abstract boolean readDataFromDB(ServiceServer oServer);
	protected abstract boolean dumpDataToFile(ServiceServer oServer);
	
	@Deprecated 
	protected abstract boolean exportDB(ServiceServer oServer);
	
	/**
	 * A server that is not running is left alone and still counts as success; a running one is
	 * restarted with its own control command. The result is true in every case.
	 */
	private boolean reloadData(ServiceServer oServer){
		if (oServer.getServiceStatus() != IN2Server.STATUS_RUNNING) {
			return true;
		}
							
		LogUtil.log(LogUtil.STATUS, "trying to restart TMSAnalyzer Sever."); //dic reload	
		oServer.restartService( oServer.getControlCommand() );	
		LogUtil.log(LogUtil.STATUS, "reload complete");
		return true;
	}
	
	/**
	 * Read, write and restart run in that order, and the first failing step ends the chain, so a
	 * server whose file could not be written is never restarted.
	 */
	private boolean applyDic(ServiceServer oServer){
		if (!readDataFromDB(oServer)) {
			return false;
		}		
		if (!dumpDataToFile(oServer)) {
			return false;
		}			
		
		if (!reloadData(oServer)) {
			return false;
		}			
		return true;
	}
		
	/**
	 * Records the task as 200 or 300 when it ends (DictionaryController records 100 before the
	 * thread starts, so the task ID is known as soon as the reply arrives). Only servers of
	 * type 700 are processed, and the first failing server stops the loop. Errors in task
	 * bookkeeping are only logged, so they never abort the apply.
	 */
	private boolean applyDic() {
		boolean bResult = true;		
		Task task = new Task();
		
		for (ServiceServer oServer : oList) {			
			if (oServer.getServerType() == IN2Server.SERVER_TYPE_TMSERVER) { // Dic를 공유하는 서버					
				if (!applyDic(oServer)) {
					bResult = false;					
					break;
				}
			}
		}		
		
		try { task.updateTaskStatus(m_strTaskID, bResult ? Task.TASK_STATUS_SUCC : Task.TASK_STATUS_FAIL); } catch (Exception e) { LogUtil.log(LogUtil.ERROR, e.getMessage()); }
		return bResult;
	}
	
	/**
	 * Unlike apply, every server is exported whatever its type, and each subclass export clears
	 * and refills the whole table, so the last server to succeed decides the table contents.
	 */
	private boolean exportDB() {
		boolean bResult = true;
		Task task = new Task();		
		
		for (ServiceServer oServer : oList) {							
			if (!exportDB(oServer)) {
				bResult = false;
				break;
			}
		}		
		
		try { task.updateTaskStatus(m_strTaskID, bResult ? Task.TASK_STATUS_SUCC : Task.TASK_STATUS_FAIL); } catch (Exception e) { LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e)); }
		return bResult;
	}
	
	@Override
	public void run() {
		// The boolean results are dropped here because the outcome is recorded only through the
		// task status.
		switch(m_nAction){
		case ACTION_APPLY_DIC:
			applyDic();
			break;
		case ACTION_EXPORT_TO_DATABASE:
			exportDB();
			break;
		}
	}
	
	private static String DEFAULT_CHARSET = "UTF-8";
	
    protected static boolean dumpToFile(String szBuffer, String szFilePathName) {
        return CommonDictionary.dumpToFile(szBuffer, szFilePathName, null);
    }

    /**
     * Moves an existing target file into the history folder, with a suffix built from the date
     * pattern, before writing the new content as UTF-8. Returns false when the history folder
     * cannot be created or the new content cannot be written.
     */
    protected static boolean dumpToFile(String szBuffer, String szFilePathName, String szCharset) {
    	// The backup name is the file name plus a dot, eight date digits, an underscore and six
    	// time digits.
    	SimpleDateFormat format = new SimpleDateFormat(".yyyyMMdd_HHmmss");
    	File fHistoryFolder = null;
    	
    	// With the setting unset or blank, fHistoryFolder stays null and File(null, name) uses the
    	// name alone, so the backup lands relative to the working directory.
    	String historyFolder = SocketServerAgent.getProperties().getProperty("DICTIONARY.HISTORY.FOLDER");
    	if(historyFolder != null && historyFolder.trim().length() > 0){
    		fHistoryFolder = new File(historyFolder.trim());
    		if(!fHistoryFolder.exists()){
    			if(!fHistoryFolder.mkdirs()){
    				LogUtil.log(LogUtil.FATAL, "Can't create history folder! : " + fHistoryFolder.getAbsolutePath());
    				return false;
    			}  	
    		}
    	}
    	
    	//문서 백업
    	File fSaveFile = new File(szFilePathName);
    	// A failed move is only logged; the new content is still written over the file.
    	if(fSaveFile.exists()){
    		try {
				FileUtils.moveFile(fSaveFile, new File(fHistoryFolder, fSaveFile.getName() + format.format(new Date())));
			} catch (IOException e) {
				LogUtil.log(LogUtil.ERROR, e.getMessage());
			}
    	}
    		
    	//신규 문서 저장	
    	try {
			FileUtils.writeStringToFile(new File(szFilePathName), szBuffer, "UTF-8");
		} catch (IOException e) {
			LogUtil.log(LogUtil.ERROR, e.getMessage());
			return false;
		}    	
        
        return true;
    }

    protected static String[] readFromFile(String strFileName) {
            return CommonDictionary.readFromFile(strFileName, null);
    }

    /**
     * Returns each line without its terminator, header line included; any failure, such as a null
     * or missing file name, is logged and yields null, while an empty file yields an empty array.
     */
    protected static String[] readFromFile(String strFileName, String strCharset) {
            ArrayList<String> arrListEntries = new ArrayList<String>();
            BufferedReader bwRead = null;

            try {
                    bwRead = new BufferedReader(new InputStreamReader(new FileInputStream(strFileName), (strCharset == null ? DEFAULT_CHARSET : strCharset)));
                    String strLine = null;
                    while ((strLine = bwRead.readLine()) != null) {
                            arrListEntries.add(strLine);
                    }
            } catch (Exception e) {    
            		LogUtil.log(LogUtil.ERROR, LogUtil.getTrace(e));
                    return null;
            } finally {
                try {
                    if (bwRead != null) {
                        bwRead.close();
                    }                    
                } catch (Exception e) {
                    LogUtil.log(LogUtil.ERROR, e.getMessage());
                }
            }
            return arrListEntries.toArray(new String[] {});
    }	
}
