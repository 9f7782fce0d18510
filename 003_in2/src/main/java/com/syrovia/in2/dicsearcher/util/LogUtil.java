/*
 * Sends log messages to the Java Service Wrapper log through WrapperManager, and prints to the
 * console when the wrapper classes cannot be loaded. The static block replaces the default levels
 * 1 to 6 with the wrapper's own level values, so callers should pass these fields rather than
 * literal numbers.
 */
package com.syrovia.in2.dicsearcher.util;

import org.tanukisoftware.wrapper.WrapperManager;

public class LogUtil {

	public static int DEBUG =1;
	public static int INFO =2;
	public static int STATUS =3;
	public static int WARN =4;
	public static int ERROR =5;
	public static int FATAL =6;
	
	static {
		STATUS = WrapperManager.WRAPPER_LOG_LEVEL_STATUS;

		DEBUG = WrapperManager.WRAPPER_LOG_LEVEL_DEBUG;
		ERROR = WrapperManager.WRAPPER_LOG_LEVEL_ERROR;
		FATAL = WrapperManager.WRAPPER_LOG_LEVEL_FATAL;
		INFO = WrapperManager.WRAPPER_LOG_LEVEL_INFO;
		WARN = WrapperManager.WRAPPER_LOG_LEVEL_WARN;	
	}
	
	public static void log(int logLevel, Object message){
		// A null message throws NullPointerException here, before any logging.
		log(logLevel, message.toString());
	}
	public static void log(int logLevel, String message){
		
		try{
			WrapperManager.log(logLevel, message);
			
			// In debug mode each message also goes to stdout, in addition to the wrapper log.
			if(IN2Properties.m_bIsDebugRunning) {
			    System.out.println(message);
			}
		}
		catch(NoClassDefFoundError e)
		{
			// WrapperManager 를 사용할 수 없는 환경에서는 콘솔로 출력.
			System.out.println(message);
		}
	}

	protected static void printConsole(String message){
		System.out.println(message);
	}
	
	protected static void printFile(String message){
	}
	
}
