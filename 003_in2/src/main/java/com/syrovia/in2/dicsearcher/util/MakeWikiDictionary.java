/*
 * Builds a keyword dictionary table from a SQL dump file whose INSERT tuples hold 11
 * comma-separated fields. initiailze stores the connection settings and compiles a date pattern.
 * createTable creates the target table, and makeDictionary streams the dump, splits each tuple,
 * filters its title and inserts what remains. The calls must come in that order, since the later
 * methods read the settings and pattern that initiailze sets. connectDB and disConnectDB share the
 * conn field and open and close one connection per public step. In debug mode, write appends trace
 * lines to numbered text files named after the dump file.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 사전 구성하기
 */
public class MakeWikiDictionary {
	
	private boolean DEBUG = false;
	private String tableName = null;
	private String driverName = null;
	private String jdbcURL = null;
	private String userID = null;
	private String passwd = null;
	private Connection conn = null;
	/**
	 * Number of chars per read in both scans; checkFileFormat stops once it has more than three
	 * times this, 3072 chars.
	 */
	private static int BUFFER = 1024;
	private Pattern pattern = null;
	private BufferedWriter writer = null;
	/**
	 * Suffix of the current debug log file; write raises it by one each time the file passes 10
	 * MB.
	 */
	private int index = 1;
	/**
	 * Log file prefix; makeDictionary replaces it with the dump file's name, so a dump named
	 * "page.sql" logs to "page.sql.1.txt", then "page.sql.2.txt".
	 */
	private String RESULT = "./dicResult_";
	private String EXT = ".txt";
	
	/**
	 * Parsing starts after the first "VALUES"; each tuple then opens with "(" and, except the last
	 * of a statement, closes with "),".
	 */
	private static String VALUE = "VALUES";
	private static String START = "(";
	private static String END = "),";
	
	/**
	 * 초기화
	 * 
	 * @param driverName jdbc driver name
	 * @param jdbcUrl jdbc url
	 * @param userId user id
	 * @param passwd passwd
	 * @param tablename table name
	 * @param debug debug mode
	 */
	public void initiailze(String driverName, String jdbcUrl, String userId, String passwd, String tablename, boolean debug) {
		// Calling this again, as main does, replaces every setting, so one instance can fill
		// several tables in turn.
		DEBUG = debug;
		// 날짜 형식 패턴
		this.pattern = Pattern.compile(
			"([0-9]년)|([0-9]월)|([0-9]일)|([0-9]s)|([0-9] BC)"+
			"|(January [0-9])|(February [0-9])|(March [0-9])|(April [0-9])|(May [0-9])"+
			"|(June [0-9])|(July [0-9])|(August [0-9])|(September [0-9])|(October [0-9])"+
			"|(November [0-9])|(December [0-9])"+
			"|(Jan [0-9])|(Feb [0-9])|(Mar [0-9])|(Apr [0-9])|(May [0-9])"+
			"|(Jun [0-9])|(Jul [0-9])|(Aug [0-9])|(Sep [0-9])|(Oct [0-9])"+
			"|(Nov [0-9])|(Dec [0-9])");
		this.driverName = driverName;
		this.jdbcURL = jdbcUrl;
		this.userID = userId;
		this.passwd = passwd;
		this.tableName = tablename;
	}
	
	/**
	 * database connect
	 */
	private void connectDB() {
		try {
			Class.forName(driverName);
			conn = DriverManager.getConnection(jdbcURL, userID, passwd);
			if(DEBUG){
				StringBuffer buff = new StringBuffer();
				buff.append(getClass().getName())
					.append("{")
					.append("driverName=")
					.append(driverName)
					.append(",")
					.append("url=")
					.append(jdbcURL)
					.append(",")
					.append("userId=")
					.append(userID)
					.append(",")
					.append("passwd=")
					.append("****")
					.append(",")
					.append("}\n")
					.append("DB connected...");
				System.out.println(buff.toString());
			}
		} catch (ClassNotFoundException e) {
			// Both failures become unchecked exceptions, so they pass through createTable and
			// makeDictionary, which catch only SQLException; the password is masked as "****" in
			// the message.
			throw new IllegalArgumentException("Cannot find JDBC driver! : "+driverName);
		}catch (SQLException e){
			StringBuffer buff = new StringBuffer();
			buff.append(getClass().getName())
				.append("{")
				.append("driverName=")
				.append(driverName)
				.append(",")
				.append("url=")
				.append(jdbcURL)
				.append(",")
				.append("userId=")
				.append(userID)
				.append(",")
				.append("passwd=")
				.append("****")
				.append(",")
				.append("}");
			
			throw new RuntimeException("Cannot connect to database! : "+buff.toString(), e);
		}
	}
	
	/**
	 * database disconnect
	 */
	private void disConnectDB(){
		try{ 
			// conn is not cleared here; the next connectDB overwrites it with a new connection.
			if(conn != null) conn.close();
		}catch(SQLException e){ e.printStackTrace(); }
		
	}
	
	/**
	 * 테이블 생성
	 */
	public void createTable() {
		// KEYWORD is the primary key, so a second insert of the same keyword fails; makeDictionary
		// ignores that failure, and the first row stays. LINK and ENABLE have defaults, but
		// insertDB always sets LINK.
		String sql = "CREATE TABLE "+this.tableName+" " +
					"(" +
					"KEYWORD varchar(128) NOT NULL PRIMARY KEY, " +
					"NAMESPACE varchar(5), " +
					"QUERY_STR varchar(128), " +
					"LINK varchar(10) DEFAULT 'WIKI', " +
					"ENABLE boolean DEFAULT true " +
					");";
		
		try {
			connectDB();
			Statement stm = conn.createStatement();
			stm.execute(sql);
			disConnectDB();
			
		} catch (SQLException e) {
			// A failure such as an existing table is only printed, so a later makeDictionary call
			// still goes ahead.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * 로그파일 생성
	 * 
	 * @param msg 로그메시지 
	 */
	private void write(String msg) {
		// The path is rebuilt on every call from RESULT and index, so it follows any rollover.
		File file = new File(RESULT+"."+index+EXT);
		
		try{
			if(writer == null){
				
				writer = new BufferedWriter(
						new OutputStreamWriter(
							new FileOutputStream(file)));
			}
			
			// Over 10*1024*1024 = 10,485,760 bytes on disk, the writer is closed and further lines
			// go to the file with the next index.
			if(file.length() > 10*1024*1024) {
				writer.close();
				index += 1;
				file = new File(RESULT+"."+index+EXT);
				writer = new BufferedWriter(
						new OutputStreamWriter(
							new FileOutputStream(file)));
			}
			writer.write(msg);
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 사전 데이터 삽입
	 * 
	 * @param filepath 파일 경로
	 * @param link link 정보
	 */
	public void makeDictionary(String filepath, String link) {
		File file = new File(filepath);
		// Both checks return before connectDB, so a missing or unrecognized file opens no
		// connection.
		if( !file.exists() ) {
			System.err.println("FILE NOT EXIST : "+filepath);
			return;
		}
		if(!checkFileFormat(filepath)){
			System.err.println("Invalid File Format : "+filepath);
			System.err.println(" - Check wiki_page_sql.sql");
			return;
		}
		connectDB();

		RESULT = file.getName();
		if(DEBUG) System.out.println("Insert data start...");
		long starttime = System.currentTimeMillis();
		PreparedStatement pstm = null;
		InputStreamReader reader = null;
		try {
			// One statement is prepared per run and reused, with new parameters, for every insert.
			pstm = conn.prepareStatement("INSERT INTO "+this.tableName+" " +
					"(KEYWORD, NAMESPACE, QUERY_STR, LINK) " +
					"VALUES " +
					"(?, ?, ?, ?);");
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		try {
			
			int pos = -1;
			int length = 0;
			boolean start = false;
			char[] buf = new char[BUFFER];
			String[] datas = null;
			StringBuffer str = new StringBuffer();
			
			reader = new InputStreamReader(
					new FileInputStream(filepath), "UTF-8");

			// str keeps unparsed text across reads, so a tuple cut between two 1024-char reads is
			// finished after the next read.
			while((length = reader.read(buf)) > 0) {
				str.append(buf, 0, length);
				if(!start) {
					// Until "VALUES" is found the text just accumulates; a marker split across
					// reads is found once the next read joins it.
					if( (pos = str.indexOf(VALUE)) > -1 ){
						start = true;
						str.delete(0, pos+VALUE.length());
					}
				}
				if(start){
					int st = 0;
					int ed = -1;
					while( (st = str.indexOf(START)) > -1) {
						// drop everything before the next '('
						if(st > 0){
							str.delete(0, st);
							st = 0;	
						}
						
						// The last tuple of an INSERT ends with ");" instead of "),".
						ed = str.indexOf(END, st);
						int last = str.indexOf(");", st);
						if( last > -1 && (ed == -1 || last < ed) ) ed = last;
						if( ed > -1 ) {
							String tmp = str.substring(st+START.length(), ed);
							// A tuple whose split does not give exactly 11 fields, for example a
							// title that contains a comma, is skipped but still removed from the
							// buffer.
							datas = tmp.split(",");
							
							if( datas != null ) {
								if( datas.length == 11 ) {
									String id = datas[0];
									String namespace = datas[1];
									String title = datas[2];
									String restrictions = datas[3];
									String counter = datas[4];
									String isRedirect = datas[5];
									String isNew = datas[6];
									String random = datas[7];
									String touched = datas[8];
									String latest = datas[9];
									String len = datas[10];
									
									// quotation remove
									title = title.substring(1, (title.length()-1) );
									// replace underscore to space
									String keyword = title.replaceAll("_", " ").trim();
									// remove string from '('
									keyword = removeString(keyword).trim();
														
									// On insert failure, such as a duplicate keyword, the tuple is
									// dropped with no message.
									if(enable(keyword, namespace)){
										try {
											insertDB(pstm, keyword, namespace, title, link);	
											// A keyword with slashes gets a second row, so "AC/DC"
											// is stored as both "AC/DC" and "AC DC" pointing to
											// one title.
											if(keyword.indexOf("/") > -1) {
												if( DEBUG ) write("\n");
												// replace '/' to space
												keyword = keyword.replaceAll("/", " ").trim();
												insertDB(pstm, keyword, namespace, title, link);												
											}
											
										} catch (SQLException e) {
											
										}
									} else {
										// In debug mode rejected titles are logged with ERROR;
										// every tuple ends its log line with a newline.
										if( DEBUG ) write(title+"\tERROR");
									}
									if( DEBUG ) write("\n");									
								}
							}
							// Removes the consumed tuple with its "),"/");". st is 0 here, so the
							// buffer then starts at the remaining text.
							str.delete(st, ed+END.length());
						} else {
							// With no closing ")," or ");" found, the tuple is incomplete, so it stays in
							// the buffer until more text is read.
							break;
						}						
					}
				}
				
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure: closes the connection and the debug writer, and
			// resets writer to null so the next run opens a fresh log.
			try{
				disConnectDB();				
				if(writer != null){
					writer.close();
					writer = null;
				}
			} catch(IOException e){
				e.printStackTrace();
			}	
		}
		if(DEBUG) System.out.println("Insert data completed in: "+(System.currentTimeMillis()-starttime)+" ms");
	}
	
	/**
	 * 데이터 삽입
	 * 
	 * @param pstm insert statement
	 * @param keyword 키워드
	 * @param namespace 네임스페이스
	 * @param queryString 쿼리명
	 * @param link link 정보
	 * @throws SQLException SQL exception
	 */
	private void insertDB(PreparedStatement pstm, String keyword, String namespace, String queryString, String link) throws SQLException{
		// Parameter order matches the column list KEYWORD, NAMESPACE, QUERY_STR, LINK of the
		// prepared INSERT.
		pstm.setString(1, keyword);
		pstm.setString(2, namespace);
		pstm.setString(3, queryString);
		pstm.setString(4, link);
		pstm.execute();
		if( DEBUG ) {
			System.out.println(keyword+"\t"+queryString+"\t"+namespace+"\t"+link+"\t"+true+" inserted...");
			write(keyword+"\t"+queryString+"\t"+namespace+"\t"+link+"\t"+true+" inserted...");					
		}
	}
	
	/**
	 * 파일포맷 체크
	 * 
	 * @param filepath 파일 경로
	 * @return 형식이 맞으면 true
	 */
	private boolean checkFileFormat(String filepath) {
		// Reads only the start of the file and accepts it when the first tuple after "VALUES",
		// ended by "),", splits into 11 fields.
		InputStreamReader reader = null;
		try {
			
			int length = 0;
			char[] bytes = new char[BUFFER];
			StringBuffer str = new StringBuffer();
			
			reader = new InputStreamReader(
					new FileInputStream(filepath), "UTF-8");

			while((length = reader.read(bytes)) > 0) {
				str.append(bytes, 0, length);
				if(str.length() > BUFFER*3) break;
			}
			
			int st = -1;
			int ed = -1;
			
			if( (st = str.indexOf(VALUE)) > -1 ){
				
				str.delete(0, st+VALUE.length());
				if( (st = str.indexOf(START)) > -1) {
					if( (ed = str.indexOf(END, st)) > -1) {
						String tmp = str.substring(st+START.length(), ed);
						String[] datas = tmp.split(",");
						if( datas != null ) {
							if( datas.length == 11 ) {
								return true;
							}
						}
					}
				}
			}
			
			// Reached when any marker is missing or the field count differs; an I/O failure also
			// ends in false.
			return false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try{
				if(reader != null) reader.close();
			} catch(IOException e){
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * remove string from '('
	 * 
	 * @param title title
	 * @return string
	 */
	private String removeString(String title) {
		int pos = -1;
		// Everything from the first "(" is dropped: "Seoul (city)" gives "Seoul", and "(x)" gives
		// "", which enable then rejects as too short.
		if((pos = title.indexOf("(")) > -1){
			return title.substring(0, pos).trim();
		} else {
			return title.trim();
		}
	}
	
	/**
	 * 사전에 넣을 항목인지 확인
	 * 
	 * @param title title
	 * @param namespace namespace
	 * @return enable
	 */
	private boolean enable(String title, String namespace) {
		// Namespaces "1" and "14" pass the outer test but never the inner one, so only namespace
		// "0" can return true. Examples: "2009" fails as all digits, and "1월" fails as a date.
		if(namespace.equals("0") || namespace.equals("1") || namespace.equals("14")) {
			// 네임스페이스 0만 허용
			if(namespace.equals("0")){
				// 한글자짜리는 제외
				if(title.length() > 1){
					// 숫자만 있는 문자열은 제외
					if( !isDigit(title) ){
						// 날짜 패턴이면 제외
						if(!isDate(title)) return true;
					}
				}
			}			
		}
		return false;
	}
	
	/**
	 * 숫자로만 구성된 문자열인지 확인
	 * 
	 * @param title title
	 * @return isDigit
	 */
	private boolean isDigit(String title){	
		// An empty string returns true, but enable calls this only for titles longer than one
		// char.
		for(int index=0; index<title.length(); index++){
			char ch = title.charAt(index);
			if( ch < '0' || ch > '9' ) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 날짜 패턴이면 true, 아니면 false
	 * 
	 * @param title title
	 * @return isDate
	 */
	public boolean isDate(String title) {
		Matcher matcher = pattern.matcher(title);
		if ( !matcher.find() ) {
			return false;	
		} else {
			return true;
		}
	}
	
	/**
	 * main
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args){

		// Runs the three steps twice on one instance with a different table, dump and link; index
		// is not reset, so the second run's log numbering continues from the first.
		String driverName = "org.postgresql.Driver";
		String jdbcUrl = "jdbc:postgresql://203.0.113.10:5432/Wiki";
		String userId = "dbuser";
		String passwd = "PASSWORD";
		String tableName = null;
		String filepath = null;
		String link = "KOWIKI";
		MakeWikiDictionary mwd = new MakeWikiDictionary();
		
		// Korean wiki dictionary
		tableName = "kowikidic";
		filepath = "./sample/kowiki-20090330-page.sql";
		link = "KOWIKI";
		mwd.initiailze(driverName, jdbcUrl, userId, passwd, tableName, true);
		mwd.createTable();
		mwd.makeDictionary(filepath,link);
		
		// English wiki dictionary
		tableName = "enwikidic";
		filepath = "./sample/enwiki-20090306-page.sql";
		link = "ENWIKI";
		mwd.initiailze(driverName, jdbcUrl, userId, passwd, tableName, true);
		mwd.createTable();
		mwd.makeDictionary(filepath,link);
		
	}
}
