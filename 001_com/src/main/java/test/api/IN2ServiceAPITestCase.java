/*
 * Starts the server agent on a background thread and exercises IN2ServiceAPI against local port
 * 10510. It lists the configured services, queries the run status of a set of numeric service
 * codes and ports, and starts a service.
 */
package test.api;

import com.syrovia.in2.serveragent.SocketServerAgent;
import com.syrovia.in2.serveragent.api.IN2ServiceAPI;
import com.syrovia.in2.serveragent.common.IN2Server;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class IN2ServiceAPITestCase {
	
	@BeforeClass
    public static void startServer() throws InterruptedException {
        System.setProperty("IN2_HOME", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5");
        System.setProperty("java.library.path", "D:\\TeamProject\\WebAdmin\\[IN2]Discovery 2.5\\libnative\\sigar");
        
        Thread t = new Thread(new Runnable() {
            public void run() {
                SocketServerAgent.main(null);
            }
        });

        t.start();
        Thread.sleep(1500);
    }
	
	public void test() {
		IN2ServiceAPI api = new IN2ServiceAPI();
		api.setServer("127.0.0.1", 10510);
		List<IN2Server> oList = api.getServiceList();
		System.out.println("\n\n");
		for (IN2Server oServer : oList) {
			System.out.println("=================================");
			// The numeric type is turned into a display name through the static
			// IN2Server.getServerType.
			System.out.println("server type : " + IN2Server.getServerType(oServer.getServerType()));
			System.out.println("server name : " + oServer.getServerName());
			System.out.println("description : " + oServer.getServerDesc());
			System.out.println("server port : " + oServer.getServerPort());
			System.out.println("install home : " + oServer.getInstallHome());
			System.out.println("log path : " + oServer.getLogPath());
		}
	}
	
	@Test
	public void testStatus() {
		IN2ServiceAPI api = new IN2ServiceAPI();
		api.setServer("127.0.0.1", 10510);
		// Seven (code, port) pairs are queued on this API instance, then checked together by one
		// getStatus call.
		api.addService(0, 10510);	
		api.addService(600, 10000);

		api.addService(500, 10200);
		api.addService(700, 10100);

		api.addService(400, 10400);
		api.addService(800, 18100);
		
		api.addService(900, 10900);

		List<IN2Server> svcList = api.getStatus();
		// A null list means the request failed; the reason is read from getLastErrorMessage before
		// returning.
		if (svcList == null){
			System.out.println("ERROR:"+api.getLastErrorMessage());
			return;
		}
		for (int i = 0; i < svcList.size(); i++) {
			IN2Server in2Server = svcList.get(i);
			String svc = IN2Server.getServerType(in2Server.getServerType());
			int status = in2Server.getStatus();
			// Status 1 prints "is running" and 2 prints "was stopped". Any other value, 0 for
			// instance, prints "getStatus-error".
			System.out.println(svc + " " + ((status == 1) ? "is running" : ((status == 2) ? "was stopped" : "getStatus-error")));
		}

	}
	
	public void testServiceRun() {
		IN2ServiceAPI api = new IN2ServiceAPI();
		api.setServer("127.0.0.1", 10510);
		// Queues one pair, then calls startService without inspecting any result.
		api.addService(700, 10100);
		api.startService();
	}
}
