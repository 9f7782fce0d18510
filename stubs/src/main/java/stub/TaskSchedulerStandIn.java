/*
 * Stand-in (not the maker's code): the task scheduler (managed server type 800) that
 * com.syrovia.taskscheduler.api.TSCommander talks to (listTask, registerTask, removeTask, startTask,
 * stopTask; the file named by a request is taken relative to the CONF_XML_BASE folder).
 *
 * A task definition is this stand-in's own XML:
 *   <TASK>
 *     <NAME>task name</NAME>
 *     <SCHEDULE_TYPE>ONCE | PERIOD | MANUAL</SCHEDULE_TYPE>
 *     <SCHEDULE_DATE_TIME>yyyy/MM/dd HH:mm:ss</SCHEDULE_DATE_TIME>   (ONCE: the run; PERIOD: the first run)
 *     <SCHEDULE_PERIOD>seconds between runs</SCHEDULE_PERIOD>       (PERIOD)
 *     <SCRIPT>shell script, relative to the definition's folder</SCRIPT>
 *   </TASK>
 * A run is "/bin/sh <script> [argument]" in the scheduler's home, its output going to the
 * scheduler's own; scheduled runs have no argument. Registered tasks live in memory only.
 *
 * Start: java -DIN2_HOME=<home> stub.TaskSchedulerStandIn (port TASKSCHEDULER.PORT of
 * <home>/conf/in2servermap.ini, CONF_XML_BASE of <home>/conf/taskscheduler.ini, relative to <home>).
 */
package stub;

import com.syrovia.in2.util.ServerInfoMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class TaskSchedulerStandIn extends XmlSocketServer {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");

	private final File m_home;
	private final File m_confXmlDir;
	/** Registered tasks by the canonical path of their definition, in registration order. */
	private final Map<String, Task> m_tasks = new LinkedHashMap<String, Task>();
	private final ScheduledExecutorService m_timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "task-timer");
		t.setDaemon(true);
		return t;
	});

	private static class Task {
		String name, scheduleType, scheduleDateTime, schedulePeriod;
		File script;
		LocalDateTime next, lastRun;
		String status = "WAITING", lastResult = "-";
		Process process;
		long runStart, lastDuration = -1;
	}

	public TaskSchedulerStandIn(File home, File confXmlDir) {
		m_home = home;
		m_confXmlDir = confXmlDir;
	}

	@Override
	protected String handle(String request) throws Exception {
		if ("PING".equals(request.trim())) {
			return "PONG";
		}
		Element root = parse(request);
		String function = root.getChildText("FUNCTION");
		Element parameter = root.getChild("PARAMETER");
		String file = parameter.getChildText("FILE");
		try {
			synchronized (this) {
				switch (function) {
				case "listTask":
					return result(true, null, list());
				case "registerTask":
					register(file);
					break;
				case "removeTask":
					stop(registered(file), false);
					m_tasks.remove(key(file));
					break;
				case "startTask":
					start(registered(file), parameter.getChildText("ARGUMENT"));
					break;
				case "stopTask":
					stop(registered(file), true);
					break;
				default:
					throw new Exception("unknown function: " + function);
				}
			}
			return result(true, null, null);
		} catch (Exception e) {
			return result(false, e.getMessage() != null ? e.getMessage() : e.toString(), null);
		}
	}

	private String key(String file) throws Exception {
		File f = new File(file);
		return (f.isAbsolute() ? f : new File(m_confXmlDir, file)).getCanonicalPath();
	}

	private Task registered(String file) throws Exception {
		Task t = m_tasks.get(key(file));
		if (t == null) {
			throw new Exception("task is not registered: " + file);
		}
		return t;
	}

	private void register(String file) throws Exception {
		File f = new File(key(file));
		if (!f.isFile()) {
			throw new Exception("task definition not found: " + file);
		}
		if (m_tasks.containsKey(f.getPath())) {
			throw new Exception("task is already registered: " + file);
		}
		Element def = new SAXBuilder().build(f).getRootElement();
		Task t = new Task();
		t.name = def.getChildTextTrim("NAME");
		t.scheduleType = def.getChildTextTrim("SCHEDULE_TYPE");
		t.scheduleDateTime = def.getChildTextTrim("SCHEDULE_DATE_TIME");
		t.schedulePeriod = def.getChildTextTrim("SCHEDULE_PERIOD");
		t.script = new File(f.getParentFile(), def.getChildTextTrim("SCRIPT"));
		if ("ONCE".equals(t.scheduleType) || "PERIOD".equals(t.scheduleType)) {
			t.next = LocalDateTime.parse(t.scheduleDateTime, FORMAT);
		} else if (!"MANUAL".equals(t.scheduleType)) {
			throw new Exception("unknown schedule type: " + t.scheduleType);
		}
		m_tasks.put(f.getPath(), t);
		schedule(t);
	}

	/** Moves next past now (PERIOD), drops a past ONCE, and sets the timer for the next run. */
	private void schedule(Task t) {
		LocalDateTime now = LocalDateTime.now();
		if (t.next != null && "PERIOD".equals(t.scheduleType)) {
			long period = Long.parseLong(t.schedulePeriod);
			while (!t.next.isAfter(now)) {
				t.next = t.next.plusSeconds(period);
			}
		} else if (t.next != null && !t.next.isAfter(now)) {
			t.next = null;
		}
		if (t.next != null) {
			m_timer.schedule(() -> scheduledRun(t), Duration.between(now, t.next).toMillis(), TimeUnit.MILLISECONDS);
		}
	}

	private synchronized void scheduledRun(Task t) {
		// a removed task's timer still fires; it runs nothing
		if (!m_tasks.containsValue(t)) {
			return;
		}
		try {
			if (t.process == null) {
				start(t, null);
			}
		} catch (Exception e) {
			t.lastResult = "FAIL: " + e.getMessage();
		}
		if ("ONCE".equals(t.scheduleType)) {
			t.next = null;
		}
		schedule(t);
	}

	private void start(Task t, String argument) throws Exception {
		if (t.process != null) {
			throw new Exception("task is already running: " + t.name);
		}
		ProcessBuilder pb = new ProcessBuilder("/bin/sh", t.script.getPath());
		if (argument != null && argument.length() > 0) {
			pb.command().add(argument);
		}
		Process p = pb.directory(m_home).redirectErrorStream(true).redirectOutput(Redirect.INHERIT).start();
		t.process = p;
		t.status = "RUNNING";
		t.lastRun = LocalDateTime.now();
		t.runStart = System.currentTimeMillis();
		new Thread(() -> finished(t, p)).start();
	}

	private void finished(Task t, Process p) {
		try {
			int exit = p.waitFor();
			synchronized (this) {
				if (t.process == p) {
					t.lastDuration = System.currentTimeMillis() - t.runStart;
					end(t, "WAITING", exit == 0 ? "SUCCESS" : "FAIL (exit " + exit + ")");
				}
			}
		} catch (InterruptedException e) {
			// the scheduler is ending
		}
	}

	private void end(Task t, String status, String result) {
		t.process = null;
		t.status = status;
		t.lastResult = result;
	}

	/** Ends a running task (its script and what the script started); the task stays registered. */
	private void stop(Task t, boolean mustRun) throws Exception {
		if (t.process == null) {
			if (mustRun) {
				throw new Exception("task is not running: " + t.name);
			}
			return;
		}
		t.process.descendants().forEach(ProcessHandle::destroy);
		t.process.destroy();
		t.process.waitFor(10, TimeUnit.SECONDS);
		end(t, "STOPPED", "STOPPED");
	}

	private Element list() {
		Element ret = new Element("RETURN");
		for (Task t : m_tasks.values()) {
			// while running, progress and time left are estimated from the last whole run's length
			long elapsed = System.currentTimeMillis() - t.runStart;
			int progress = t.process == null ? ("SUCCESS".equals(t.lastResult) ? 100 : 0)
					: t.lastDuration > 0 ? (int) Math.min(99, elapsed * 100 / t.lastDuration) : 0;
			String left = t.process != null && t.lastDuration > 0 ? Math.max(0, (t.lastDuration - elapsed) / 1000) + " sec" : "-";
			Element e = new Element("TASK");
			e.addContent(new Element("taskName").setText(t.name));
			e.addContent(new Element("scheduleType").setText(t.scheduleType));
			e.addContent(new Element("scheduleDateTime").setText(t.scheduleDateTime));
			e.addContent(new Element("schedulePeriod").setText(t.schedulePeriod));
			e.addContent(new Element("nextRunTime").setText(t.next == null ? "-" : FORMAT.format(t.next)));
			e.addContent(new Element("lastRunTime").setText(t.lastRun == null ? "-" : FORMAT.format(t.lastRun)));
			e.addContent(new Element("currentStatus").setText(t.status));
			e.addContent(new Element("progressMinimum").setText("0"));
			e.addContent(new Element("progressMaximum").setText("100"));
			e.addContent(new Element("progressValue").setText(Integer.toString(progress)));
			e.addContent(new Element("leftRunTime").setText(left));
			e.addContent(new Element("lastRunResult").setText(t.lastResult));
			e.addContent(new Element("scriptFilePathName").setText(t.script.getPath()));
			ret.addContent(e);
		}
		return ret;
	}

	private static Properties load(File f) throws Exception {
		Properties props = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			props.load(r);
		}
		return props;
	}

	public static void main(String[] args) throws Exception {
		File home = new File(System.getProperty("IN2_HOME", "."));
		ServerInfoMap map = new ServerInfoMap();
		map.load(new File(home, "conf/in2servermap.ini"));
		int port = map.getServerByName("TASKSCHEDULER").m_port;
		File confXmlDir = new File(load(new File(home, "conf/taskscheduler.ini")).getProperty("CONF_XML_BASE", "conf_xml"));
		if (!confXmlDir.isAbsolute()) {
			confXmlDir = new File(home, confXmlDir.getPath());
		}
		TaskSchedulerStandIn server = new TaskSchedulerStandIn(home, confXmlDir);
		server.start(port);
		System.out.println("task scheduler stand-in on 127.0.0.1:" + port + ", task definitions in " + confXmlDir);
	}
}
