/*
 * Process-wide Properties singleton, loaded from a named file or from conf/in2cameo.ini under the
 * IN2_HOME system property, which falls back to ".." when unset. Each load also sets the static
 * home and logs directory paths.
 */
package com.syrovia.in2.cameo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class IN2CAMEOProperties extends Properties {
	private static final long serialVersionUID = 1338130944538724935L;
	/**
	 * LogUtil reads this flag to send log output to standard output instead of WrapperManager.
	 */
	public static boolean m_bIsDebugRunning = false;
	private static IN2CAMEOProperties instance;
	public static String m_szHomeDir = null;
	public static String m_szLogsDir = null;
	
	public synchronized static IN2CAMEOProperties getInstance() {
		if(instance == null) {
			instance = new IN2CAMEOProperties();
		}
		return instance;
	}
	
	public void load(String confFilename) throws Exception {
		File oFile = new File(confFilename);
		if(!oFile.exists()) {
			throw new Exception("[IN2]DOR ini file not exists ["+ confFilename + "]");
		}
		// A second load merges its keys into the same instance, and later values overwrite earlier
		// ones.
		loadProperty(new FileInputStream(oFile));		
	}
	
	public void load() throws Exception {
		String in2home = System.getProperty("IN2_HOME");
		if ( in2home == null ) {
			in2home = ".."; 
		}
		String in2conf = in2home + File.separator + "conf";

		
		File oFile = new File(in2conf);
		if(! oFile.exists()) throw new Exception("conf Directory not exists");
		
		String in2cameo_ini = in2conf + File.separator + "in2cameo.ini";
		oFile = new File(in2cameo_ini);
		if(! oFile.exists()) throw new Exception("[IN2]DOR ini file not exists");
		
		loadProperty(new FileInputStream(oFile));		
	}
	
	private void loadProperty(InputStream is) throws IOException, Exception {
		super.load(is);
		is.close();
		m_szHomeDir = System.getProperty("IN2_HOME");
		if ( m_szHomeDir == null ) {
			m_szHomeDir = ".."; 
		}
		// Canonical path of home/logs; getLogsDir returns null until some load has run.
		m_szLogsDir = new File( m_szHomeDir, "logs" ).getCanonicalPath();
	}
	
	public static final String getLogsDir( ) throws Exception{
		return m_szLogsDir;
	}

}
