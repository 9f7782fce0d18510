/*
 * Enables debug logging and points the IN2_HOME and java.library.path properties at a local
 * install, then runs the socket server agent on the test's own thread.
 */
package test;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.util.LogUtil;

import org.junit.Test;

public class ServerStart {
	
	@Test
	public void startServer() throws InterruptedException {
		LogUtil.setDebugMode();
        System.setProperty("IN2_HOME", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5");
        System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
        
        SocketServerAgent.main(null);
	}

}
