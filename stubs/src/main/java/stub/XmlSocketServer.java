/*
 * Stand-in (not the maker's code): the framing shared by the stand-in servers of stubs/ and their
 * clients. One TCP connection per request; UTF-8 text ended by one NUL char; the reply is text
 * ended by NUL, then the server closes.
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public abstract class XmlSocketServer {

	private ServerSocket m_oServerSocket;

	/** Answers one request; the text returned is sent back as it is. */
	protected abstract String handle(String request) throws Exception;

	/** Listens on 127.0.0.1:port and serves each connection on its own thread until close(). */
	public void start(int port) throws IOException {
		m_oServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!m_oServerSocket.isClosed()) {
				try {
					Socket s = m_oServerSocket.accept();
					new Thread(() -> serve(s)).start();
				} catch (IOException e) {
					// closed
				}
			}
		}, getClass().getSimpleName());
		t.start();
	}

	public int getPort() {
		return m_oServerSocket.getLocalPort();
	}

	public void close() throws IOException {
		m_oServerSocket.close();
	}

	private void serve(Socket s) {
		try (s) {
			String request = readText(s.getInputStream());
			String reply;
			try {
				reply = handle(request);
			} catch (Exception e) {
				reply = result(false, e.toString(), null);
			}
			writeText(s.getOutputStream(), reply);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Sends one request to ip:port and returns the reply text. */
	public static String send(String ip, int port, String request) throws IOException {
		try (Socket s = new Socket(ip, port)) {
			s.setSoTimeout(60000);
			writeText(s.getOutputStream(), request);
			return readText(s.getInputStream());
		}
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) > 0) {
			buf.write(b);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	static void writeText(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.write(0);
		out.flush();
	}

	public static Element parse(String xml) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		return builder.build(new StringReader(xml)).getRootElement();
	}

	/** The reply form of the suite: API_RESULT / RESULT / RETURN (with MESSAGE on failure). */
	public static String result(boolean success, String message, Element ret) {
		Element root = new Element("API_RESULT");
		root.addContent(new Element("VERSION").setText("1.0"));
		root.addContent(new Element("RESULT").setText(Boolean.toString(success)));
		if (ret == null) {
			ret = new Element("RETURN");
		}
		if (message != null) {
			ret.addContent(new Element("MESSAGE").setText(message));
		}
		root.addContent(ret);
		return new XMLOutputter().outputString(new Document(root));
	}

	/** A request &lt;API&gt;&lt;VERSION/&gt;&lt;FUNCTION&gt;fn&lt;/FUNCTION&gt;&lt;PARAMETER&gt;…&lt;/API&gt;. */
	public static String request(String function, Element parameter) {
		Element root = new Element("API");
		root.addContent(new Element("VERSION").setText("1.0"));
		root.addContent(new Element("FUNCTION").setText(function));
		root.addContent(parameter);
		return new XMLOutputter().outputString(new Document(root));
	}
}
