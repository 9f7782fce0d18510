/*
 * Starts only the agent on a copy of the example home and talks to it through IN2ServiceAPI. The
 * tests send a raw PING, list the managed servers, and start, restart and stop the one of type
 * TMSERVER. They also run the server on dicPort and read its log through IN2MonitorAPI, and check
 * the error for an unmanaged port. The last test skips the agent and calls LinuxService directly
 * on small shell scripts to see how it turns their output into a status. Each test stops the
 * servers it starts, since all tests share one agent.
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2MonitorAPI;
import com.syrovia.in2.serveragent.api.IN2ServiceAPI;
import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.control.service.LinuxService;
import com.syrovia.in2.serveragent.server.ServiceServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A1 and A2: the agent started on a copy of the example home, through IN2ServiceAPI. */
public class ServiceTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;
	/**
	 * Ports of managed servers as the home lists them; setup does not start these servers, the
	 * tests do.
	 */
	static int analyzerPort;
	static int dicPort;

	@BeforeClass
	public static void startAgent() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		analyzerPort = home.port("TMSANALYZER");
		dicPort = home.port("DICSEARCHER");
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stopAgent() {
		home.stop();
	}

	private IN2ServiceAPI api() {
		IN2ServiceAPI api = new IN2ServiceAPI();
		api.setServer("127.0.0.1", agentPort);
		return api;
	}

	@Test
	public void answersPing() throws Exception {
		assertEquals("PONG", TestHome.send(agentPort, "PING"));
	}

	@Test
	public void listsStopsAndStartsManagedServer() throws Exception {
		IN2Server analyzer = null;
		// Keeps the last listed server of type TMSERVER; if none is listed, analyzer stays null
		// and the next line throws.
		for (IN2Server s : api().getServiceList()) {
			if (s.getServerType() == IN2Server.SERVER_TYPE_TMSERVER) {
				analyzer = s;
			}
		}
		assertEquals(analyzerPort, analyzer.getServerPort());
		// Compared as canonical paths, so the agent must report the resolved file under the home's
		// logs folder.
		assertEquals(new File(home.home, "logs/tmsanalyzer.log").getCanonicalPath(), analyzer.getLogPath());

		IN2ServiceAPI api = api();
		// Status is read right after each call with no wait, so these pass only if the agent
		// reports the new state by the time the call returns.
		assertTrue(api.startService(700, analyzerPort));
		assertEquals(IN2Server.STATUS_RUNNING, api.getStatus(700, analyzerPort).getStatus());
		assertTrue(api.restartService(700, analyzerPort));
		assertEquals(IN2Server.STATUS_RUNNING, api.getStatus(700, analyzerPort).getStatus());
		assertTrue(api.stopService(700, analyzerPort));
		assertEquals(IN2Server.STATUS_STOPPED, api.getStatus(700, analyzerPort).getStatus());
	}

	/** The java servers run under the wrapper, which writes their log where the agent's log monitor reads it. */
	@Test
	public void javaServerLogsUnderWrapper() throws Exception {
		assertTrue(api().startService(400, dicPort));
		try {
			// Waits up to 300 × 100 ms (30 s) for the server to answer ping; a timeout is not
			// asserted here, and the log check below fails instead.
			for (int i = 0; i < 300 && !TestHome.ping(dicPort); i++) {
				Thread.sleep(100);
			}
			IN2MonitorAPI monitor = new IN2MonitorAPI();
			monitor.setServer("127.0.0.1", agentPort);
			monitor.addLog(400, dicPort, 0);
			monitor.addLogLevels("STATUS");
			monitor.setKeyword("Load dictionary");
			// the wrapper flushes its log file up to a second after a line comes in
			String strContents = "";
			// Re-reads the whole filtered contents every 100 ms for up to 5 s, until the expected
			// line appears.
			for (int i = 0; i < 50 && !strContents.contains("Load dictionary! :AUTO_WORD"); i++) {
				Thread.sleep(100);
				strContents = monitor.getLogMonitor().getLogContents();
			}
			assertTrue(strContents, strContents.contains("Load dictionary! :AUTO_WORD"));
		} finally {
			assertTrue(api().stopService(400, dicPort));
		}
		assertFalse(TestHome.ping(dicPort));
	}

	@Test
	public void unmanagedPortFailsWithAgentMessage() throws Exception {
		IN2ServiceAPI api = api();
		// Port 1 is not a managed port: the call returns false, the message names the service, and
		// the PING afterwards shows the agent still answers.
		assertFalse(api.startService(700, 1));
		assertTrue(api.getLastErrorMessage(), api.getLastErrorMessage().contains("can not found service[TmServer:1]"));
		assertEquals("PONG", TestHome.send(agentPort, "PING"));
	}

	@Test
	public void statusLineWithoutPhraseOrOutputIsZero() throws Exception {
		// The scripts go in startup_unix under the folder that status() gives as server home, and
		// each script's name serves as the control command.
		File dir = new File(tmp.getRoot(), "svc/startup_unix");
		dir.mkdirs();
		FileUtils.writeStringToFile(new File(dir, "odd.sh"), "echo svc is starting\n", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(dir, "mute.sh"), "true\n", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(new File(dir, "up.sh"), "echo svc is running\n", StandardCharsets.UTF_8);
		// Of the three outputs only "svc is running" yields 1; a different phrase and no output
		// both yield 0.
		assertEquals(0, status("odd.sh"));
		assertEquals(0, status("mute.sh"));
		assertEquals(1, status("up.sh"));
	}

	/**
	 * Builds a bare ServiceServer with only home and control command set, so getServiceStatus runs
	 * without the agent.
	 */
	private int status(String script) {
		ServiceServer server = new ServiceServer();
		server.setServerHome(new File(tmp.getRoot(), "svc").getPath());
		server.setControlCommand(script);
		return new LinuxService().getServiceStatus(server);
	}
}
