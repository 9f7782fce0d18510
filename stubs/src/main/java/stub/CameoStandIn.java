/*
 * Stand-in (not the maker's code): the CAMEO event server is another product of the maker and is
 * not part of this project; only its client API (004_cameo) is. This small server speaks that API's
 * framing and does the work on the suite's PostgreSQL database (JDBC):
 *  - EVENT_FUNCTION writeEventLog, writeEvent, writeQueryLog, writeIndexLog: every EVENT is stored
 *    in in2_event (10_event.sql); a query log's message is also kept parsed in
 *    in2_cameo_query_log (40_cameo.sql) for the statistics;
 *  - EVENT_FUNCTION sendMail: there is no mail relay here, so the composed message is written as one
 *    file per mail into the outbox folder, and the reply says so;
 *  - FUNCTION DATABASE_SELECT, DATABASE_EXECUTE, QUERY_STATISTICS (POPULAR): read and answered with
 *    the Simple-XML request/response objects of com.syrovia.in2.cameo.controller.
 * Start in the home folder's parent (as home/startup_unix/cameo.sh does):
 *   java -cp <class path>:<home>/conf -DIN2_HOME=<home> stub.CameoStandIn
 * Port: CAMEO.PORT of conf/in2servermap.ini; database and outbox: conf/in2cameo.ini.
 */
package stub;

import com.syrovia.in2.cameo.common.domain.IN2Event;
import com.syrovia.in2.cameo.controller.DatabaseExecuteController;
import com.syrovia.in2.cameo.controller.DatabaseSelectController;
import com.syrovia.in2.cameo.controller.RetrieveQueryStatisticsController;
import com.syrovia.in2.cameo.util.IN2CAMEOProperties;
import com.syrovia.in2.util.ServerInfoMap;

import java.io.File;
import java.io.StringWriter;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class CameoStandIn extends XmlSocketServer {

	private static final List<String> EVENT_FUNCTIONS = Arrays.asList("writeEventLog", "writeEvent", "writeQueryLog", "writeIndexLog");

	/** STATISTICS | <time>ms HIT[<n>] [<category>] [<customs>] <query>, customs optional */
	private static final Pattern QUERY_LOG = Pattern.compile("^STATISTICS \\| (\\S+)ms HIT\\[(\\d+)\\] \\[(.*?)\\] (?:\\[(.*?)\\] )?(.*)$", Pattern.DOTALL);

	private final String m_strUrl;
	private final String m_strUser;
	private final String m_strPassword;
	private final File m_oOutbox;
	private final Serializer m_oSerializer = new Persister();

	public CameoStandIn(String strUrl, String strUser, String strPassword, File oOutbox) {
		m_strUrl = strUrl;
		m_strUser = strUser;
		m_strPassword = strPassword;
		m_oOutbox = oOutbox;
	}

	public static void main(String[] args) throws Exception {
		String home = System.getProperty("IN2_HOME", ".");
		ServerInfoMap oServerMap = new ServerInfoMap();
		oServerMap.load(new File(home, "conf" + File.separator + "in2servermap.ini"));
		IN2CAMEOProperties prop = IN2CAMEOProperties.getInstance();
		prop.load(home + File.separator + "conf" + File.separator + "in2cameo.ini");
		int port = oServerMap.getServerByName("CAMEO").m_port;
		CameoStandIn server = new CameoStandIn(prop.getProperty("CAMEO.JDBC.URL"), prop.getProperty("CAMEO.JDBC.USER"),
				prop.getProperty("CAMEO.JDBC.PASSWORD"), new File(home, prop.getProperty("CAMEO.MAIL.OUTBOX", "data/outbox")));
		server.start(port);
		System.out.println("CAMEO stand-in listening on 127.0.0.1:" + port + ", database " + server.m_strUrl);
	}

	private Connection connect() throws Exception {
		return DriverManager.getConnection(m_strUrl, m_strUser, m_strPassword);
	}

	@Override
	protected String handle(String request) throws Exception {
		if ("PING".equals(request.trim())) {
			return "PONG";
		}
		Element api = parse(request.trim());
		String fn = api.getChildTextTrim("EVENT_FUNCTION");
		if (fn != null) {
			try {
				String message = "sendMail".equals(fn) ? sendMail(api.getChild("PARAMETER")) : writeEvents(fn, api.getChild("PARAMETER"));
				System.out.println(fn + ": " + message);
				return result(true, message, null);
			} catch (Exception e) {
				System.out.println(fn + " failed: " + e);
				return result(false, e.getMessage(), null);
			}
		}
		fn = api.getChildTextTrim("FUNCTION");
		Object response;
		if ("DATABASE_SELECT".equals(fn)) {
			response = select(m_oSerializer.read(DatabaseSelectController.RequestObject.class, request));
		} else if ("DATABASE_EXECUTE".equals(fn)) {
			response = execute(m_oSerializer.read(DatabaseExecuteController.RequestObject.class, request));
		} else if ("QUERY_STATISTICS".equals(fn)) {
			response = statistics(m_oSerializer.read(RetrieveQueryStatisticsController.RequestObject.class, request));
		} else {
			return result(false, "unknown function: " + fn, null);
		}
		StringWriter writer = new StringWriter();
		m_oSerializer.write(response, writer);
		return writer.toString();
	}

	private static String text(Element oEvent, String name) {
		String value = oEvent.getChildText(name);
		return (value == null || value.trim().isEmpty()) ? null : value.trim();
	}

	/** Stores every EVENT of the request in one transaction. */
	private String writeEvents(String fn, Element oParameter) throws Exception {
		if (!EVENT_FUNCTIONS.contains(fn)) {
			throw new Exception("unknown function: " + fn);
		}
		List<?> events = oParameter.getChildren("EVENT");
		try (Connection c = connect();
				PreparedStatement ev = c.prepareStatement("INSERT INTO in2_event (event_id, level, date_time, request_ip, request_port,"
						+ " owner_type, owner, task_id, op_code, message) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
				PreparedStatement ql = c.prepareStatement("INSERT INTO in2_cameo_query_log (event_id, owner_type, response_time, hit,"
						+ " category, customs, query) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			c.setAutoCommit(false);
			for (Object o : events) {
				Element e = (Element) o;
				String id = UUID.randomUUID().toString();
				String date = text(e, "DATE_TIME");
				String port = text(e, "PORT");
				int ownerType = Integer.parseInt(text(e, "OWNER_TYPE"));
				String message = e.getChildText("MSG");
				ev.setString(1, id);
				ev.setInt(2, IN2Event.getEventLevel(text(e, "LEVEL")));
				ev.setString(3, date != null ? date : new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()));
				// this server listens on the loopback address only
				ev.setString(4, InetAddress.getLoopbackAddress().getHostAddress());
				ev.setObject(5, port == null ? null : Integer.valueOf(port), Types.INTEGER);
				ev.setInt(6, ownerType);
				ev.setString(7, e.getChildText("OWNER"));
				ev.setString(8, text(e, "TASK_ID"));
				ev.setString(9, text(e, "OP_CODE"));
				ev.setString(10, message);
				ev.addBatch();
				Matcher m = QUERY_LOG.matcher(message == null ? "" : message);
				if (("writeQueryLog".equals(fn) || "query".equals(e.getAttributeValue("type"))) && m.matches()) {
					ql.setString(1, id);
					ql.setInt(2, ownerType);
					ql.setDouble(3, Double.parseDouble(m.group(1)));
					ql.setInt(4, Integer.parseInt(m.group(2)));
					ql.setString(5, m.group(3));
					ql.setString(6, m.group(4));
					ql.setString(7, m.group(5));
					ql.addBatch();
				}
			}
			ev.executeBatch();
			ql.executeBatch();
			c.commit();
		}
		return events.size() + " event(s) stored";
	}

	/** Composes the mail (headers from the request, then the contents) into one outbox file. */
	private String sendMail(Element oParameter) throws Exception {
		List<String> receivers = new ArrayList<String>();
		Element oReceiver = oParameter.getChild("RECEIVER");
		for (Object o : oReceiver == null ? new ArrayList<Object>() : oReceiver.getChildren("MAIL_ADDR")) {
			receivers.add(((Element) o).getTextTrim());
		}
		if (receivers.isEmpty()) {
			throw new Exception("no receiver");
		}
		StringBuilder mail = new StringBuilder();
		mail.append("Date: ").append(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now())).append("\r\n");
		mail.append("From: ").append(oParameter.getChildTextTrim("SENDER")).append("\r\n");
		mail.append("To: ").append(String.join(", ", receivers)).append("\r\n");
		mail.append("Subject: ").append(oParameter.getChildTextTrim("TITLE")).append("\r\n");
		// HOST, PORT and AUTH_ID only go into this header. No connection to that relay is made and
		// no mail leaves this stub, while the CAMEO server it stands in for sends the mail through
		// the relay the request names.
		mail.append("X-Relay: ").append(oParameter.getChildTextTrim("HOST")).append(':').append(oParameter.getChildTextTrim("PORT"))
				.append(" (auth ").append(oParameter.getChildTextTrim("AUTH_ID")).append(")\r\n");
		if (oParameter.getChild("TEMPLATE") != null) {
			mail.append("X-Template: ").append(oParameter.getChildTextTrim("TEMPLATE")).append("\r\n");
		}
		mail.append("MIME-Version: 1.0\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
		mail.append(oParameter.getChildText("CONTENTS")).append("\r\n");
		m_oOutbox.mkdirs();
		File oFile = new File(m_oOutbox, System.currentTimeMillis() + "-" + UUID.randomUUID() + ".eml");
		Files.write(oFile.toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
		return "no mail relay here: the mail was written to " + oFile.getCanonicalPath();
	}

	/** All rows are counted; the rows from ROW_OFFSET are returned, RETURN_COUNT of them (all if 0). */
	private DatabaseSelectController.ResponseObject select(DatabaseSelectController.RequestObject request) {
		DatabaseSelectController.ResponseObject response = new DatabaseSelectController.ResponseObject();
		try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(request.getSQL())) {
			ResultSetMetaData md = rs.getMetaData();
			int total = 0;
			for (; rs.next(); total++) {
				if (total >= request.getRowOffset() && (request.getReturnCount() <= 0 || total < request.getRowOffset() + request.getReturnCount())) {
					DatabaseSelectController.Row row = new DatabaseSelectController.Row();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.getColumns().put(md.getColumnLabel(i), rs.getString(i));
					}
					response.getRows().add(row);
				}
			}
			response.setTotalCount(total);
			response.setResult(true);
		} catch (Exception e) {
			response.setMessage(e.getMessage());
		}
		return response;
	}

	private DatabaseExecuteController.ResponseObject execute(DatabaseExecuteController.RequestObject request) {
		DatabaseExecuteController.ResponseObject response = new DatabaseExecuteController.ResponseObject();
		try (Connection c = connect(); Statement st = c.createStatement()) {
			response.setMessage(st.executeUpdate(request.getSQL()) + " row(s) affected");
			response.setResult(true);
		} catch (Exception e) {
			response.setMessage(e.getMessage());
		}
		return response;
	}

	/** POPULAR: the queries logged with the owner type CATEGORY, ranked by how often they were searched. */
	private RetrieveQueryStatisticsController.ResponseObject statistics(RetrieveQueryStatisticsController.RequestObject request) {
		RetrieveQueryStatisticsController.ResponseObject response = new RetrieveQueryStatisticsController.ResponseObject();
		if (!"POPULAR".equals(request.getStatistics())) {
			response.setMessage("unknown statistics: " + request.getStatistics());
			return response;
		}
		try (Connection c = connect();
				PreparedStatement st = c.prepareStatement("SELECT query, RANK() OVER (ORDER BY COUNT(*) DESC) AS rank"
						+ " FROM in2_cameo_query_log WHERE owner_type = ? GROUP BY query ORDER BY rank, query")) {
			st.setInt(1, request.getCategory());
			try (ResultSet rs = st.executeQuery()) {
				List<RetrieveQueryStatisticsController.QueryStatistics> list = response.getReturnData().getResultList();
				while (rs.next()) {
					RetrieveQueryStatisticsController.QueryStatistics row = new RetrieveQueryStatisticsController.QueryStatistics();
					row.setCategory(request.getCategory());
					row.setQuery(rs.getString(1));
					row.setRank(rs.getInt(2));
					list.add(row);
				}
				response.getReturnData().setTotalCount(list.size());
			}
			response.setResult(true);
		} catch (Exception e) {
			response.setMessage(e.getMessage());
		}
		return response;
	}
}
