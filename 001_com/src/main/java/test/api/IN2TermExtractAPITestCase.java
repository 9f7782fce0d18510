/*
 * Starts the socket server agent in-process with debug logging on and asks the term extraction
 * client to start an extraction. It then polls progress by the returned task name until the status
 * is no longer RUNNING. A null task name means the request failed, and the last error message is
 * printed instead.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2TermExtractAPI;
import com.syrovia.in2.util.LogUtil;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2TermExtractAPITestCase {

	@BeforeClass
	public static void startServer() throws InterruptedException {
		LogUtil.setDebugMode();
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
		IN2TermExtractAPI api = new IN2TermExtractAPI();
		api.setServer("127.0.0.1", 10510);
		String taskName = api.extractTerm("UNIK", "TEXT_BODY_MORPH", 5, "termExtract.txt");
		if(taskName != null) {
			System.out.println("TaskName: " + taskName);
			IN2TermExtractAPI.Status status = null;
			IN2TermExtractAPI.ExtractStatus progress = null;
			// Polls with no delay between calls; each call returns a fresh progress object whose
			// status decides whether to loop again.
			do {
				progress = api.progress(taskName);
				System.out.println(progress);
				status = progress.getStatus();
			} while(status == IN2TermExtractAPI.Status.RUNNING);
			System.out.println("끝");
		} else {
			System.out.println("실패....");
			System.out.println(api.getLastErrorMessage());
		}
	}

}
