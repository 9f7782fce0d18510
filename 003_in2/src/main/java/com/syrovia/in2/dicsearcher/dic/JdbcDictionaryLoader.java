/*
 * Loads dictionary rows from a database through plain JDBC. loadAnotherConfig reads the driver
 * class, URL, credentials and SQL into a JdbcConfig, and it must run before makeDictionary.
 * makeDictionary connects through connect, runs the SQL and adds one entry for each row whose key
 * column is non-empty. Column names come from the result metadata and are renamed through the
 * dictionary configuration where a mapping exists.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.util.DbUtil;
import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC를 이용해서 사전자료를 로딩한다.
 */
public class JdbcDictionaryLoader extends DictionaryLoader {
	
	
	/**
	 * Filled by loadAnotherConfig and read by connect and makeDictionary.
	 */
	private JdbcConfig jdbcConfig;

	/** 자식 DictionaryLoader에 필요한 설정 정보 로딩
	 * @param xpath XML 설정 파일 리더
	 * 
	 */
	@Override
	public void loadAnotherConfig(XPathReader xpath) {
		
		jdbcConfig  = new JdbcConfig();
		jdbcConfig.setDriverName(xpath.getText("/DICTIONARY/DB_CONNECTION/CLASSNAME"));
		// Driver name, URL and SQL must be non-empty; user and password may be empty.
		if ("".equals(jdbcConfig.getDriverName())) {
			throw new IllegalStateException("JDBC 드라이버이름(/DICTIONARY/DB_CONNECTION/CLASSNAME) 값이 없습니다.");
		}
		jdbcConfig.setUrl(xpath.getText("/DICTIONARY/DB_CONNECTION/URL"));
		if ("".equals(jdbcConfig.getUrl())) {
			throw new IllegalStateException("JDBC 연결 URL 정보(/DICTIONARY/DB_CONNECTION/URL) 값이 없습니다.");
		}
		jdbcConfig.setUserId(xpath.getText("/DICTIONARY/DB_CONNECTION/USER"));
		jdbcConfig.setPasswd(xpath.getText("/DICTIONARY/DB_CONNECTION/PASSWORD"));
		jdbcConfig.setSql(xpath.getText("/DICTIONARY/SQL"));
		if ("".equals(jdbcConfig.getSql())) {
			throw new IllegalStateException("실행 SQL 정보(/DICTIONARY/SQL) 값이 없습니다.");
		}
		LogUtil.log(LogUtil.DEBUG, jdbcConfig);
	}


	/** Dictionary 를 생성한다
	 * @return Dictionary instance
	 */
	@Override
	public Dictionary makeDictionary() {
	
		
		LogUtil.log(LogUtil.STATUS, "Load dictionary! :" + super.getDictionaryId());
		
		DictionaryConfig dictConfig = getDictionaryConfig();
		
		Connection conn = null;
		Statement stmt = null;
		Dictionary dict = null;
		
		try {
			
			conn = connect();  // 커넥션 얻는다.
			stmt = conn.createStatement();  // Statement 생성한다.
			ResultSet rs = stmt.executeQuery(jdbcConfig.getSql());  // ResultSet을 얻는다.
			ResultSetMetaData rsmd = rs.getMetaData();  // ResultSet의 Meta 정보를 얻는다.
			int columnCount = rsmd.getColumnCount();  // column의 총계를 얻는다.
			
			// column name들을 구한다.
			String[] columnNames = new String[columnCount];
			for (int i = 0; i < columnNames.length; ++i) {
				// Names are upper-cased before the lookup, so mappings are matched in upper case;
				// an unmapped column keeps its upper-cased name.
				columnNames[i] = rsmd.getColumnName(i + 1).toUpperCase();
				if (dictConfig.getFieldName(columnNames[i]) != null) {
					columnNames[i] = dictConfig.getFieldName(columnNames[i]);
				}
			}   
			
			dict = new Dictionary (getDictionaryId(), dictConfig.getIndexType(), columnNames, dictConfig.getKeyVariantValueArr());
			
			dict.lockForIndex();
			
			String keyFieldName = dictConfig.getKeyFieldName();
			String splitRegEx = dictConfig.getKeyFieldRegEx();
			// ResultSet 값을 이용해서 Dictionary의 addTerm()을 호출한다.
			while (rs.next()) {
				// The key is read by column label, whatever name the column was given above.
				String key = rs.getString(keyFieldName);   // key를 구한다.
				String[] columnValueArr = new String[columnCount];
				for (int i = 0; i < columnValueArr.length; ++i) {
					// Every column, the key column included, is copied into the value array in
					// result order.
					columnValueArr[i] = rs.getString(i + 1);   // 값을 구한다.
				}
				// Rows with a null or empty key are skipped after their values have been read.
				if (key == null || key.length() == 0) continue;
				if (splitRegEx == null) {
					// addTerm() 호출
					dict.addTerm(key, columnValueArr);
				} else {
					// addTerm() 호출
					dict.addTerm(key.split(splitRegEx), columnValueArr);
				}
			}
			
			dict.unlockForIndex();
			
		} catch (Exception e) {
			
			// Any failure, including errors thrown by connect, is rethrown with the SQL text
			// attached.
			throw new RuntimeException("Fail to read data! : " + jdbcConfig.getSql(), e);
			
		} finally {
			
			// Runs on both success and failure; the ResultSet is closed along with its Statement,
			// as JDBC requires.
			DbUtil.close(conn, stmt);
		}
		
		return dict;
	}
	
	
	/** JDBC 커넥션을 얻는다.
	 * @return 커넥션 인스턴스
	 */
	private Connection connect() {
		
		String driverName = jdbcConfig.getDriverName();
		String jdbcUrl = jdbcConfig.getUrl();
		String userId = jdbcConfig.getUserId();
		String passwd = jdbcConfig.getPasswd();

		try {
			// DB Driver 를 로딩한다.
			Class.forName(driverName);
			return DriverManager.getConnection(jdbcUrl, userId, passwd);
		} catch (ClassNotFoundException e) {
			LogUtil.log(LogUtil.FATAL, e.toString());
			// A missing driver class is logged as FATAL and reported as IllegalArgumentException.
			throw new IllegalArgumentException("Cannot find JDBC driver! : " + driverName);
		} catch (SQLException e) {
			throw new RuntimeException("Cannot connect to database! : " + jdbcConfig, e);
		}
	}
}
