package com.syrovia.in2.dicsearcher.util;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DbUtil {

	/**
	 * Closes the statement, then the connection. Null ones are skipped and close errors are
	 * ignored.
	 */
	public static void close(Connection conn, Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}
}
