/*
 * Starts stub.TaskSchedulerStandIn and the agent, then takes sample_task.xml through register,
 * list, start, stop and unregister with IN2TaskSchedulerAPI. It checks that currentStatus goes
 * WAITING, RUNNING, STOPPED and that the task writes its argument to its log. One api object
 * serves a whole test, and next() runs before every request to reset it. The failure tests check a
 * missing task definition and a port from TestHome.freePort().
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2TaskSchedulerAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A19: the agent and the task-scheduler stand-in on a copy of the example home, through IN2TaskSchedulerAPI. */
public class TaskSchedulerTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;
	static int schedulerPort;

	@BeforeClass
	public static void start() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		schedulerPort = home.port("TASKSCHEDULER");
		home.start("stub.TaskSchedulerStandIn", schedulerPort);
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	/** A fresh parameter for the next call, as IN2ServerAgentAPI asks. */
	private static IN2TaskSchedulerAPI next(IN2TaskSchedulerAPI api, int port) {
		api.setServer("127.0.0.1", agentPort);
		api.clearParameter();
		api.setServicePort(port);
		return api;
	}

	/**
	 * Lists the tasks and requires exactly one, named sample_task, so it only holds between
	 * register and unregister; it returns that task's currentStatus. Because it calls next()
	 * itself, any parameters the caller set earlier are dropped.
	 */
	private static String status(IN2TaskSchedulerAPI api) {
		assertTrue(next(api, schedulerPort).getTaskInfo());
		assertEquals(1, api.getTotalTaskCount());
		assertEquals("sample_task", api.getTaskValue(0, "taskName"));
		return api.getTaskValue(0, "currentStatus");
	}

	@Test
	public void registersListsStartsStopsAndUnregistersTask() throws Exception {
		IN2TaskSchedulerAPI api = new IN2TaskSchedulerAPI();
		assertTrue(next(api, schedulerPort).registerTask("sample_task.xml"));
		assertEquals("WAITING", status(api));
		// The registered schedule's next run must fall at 03:00:00, whatever its date part.
		assertTrue(api.getTaskValue(0, "nextRunTime").endsWith("03:00:00"));

		assertTrue(api.getLastErrorMessage(), next(api, schedulerPort).startTask("sample_task.xml", "A19"));
		File log = home.file("logs/sample_task.log");
		// Checks that the file exists before reading it, since readFileToString throws on a
		// missing file; waits up to 50 × 100 ms (5 s).
		for (int i = 0; i < 50 && !(log.exists() && FileUtils.readFileToString(log, StandardCharsets.UTF_8).contains("start A19")); i++) {
			Thread.sleep(100);
		}
		assertTrue(FileUtils.readFileToString(log, StandardCharsets.UTF_8).contains("start A19"));
		// Still RUNNING after the log line, so the task must keep running through this check until
		// stopTask.
		assertEquals("RUNNING", status(api));

		assertTrue(next(api, schedulerPort).stopTask("sample_task.xml"));
		assertEquals("STOPPED", status(api));
		// A stopped task also records STOPPED as its last run result.
		assertEquals("STOPPED", api.getTaskValue(0, "lastRunResult"));

		assertTrue(next(api, schedulerPort).unregisterTask("sample_task.xml"));
		// After unregistering, listing still succeeds but returns no tasks.
		assertTrue(next(api, schedulerPort).getTaskInfo());
		assertEquals(0, api.getTotalTaskCount());
	}

	@Test
	public void missingDefinitionFailsWithSchedulerMessage() {
		IN2TaskSchedulerAPI api = new IN2TaskSchedulerAPI();
		assertFalse(next(api, schedulerPort).registerTask("missing.xml"));
		assertTrue(api.getLastErrorMessage(), api.getLastErrorMessage().contains("task definition not found: missing.xml"));
	}

	@Test
	public void unmanagedPortFails() throws Exception {
		IN2TaskSchedulerAPI api = new IN2TaskSchedulerAPI();
		// A port from freePort() makes the request fail with the agent's generic message rather
		// than a message from the scheduler.
		assertFalse(next(api, TestHome.freePort()).getTaskInfo());
		assertTrue(api.getLastErrorMessage(), api.getLastErrorMessage().contains("에러가 발생하였습니다"));
	}
}
