package com.syrovia.in2.dicsearcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.dicsearcher.api.IN2DicCommander;
import com.syrovia.in2.dicsearcher.api.IN2DicSearcher;
import com.syrovia.in2.dicsearcher.api.IN2DicTagger;
import com.syrovia.in2.dicsearcher.api.IN2SmartLinker;
import com.syrovia.in2.dicsearcher.data.ILink;
import com.syrovia.in2.dicsearcher.data.SmartLink;
import com.syrovia.in2.dicsearcher.net.server.SocketLogger;
import stub.MakeTermIndex;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** D1 to D6 through the 003 client API and command lines against the server started on a copy of the example home. */
public class DicSearcherJobsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		home = new TestHome(tmp.getRoot());
		port = home.port("DICSEARCHER");
		home.set("conf/dicsearcher.ini", "SOCKETSERVER.PORT", Integer.toString(port));
		MakeTermIndex.main(new String[] {home.file("data/index_term.txt").getPath(), home.file("index/dicterm").getPath(), "CONTENT"});
		home.start("com.syrovia.in2.dicsearcher.net.server.SocketServerStart", port);
	}

	@AfterClass
	public static void stopServer() {
		home.stop();
	}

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
		assertEquals(0, search("AUTO_WORD", "박", IN2DicSearcher.EXACT, "KEYWORD").getTotalDocumentCount());
		IN2DicSearcher s = new IN2DicSearcher();
		s.setServer("127.0.0.1", port);
		s.setInstance("AUTO_WORD");
		s.setQuery("박", IN2DicSearcher.PREFIX, true, true, true, false);
		s.addReturnField("KEYWORD");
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
		s.setQuery("박", IN2DicSearcher.PREFIX, 0);
		assertFalse(s.searchDocument());
		assertEquals("Can't find dictionary: NO_SUCH", s.getLastErrorMessage());
		IN2DicCommander c = new IN2DicCommander();
		c.setServer("127.0.0.1", port);
		assertFalse(c.reload("NO_SUCH"));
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
		assertEquals(2, t.getReturnCount());
		assertEquals("AUTO_WORD", t.getInstanceName(0));
		assertEquals(0, t.getStartOffset(0));
		assertEquals(3, t.getStopOffset(0));
		assertEquals("서울역", t.getFieldValue(0, "KEYWORD"));
		assertEquals("인물", t.getFieldValue(1, "TYPE"));
	}

	@Test
	public void smartLinkerLinksTerms() {
		IN2SmartLinker l = new IN2SmartLinker();
		l.setServer("127.0.0.1", port);
		l.addInstance("AUTO_WORD", "TYPE", "KEYWORD");
		l.setText("서울역에서 박지성을 만났다");
		assertTrue(l.getLastErrorMessage(), l.analyzeText());
		assertEquals(2, l.getLinkCount());
		SmartLink first = (SmartLink) l.getLinks().get(0);
		ILink link = (ILink) first.getLinks().get(0);
		assertEquals("서울역", link.getString());
		assertEquals("장소", link.getLink());
	}

	@Test
	public void reloadSeesChangedSource() throws Exception {
		assertEquals(0, search("AUTO_WORD", "한라산", IN2DicSearcher.EXACT, "KEYWORD").getTotalDocumentCount());
		FileUtils.writeStringToFile(home.file("data/auto_word.txt"), "한라산\t산\n", StandardCharsets.UTF_8, true);
		IN2DicCommander c = new IN2DicCommander();
		c.setServer("127.0.0.1", port);
		assertTrue(c.getLastErrorMessage(), c.reload("AUTO_WORD"));
		assertEquals("산", search("AUTO_WORD", "한라산", IN2DicSearcher.EXACT, "KEYWORD").getValueInDocument(0, "TYPE"));
	}

	@Test
	public void requestDumpAndReplay() throws Exception {
		SocketLogger.main(new String[] {"127.0.0.1", Integer.toString(port), "START"});
		search("AUTO_WORD", "부산", IN2DicSearcher.EXACT, "KEYWORD");
		SocketLogger.main(new String[] {"127.0.0.1", Integer.toString(port), "STOP"});
		File[] in = home.file("logs").listFiles((d, n) -> n.endsWith("-In.xml") && read(new File(d, n)).contains("부산"));
		assertEquals(1, in.length);
		SocketSender.main(new String[] {in[0].getPath(), "127.0.0.1", Integer.toString(port)});
		String result = read(new File(in[0].getPath() + "-result.xml"));
		assertTrue(result, result.contains("<TYPE>지명</TYPE>"));
	}

	static String read(File f) {
		try {
			return FileUtils.readFileToString(f, StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
