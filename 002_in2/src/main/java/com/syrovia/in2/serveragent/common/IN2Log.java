/*
 * Carries log text, a list of per-server position records, a map of longs keyed by string, and a
 * list of lines. Each is set and read through plain accessors with no logic of its own.
 */
package com.syrovia.in2.serveragent.common;

import java.util.ArrayList;
import java.util.Map;

public class IN2Log{
	
	String m_strLogContents;
	
	private ArrayList<LogPosition> m_oNewLogList;

	private Map<String, Long> m_mapMaxPos;
	
	ArrayList<String> m_olineList;
	
	public String getLogContents()	{return m_strLogContents;}
	public void setLogContents(String strLogContents){this.m_strLogContents = strLogContents;}
	public ArrayList<LogPosition> getLogPosition()	{return m_oNewLogList;}
	public void setLogPosition(ArrayList<LogPosition> oLogList){this.m_oNewLogList = oLogList;}
	public Map<String, Long> getMaxPos(){return m_mapMaxPos;}
	public void setMaxPos(Map<String, Long> mapMaxPos){this.m_mapMaxPos = mapMaxPos;}
	public ArrayList<String> getLines(){return m_olineList;}
	public void setLines(ArrayList<String> olineList){this.m_olineList = olineList;}
	
	/**
	 * Being a non-static inner class, LogPosition can only be created through an enclosing IN2Log
	 * instance, for example log.new LogPosition(...). Its constructor leaves the log path null
	 * until setLogPath is called.
	 */
	public class LogPosition 
	{
		private String m_strServerTypeName;
		private int m_nPort;
		private String m_strLogPath;
		private long m_lLastPosition;
		
		public LogPosition(String strServerTypeName, int nPort, long lLastPos)
		{
			m_strServerTypeName = strServerTypeName;
			m_nPort = nPort;
			m_lLastPosition = lLastPos;
		}
		
		public String getServerTypeName(){return m_strServerTypeName;}
		public void setServerTypeName(String strServerTypeName){m_strServerTypeName = strServerTypeName;}
		
		public String getLogPath(){return m_strLogPath;}
		public void setLogPath(String strLogPath){m_strLogPath = strLogPath;}
		
		public int getPort(){return m_nPort;}
		public void setPort(int nPort){m_nPort = nPort;}
		
		public long getLastPosition(){return m_lLastPosition;}
		public void setLastPosition(long lLastPosition){m_lLastPosition = lLastPosition;}
	}

	}
