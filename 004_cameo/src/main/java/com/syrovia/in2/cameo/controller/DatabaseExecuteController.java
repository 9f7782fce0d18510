/*
 * Holds the Simple XML mapping classes for a DATABASE_EXECUTE exchange. RequestObject serializes
 * to an API element carrying the version, the function name and the SQL text. ResponseObject reads
 * the API_RESULT reply into a success flag and an optional message. The outer class has no members
 * of its own.
 */
package com.syrovia.in2.cameo.controller;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * DATABASE_EXECUTE 요청/응답 객체 (Simple XML)
 * 
 * <pre>
 * &lt;API&gt;&lt;VERSION/&gt;&lt;FUNCTION/&gt;&lt;SQL/&gt;&lt;/API&gt;
 * &lt;API_RESULT&gt;&lt;RESULT/&gt;&lt;MESSAGE/&gt;&lt;/API_RESULT&gt;
 * </pre>
 */
public class DatabaseExecuteController {

	@Root(name = "API")
	public static class RequestObject {
		@Element(name = "VERSION")
		private double _version;

		@Element(name = "FUNCTION")
		private String _function;

		@Element(name = "SQL")
		private String _sql;

		public void setVersion(double version) {
			_version = version;
		}

		public void setFunction(String function) {
			_function = function;
		}

		public String getSQL() {
			return _sql;
		}

		public void setSQL(String sql) {
			_sql = sql;
		}
	}

	/**
	 * strict = false lets the reply carry elements this class does not map without failing the
	 * read; an absent MESSAGE leaves _message null.
	 */
	@Root(name = "API_RESULT", strict = false)
	public static class ResponseObject {
		@Element(name = "RESULT")
		private boolean _result;

		@Element(name = "MESSAGE", required = false)
		private String _message;

		public boolean getResult() {
			return _result;
		}

		public void setResult(boolean result) {
			_result = result;
		}

		public String getMessage() {
			return _message;
		}

		public void setMessage(String message) {
			_message = message;
		}
	}
}
