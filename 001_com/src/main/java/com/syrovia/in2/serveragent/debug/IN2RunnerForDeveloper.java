/*
 * Starts the server agent for development by setting the IN2_HOME and wrapper native library
 * system properties, marking SocketServerAgent as running in debug mode, then passing the
 * command-line arguments to SocketServerAgent.main.
 */
package com.syrovia.in2.serveragent.debug;

import com.syrovia.in2.serveragent.SocketServerAgent;

public class IN2RunnerForDeveloper {

	public static boolean runEventManager(String commands[]) {
		SocketServerAgent.m_bIsDebugRunning = true;
		SocketServerAgent.main(commands);
		return true;
	}
	
	/**
	 * test용 main 메소드
	 */
	public static void main(String args[]) throws Exception {
		
		System.out.println("[IN2] Discovery ServerManager 개발 환경용 실행모듈");
		
		/**
		 * IN2_HOME 설정
		 */
		System.setProperty("IN2_HOME", "..");
		System.setProperty("wrapper.native_library", "../libnative/windows-x86-32/wrapper/wrapper");

		runEventManager(args);
		
	}
	
}
