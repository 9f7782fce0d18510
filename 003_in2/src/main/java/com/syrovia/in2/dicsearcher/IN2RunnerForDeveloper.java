/*
 * Starts the search server for development: marks the run as debug, sets IN2_HOME and
 * native-library system properties to paths under the parent directory, then passes the arguments
 * unchanged to SocketServerStart.main.
 */
package com.syrovia.in2.dicsearcher;

import com.syrovia.in2.dicsearcher.net.server.SocketServerStart;
import com.syrovia.in2.dicsearcher.util.IN2Properties;

/**
 * <pre>
 * IN2를 개발 환경용 실행모듈
 * </pre>
 */
public class IN2RunnerForDeveloper {
	
    public static boolean runSearchServer(String[] args) {
    	
        SocketServerStart.main(args);
        return true;
    }
    
	public static void main(String[] args) throws Exception {
		
		IN2Properties.m_bIsDebugRunning = true;
		
		System.out.println("IN2를 개발 환경용 실행모듈");
		
		System.setProperty("IN2_HOME", "..");
		System.setProperty("java.library.path", "../lib");
		System.setProperty("wrapper.native_library", "../lib/wrapper");
		
		IN2RunnerForDeveloper.runSearchServer(args);
		
	}

}
