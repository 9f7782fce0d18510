/*
 * Starts the stub CAMEO server once for the class on a free port of a copied example home, and
 * points each client API at it through server(). Results are checked both through the API answers
 * and by querying a local PostgreSQL database directly with rows(). Every row a test writes
 * carries the run marker T in its owner or message, so stopCameo can delete this run's events and
 * query logs after the processes are stopped.
 */
package com.syrovia.in2.cameo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.cameo.api.IN2CameoAPI;
import com.syrovia.in2.cameo.api.IN2CameoAPISimple;
import com.syrovia.in2.cameo.api.IN2DatabaseExecuteAPI;
import com.syrovia.in2.cameo.api.IN2DatabaseSelectAPI;
import com.syrovia.in2.cameo.api.IN2EventAPI;
import com.syrovia.in2.cameo.api.IN2MailAPI;
import com.syrovia.in2.cameo.api.IN2QueryStatisticsAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** C1 to C5: the 004 client API against the CAMEO stand-in, started on a copy of the example home. */
public class CameoApiTest {
	/**
	 * As a class rule the temporary folder is created before startCameo and removed after
	 * stopCameo, so the home copy lasts for every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int port;
	/** marks this run's rows in the shared database */
	static final String T = "t" + System.nanoTime();

	@BeforeClass
	public static void startCameo() throws Exception {
		home = new TestHome(tmp.getRoot());
		// port() writes the CAMEO port into the copied ini before start(), which then waits until
		// that port answers PING.
		port = home.port("CAMEO");
		home.start("stub.CameoStandIn", port);
	}

	@AfterClass
	public static void stopCameo() throws Exception {
		home.stop();
		// LIKE T% covers the owners T, Tq, Ts and Tx used by the tests; the message match catches
		// the event written by IN2CameoAPISimple, whose owner is not T but whose customs text
		// holds T.
		String mine = " FROM in2_event WHERE owner LIKE '" + T + "%' OR message LIKE '%" + T + "%'";
		// Query logs are deleted while the events still exist, because the subquery finds them
		// through in2_event.
		rows("DELETE FROM in2_cameo_query_log WHERE event_id IN (SELECT event_id" + mine + ")");
		rows("DELETE" + mine);
	}

	/**
	 * Generic so the caller keeps the concrete API type, for example IN2MailAPI, without a cast.
	 */
	static <A extends IN2CameoAPI> A server(A api) {
		api.setServer("127.0.0.1", port);
		return api;
	}

	/** Runs the SQL on the database; each row as its columns joined by '|'. */
	static List<String> rows(String sql) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/in2", "in2", "in2"); Statement st = c.createStatement()) {
			// execute returns false for updates and deletes, so rs stays null and an empty list
			// comes back.
			ResultSet rs = st.execute(sql) ? st.getResultSet() : null;
			while (rs != null && rs.next()) {
				StringBuilder row = new StringBuilder(rs.getString(1));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
					// getString gives null for SQL NULL and append prints it as "null", which is
					// why expected rows read like "5|null|3|queued two".
					row.append('|').append(rs.getString(i));
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	@Test
	public void writesEventsAndQueryLogs() throws Exception {
		IN2CameoAPI api = server(new IN2CameoAPI());
		// addEvent only queues; the writeEvent() below sends both queued events, one with request
		// port 700 and one without.
		api.addEvent(4, "20240102 10:00:00", 3, T, 700, "T1", "OP", "queued one");
		api.addEvent(5, null, 3, T, "T2", null, "queued two");
		assertTrue(api.writeEvent());
		assertTrue(api.writeEvent(null, 6, null, 3, T, 10500, null, null, "direct"));
		assertTrue(api.writeQueryLog(2, T, "KMS", new String[] { "a", "b" }, "q1", 1.5, 3));
		assertTrue(api.writeIndexLog(500, T, 1, "idx"));
		assertTrue(server(new IN2EventAPI()).writeEvent(4, null, 3, T, 1234, null, null, "event api"));
		IN2CameoAPISimple simple = new IN2CameoAPISimple();
		simple.setServer("127.0.0.1", port);
		simple.writeQueryLog("KMS", new String[] { T }, "q2", 5, 2);

		// COLLATE "C" sorts bytewise, so messages starting with uppercase "STATISTICS" come before
		// lowercase "direct", "event api" and "queued ...", making the order independent of the
		// database locale.
		assertEquals(Arrays.asList("2|null|2|STATISTICS | 1.5ms HIT[3] [KMS] [a::b] q1", "2|null|500|STATISTICS | CREATE idx", "6|10500|3|direct",
				"4|1234|3|event api", "4|700|3|queued one", "5|null|3|queued two"),
				rows("SELECT level, request_port, owner_type, message FROM in2_event WHERE owner = '" + T + "' ORDER BY message COLLATE \"C\""));
		assertEquals("20240102 10:00:00|T1|OP", rows("SELECT date_time, task_id, op_code FROM in2_event WHERE message = 'queued one' AND owner = '" + T + "'").get(0));
		// Ordered by query: q1 from writeQueryLog with customs a and b joined by "::", and q2 from
		// the simple API with response time 5, hit 2 and customs T.
		assertEquals(Arrays.asList("2|1.5|3|KMS|a::b|q1", "2|5|2|KMS|" + T + "|q2"), rows("SELECT q.owner_type, response_time, hit, category, customs, query"
				+ " FROM in2_cameo_query_log q JOIN in2_event e USING (event_id) WHERE e.owner = '" + T + "' OR customs = '" + T + "' ORDER BY query"));
	}

	@Test
	public void writesMailToOutbox() throws Exception {
		IN2MailAPI api = server(new IN2MailAPI());
		api.setMailHost("mail.example");
		api.setMailPort(25);
		api.setMailSender("admin@example");
		api.addMailReceiver("u1@example");
		api.addMailReceiver("u2@example");
		api.setMailTitle("제목 " + T);
		api.setMailContents("첫 줄\nsecond line");
		assertTrue(api.sendMail());

		File[] mails = home.file("data/outbox").listFiles();
		// The fresh home copy starts with an empty outbox, so exactly one file exists after the
		// first send.
		assertEquals(1, mails.length);
		String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
		// Header lines end in CRLF and receivers are joined with ", ", while the newline inside
		// the body stays a bare LF.
		assertTrue(mail, mail.contains("From: admin@example\r\nTo: u1@example, u2@example\r\nSubject: 제목 " + T + "\r\n"));
		assertTrue(mail, mail.endsWith("\r\n\r\n첫 줄\nsecond line\r\n"));

		// A second send adds another file instead of overwriting the first.
		assertTrue(api.sendMail());
		assertEquals(2, home.file("data/outbox").listFiles().length);
	}

	@Test
	public void ranksPopularQueriesOfCategory() throws Exception {
		// A random category keeps rows from other runs in the shared database out of this ranking.
		int category = 100000 + new Random().nextInt(1000000);
		IN2CameoAPI log = server(new IN2CameoAPI());
		// Counts are a=3, b=2 and c=1, so POPULAR ranks a, b and c as 1, 2 and 3, which the loop
		// checks with "abc".substring(i, i + 1) and rank i + 1.
		for (String q : new String[] { "b", "a", "c", "a", "b", "a" }) {
			assertTrue(log.writeQueryLog(category, T + "q", "KMS", q, 1.0, 1));
		}
		IN2QueryStatisticsAPI api = server(new IN2QueryStatisticsAPI());
		api.setCategory(category);
		api.setStatistics("POPULAR");
		assertTrue(api.request());
		assertEquals(3, api.getResultCount());
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(new String[] { "abc".substring(i, i + 1), Integer.toString(i + 1), Integer.toString(category) },
					new String[] { api.getValueInResult(i, "QUERY"), api.getValueInResult(i, "RANK"), api.getValueInResult(i, "CATEGORY") });
		}

		// The return value is not asserted here; the test only checks that no rows are left and
		// that the message names the unknown kind.
		api.setStatistics("NOPE");
		api.request();
		assertEquals(0, api.getResultCount());
		assertEquals("unknown statistics: NOPE", api.getLastErrorMesage());
	}

	@Test
	public void selectsRowsFromOffset() throws Exception {
		IN2CameoAPI log = server(new IN2CameoAPI());
		for (int i = 1; i <= 3; i++) {
			log.addEvent(2, null, 3, T + "s", "S" + i, null, "select");
		}
		assertTrue(log.writeEvent());
		IN2DatabaseSelectAPI api = server(new IN2DatabaseSelectAPI());
		api.setSQL("SELECT task_id, op_code FROM in2_event WHERE owner = '" + T + "s' ORDER BY task_id");
		// Offset 1 and count 5 over three rows skip S1 and return S2 and S3, while the total count
		// stays 3.
		api.setReturnPositionCount(1, 5);
		assertTrue(api.executeQuery());
		assertEquals(3, api.getTotalCount());
		assertEquals(2, api.getResultCount());
		// TASK_ID here and task_id below both hit the same label, showing the lookup ignores case;
		// op_code is null because addEvent passed null.
		assertEquals("S2", api.getValueInResult(0, "TASK_ID"));
		assertEquals("S3", api.getValueInResult(1, "task_id"));
		assertNull(api.getValueInResult(1, "op_code"));
	}

	@Test
	public void executesUpdateAndAnswersSqlError() throws Exception {
		assertTrue(server(new IN2CameoAPI()).writeEvent(null, 2, null, 3, T + "x", null, null, "execute"));
		IN2DatabaseExecuteAPI api = server(new IN2DatabaseExecuteAPI());
		api.setSQL("UPDATE in2_event SET op_code = 'DONE' WHERE owner = '" + T + "x'");
		assertTrue(api.executeQuery());
		// On success the message slot carries the affected-row count instead of an error.
		assertEquals("1 row(s) affected", api.getLastErrorMesage());
		assertEquals(Arrays.asList("DONE"), rows("SELECT op_code FROM in2_event WHERE owner = '" + T + "x'"));

		api.setSQL("UPDATE in2_nothing SET x = 1");
		assertFalse(api.executeQuery());
		assertTrue(api.getLastErrorMesage(), api.getLastErrorMesage().contains("relation \"in2_nothing\" does not exist"));

		// freePort closes its socket before returning, so nothing listens there and the connection
		// fails.
		api.setServer("127.0.0.1", TestHome.freePort());
		assertFalse(api.executeQuery());
		assertTrue(api.getLastErrorMesage(), api.getLastErrorMesage().startsWith("can not connect server"));
	}

	/** With no server on the port, select and statistics answer false and the error. */
	@Test
	public void unreachableServerGivesFailure() throws Exception {
		// Same unused-port setup as above, covering the select and statistics clients instead of
		// execute.
		int free = TestHome.freePort();
		IN2DatabaseSelectAPI select = new IN2DatabaseSelectAPI();
		select.setServer("127.0.0.1", free);
		select.setSQL("SELECT 1");
		assertFalse(select.executeQuery());
		assertTrue(select.getLastErrorMesage().startsWith("can not connect server"));
		IN2QueryStatisticsAPI statistics = new IN2QueryStatisticsAPI();
		statistics.setServer("127.0.0.1", free);
		statistics.setStatistics("POPULAR");
		assertFalse(statistics.request());
		assertTrue(statistics.getLastErrorMesage().startsWith("can not connect server"));
	}
}
