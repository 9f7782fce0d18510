/*
 * Simple XML mapping for QUERY_STATISTICS. RequestObject names a category and a statistics kind.
 * ResponseObject wraps the reply, whose RETURN_DATA holds a count and a RESULT_LIST of ROW
 * entries, each read into a QueryStatistics carrying a category, the query text and a rank.
 * ResponseObject creates an empty ReturnData up front, so getReturnData is not null when the reply
 * has no RETURN_DATA.
 */
package com.syrovia.in2.cameo.controller;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * QUERY_STATISTICS 요청/응답 객체 (Simple XML)
 * 
 * <pre>
 * &lt;API&gt;&lt;VERSION/&gt;&lt;FUNCTION/&gt;&lt;CATEGORY/&gt;&lt;STATISTICS/&gt;&lt;/API&gt;
 * &lt;API_RESULT&gt;&lt;RESULT/&gt;&lt;MESSAGE/&gt;&lt;RETURN_DATA&gt;&lt;TOTAL_COUNT/&gt;
 *   &lt;RESULT_LIST&gt;&lt;ROW&gt;&lt;CATEGORY/&gt;&lt;QUERY/&gt;&lt;RANK/&gt;&lt;/ROW&gt;...&lt;/RESULT_LIST&gt;&lt;/RETURN_DATA&gt;&lt;/API_RESULT&gt;
 * </pre>
 */
public class RetrieveQueryStatisticsController {

	@Root(name = "API")
	public static class RequestObject {
		@Element(name = "VERSION")
		private double _version;

		@Element(name = "FUNCTION")
		private String _function;

		/**
		 * CATEGORY is a required primitive int, so a request whose category was never set sends 0.
		 */
		@Element(name = "CATEGORY")
		private int _category;

		/**
		 * 통계 이름 (ex> POPULAR)
		 */
		@Element(name = "STATISTICS")
		private String _statistics;

		public void setVersion(double version) {
			_version = version;
		}

		public void setFunction(String function) {
			_function = function;
		}

		public int getCategory() {
			return _category;
		}

		public void setCategory(int category) {
			_category = category;
		}

		public String getStatistics() {
			return _statistics;
		}

		public void setStatistics(String statistics) {
			_statistics = statistics;
		}
	}

	/**
	 * QUERY is optional, so a row without query text reads back with a null query; CATEGORY and
	 * RANK are required, so a row missing either one fails the read.
	 */
	@Root(name = "ROW")
	public static class QueryStatistics {
		@Element(name = "CATEGORY")
		private int _category;

		@Element(name = "QUERY", required = false)
		private String _query;

		@Element(name = "RANK")
		private int _rank;

		public int getCategory() {
			return _category;
		}

		public void setCategory(int category) {
			_category = category;
		}

		public String getQuery() {
			return _query;
		}

		public void setQuery(String query) {
			_query = query;
		}

		public int getRank() {
			return _rank;
		}

		public void setRank(int rank) {
			_rank = rank;
		}
	}

	/**
	 * strict = false also applies here, so unknown children of RETURN_DATA are skipped; a missing
	 * RESULT_LIST leaves the initial empty list in place.
	 */
	@Root(name = "RETURN_DATA", strict = false)
	public static class ReturnData {
		/**
		 * Number of rows in the result list.
		 */
		@Element(name = "TOTAL_COUNT", required = false)
		private int _totalCount;

		/**
		 * Entries keep the order in which the ROW elements appear, so index i in getResultList is
		 * the i-th row of the reply.
		 */
		@ElementList(name = "RESULT_LIST", entry = "ROW", required = false)
		private ArrayList<QueryStatistics> _resultList = new ArrayList<QueryStatistics>();

		public int getTotalCount() {
			return _totalCount;
		}

		public void setTotalCount(int totalCount) {
			_totalCount = totalCount;
		}

		public List<QueryStatistics> getResultList() {
			return _resultList;
		}
	}

	@Root(name = "API_RESULT", strict = false)
	public static class ResponseObject {
		@Element(name = "RESULT")
		private boolean _result;

		@Element(name = "MESSAGE", required = false)
		private String _message;

		@Element(name = "RETURN_DATA", required = false)
		private ReturnData _returnData = new ReturnData();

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

		public ReturnData getReturnData() {
			return _returnData;
		}
	}
}
