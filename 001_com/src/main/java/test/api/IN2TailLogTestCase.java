/*
 * Starts the socket server agent in-process and asks it, through the tail-log client, for the end
 * of a log file read with the given charset. It prints the returned text and the position the
 * client then reports, or the last error message if the call returns false.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2TailLogAPI;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2TailLogTestCase {

	@BeforeClass
	public static void startServer() throws InterruptedException {
		// Both properties are set before the agent thread starts, because the agent runs in this
		// JVM and shares its system properties.
		System.setProperty("IN2_HOME", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5");
		System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				SocketServerAgent.main(null);
			}
		});
		t.start();
		Thread.sleep(1500);
	}
	
	@Test
	public void test() {
		IN2TailLogAPI api = new IN2TailLogAPI();
		api.setServer("127.0.0.1", 10510);
		boolean result = api.getTailString("logs/TMSAnalyzer.log", "ms949", 2000);
		if(result) {
			System.out.println("=============================== 출력 결과 =================================");
			System.out.println(api.getText());
			System.out.println("=============================== 출력 끝 =================================");
			System.out.println("포지션: " + api.getCurrentPosition());
		} else {
			System.out.println("실패....");
			System.out.println(api.getLastErrorMessage());
		}
	}

}
