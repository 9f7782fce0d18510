/*
 * Starts the socket server agent inside a JUnit test after enabling debug logging. The install
 * directory and native library path are public constants, and both are set as system properties
 * before the agent's main runs.
 */
package test;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.util.LogUtil;

import org.junit.Test;

public class TestConstant {
	
	public static final String IN2_HOME        = "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5";
	public static final String JAVA_LIBRARY_PATH = "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar";

	@Test
	public void startServer() throws InterruptedException {
		LogUtil.setDebugMode();
        System.setProperty("IN2_HOME", IN2_HOME);
        System.setProperty("java.library.path", JAVA_LIBRARY_PATH);
        
        SocketServerAgent.main(null);
	}

}
