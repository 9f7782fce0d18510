package com.syrovia.in2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * Test support: a copy of the example home in a temporary folder, ini edits, free ports, and the
 * suite's programs started as their own processes (stopped by stop()).
 */
public class TestHome {
	public final File root;
	public final File home;
	private final List<Process> m_processes = new ArrayList<Process>();

	/** Copies home/ to root/home; programs start in root, as the README starts them in the repository. */
	public TestHome(File root) throws IOException {
		this.root = root;
		this.home = new File(root, "home");
		FileUtils.copyDirectory(new File("home"), home);
	}

	public File file(String path) {
		return new File(home, path);
	}

	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Gives the server NAME of in2servermap.ini a free port and returns it. */
	public int port(String name) throws IOException {
		int port = freePort();
		set("conf/in2servermap.ini", name + ".PORT", Integer.toString(port));
		return port;
	}

	/** Sets key=value in a properties file under the home (replaces the key's line, or appends it). */
	public void set(String path, String key, String value) throws IOException {
		File f = file(path);
		String text = FileUtils.readFileToString(f, StandardCharsets.UTF_8);
		String line = key + "=" + Matcher.quoteReplacement(value);
		Matcher m = Pattern.compile("(?m)^" + Pattern.quote(key) + "\\s*=.*$").matcher(text);
		text = m.find() ? m.replaceFirst(line) : text + "\n" + key + "=" + value + "\n";
		FileUtils.writeStringToFile(f, text, StandardCharsets.UTF_8);
	}

	/** Starts java mainClass with -DIN2_HOME=home in root and waits until port answers PING. */
	public Process start(String mainClass, int port, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-DIN2_HOME=home");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path") + File.pathSeparator + "home/conf");
		cmd.add(mainClass);
		for (String a : args) {
			cmd.add(a);
		}
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true)
				.redirectOutput(new File(root, mainClass.substring(mainClass.lastIndexOf('.') + 1) + ".out"));
		pb.environment().put("IN2_CLASSPATH", System.getProperty("java.class.path"));
		Process p = pb.start();
		m_processes.add(p);
		for (int i = 0; i < 300 && p.isAlive(); i++) {
			if (ping(port)) {
				return p;
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException(mainClass + " did not answer PING: "
				+ new String(Files.readAllBytes(new File(root, mainClass.substring(mainClass.lastIndexOf('.') + 1) + ".out").toPath())));
	}

	/** Whether a server on port answers PING. */
	public static boolean ping(int port) {
		try {
			return "PONG".equals(send(port, "PING"));
		} catch (IOException e) {
			return false;
		}
	}

	/** One request in the suite's framing: UTF-8 text and NUL; the reply up to NUL or close. */
	public static String send(int port, String request) throws IOException {
		try (Socket s = new Socket("127.0.0.1", port)) {
			s.setSoTimeout(60000);
			OutputStream out = s.getOutputStream();
			out.write(request.getBytes(StandardCharsets.UTF_8));
			out.write(0);
			out.flush();
			InputStream in = s.getInputStream();
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			int b;
			while ((b = in.read()) > 0) {
				buf.write(b);
			}
			return buf.toString(StandardCharsets.UTF_8).trim();
		}
	}

	/** Stops every program this home started, and what their control scripts started. */
	public void stop() {
		File[] scripts = file("startup_unix").listFiles((d, n) -> n.endsWith(".sh"));
		for (File script : scripts == null ? new File[0] : scripts) {
			try {
				new ProcessBuilder("/bin/sh", script.getName(), "stop").directory(script.getParentFile()).start().waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (Process p : m_processes) {
			p.descendants().forEach(ProcessHandle::destroy);
			p.destroy();
		}
	}
}
