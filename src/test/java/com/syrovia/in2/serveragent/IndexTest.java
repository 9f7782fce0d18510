/*
 * Starts stub.IndexEngineStandIn and the agent once in a temporary home, then drives index jobs
 * through IN2IndexAPI and checks their results on disk with Lucene. backupRecoverMergeOptimize
 * chains backup, recover, merge and optimize, and each step reads the previous step's output, so
 * the order of its steps matters. failuresAnswerTheirMessages checks the error text for an unknown
 * index and for a service port taken from TestHome.freePort().
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2IndexAPI;

import java.io.File;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.store.FSDirectory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A18: index management through the agent to the index-engine stand-in (its example index SAMPLE). */
public class IndexTest {
	/**
	 * A class rule, so JUnit creates the folder before start() and deletes it after stop(); every
	 * test shares this one home and these servers.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;
	static int indexerPort;

	@BeforeClass
	public static void start() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		indexerPort = home.port("INDEXER");
		home.start("stub.IndexEngineStandIn", indexerPort);
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	/**
	 * Each call builds a new client that talks to the agent on loopback and names the indexer port
	 * the agent is told to act on.
	 */
	private IN2IndexAPI api() {
		IN2IndexAPI api = new IN2IndexAPI();
		api.setServer("127.0.0.1", agentPort);
		api.setServicePort(indexerPort);
		return api;
	}

	/** Waits for the started task to end; asserts it completed all its steps. */
	private void complete(IN2IndexAPI api, boolean started) throws Exception {
		assertTrue(api.getLastErrorMessage(), started);
		// Polls at most 100 times, 100 ms apart (about 10 s), while processStatus succeeds and the
		// message is still "진행중"; a failed status call or any other message ends the loop early.
		for (int i = 0; i < 100 && api.processStatus(api.getTaskID()) && "진행중".equals(api.getIndexStatusMessage()); i++) {
			Thread.sleep(100);
		}
		// If the loop ran out of tries, these asserts fail, so a slow task ends the test instead
		// of hanging it.
		assertEquals("완료", api.getIndexStatusMessage());
		assertEquals(100, api.getIndexStatusPercentage());
	}

	private static int docs(String dir) throws Exception {
		// The second argument opens the index read-only; the path is resolved under home.home.
		IndexReader reader = IndexReader.open(FSDirectory.open(new File(home.home, dir)), true);
		try {
			// Gives -1 for an index that is not optimized, so one assertEquals checks both the
			// count and that the job left an optimized index.
			return reader.isOptimized() ? reader.numDocs() : -1;
		} finally {
			reader.close();
		}
	}

	@Test
	public void backupRecoverMergeOptimize() throws Exception {
		IN2IndexAPI api = api();
		// SAMPLE holds 5 documents. The backup and the restore each hold 5, the merge of SAMPLE
		// with the restored copy holds 5 + 5 = 10, and optimizing keeps 10.
		complete(api, api.processBackup("SAMPLE", "T_BAK"));
		assertEquals(5, docs("index_work/index_backup/T_BAK"));
		complete(api, api.processRecover("T_BAK", "T_RESTORED"));
		assertEquals(5, docs("index/T_RESTORED"));
		complete(api, api.processMerge(new String[] { "SAMPLE", "T_RESTORED" }, "T_MERGED"));
		assertEquals(10, docs("index/T_MERGED"));
		complete(api, api.processOptimize("T_MERGED"));
		assertEquals(10, docs("index/T_MERGED"));
	}

	@Test
	public void failuresAnswerTheirMessages() throws Exception {
		IN2IndexAPI api = api();
		assertFalse(api.processBackup("NO_SUCH_INDEX", "T_X"));
		assertTrue(api.getLastErrorMessage(), api.getLastErrorMessage().contains("index does not exist"));
		// The client keeps this port for the next call, so the optimize request names a port from
		// freePort() and fails with the agent's generic message.
		api.setServicePort(TestHome.freePort());
		assertFalse(api.processOptimize("SAMPLE"));
		assertTrue(api.getLastErrorMessage(), api.getLastErrorMessage().contains("에러가 발생하였습니다"));
	}
}
