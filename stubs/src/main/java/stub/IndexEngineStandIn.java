/*
 * Stand-in (not the maker's code): the index engine (managed server type 500), which is another
 * product of the maker. It does the work on Lucene 3.0.3 indexes in the indexer's folders
 * (INDEX_BASE_DIR, INDEX_BACKUP_DIR of its ini, relative to its home):
 * BackupIndex (SRC_INDEX_NAME in the base folder -> DEST_INDEX_NAME in the backup folder),
 * RecoverIndex (SRC_INDEX_NAME in the backup folder -> DEST_INDEX_NAME in the base folder),
 * OptimizeIndex (SRC_INDEX_NAME), MergeIndex (every SRC_INDEX_NAME added into DEST_INDEX_NAME, then
 * optimized), each on its own thread under a TASK_ID; StatusIndex (TASK_ID) reports the task's
 * progress; ListIndex gives the index list that com.syrovia.dor.api.IN2StdCommander reads.
 * Start: java -DIN2_HOME=<home> stub.IndexEngineStandIn (port INDEXER.PORT of conf/in2servermap.ini,
 * folders from conf/indexer.ini). When the base folder has no SAMPLE, it makes that example index.
 */
package stub;

import com.syrovia.in2.util.ServerInfoMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexFileNameFilter;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.jdom.Element;

public class IndexEngineStandIn extends XmlSocketServer {

	/** One task's progress: current of complete steps, and its state text. */
	static class Task {
		volatile long current;
		volatile long complete;
		volatile String state = "진행중";
	}

	/** The work of one task; it counts its steps in the task. */
	interface Work {
		void run(Task task) throws Exception;
	}

	private final File m_fBaseDir;
	private final File m_fBackupDir;
	private final Map<String, Task> m_mapTask = new ConcurrentHashMap<String, Task>();

	public IndexEngineStandIn(File baseDir, File backupDir) {
		m_fBaseDir = baseDir;
		m_fBackupDir = backupDir;
	}

	@Override
	protected String handle(String request) throws Exception {
		if (request.startsWith("PING")) {
			return "PONG";
		}
		Element root = parse(request);
		String function = root.getChildTextTrim("FUNCTION");
		Element parameter = root.getChild("PARAMETER");
		Element mng = parameter.getChild("INDEX_MNG");
		if ("ListIndex".equals(function)) {
			return listIndex(parameter.getAttributeValue("LIKE", ""));
		} else if ("StatusIndex".equals(function)) {
			return status(mng.getChildTextTrim("TASK_ID"));
		}
		List<File> sources = new ArrayList<File>();
		File srcDir = "RecoverIndex".equals(function) ? m_fBackupDir : m_fBaseDir;
		for (Object o : mng.getChildren("SRC_INDEX_NAME")) {
			File f = new File(srcDir, ((Element) o).getTextTrim());
			if (!IndexReader.indexExists(FSDirectory.open(f))) {
				return result(false, "index does not exist: " + f.getPath(), null);
			}
			sources.add(f);
		}
		String destName = mng.getChildTextTrim("DEST_INDEX_NAME");
		if ("BackupIndex".equals(function)) {
			File dest = new File(m_fBackupDir, destName);
			return startTask(task -> copyIndex(sources.get(0), dest, task));
		} else if ("RecoverIndex".equals(function)) {
			File dest = new File(m_fBaseDir, destName);
			return startTask(task -> copyIndex(sources.get(0), dest, task));
		} else if ("OptimizeIndex".equals(function)) {
			return startTask(task -> mergeIndex(new ArrayList<File>(), sources.get(0), task));
		} else if ("MergeIndex".equals(function)) {
			File dest = new File(m_fBaseDir, destName);
			return startTask(task -> mergeIndex(sources, dest, task));
		}
		return result(false, "unknown function: " + function, null);
	}

	/** Runs the work on its own thread and answers its task id. */
	private String startTask(Work work) {
		String taskId = UUID.randomUUID().toString();
		Task task = new Task();
		m_mapTask.put(taskId, task);
		new Thread(() -> {
			try {
				work.run(task);
				task.state = "완료";
			} catch (Exception e) {
				e.printStackTrace();
				task.state = "실패: " + e;
			}
			System.out.println("task " + taskId + " " + task.state);
		}).start();
		Element ret = new Element("RETURN");
		ret.addContent(new Element("TASK_ID").setText(taskId));
		return result(true, null, ret);
	}

	private String status(String taskId) {
		Task task = m_mapTask.get(taskId);
		if (task == null) {
			return result(false, "task does not exist: " + taskId, null);
		}
		Element row = new Element("ROW");
		row.addContent(new Element("COLUMN").setAttribute("name", "현재진행수치").setText(Long.toString(task.current)));
		row.addContent(new Element("COLUMN").setAttribute("name", "완료진행수치").setText(Long.toString(task.complete)));
		row.addContent(new Element("COLUMN").setAttribute("name", "인덱스상태").setText(task.state));
		Element ret = new Element("RETURN");
		ret.addContent(new Element("INDEX_MNG").addContent(row));
		return result(true, null, ret);
	}

	/** Replaces dest's files with src's index files, one step per file. */
	static void copyIndex(File src, File dest, Task task) throws IOException {
		String[] names = src.list(IndexFileNameFilter.getFilter());
		task.complete = names.length;
		dest.mkdirs();
		for (File f : dest.listFiles()) {
			Files.delete(f.toPath());
		}
		for (String name : names) {
			Files.copy(new File(src, name).toPath(), new File(dest, name).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			task.current++;
		}
	}

	/** Adds each source into dest (made if missing), one step each, then optimizes dest. */
	static void mergeIndex(List<File> sources, File dest, Task task) throws IOException {
		task.complete = sources.size() + 1;
		IndexWriter writer = new IndexWriter(FSDirectory.open(dest), new WhitespaceAnalyzer(), IndexWriter.MaxFieldLength.UNLIMITED);
		try {
			for (File src : sources) {
				writer.addIndexesNoOptimize(FSDirectory.open(src));
				task.current++;
			}
			writer.optimize();
			task.current++;
		} finally {
			writer.close();
		}
	}

	private String listIndex(String like) throws IOException {
		Element ret = new Element("RETURN");
		File[] dirs = m_fBaseDir.listFiles(File::isDirectory);
		Arrays.sort(dirs == null ? new File[0] : dirs);
		for (File dir : dirs == null ? new File[0] : dirs) {
			Directory directory = FSDirectory.open(dir);
			if (!dir.getName().contains(like) || !IndexReader.indexExists(directory)) {
				continue;
			}
			IndexReader reader = IndexReader.open(directory, true);
			long size = 0;
			for (File f : dir.listFiles()) {
				size += f.length();
			}
			Element index = new Element("INDEX");
			index.setAttribute("NAME", dir.getName());
			index.setAttribute("DOCS", Integer.toString(reader.numDocs()));
			index.setAttribute("MAX_DOCS", Integer.toString(reader.maxDoc()));
			index.setAttribute("LAST_MODIFIED", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(IndexReader.lastModified(directory))));
			index.setAttribute("SIZE", Long.toString(size));
			reader.close();
			ret.addContent(index);
		}
		return result(true, null, ret);
	}

	/** The example index SAMPLE: a few documents with an analyzed TITLE and not analyzed KEYWORDs. */
	static void makeSampleIndex(File dir) throws IOException {
		String[][] docs = { { "서버 에이전트 설치 안내", "서버_에이전트", "설치" }, { "사전 검색 서버 설정", "사전_검색", "서버_에이전트" },
				{ "색인 백업 과 복구", "색인_백업", "색인_복구" }, { "색인 최적화 와 병합", "색인_최적화", "색인_백업" },
				{ "형태소 분석기 사용자 사전", "사용자_사전", "사전_검색" } };
		IndexWriter writer = new IndexWriter(FSDirectory.open(dir), new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		for (String[] d : docs) {
			Document doc = new Document();
			doc.add(new Field("TITLE", d[0], Field.Store.YES, Field.Index.ANALYZED));
			for (int i = 1; i < d.length; i++) {
				doc.add(new Field("KEYWORD", d[i], Field.Store.YES, Field.Index.NOT_ANALYZED));
			}
			writer.addDocument(doc);
		}
		writer.close();
	}

	private static File dir(File home, String path) {
		File f = new File(path);
		return f.isAbsolute() ? f : new File(home, path);
	}

	public static void main(String[] args) throws Exception {
		File home = new File(System.getProperty("IN2_HOME", "."));
		ServerInfoMap map = new ServerInfoMap();
		map.load(new File(home, "conf/in2servermap.ini"));
		Properties ini = new Properties();
		try (FileInputStream in = new FileInputStream(new File(home, "conf/indexer.ini"))) {
			ini.load(in);
		}
		File baseDir = dir(home, ini.getProperty("INDEX_BASE_DIR", "index"));
		File backupDir = dir(home, ini.getProperty("INDEX_BACKUP_DIR", "index_work/index_backup"));
		if (!new File(baseDir, "SAMPLE").isDirectory()) {
			makeSampleIndex(new File(baseDir, "SAMPLE"));
		}
		backupDir.mkdirs();
		// the agent writes extracted terms into <indexer home>/temp
		new File(home, "temp").mkdirs();
		int port = map.getServerByName("INDEXER").m_port;
		new IndexEngineStandIn(baseDir, backupDir).start(port);
		System.out.println("IndexEngineStandIn on 127.0.0.1:" + port + ", index " + baseDir + ", backup " + backupDir);
	}
}
