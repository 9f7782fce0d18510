/*
 * Exercises the server agent's client API against an agent process started on a copy of the home.
 * Setup writes two known log files and starts only the agent. Some tests start further processes
 * on ports taken from the home before calling through the agent. The tests cover log monitoring
 * with level, date, keyword and line-limit filters and resumable positions, tailing, directory and
 * file operations, byte-exact upload and download, system status, request dumps, and pass-through
 * to a service. One test points every kind of client at a free port to check its failure value.
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2DirectoryAPI;
import com.syrovia.in2.serveragent.api.IN2FileDeleteAPI;
import com.syrovia.in2.serveragent.api.IN2FileDownloadAPI;
import com.syrovia.in2.serveragent.api.IN2FileUploadAPI;
import com.syrovia.in2.serveragent.api.IN2MakeDirectoryAPI;
import com.syrovia.in2.serveragent.api.IN2MonitorAPI;
import com.syrovia.in2.serveragent.api.IN2PropertyAPI;
import com.syrovia.in2.serveragent.api.IN2ServerAgentAPI;
import com.syrovia.in2.serveragent.api.IN2SnapshotAPI;
import com.syrovia.in2.serveragent.api.IN2SystemStatusAPI;
import com.syrovia.in2.serveragent.api.IN2TailLogAPI;
import com.syrovia.in2.serveragent.api.IN2TaskSchedulerAPI;
import com.syrovia.in2.serveragent.api.IN2TermExtractAPI;
import com.syrovia.in2.serveragent.common.IN2Log;
import com.syrovia.in2.serveragent.common.IN2Monitor;
import com.syrovia.in2.serveragent.util.FileUtil;
import com.syrovia.in2.util.XMLUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A3 to A14 through the 002 client API against an agent started on a copy of the example home. */
public class AgentJobsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;
	static int analyzerPort;
	static int dicPort;
	static int schedulerPort;

	/**
	 * Two ERROR entries, one of which has a continuation line, sit between INFO entries on
	 * separate days. This lets the level, day range and keyword filters each drop different
	 * entries.
	 */
	static final String LOG = "INFO   | 2026/12/01 10:00:00 | started\n"
			+ "ERROR  | 2026/12/02 10:00:00 | disk failure one\n"
			+ "  at continuation\n"
			+ "INFO   | 2026/12/03 10:00:00 | disk ok\n"
			+ "ERROR  | 2026/12/04 10:00:00 | net failure\n";

	/**
	 * Eight lines making up seven entries across three days, with a continuation under a WARN
	 * entry, so the paging test can check that no line is lost or repeated at page boundaries.
	 */
	static final String DIC_LOG = "INFO   | 2026/12/01 09:00:00 | loaded one\n"
			+ "WARN   | 2026/12/01 09:10:00 | slow load\n"
			+ "  at continuation\n"
			+ "ERROR  | 2026/12/01 09:20:00 | dictionary failure\n"
			+ "INFO   | 2026/12/02 09:00:00 | loaded two\n"
			+ "WARN   | 2026/12/02 09:10:00 | disk almost full\n"
			+ "INFO   | 2026/12/03 09:00:00 | loaded three\n"
			+ "ERROR  | 2026/12/03 09:10:00 | index failure\n";

	@BeforeClass
	public static void startAgent() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		analyzerPort = home.port("TMSANALYZER");
		dicPort = home.port("DICSEARCHER");
		schedulerPort = home.port("TASKSCHEDULER");
		FileUtils.writeStringToFile(home.file("logs/tmsanalyzer.log"), LOG, StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(home.file("logs/dicsearcher.log"), DIC_LOG, StandardCharsets.UTF_8);
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stopAgent() {
		home.stop();
	}

	/**
	 * Binds any client to the agent and returns it with its own type, so a test can create, bind
	 * and call in one expression.
	 */
	static <T extends IN2ServerAgentAPI> T api(T api) {
		api.setServer("127.0.0.1", agentPort);
		return api;
	}

	@Test
	public void systemMonitorGivesSigarFigures() {
		IN2Monitor m = api(new IN2MonitorAPI()).getSystemMonitor();
		assertTrue(m.getTotalActualMemory() > 0);
		assertTrue(m.getCpuUsage() >= 0);
		assertFalse(m.getDiskList().isEmpty());
		// A freshly built monitor with no figures formats its CPU usage as "0.00%".
		assertEquals("0.00%", new IN2Monitor().getCpuUsageDesc());

		// a home whose index folder is not made yet still gets its report
		File index = home.file("index");
		// The index folder is moved away so the report has to be built for a home without it. The
		// finally block moves it back, so the other tests sharing this home still see it.
		assertTrue(index.renameTo(home.file("index.moved")));
		try {
			assertNotNull(api(new IN2MonitorAPI()).getSystemMonitor());
		} finally {
			home.file("index.moved").renameTo(index);
		}
	}

	/**
	 * Asks for ERROR entries of the log registered under 700 and the analyzer port, starting from
	 * lastPos. A null start or keyword leaves that filter unset.
	 */
	private IN2Log logMonitor(long lastPos, String start, String end, String keyword) {
		IN2MonitorAPI api = api(new IN2MonitorAPI());
		api.addLog(700, analyzerPort, lastPos);
		api.addLogLevels("ERROR");
		if (start != null) {
			api.setDateRange(start, end);
		}
		if (keyword != null) {
			api.setKeyword(keyword);
		}
		return api.getLogMonitor();
	}

	@Test
	public void logMonitorFiltersAndResumes() throws Exception {
		// With the day range covering the second and third entries and the keyword "disk", only
		// the first ERROR entry matches, and its continuation line comes back with it. The later
		// "disk ok" entry is INFO, so the level filter drops it.
		IN2Log filtered = logMonitor(0, "2026/12/02", "2026/12/03", "disk");
		assertEquals("ERROR  | 2026/12/02 10:00:00 | disk failure one\n  at continuation", filtered.getLogContents().trim());

		IN2Log all = logMonitor(0, null, null, null);
		assertTrue(all.getLogContents().contains("net failure"));
		assertFalse(all.getLogContents().contains("started"));
		// The position returned after a full read is passed back after one line is appended. Only
		// the appended line then comes back.
		long pos = all.getLogPosition().get(0).getLastPosition();
		FileUtils.writeStringToFile(home.file("logs/tmsanalyzer.log"), "ERROR  | 2026/12/05 10:00:00 | later\n", StandardCharsets.UTF_8, true);
		assertEquals("ERROR  | 2026/12/05 10:00:00 | later", logMonitor(pos, null, null, null).getLogContents().trim());

		IN2MonitorAPI unmanaged = api(new IN2MonitorAPI());
		// Port 1 is not a service the agent manages, so the call returns null and names the reason
		// in the last error.
		unmanaged.addLog(700, 1, 0);
		unmanaged.addLogLevels("ERROR");
		assertEquals(null, unmanaged.getLogMonitor());
		assertTrue(unmanaged.getLastErrorMessage().contains("is not managed"));
	}

	@Test
	public void logMonitorOverTwoLogsWithoutLimit() {
		// Two logs in a single request, with no line limit, return ERROR entries from both files.
		IN2MonitorAPI api = api(new IN2MonitorAPI());
		api.addLog(700, analyzerPort, 0);
		api.addLog(400, dicPort, 0);
		api.addLogLevels("ERROR");
		String text = api.getLogMonitor().getLogContents();
		assertTrue(text, text.contains("net failure") && text.contains("dictionary failure"));
	}

	/**
	 * Reads the dictionary server's log at all three levels from lastPos. The start day is empty
	 * and the end day is the given one, and the line limit is applied.
	 */
	private IN2Log dicLogPage(long lastPos, String endDay, int limit) {
		IN2MonitorAPI api = api(new IN2MonitorAPI());
		api.addLog(400, dicPort, lastPos);
		api.addLogLevels("INFO");
		api.addLogLevels("WARN");
		api.addLogLevels("ERROR");
		api.setDateRange("", endDay);
		api.setLimitLines(limit);
		return api.getLogMonitor();
	}

	/** Each page, cut by the line limit or by the end day, resumes with the first entry it did not return. */
	@Test
	public void logMonitorPagesLoseNoEntry() {
		// Each page resumes at the position the previous page returned. DIC_LOG ends with a
		// newline, so for the join to equal it, the fourth page must come back empty.
		String[] pages = new String[4];
		long pos = 0;
		for (int i = 0; i < pages.length; i++) {
			IN2Log page = dicLogPage(pos, "", 3);
			pos = page.getLogPosition().get(0).getLastPosition();
			pages[i] = page.getLogContents().trim();
		}
		assertEquals(DIC_LOG, String.join("\n", pages));

		// With a limit of 0 and the end day set to the first day, the call only moves the position
		// past that day's entries. A one-line page from there then starts with the next day's
		// first entry.
		pos = dicLogPage(0, "2026/12/01", 0).getLogPosition().get(0).getLastPosition();
		assertEquals("INFO   | 2026/12/02 09:00:00 | loaded two", dicLogPage(pos, "", 1).getLogContents().trim());
	}

	@Test
	public void tailFromPosition() throws Exception {
		// Starting at 3 in this four-line file returns only "d", and the position reported
		// afterwards is 4.
		FileUtils.writeStringToFile(home.file("logs/tail.txt"), "a\nb\nc\nd\n", StandardCharsets.UTF_8);
		IN2TailLogAPI api = api(new IN2TailLogAPI());
		assertTrue(api.getTailString("logs/tail.txt", "UTF-8", 3));
		assertEquals("d", api.getText().trim());
		assertEquals(4, api.getCurrentPosition());
		assertFalse(api.getTailString("logs/missing.log", "UTF-8", 0));
		// A path that leaves the home through ".." is refused, and the error mentions the relative
		// path.
		assertFalse(api.getTailString("../home/logs/tmsanalyzer.log", "UTF-8", 0));
		assertTrue(api.getLastErrorMessage().contains("Relative Path"));
	}

	@Test
	public void directoryMakeAndDelete() throws Exception {
		IN2MakeDirectoryAPI mk = api(new IN2MakeDirectoryAPI());
		assertTrue(mk.makeDirecotory("temp/made"));
		assertTrue(home.file("temp/made").isDirectory());

		IN2DirectoryAPI dir = api(new IN2DirectoryAPI());
		dir.setServicePort(dicPort);
		dir.setFileExt("ini");
		// The listing takes an absolute canonical path inside the home. The filter by the "ini"
		// extension must still include the agent's own ini file, with its size and modification
		// time filled in.
		assertTrue(dir.getFileList(new File(home.home, "conf").getCanonicalPath()));
		boolean found = false;
		for (IN2DirectoryAPI.FileInfo fi : dir.getFileList()) {
			found |= fi.getDisplayName().equals("in2serveragent.ini") && fi.getSize() > 0 && fi.getLastModified() != null;
		}
		assertTrue(found);
		// the home's parent, the listing's ".." row, is outside the home
		assertFalse(dir.getFileList(home.root.getCanonicalPath()));

		IN2FileDeleteAPI del = api(new IN2FileDeleteAPI());
		assertTrue(del.deleteFile("temp/made"));
		assertFalse(home.file("temp/made").exists());
		// The folder is already gone, so a second delete of it reports failure.
		assertFalse(del.deleteFile("temp/made"));
	}

	@Test
	public void uploadThenDownloadKeepsBytes() throws Exception {
		// The fixed seed gives the same 10000 random bytes on every run, so a byte-exact
		// comparison after the round trip is repeatable.
		byte[] bytes = new byte[10000];
		new Random(7).nextBytes(bytes);
		File src = tmp.newFile("src.bin");
		FileUtils.writeByteArrayToFile(src, bytes);
		home.file("temp").mkdirs();
		assertTrue(api(new IN2FileUploadAPI()).upload(src, "temp"));
		assertArrayEquals(bytes, FileUtils.readFileToByteArray(home.file("temp/src.bin")));

		File back = new File(tmp.getRoot(), "back.bin");
		assertTrue(api(new IN2FileDownloadAPI()).download("temp/src.bin", back));
		assertArrayEquals(bytes, FileUtils.readFileToByteArray(back));

		// a folder of the file's name stays, and the upload says it failed
		FileUtils.touch(home.file("temp/made.bin/keep.txt"));
		// The target already exists as a folder of the same name. The upload must fail and leave
		// the folder and its file in place.
		assertFalse(api(new IN2FileUploadAPI()).upload(tmp.newFile("made.bin"), "temp"));
		assertTrue(home.file("temp/made.bin/keep.txt").exists());
	}

	@Test
	public void downloadOver2GBReadsItsSize() throws Exception {
		try (RandomAccessFile big = new RandomAccessFile(home.file("temp/big.bin"), "rw")) {
			// setLength makes a three-gigabyte file without writing its contents. Its size is past
			// the range of an int, so the reported total only matches if the size is read as a
			// long.
			big.setLength(3L << 30);
		}
		IN2FileDownloadAPI api = api(new IN2FileDownloadAPI());
		// Cancelled before it starts, the download returns false, yet the progress still carries
		// the file's full size.
		api.cancel();
		assertFalse(api.download("temp/big.bin", new File(tmp.getRoot(), "big.bin")));
		assertEquals(3L << 30, api.getProgress().getTotal());
		home.file("temp/big.bin").delete();
	}

	@Test
	public void javaPropertiesOfAgent() {
		// The agent's IN2_HOME property is the relative name "home".
		assertEquals("home", api(new IN2PropertyAPI()).getJavaProperties().get("IN2_HOME"));
	}

	@Test
	public void systemStatusRunsCommand() {
		IN2SystemStatusAPI api = api(new IN2SystemStatusAPI());
		// The checks expect a Linux host: the system information starts with "Linux", and the CPU
		// information lists "processor" lines.
		assertTrue(api.getSystemStatus(IN2SystemStatusAPI.StatusType.SYSTEM_INFO));
		assertTrue(api.getResult().startsWith("Linux"));
		assertNotNull(api.getServerTime());
		assertTrue(api.getSystemStatus(IN2SystemStatusAPI.StatusType.CPU_INFO));
		assertTrue(api.getResult().contains("processor"));
	}

	@Test
	public void requestDumpSwitch() throws Exception {
		SocketLogger.main(new String[] {"127.0.0.1", Integer.toString(agentPort), "START"});
		api(new IN2PropertyAPI()).getJavaProperties();
		SocketLogger.main(new String[] {"127.0.0.1", Integer.toString(agentPort), "STOP"});
		// Counts the response dumps written while dumping was on. After STOP, one more request
		// must leave the count unchanged.
		String[] dumps = home.file("logs").list((d, n) -> n.endsWith("-Out.xml"));
		assertTrue(dumps.length >= 1);
		assertTrue(home.file("logs").list((d, n) -> n.endsWith("-In.xml")).length >= 1);
		api(new IN2PropertyAPI()).getJavaProperties();
		assertEquals(dumps.length, home.file("logs").list((d, n) -> n.endsWith("-Out.xml")).length);
	}

	@Test
	public void passThroughToService() throws Exception {
		// The dictionary server is started on its own port. The agent forwards a pingpong naming
		// that port and relays the reply, whose version must match SERVER_VERSION in the copied
		// ini.
		home.start("com.syrovia.in2.dicsearcher.net.server.SocketServerStart", dicPort);
		String reply = TestHome.send(agentPort, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><API><VERSION>1.0</VERSION>"
				+ "<FUNCTION>pingpong</FUNCTION><PARAMETER><SERVICE_IP>127.0.0.1</SERVICE_IP><SERVICE_PORT>" + dicPort
				+ "</SERVICE_PORT></PARAMETER></API>");
		java.util.Properties ini = new java.util.Properties();
		ini.load(new java.io.FileInputStream(home.file("conf/dicsearcher.ini")));
		assertTrue(reply, reply.contains("<RETURN>" + ini.getProperty("SERVER_VERSION") + "</RETURN>"));
		// a port that is not a number fails at once
		reply = TestHome.send(agentPort, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><API><VERSION>1.0</VERSION>"
				+ "<FUNCTION>pingpong</FUNCTION><PARAMETER><SERVICE_PORT>DicSearcher</SERVICE_PORT></PARAMETER></API>");
		assertTrue(reply, reply.contains("<RESULT>false</RESULT>"));
	}

	/** With no server on the port, each call answers its failure value and records why. */
	@Test
	public void unreachableAgentGivesFailure() throws Exception {
		// A port from freePort has no listener, so every client below fails to connect.
		int port = TestHome.freePort();
		IN2MakeDirectoryAPI mk = new IN2MakeDirectoryAPI();
		mk.setServer("127.0.0.1", port);
		assertFalse(mk.makeDirecotory("temp/made"));
		assertTrue(mk.getLastErrorMessage().startsWith("can not connect server"));
		IN2PropertyAPI prop = new IN2PropertyAPI();
		prop.setServer("127.0.0.1", port);
		assertEquals(null, prop.getJavaProperties());
		IN2SystemStatusAPI status = new IN2SystemStatusAPI();
		status.setServer("127.0.0.1", port);
		assertFalse(status.getSystemStatus(IN2SystemStatusAPI.StatusType.TOP));
		IN2TailLogAPI tail = new IN2TailLogAPI();
		tail.setServer("127.0.0.1", port);
		assertFalse(tail.getTailString("logs/tail.txt", "UTF-8", 0));
		IN2TermExtractAPI extract = new IN2TermExtractAPI();
		extract.setServer("127.0.0.1", port);
		assertEquals(null, extract.extractTerm("SAMPLE", "CONTENT", 1, "terms.txt"));
		assertEquals(null, extract.progress("TermExtract_0"));
		IN2FileDeleteAPI del = new IN2FileDeleteAPI();
		del.setServer("127.0.0.1", port);
		assertFalse(del.deleteFile("temp/made"));
		IN2SnapshotAPI snapshot = new IN2SnapshotAPI();
		snapshot.setServer("127.0.0.1", port);
		// The snapshot client reports an unreachable agent as an empty list rather than null.
		assertTrue(snapshot.getHasDays().isEmpty());
	}

	@Test
	public void termExtractWithoutFileName() {
		// A null output file name still yields a task id.
		assertNotNull(api(new IN2TermExtractAPI()).extractTerm("SAMPLE", "CONTENT", 1, null));
	}

	/** A second task call on the same API object sends only its own task. */
	@Test
	public void taskCallsOnOneObject() throws Exception {
		// A separate scheduler process is started on the scheduler port. The agent routes the task
		// calls there through setServicePort. The failing first call must not leave its task in
		// the second request.
		home.start("stub.TaskSchedulerStandIn", schedulerPort);
		IN2TaskSchedulerAPI api = api(new IN2TaskSchedulerAPI());
		api.setServicePort(schedulerPort);
		assertFalse(api.registerTask("missing.xml"));
		assertTrue(api.getLastErrorMessage(), api.registerTask("sample_task.xml"));
	}

	/** A failed write keeps the target; a result document carries its return value. */
	@Test
	public void sharedUtilities() throws Exception {
		File target = tmp.newFile("dump.txt");
		FileUtils.writeStringToFile(target, "old", StandardCharsets.UTF_8);
		// The unknown charset makes the write fail. The target must keep its old content.
		assertFalse(FileUtil.dumpToFile(target.getPath(), "new", true, ".org", "NO-SUCH-CHARSET"));
		assertEquals("old", FileUtils.readFileToString(target, StandardCharsets.UTF_8));
		assertTrue(XMLUtil.makeResultXML(true, null, "done").contains("<RETURN>done</RETURN>"));
	}
}
