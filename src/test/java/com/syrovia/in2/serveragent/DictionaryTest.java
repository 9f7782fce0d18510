/*
 * Tests dictionary export to the database and application back to files, run as agent tasks
 * against a copy of the home. Setup puts a wrapper script in front of the Korean dictionary
 * builder and points the resource config at it, so the test can hold a build open by creating a
 * file. Each export or apply call returns a task id. The done helper polls that id until the
 * status leaves 100, then compares files under data/tms3 with rows read directly over JDBC. The
 * database is shared by all tests, so rows written by one test stay visible to the others.
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2DictionaryAPI;
import com.syrovia.in2.serveragent.api.IN2ServerAgentAPI;
import com.syrovia.in2.serveragent.api.IN2ServiceAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A15, A16, A17: dictionaries exported to and applied from the database (.ci/run's PostgreSQL)
 * through the agent on a copy of the example home, and their task status.
 */
public class DictionaryTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;
	static int analyzerPort;
	/**
	 * While this file exists, the builder wrapper keeps waiting, and any apply that runs the
	 * builder stays at status 100.
	 */
	static File hold;

	@BeforeClass
	public static void startAgent() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		analyzerPort = home.port("TMSANALYZER");
		// the Korean builder stand-in, held while the file "hold" exists
		hold = new File(tmp.getRoot(), "hold");
		File builder = new File(tmp.getRoot(), "kobuild.sh");
		// The wrapper loops every tenth of a second while the hold file exists, then execs the
		// real builder script with the same arguments. The resource config is rewritten so the
		// agent runs the wrapper instead.
		FileUtils.writeStringToFile(builder, "#!/bin/sh\nwhile [ -e " + hold + " ]; do sleep 0.1; done\nexec "
				+ new File("stubs/kodic_builder.sh").getAbsolutePath() + " \"$@\"\n", StandardCharsets.UTF_8);
		builder.setExecutable(true);
		File xml = home.file("conf/TMS3Resource.xml");
		FileUtils.writeStringToFile(xml, FileUtils.readFileToString(xml, StandardCharsets.UTF_8)
				.replace("stubs/kodic_builder.sh", builder.getPath()), StandardCharsets.UTF_8);
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stopAgent() {
		home.stop();
	}

	/**
	 * Client bound to the agent, with the service under 700 on the analyzer port and the given
	 * locale. Locale 1 works on the ko files and locale 2 on the ja files.
	 */
	private static IN2DictionaryAPI api(int nLocale) {
		IN2DictionaryAPI api = new IN2DictionaryAPI();
		api.setServer("127.0.0.1", agentPort);
		api.addService(700, analyzerPort);
		api.setLocale(nLocale);
		return api;
	}

	private static int status(String strTaskID) {
		IN2ServerAgentAPI api = new IN2ServerAgentAPI();
		api.setServer("127.0.0.1", agentPort);
		return api.getTaskStatus(strTaskID);
	}

	/**
	 * Polls every 100 ms, up to 300 times, while the status is 100. It returns the last status
	 * seen, which is still 100 if the task outlasts about thirty seconds.
	 */
	private static int done(String strTaskID) throws Exception {
		int nStatus = status(strTaskID);
		for (int i = 0; i < 300 && nStatus == 100; i++) {
			Thread.sleep(100);
			nStatus = status(strTaskID);
		}
		return nStatus;
	}

	private static int export(int nDic) throws Exception {
		return done(api(1).exportDatabase(1, nDic));
	}

	private static int apply(int nDic) throws Exception {
		return done(api(1).applyDic(1, nDic));
	}

	/** The file's lines after its header. */
	private static List<String> entries(String path) throws Exception {
		List<String> lines = FileUtils.readLines(home.file("data/tms3/" + path), StandardCharsets.UTF_8);
		return lines.subList(1, lines.size());
	}

	/**
	 * Collects the first column of each row as a string, in the order the query returns them.
	 */
	private static List<String> rows(String sql) throws Exception {
		List<String> list = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/in2", "in2", "in2");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		}
		return list;
	}

	/**
	 * Replaces '@' with a tab so each row matches the tab-separated line format of the relation
	 * files.
	 */
	private static String topicrank(String strType) throws Exception {
		return "SELECT replace(keyword, '@', chr(9)) FROM in2_dic_topicrank WHERE dic_type = '" + strType + "'";
	}

	@Test
	public void exportPutsFileEntriesInTheirTable() throws Exception {
		assertEquals(200, export(400));
		// Ordering by seq has to reproduce the file's line order exactly.
		assertEquals(entries("stopword.txt"), rows("SELECT keyword FROM in2_dic_stopword ORDER BY seq"));
	}

	@Test
	public void applyWritesFileBuildsUserDictionaryAndRestartsAnalyzer() throws Exception {
		IN2ServiceAPI service = new IN2ServiceAPI();
		service.setServer("127.0.0.1", agentPort);
		assertTrue(service.startService(700, analyzerPort));
		// The pid recorded at start. A different pid after the apply shows the analyzer was
		// restarted.
		String strPid = FileUtils.readFileToString(home.file("logs/tmsanalyzer.pid"), StandardCharsets.UTF_8);
		List<String> words = entries("ko/userdic.txt");

		assertEquals(200, export(500));
		assertEquals(200, apply(500));
		// Compared as sets, because the built dictionary need not keep the source order.
		assertEquals(new HashSet<String>(words), new HashSet<String>(FileUtils.readLines(home.file("data/tms3/ko/userdic.dic"), StandardCharsets.UTF_8)));
		// Each backup copy in the history folder is named after the source with eight digits, an
		// underscore and six digits appended.
		for (String name : home.file("data/tms3/history").list((d, n) -> n.startsWith("userdic.txt."))) {
			assertTrue(name, name.matches("userdic\\.txt\\.\\d{8}_\\d{6}"));
		}
		assertNotEquals(strPid, FileUtils.readFileToString(home.file("logs/tmsanalyzer.pid"), StandardCharsets.UTF_8));

		// The same export and apply with locale 2 use the group 1 rows for the ja dictionary and
		// build a non-empty user.dic.
		assertEquals(200, done(api(2).exportDatabase(1, 500)));
		List<String> jaWords = rows("SELECT keyword FROM in2_dic_userdef WHERE system_group_seq = 1");
		assertEquals(List.of("東京スカイツリー", "形態素解析器"), jaWords);
		assertEquals(200, done(api(2).applyDic(1, 500)));
		assertTrue(home.file("data/tms3/ja/user.dic").length() > 0);
		// the dumped MeCab file exports back to the same keywords
		assertEquals(200, done(api(2).exportDatabase(1, 500)));
		assertEquals(new HashSet<String>(jaWords), new HashSet<String>(rows("SELECT keyword FROM in2_dic_userdef WHERE system_group_seq = 1")));
	}

	@Test
	public void userDictionaryExportKeepsOtherGroups() throws Exception {
		// A row for group 9 is written directly. The group 1 export below must replace only group
		// 1's rows and leave this one in place.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/in2", "in2", "in2")) {
			c.createStatement().execute("DELETE FROM in2_dic_userdef WHERE system_group_seq = 9");
			PreparedStatement ps = c.prepareStatement("INSERT INTO in2_dic_userdef (keyword, system_group_seq) VALUES (?, ?)");
			ps.setString(1, "group nine word");
			ps.setInt(2, 9);
			ps.executeUpdate();
		}
		assertEquals(200, export(500));
		assertEquals(entries("ko/userdic.txt"), rows("SELECT keyword FROM in2_dic_userdef WHERE system_group_seq = 1 ORDER BY seq"));
		assertEquals(List.of("group nine word"), rows("SELECT keyword FROM in2_dic_userdef WHERE system_group_seq = 9"));
	}

	@Test
	public void taskStatusIs100WhileRunningThen200() throws Exception {
		// An unknown task id answers 300.
		assertEquals(300, status("no-such-task"));
		FileUtils.touch(hold);
		// The hold file keeps the builder waiting, so the task still reads 100 half a second
		// later. Removing the file lets it finish with 200.
		String strTaskID = api(1).applyDic(1, 500);
		assertEquals(100, status(strTaskID));
		Thread.sleep(500);
		assertEquals(100, status(strTaskID));
		hold.delete();
		assertEquals(200, done(strTaskID));
	}

	@Test
	public void exportOfMissingFileFailsAndAgentGoesOn() throws Exception {
		// With its source file deleted, the export ends at 300. The agent still answers PING
		// afterwards.
		home.file("data/tms3/corekeyword.txt").delete();
		assertEquals(300, export(1100));
		assertEquals("PONG", TestHome.send(agentPort, "PING"));
	}

	@Test
	public void relationAndUnrelationKeepEachOthersRows() throws Exception {
		// The two exports share one table. Each one must leave the other type's rows alone, so
		// both sets survive a re-export of the first.
		assertEquals(200, export(900));
		assertEquals(200, export(1000));
		assertEquals(new HashSet<String>(entries("relation.txt")), new HashSet<String>(rows(topicrank("Relation"))));
		assertEquals(200, export(900));
		assertEquals(new HashSet<String>(entries("unrelation.txt")), new HashSet<String>(rows(topicrank("Unrelation"))));
	}

	@Test
	public void dumpThenExportGivesBackTheSameLines() throws Exception {
		// Export followed by apply must write the same lines back. The synonyms are compared as a
		// list, so their order must survive too.
		List<String> unrelation = entries("unrelation.txt");
		List<String> synonyms = entries("synonyms.txt");
		assertEquals(200, export(1000));
		assertEquals(200, apply(1000));
		assertEquals(new HashSet<String>(unrelation), new HashSet<String>(entries("unrelation.txt")));
		assertEquals(200, export(1200));
		assertEquals(200, apply(1200));
		assertEquals(synonyms, entries("synonyms.txt"));
	}

	@Test
	public void unknownDictionaryCodeFails() throws Exception {
		IN2DictionaryAPI api = api(1);
		// 700 is not accepted as a dictionary code here. The export returns no task id and sets an
		// error message.
		assertNull(api.exportDatabase(1, 700));
		assertNotNull(api.getLastErrorMessage());
	}
}
