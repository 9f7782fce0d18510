/*
 * Mutable bean holding the driver class name, URL, credentials and SQL for a JDBC dictionary. All
 * fields start as null and are filled one by one through the setters.
 */
package com.syrovia.in2.dicsearcher.dic;

/**
 * JDBC 사전의 DB 연결 정보와 실행 SQL.
 */
public class JdbcConfig {
	private String driverName;
	private String url;
	private String userId;
	private String passwd;
	private String sql;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * The password is not printed.
	 */
	@Override
	public String toString() {
		// Lists every field except passwd, so logging a config does not print the password; fields
		// that were never set print as null.
		StringBuffer buff = new StringBuffer();
		buff.append(getClass().getName()).append(" (")
			.append("driverName=").append(this.driverName)
			.append(", url=").append(this.url)
			.append(", userId=").append(this.userId)
			.append(", sql=").append(this.sql).append(")");
		return buff.toString();
	}
}
