/*
 * Writes a wrapper-style tmsanalyzer.log and turns on the agent's log spider for WARN and above
 * with a 200 ms period. It then starts stub.CameoStandIn and the agent and reads the resulting
 * rows from the in2_event table of a local PostgreSQL database. The first batch checks which lines
 * become events and how they are formatted; appended lines then check that only new entries are
 * added. Rows are tagged with T and deleted in finally after the servers stop, so no later spider
 * run adds rows back.
 */
package com.syrovia.in2.serveragent.log;

import static org.junit.Assert.assertEquals;

import com.syrovia.in2.TestHome;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A22: the agent's log spider sends a managed server's wrapper log to the CAMEO stand-in, on its timer. */
public class LogSpiderTest {
	/**
	 * A per-test rule, so this test gets a home of its own.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** marks this run's events in the shared database */
	static final String T = "t" + System.nanoTime();

	static List<String> events(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Each query opens and closes its own connection and returns the first column of every row
		// as a string.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/in2", "in2", "in2")) {
			ResultSet rs = c.createStatement().executeQuery(sql);
			while (rs.next()) {
				rows.add(rs.getString(1));
			}
		}
		return rows;
	}

	static List<String> waitForEvents(int count) throws Exception {
		// Rows come back as "level|date_time|owner|message", oldest first; LIKE keeps only
		// messages that start with this run's tag.
		String sql = "SELECT level || '|' || date_time || '|' || owner || '|' || message FROM in2_event WHERE message LIKE '" + T + "%' ORDER BY date_time";
		// Waits up to 20 s for count rows, then 1.5 s more, about seven further 200 ms spider
		// runs, so any entry sent twice would show up as an extra row.
		for (int i = 0; i < 200 && events(sql).size() < count; i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1500); // a few more runs over the same log
		return events(sql);
	}

	@Test
	public void sendsEachEntryOnceAsTheLogGrows() throws Exception {
		TestHome home = new TestHome(tmp.getRoot());
		int agentPort = home.port("SERVERAGENT");
		int cameoPort = home.port("CAMEO");
		home.port("TMSANALYZER");
		home.set("conf/in2serveragent.ini", "AGENT.SNAPSHOT.RUN", "false");
		home.set("conf/in2serveragent.ini", "AGENT.SPIDER.MINE.RUN", "true");
		home.set("conf/in2serveragent.ini", "AGENT.SPIDER.MINE.LEVEL", "WARN");
		home.set("conf/in2serveragent.ini", "AGENT.SPIDER.MINE.BUFFERLINES", "2");
		home.set("conf/in2serveragent.ini", "AGENT.SPIDER.MINE.PERIOD", "200");
		File log = home.file("logs/tmsanalyzer.log");
		log.getParentFile().mkdirs();
		// STATUS and INFO fall below WARN and give no event; the two lines after the ERROR line
		// have no level field and end up in its message.
		Files.write(log.toPath(), ("STATUS | 2024/01/02 10:00:00 | " + T + " started\n"
				+ "WARN   | 2024/01/02 10:00:01 | " + T + " w1\n"
				+ "INFO   | 2024/01/02 10:00:02 | " + T + " i2\n"
				+ "WARN   | 2024/01/02 10:00:03 | " + T + " w3\n"
				+ "ERROR  | 2024/01/02 10:00:04 | " + T + " e4\n"
				+ "java.lang.Exception: boom\n\tat a.B.c(B.java:1)\n").getBytes(StandardCharsets.UTF_8));
		try {
			home.start("stub.CameoStandIn", cameoPort);
			home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
			// The expected rows map WARN to 4, ERROR to 5 and, further down, FATAL to 6. Dates are
			// rewritten from the slash form to yyyyMMdd, the owner is TmsAnalyzer and the trailing
			// newline is dropped.
			List<String> expected = new ArrayList<String>(Arrays.asList("4|20240102 10:00:01|TmsAnalyzer|" + T + " w1",
					"4|20240102 10:00:03|TmsAnalyzer|" + T + " w3",
					"5|20240102 10:00:04|TmsAnalyzer|" + T + " e4\njava.lang.Exception: boom\n\tat a.B.c(B.java:1)"));
			assertEquals(expected, waitForEvents(3));

			// The appended lines add only f5 and w7; the full list of five must match, so none of
			// the first three entries may be sent again.
			Files.write(log.toPath(), ("FATAL  | 2024/01/02 10:00:05 | " + T + " f5\n"
					+ "INFO   | 2024/01/02 10:00:06 | " + T + " i6\n"
					+ "WARN   | 2024/01/02 10:00:07 | " + T + " w7\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			expected.add("6|20240102 10:00:05|TmsAnalyzer|" + T + " f5");
			expected.add("4|20240102 10:00:07|TmsAnalyzer|" + T + " w7");
			assertEquals(expected, waitForEvents(5));
		} finally {
			home.stop();
			try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/in2", "in2", "in2")) {
				c.createStatement().executeUpdate("DELETE FROM in2_event WHERE message LIKE '" + T + "%'");
			}
		}
	}
}
