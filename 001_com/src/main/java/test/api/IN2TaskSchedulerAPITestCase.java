/*
 * Starts the socket server agent in-process, then uses the task scheduler client to fetch task
 * information and print selected fields of each task. The client keeps the fetched tasks as state.
 * Here getTaskInfo is called before getTotalTaskCount and getTaskValue, which read those tasks by
 * index and field name.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2TaskSchedulerAPI;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2TaskSchedulerAPITestCase {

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
		Thread.sleep(1500);
	}
	@Test
	public void test() {
		IN2TaskSchedulerAPI api = new IN2TaskSchedulerAPI();
		api.setServer("127.0.0.1", 10510);
		// A second port, 18100, is set in addition to the agent's host and port; the agent itself
		// stays on 10510.
		api.setServicePort(18100);
		api.getTaskInfo();
		
		// The count is read again on each pass. Indices run from 0 to one less than the count, so
		// zero tasks prints nothing.
		for(int i = 0; i <  api.getTotalTaskCount(); i++) {
			System.out.print(api.getTaskValue(i, "taskName") + ",");
			System.out.print(api.getTaskValue(i, "scheduleType") + ",");
			System.out.print(api.getTaskValue(i, "scheduleDateTime") + ",");
			System.out.print(api.getTaskValue(i, "schedulePeriod") + ",");
			System.out.print(api.getTaskValue(i, "nextRunTime") + ",");
			System.out.print(api.getTaskValue(i, "lastRunTime") + ",");
			System.out.print(api.getTaskValue(i, "currentStatus") + ",");
			System.out.println(api.getTaskValue(i, "progressMinimum") + ",");
			System.out.print(api.getTaskValue(i, "progressMaximum") + ",");
			System.out.print(api.getTaskValue(i, "progressValue") + ",");
			System.out.println(api.getTaskValue(i, "leftRunTime") + ",");
			System.out.print(api.getTaskValue(i, "lastRunResult") + ",");
			System.out.println(api.getTaskValue(i, "scriptFileName") + ",");
		}
	}
}
