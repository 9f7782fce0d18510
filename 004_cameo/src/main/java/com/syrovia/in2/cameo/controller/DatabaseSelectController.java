/*
 * Holds the Simple XML mappings for DATABASE_SELECT. RequestObject carries the SQL plus a row
 * offset and a count of rows to return. ResponseObject receives the success flag, a message, the
 * total row count and the returned rows, each Row being an ordered map from column label to value.
 * getValueInResult then reads one cell by row index and column label, ignoring case.
 */
package com.syrovia.in2.cameo.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * DATABASE_SELECT 요청/응답 객체 (Simple XML)
 * 
 * <pre>
 * &lt;API&gt;&lt;VERSION/&gt;&lt;FUNCTION/&gt;&lt;SQL/&gt;&lt;ROW_OFFSET/&gt;&lt;RETURN_COUNT/&gt;&lt;/API&gt;
 * &lt;API_RESULT&gt;&lt;RESULT/&gt;&lt;MESSAGE/&gt;&lt;TOTAL_COUNT/&gt;
 *   &lt;ROWS&gt;&lt;ROW&gt;&lt;COLUMN name="..."&gt;value&lt;/COLUMN&gt;...&lt;/ROW&gt;...&lt;/ROWS&gt;&lt;/API_RESULT&gt;
 * </pre>
 */
public class DatabaseSelectController {

	@Root(name = "API")
	public static class RequestObject {
		@Element(name = "VERSION")
		private double _version;

		@Element(name = "FUNCTION")
		private String _function;

		@Element(name = "SQL")
		private String _sql;

		/**
		 * ROW_OFFSET and RETURN_COUNT are required primitive ints, so they are always written, as
		 * 0 when never set.
		 */
		@Element(name = "ROW_OFFSET")
		private int _rowOffset;

		@Element(name = "RETURN_COUNT")
		private int _returnCount;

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

		public int getRowOffset() {
			return _rowOffset;
		}

		public void setRowOffset(int rowOffset) {
			_rowOffset = rowOffset;
		}

		public int getReturnCount() {
			return _returnCount;
		}

		public void setReturnCount(int returnCount) {
			_returnCount = returnCount;
		}
	}

	/**
	 * One result row: its columns in select order, keyed by column label.
	 */
	@Root(name = "ROW")
	public static class Row {
		/**
		 * Inline mapping puts each column as a COLUMN element straight inside ROW, with the label
		 * in its name attribute and the value as text; the LinkedHashMap keeps the order in which
		 * the columns were read.
		 */
		@ElementMap(entry = "COLUMN", key = "name", attribute = true, inline = true, required = false)
		private LinkedHashMap<String, String> _columns = new LinkedHashMap<String, String>();

		public Map<String, String> getColumns() {
			return _columns;
		}
	}

	@Root(name = "API_RESULT", strict = false)
	public static class ResponseObject {
		@Element(name = "RESULT")
		private boolean _result;

		@Element(name = "MESSAGE", required = false)
		private String _message;

		/**
		 * All rows the query selects, not only the returned ones.
		 */
		@Element(name = "TOTAL_COUNT", required = false)
		private int _totalCount;

		/**
		 * When the reply has no ROWS element the initial empty list stays, so getResultCount gives
		 * 0 instead of failing.
		 */
		@ElementList(name = "ROWS", entry = "ROW", required = false)
		private ArrayList<Row> _rows = new ArrayList<Row>();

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

		public int getTotalCount() {
			return _totalCount;
		}

		public void setTotalCount(int totalCount) {
			_totalCount = totalCount;
		}

		public List<Row> getRows() {
			return _rows;
		}

		/**
		 * Counts the rows actually returned, which can be fewer than the total; for example, with
		 * 3 matching rows and offset 1, two rows come back while TOTAL_COUNT stays 3.
		 */
		public int getResultCount() {
			return _rows.size();
		}

		/**
		 * Column labels match without regard to case (SQL names are case-insensitive); null when
		 * the row has no such column or the value is SQL NULL.
		 */
		public String getValueInResult(int rowIndex, String columnName) {
			// Scans the row's columns in order, so if two labels differ only by case the first one
			// wins; a rowIndex outside the list makes ArrayList.get throw
			// IndexOutOfBoundsException.
			for (Map.Entry<String, String> column : _rows.get(rowIndex).getColumns().entrySet()) {
				if (column.getKey().equalsIgnoreCase(columnName)) {
					return column.getValue();
				}
			}
			return null;
		}
	}
}
