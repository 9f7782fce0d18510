/*
 * Sends log messages to standard output when the IN2CAMEOProperties debug flag is set or the
 * WrapperManager class cannot be loaded, and to WrapperManager.log otherwise. It also formats
 * exception traces and writes crash text to timestamped files.
 */
package com.syrovia.in2.cameo.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.tanukisoftware.wrapper.WrapperManager;

public class LogUtil {


	/**
	 * These are the same numbers as the IN2Event levels and are passed unchanged to
	 * WrapperManager.log.
	 */
	public static int STATUS 	= 3;
	public static int DEBUG 	= 1;
	public static int ERROR 	= 5;
	public static int FATAL 	= 6;
	public static int INFO 		= 2;
	public static int WARN 		= 4;
	
	static {
		STATUS 	= 3;
		DEBUG 	= 1;
		ERROR 	= 5;
		FATAL 	= 6;
		INFO 	= 2;
		WARN 	= 4;		
	}
	

	public static void log(int logLevel, Object message){
		// Because message.toString() is called, a null message throws NullPointerException.
		log(logLevel, message.toString());
	}

	public static void log(int logLevel, String message){
		try{	
			if(IN2CAMEOProperties.m_bIsDebugRunning ){
				LogUtil.printConsole(message);
			}else{
				WrapperManager.log(logLevel, message);
			}
		}catch( NoClassDefFoundError e){ // WrapperManager 클래스가 없는 경우
			LogUtil.printConsole(message);
		}		
	}

	public static String getTrace ( Exception e ){
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		if(IN2CAMEOProperties.m_bIsDebugRunning == true) {
			return sw.toString();
		}
		else {
			// Outside debug mode, Lucene package names in the trace are rewritten to another
			// prefix.
			return sw.toString().replaceAll("org.apache.lucene.", "com.sysmeta.in2.neo.");
		}
	}
	

	protected static void printConsole(String message){
		System.out.println(message);
	}
	
	public static void logCrashString( String LogDir,  String str ){
		logCrashString(LogDir, str, "ascii" );
	}
	public static void logCrashString( String LogDir,  String str, String encoding){
		
		BufferedWriter bw = null;

		try {
		// The file goes in LogDir and is named by the current time in milliseconds plus ".log".
		File logFile = new File(LogDir, System.currentTimeMillis() + ".log");
		bw = new BufferedWriter(new FileWriter(logFile.getCanonicalPath()));
		bw.write(str);
		} catch( Exception e){
			// Write failures are logged at FATAL, not thrown, and close failures below are
			// ignored.
			log(LogUtil.FATAL, LogUtil.getTrace(e));
		}finally{
			try {			
				if ( bw != null ) bw.close();
			}catch( Exception e ){
				
			}
		}	
		
	
	}
}
