/*
 * Starts the socket server agent inside this test JVM and then queries it over the loopback
 * address through the system status client. Each query follows the same order: point the client at
 * host and port, call getSystemStatus, and on true read the server time and result; on false, read
 * the last error message instead.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2SystemStatusAPI;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2SystemStatusAPITestCase {

	@BeforeClass
	public static void startServer() throws InterruptedException {
		System.setProperty("IN2_HOME", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5");
		System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				SocketServerAgent.main(null);
			}
		});
		t.start();
		// Waits 1.5 seconds so the agent thread has time to start before the tests connect on port
		// 10510.
		Thread.sleep(1500);
	}

	public void test() {
		IN2SystemStatusAPI api = new IN2SystemStatusAPI();
		api.setServer("127.0.0.1", 10510);
		
		// Walks every StatusType constant, so the one client is queried once for each status kind.
		for(IN2SystemStatusAPI.StatusType t : IN2SystemStatusAPI.StatusType.values()) {
			System.out.println("\n\n\n\n\n======================================= " + t);
			boolean result = api.getSystemStatus(t);
			if(result) {
				System.out.println("---------------" + api.getServerTime());
				System.out.println(api.getResult());
			} else {
				System.out.println("실패....");
				System.out.println(api.getLastErrorMessage());
			}			
		}
	}
	
	@Test
	public void testTop() {
		IN2SystemStatusAPI api = new IN2SystemStatusAPI();
		api.setServer("127.0.0.1", 10510);
		
		boolean result = api.getSystemStatus(IN2SystemStatusAPI.StatusType.TOP);
		if(result) {
			System.out.println("---------------" + api.getServerTime());
			System.out.println(api.getResult());
		} else {
			System.out.println("실패....");
			System.out.println(api.getLastErrorMessage());
		}			
	}	

}
