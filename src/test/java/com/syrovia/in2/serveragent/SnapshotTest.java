/*
 * Turns on the agent's snapshot writer with a start time about 4 s after setup and waits for the
 * agent to log that the snapshot was saved. It then reads the snapshot back through
 * IN2SnapshotAPI: the days that have one, that day's index list including SAMPLE from
 * stub.IndexEngineStandIn, and its disk list. dayWithoutFileFails asks for a day with no snapshot.
 */
package com.syrovia.in2.serveragent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrovia.in2.TestHome;
import com.syrovia.in2.serveragent.api.IN2SnapshotAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A20: the agent's daily snapshot writer (START_TIME a few seconds ahead), read back through IN2SnapshotAPI. */
public class SnapshotTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static TestHome home;
	static int agentPort;

	@BeforeClass
	public static void start() throws Exception {
		home = new TestHome(tmp.getRoot());
		agentPort = home.port("SERVERAGENT");
		int indexerPort = home.port("INDEXER");
		home.set("conf/in2serveragent.ini", "AGENT.SNAPSHOT.RUN", "true");
		home.start("stub.IndexEngineStandIn", indexerPort);
		// Set after the indexer has started, so the 4 s head start counts from here; at 10:15:30
		// local time, for example, this writes "10:15:34".
		home.set("conf/in2serveragent.ini", "AGENT.SNAPSHOT.START_TIME", new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 4000)));
		home.start("com.syrovia.in2.serveragent.SocketServerAgent", agentPort);
	}

	@AfterClass
	public static void stop() {
		home.stop();
	}

	private IN2SnapshotAPI api() {
		IN2SnapshotAPI api = new IN2SnapshotAPI();
		api.setServer("127.0.0.1", agentPort);
		return api;
	}

	@Test
	public void writerRunsThenReadersReadIt() throws Exception {
		// the agent logs this line once the file is written
		File out = new File(home.root, "SocketServerAgent.out");
		// Polls the agent's output file under home.root for up to 200 × 100 ms (20 s); nothing is
		// asserted if the line never comes, and the reads below fail instead.
		for (int i = 0; i < 200 && !FileUtils.readFileToString(out, StandardCharsets.UTF_8).contains("Snapshot Info. Saved"); i++) {
			Thread.sleep(100);
		}
		Set<Date> days = api().getHasDays();
		// The temporary home is new, so exactly one snapshot day must exist.
		assertEquals(1, days.size());
		Date day = days.iterator().next();
		boolean sample = false;
		for (IN2SnapshotAPI.IndexInfo index : api().getIndexList(day)) {
			// ORs over every listed index, so SAMPLE may appear anywhere in the list, but it must
			// show 5 documents and a non-zero size.
			sample |= index.getName().equals("SAMPLE") && index.getDocumentCount() == 5 && index.getSize() > 0;
		}
		assertTrue(sample);
		List<IN2SnapshotAPI.DiskCapacityInfo> disks = api().getDiskList(day);
		assertTrue(!disks.isEmpty() && disks.get(0).getCapacity() > 0);
	}

	@Test
	public void dayWithoutFileFails() {
		IN2SnapshotAPI api = api();
		// Date(0) is the epoch, a day with no snapshot file. Both lists come back empty, not null,
		// and the index call leaves the agent's message.
		assertTrue(api.getIndexList(new Date(0)).isEmpty());
		assertTrue(api.getLastErrorMessage(), api.getLastErrorMessage().contains("Not Open to File"));
		assertTrue(api.getDiskList(new Date(0)).isEmpty());
	}
}
