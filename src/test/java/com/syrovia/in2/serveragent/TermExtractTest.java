/*
 * Writes a small Lucene index T_TERMS into the home's index folder and starts the agent. It then
 * asks through IN2TermExtractAPI for the KEYWORD terms found in at least 2 documents, written to
 * temp/terms.txt, and polls the task's progress until it leaves RUNNING. Each call uses a new
 * client, so the task's state is held by the agent and found by its id.
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertEquals;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2TermExtractAPI;

import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A21: term extraction of an index in the indexer's base folder, through the agent. */
public class TermExtractTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;

	@BeforeClass
	public static void start() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		// create=true starts an empty index; because the field is NOT_ANALYZED, each keyword
		// becomes one whole term and the analyzer never splits it.
		IndexWriter writer = new IndexWriter(FSDirectory.open(home.file("index/T_TERMS")), new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		// Document frequencies are 색인_백업 3, 사전 2 and 서버 1, so a minimum of 2 keeps two terms.
		for (String keyword : new String[] { "색인_백업", "색인_백업", "사전", "색인_백업", "사전", "서버" }) {
			Document doc = new Document();
			doc.add(new Field("KEYWORD", keyword, Field.Store.NO, Field.Index.NOT_ANALYZED));
			writer.addDocument(doc);
		}
		writer.close();
		// Created before the agent starts; the result file is read from this folder below.
		home.file("temp").mkdirs();
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	private IN2TermExtractAPI api() {
		IN2TermExtractAPI api = new IN2TermExtractAPI();
		api.setServer("127.0.0.1", agentPort);
		return api;
	}

	@Test
	public void extractsTermsOfMinDf() throws Exception {
		String task = api().extractTerm("T_TERMS", "KEYWORD", 2, "terms.txt");
		IN2TermExtractAPI.ExtractStatus status = api().progress(task);
		// Polls up to 100 × 100 ms (10 s) while the status is RUNNING.
		for (int i = 0; i < 100 && status.getStatus() == IN2TermExtractAPI.Status.RUNNING; i++) {
			Thread.sleep(100);
			status = api().progress(task);
		}
		assertEquals(IN2TermExtractAPI.Status.COMPLETE, status.getStatus());
		assertEquals(2, status.getTermCount());
		// Writes one "term, tab, document frequency" line per term. 서버 is dropped, and the
		// underscore in 색인_백업 comes out as a space.
		assertEquals("사전\t2\n색인 백업\t3\n", FileUtils.readFileToString(home.file("temp/terms.txt"), StandardCharsets.UTF_8));
	}

	@Test
	public void unknownTaskIsNoSearch() {
		// An id the agent never issued gives NO_SEARCH, not an error.
		assertEquals(IN2TermExtractAPI.Status.NO_SEARCH, api().progress("TermExtract_0").getStatus());
	}
}
