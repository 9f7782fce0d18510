/*
 * Exercises the dictionary search server from outside its process. The class rule's temporary
 * folder holds a copy of the home, and the server is started on it once for the whole class. Tests
 * then drive the search, tagger, smart-linker and commander clients over the socket and check what
 * comes back. Every test shares that one running server, so a source file a test appends to, and
 * any reload it triggers, stays in effect for the tests that run after it. A few tests call
 * loaders and utility classes directly, in this JVM.
 */
package com.syrovia.in2.dicsearcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.dicsearcher.api.IN2DicCommander;
import com.syrovia.in2.dicsearcher.api.IN2DicSearcher;
import com.syrovia.in2.dicsearcher.api.IN2DicTagger;
import com.syrovia.in2.dicsearcher.api.IN2SmartLinker;
import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.api.IN2SmartLinkerResXMLParser;
import com.syrovia.in2.dicsearcher.data.SmartLink;
import com.syrovia.in2.dicsearcher.dic.DictionaryManager;
import com.syrovia.in2.dicsearcher.dic.DictionaryReloadTimerTask;
import com.syrovia.in2.dicsearcher.dic.IndexTermDictionaryLoader;
import com.syrovia.in2.dicsearcher.dic.TextDictionaryLoader;
import com.syrovia.in2.dicsearcher.util.PropertiesUtil;
import com.syrovia.in2.dicsearcher.util.SimpleXMLUtil;
import com.syrovia.in2.dicsearcher.util.StrUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;
import com.syrovia.in2.dicsearcher.net.server.SocketLogger;
import stub.MakeTermIndex;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** D1 to D6 through the 003 client API and command lines against the server started on a copy of the example home. */
public class DicSearcherJobsTest {
	/**
	 * JUnit creates this folder before startServer and deletes it after stopServer, so the copied
	 * home and the files written next to it last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int port;
	static Process server;

	/**
	 * Runs the setup in a fixed order. It picks a port, writes it into the ini, builds the term
	 * index from the data file, and appends two entries to the text dictionary. Only then does it
	 * start the server, so the server loads the index and the added entries from the start.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		home = new TestHome(tmp.getRoot());
		port = home.port("DICSEARCHER");
		home.set("conf/dicsearcher.ini", "SOCKETSERVER.PORT", Integer.toString(port));
		MakeTermIndex.main(new String[] {home.file("data/index_term.txt").getPath(), home.file("index/dicterm").getPath(), "CONTENT"});
		// The final true appends rather than overwrites. The two entries give the tagger and
		// linker tests a phrase containing a space and a phrase containing a hyphen.
		FileUtils.writeStringToFile(home.file("data/auto_word.txt"), "New York\t도시\n서울-부산\t노선\n", StandardCharsets.UTF_8, true);
		server = home.start("com.syrovia.in2.dicsearcher.net.server.SocketServerStart", port);
	}

	@AfterClass
	public static void stopServer() {
		home.stop();
	}

	/**
	 * Builds a one-shot search that returns the given field plus TYPE. The first page holds up to
	 * ten results. The helper asserts that the call succeeded, with the client's last error as the
	 * failure message, so each test only checks values.
	 */
	static IN2DicSearcher search(String instance, String query, String method, String field) {
		IN2DicSearcher s = new IN2DicSearcher();
		s.setServer("127.0.0.1", port);
		s.setInstance(instance);
		s.setQuery(query, method, true, true, true, false);
		s.addReturnField(field);
		s.addReturnField("TYPE");
		s.setReturnPositionCount(0, 10);
		assertTrue(s.getLastErrorMessage(), s.searchDocument());
		return s;
	}

	@Test
	public void pingPongAndEcho() throws Exception {
		assertEquals("PONG", TestHome.send(port, "PING"));
		assertTrue(TestHome.send(port, "<API><VERSION>1.0</VERSION><FUNCTION>pingpong</FUNCTION></API>").contains("<RETURN>DicSearcher 1.0</RETURN>"));
		assertTrue(TestHome.send(port, "<API><FUNCTION>echo</FUNCTION></API>").contains("<RESULT>true</RESULT>"));
	}

	@Test
	public void textDictionaryWithoutScheduleLoads() {
		// The AUTO_WORD dictionary has no reload schedule, yet an exact lookup still finds the
		// entry. This shows it was loaded at startup.
		IN2DicSearcher s = search("AUTO_WORD", "서울", IN2DicSearcher.EXACT, "KEYWORD");
		assertEquals(1, s.getTotalDocumentCount());
		assertEquals("지명", s.getValueInDocument(0, "TYPE"));
	}

	@Test
	public void jdbcDictionaryLoads() {
		IN2DicSearcher s = search("DB_WORD", "색인", IN2DicSearcher.EXACT, "KEYWORD");
		assertEquals("용어", s.getValueInDocument(0, "TYPE"));
	}

	@Test
	public void indexTermDictionaryLoads() {
		assertEquals("에이전트", search("INDEX_TERM", "에이전트", IN2DicSearcher.EXACT, "V").getValueInDocument(0, "V"));
	}

	@Test
	public void prefixSearchIsSortedAndPaged() {
		// An exact search for the bare prefix finds nothing. The prefix search below, on the same
		// text, finds four entries, so the difference comes from the match method.
		assertEquals(0, search("AUTO_WORD", "박", IN2DicSearcher.EXACT, "KEYWORD").getTotalDocumentCount());
		IN2DicSearcher s = new IN2DicSearcher();
		s.setServer("127.0.0.1", port);
		s.setInstance("AUTO_WORD");
		s.setQuery("박", IN2DicSearcher.PREFIX, true, true, true, false);
		s.addReturnField("KEYWORD");
		// Sorting by keyword with a start of 1 and a count of 2 skips the first sorted entry. The
		// total still reports all four matches, while the returned count is only two.
		s.addSortField("KEYWORD", false);
		s.setReturnPositionCount(1, 2);
		assertTrue(s.searchDocument());
		assertEquals(4, s.getTotalDocumentCount());
		assertEquals(2, s.getDocumentCount());
		assertEquals("박지성", s.getValueInDocument(0, "KEYWORD"));
		assertEquals("박물관", s.getValueInDocument(1, "KEYWORD"));
	}

	@Test
	public void unknownInstanceFailsWithMessage() {
		IN2DicSearcher s = new IN2DicSearcher();
		s.setServer("127.0.0.1", port);
		s.setInstance("NO_SUCH");
		// This query has no return fields and no paging, so the failure has to come from the
		// instance lookup.
		s.setQuery("박", IN2DicSearcher.PREFIX, 0);
		assertFalse(s.searchDocument());
		assertEquals("Can't find dictionary: NO_SUCH", s.getLastErrorMessage());
		IN2DicCommander c = new IN2DicCommander();
		c.setServer("127.0.0.1", port);
		assertFalse(c.reload("NO_SUCH"));
		// The commander's error ends with the instance name, so the name of the missing dictionary
		// is what a caller sees.
		assertTrue(c.getLastErrorMessage(), c.getLastErrorMessage().endsWith("NO_SUCH"));
	}

	@Test
	public void taggerTakesLongestMatch() {
		IN2DicTagger t = new IN2DicTagger();
		t.setServer("127.0.0.1", port);
		t.newQuery();
		t.addInstance("AUTO_WORD", true, true, "KEYWORD/TYPE");
		t.setText("서울역에서 박지성을 만났다");
		assertTrue(t.getLastErrorMessage(), t.analyze());
		// Two matches come back, not one per shorter dictionary word. The first match spans
		// offsets 0 to 3, which are the three characters of "서울역". This shows the longest entry
		// wins at that position.
		assertEquals(2, t.getReturnCount());
		assertEquals("AUTO_WORD", t.getInstanceName(0));
		assertEquals(0, t.getStartOffset(0));
		assertEquals(3, t.getStopOffset(0));
		assertEquals("서울역", t.getFieldValue(0, "KEYWORD"));
		assertEquals("인물", t.getFieldValue(1, "TYPE"));
		// a field the dictionary lacks comes back empty; flags without an index of their own use the other index's
		t.newQuery();
		// The test switches both flags to false and asks for a field the dictionary does not have.
		// It expects one match in the English sentence and an empty value for that field rather
		// than an error.
		t.addInstance("AUTO_WORD", false, false, "KEYWORD/NONE");
		t.setText("I love New York");
		assertTrue(t.getLastErrorMessage(), t.analyze());
		assertEquals(1, t.getReturnCount());
		assertEquals("", t.getFieldValue(0, "NONE"));
	}

	@Test
	public void smartLinkerLinksTerms() {
		IN2SmartLinker l = new IN2SmartLinker();
		l.setServer("127.0.0.1", port);
		l.addInstance("AUTO_WORD", "TYPE", "KEYWORD");
		l.setText("서울역에서 박지성을 만났다");
		assertTrue(l.getLastErrorMessage(), l.analyzeText());
		assertEquals(2, l.getLinkCount());
		// getLinks returns a raw list, so each element is cast first to SmartLink and then to the
		// ILink it holds.
		SmartLink first = (SmartLink) l.getLinks().get(0);
		ILink link = (ILink) first.getLinks().get(0);
		assertEquals("서울역", link.getString());
		assertEquals("장소", link.getLink());
	}

	/**
	 * Renders each link as its matched string and start position, for example "부산@0 서울역@5". Each
	 * test then compares a single string.
	 */
	static String links(String text) {
		IN2SmartLinker l = new IN2SmartLinker();
		l.setServer("127.0.0.1", port);
		l.addInstance("AUTO_WORD", "TYPE", "KEYWORD");
		l.setText(text);
		l.analyzeText();
		StringBuilder b = new StringBuilder();
		for (Object o : l.getLinks()) {
			ILink link = (ILink) ((SmartLink) o).getLinks().get(0);
			b.append(link.getString()).append('@').append(link.getStartPosition()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void smartLinkerPositionsAndLineEnds() throws Exception {
		assertEquals("부산@0 서울역@5", links("부산\n  서울역"));
		assertEquals("서울@0 New York@10", links("서울 I love New York"));
		// The hyphenated entry added in setup wins over a shorter match, even though it is
		// followed by "역".
		assertEquals("서울-부산@0", links("서울-부산역"));
		// A raw request with an empty INSTANCE element must be answered with a false result rather
		// than leave the connection without a reply.
		String empty = "<API><FUNCTION>SmartLinker</FUNCTION><INSTANCES><INSTANCE></INSTANCE></INSTANCES><QUERY><TEXT>서울</TEXT></QUERY></API>";
		assertTrue(TestHome.send(port, empty).contains("<RESULT>false</RESULT>"));
	}

	@Test
	public void abortedClientsLeaveNoSockets() throws Exception {
		// A linger of zero makes close reset the connection instead of shutting it down
		// gracefully. Each of the twenty clients sends a request and aborts before reading the
		// reply.
		for (int i = 0; i < 20; i++) {
			Socket s = new Socket("127.0.0.1", port);
			s.setSoLinger(true, 0);
			s.getOutputStream().write("<API><FUNCTION>echo</FUNCTION></API>\0".getBytes(StandardCharsets.UTF_8));
			s.close();
		}
		Thread.sleep(1000);
		assertTrue(TestHome.ping(port));
		// Counts the socket descriptors still open in the server process by reading the links
		// under /proc, so the check only works on Linux. Fewer than ten after twenty aborted
		// clients means the server closed the aborted sockets.
		long sockets = Files.list(Paths.get("/proc/" + server.pid() + "/fd")).filter(f -> {
			try {
				return Files.readSymbolicLink(f).toString().startsWith("socket:");
			} catch (java.io.IOException e) {
				return false;
			}
		}).count();
		assertTrue("open sockets: " + sockets, sockets < 10);
	}

	@Test
	public void loadersAndUtilities() throws Exception {
		// a rebuild from the same settings reads the index terms again; a file that can not be read fails the load
		IndexTermDictionaryLoader index = new IndexTermDictionaryLoader();
		index.setDictionaryId("INDEX_TERM");
		// The config text is edited before it is parsed, so the index path points into the copied
		// home and the replaced number makes each build hold three terms. Building twice and
		// getting three terms both times shows the second build reads the index again.
		index.loadConfig(new XPathReader(read(home.file("conf/dict/index_term.xml")).replace("home/index/dicterm", home.file("index/dicterm").getPath()).replace("10000", "3")));
		assertEquals(3, index.makeDictionary().getTermCount());
		assertEquals(3, index.makeDictionary().getTermCount());
		TextDictionaryLoader text = new TextDictionaryLoader();
		text.setDictionaryId("AUTO_WORD");
		File badConfig = tmp.newFile("auto_word.xml");
		// An unknown encoding name in the copied config makes the text load fail while the rest of
		// the settings stay valid.
		FileUtils.writeStringToFile(badConfig, read(home.file("conf/dict/auto_word.xml")).replace("home/data/auto_word.txt", home.file("data/auto_word.txt").getPath()).replace("UTF-8</ENCODING>", "NO-SUCH</ENCODING>"), StandardCharsets.UTF_8);
		text.loadConfig(new XPathReader(badConfig));
		try {
			text.makeDictionary();
			// AssertionError is not a RuntimeException, so the catch below cannot swallow it. The
			// test therefore fails if makeDictionary returns normally.
			throw new AssertionError("load did not fail");
		} catch (RuntimeException e) {
			assertNotNull(e.getCause());
		}
		// the same failure in a scheduled reload is logged and leaves the timer running
		text.setConfigFile(badConfig);
		text.setDictionaryManager(new DictionaryManager());
		// The timer task runs directly on this thread. If the failed load had escaped the task,
		// the call itself would throw. Afterwards the manager still holds no dictionary under that
		// id.
		new DictionaryReloadTimerTask(text).run();
		assertEquals(null, text.getDictionaryManager().getDictionary("AUTO_WORD"));

		IN2SmartLinkerResXMLParser p = new IN2SmartLinkerResXMLParser();
		// The parser must decode the escaped ampersand in STRING back to a literal one.
		p.parseResponseXML("<API_RESULT><RESULT>true</RESULT><RETURN><TEXT><STRING>A &amp; B</STRING><START>0</START><LENGTH>5</LENGTH><LINK>l</LINK><QUERY_STR>q</QUERY_STR></TEXT></RETURN></API_RESULT>");
		assertEquals("A & B", ((ILink) ((SmartLink) p.getLinks().get(0)).getLinks().get(0)).getString());

		// Worked values for each helper: the tag finder returns both values, including one from a
		// tag that has attributes. An empty attribute gives "", not a missing value. ",a,b"
		// contains two commas. subStr of "abc" from 1 to 3 is "bc". deleteRangeStr puts "-" in
		// place of "bc" in "abcd", giving "a-d".
		assertEquals("[1, 2]", java.util.Arrays.toString(SimpleXMLUtil.findTagValues("<a x=\"1\">1</a><a>2</a>", "a")));
		assertEquals("", SimpleXMLUtil.findAttribute("<a x=\"\" y=\"2\">", "a", "x"));
		assertEquals(2, StrUtil.getCharCnt(",a,b", ","));
		assertEquals("$NOT$a", StrUtil.replaceOpr("!a", false));
		assertEquals("bc", StrUtil.subStr("abc", 1, 3));
		assertEquals("a-d", StrUtil.deleteRangeStr("abcd", 1, 3, "-"));

		File a = tmp.newFile("a.properties");
		FileUtils.writeStringToFile(a, "k=a\n", StandardCharsets.UTF_8);
		FileUtils.writeStringToFile(tmp.newFile("b.properties"), "k=b\n", StandardCharsets.UTF_8);
		// PropertiesUtil is reached through getInstance, and the root and file settings below are
		// applied before loads. A lookup in a file that was never added returns "" rather than
		// null.
		PropertiesUtil props = PropertiesUtil.getInstance();
		props.setFilePathRoot(tmp.getRoot().getPath());
		props.setFilePath(a.getPath());
		props.addPropName("b.properties");
		props.loads();
		assertEquals("b", props.gV("b.properties", "k"));
		assertEquals("", props.gV("none.properties", "k"));
	}

	@Test
	public void reloadSeesChangedSource() throws Exception {
		// First it confirms the word is absent. The word is then appended to the source file, and
		// a reload makes it searchable. The appended entry stays in the file and in the server for
		// the tests that run later.
		assertEquals(0, search("AUTO_WORD", "한라산", IN2DicSearcher.EXACT, "KEYWORD").getTotalDocumentCount());
		FileUtils.writeStringToFile(home.file("data/auto_word.txt"), "한라산\t산\n", StandardCharsets.UTF_8, true);
		IN2DicCommander c = new IN2DicCommander();
		c.setServer("127.0.0.1", port);
		assertTrue(c.getLastErrorMessage(), c.reload("AUTO_WORD"));
		assertEquals("산", search("AUTO_WORD", "한라산", IN2DicSearcher.EXACT, "KEYWORD").getValueInDocument(0, "TYPE"));
	}

	@Test
	public void requestDumpAndReplay() throws Exception {
		// START and STOP bracket a single search so the server dumps that request. The filter then
		// keeps only the dump whose request text contains the search word.
		SocketLogger.main(new String[] {"127.0.0.1", Integer.toString(port), "START"});
		search("AUTO_WORD", "부산", IN2DicSearcher.EXACT, "KEYWORD");
		SocketLogger.main(new String[] {"127.0.0.1", Integer.toString(port), "STOP"});
		File[] in = home.file("logs").listFiles((d, n) -> n.endsWith("-In.xml") && read(new File(d, n)).contains("부산"));
		assertEquals(1, in.length);
		// Replays the dumped request to the server and writes the reply next to the dump with
		// "-result.xml" appended. The reply must carry the same TYPE as the original search.
		SocketSender.main(new String[] {in[0].getPath(), "127.0.0.1", Integer.toString(port)});
		String result = read(new File(in[0].getPath() + "-result.xml"));
		assertTrue(result, result.contains("<TYPE>지명</TYPE>"));
	}

	/**
	 * Wraps the checked IOException so the method can be used inside the file-name filter lambda
	 * above.
	 */
	static String read(File f) {
		try {
			return FileUtils.readFileToString(f, StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
