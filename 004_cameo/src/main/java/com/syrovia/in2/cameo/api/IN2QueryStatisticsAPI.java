/*
 * Requests query statistics from the server and reads rows from the reply. request() builds a
 * RequestObject from the category and statistics fields, serializes it with the Simple XML
 * Persister, and sends the text through the inherited sendRequest. It then reads the reply's root
 * element back into a ResponseObject. The getters read that stored response, so they need an
 * earlier request that produced one.
 */
package com.syrovia.in2.cameo.api;

import com.syrovia.in2.cameo.controller.RetrieveQueryStatisticsController;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class IN2QueryStatisticsAPI extends IN2CameoAPI {
	private String _statistics;
	private int _category;

	private RetrieveQueryStatisticsController.RequestObject _request;
	private RetrieveQueryStatisticsController.ResponseObject _response;

	private Serializer _serializer = new Persister();

	public void setStatistics(String statistics) {
		this._statistics = statistics;
	}

	public void setCategory(int category) {
		this._category = category;
	}

	/**
	 * Category defaults to 0 and statistics to null when their setters were not called.
	 */
	public boolean request() {
		this.buildRequestObject();
		return this.sendRequest();
	}

	/**
	 * Returns false if the request cannot be serialized, no reply arrives, or the reply cannot be
	 * read into a ResponseObject.
	 */
	private boolean sendRequest() {
		boolean result = true;

		StringWriter writer = new StringWriter();
		try {
			this._serializer.write(this._request, writer);
		} catch (Exception e) {
			result = false;
		}

		if (result) {
			Document response = this.sendRequest(writer.toString());
			if (response == null) {
				this._response = null;
				return false;
			}
			// The JDOM reply is turned back into text so the Persister can read it into the
			// response type.
			BufferedReader reader = new BufferedReader(new StringReader(new XMLOutputter().outputString(response.getRootElement())));
			try {
				// If reading fails, _response still holds this new object rather than null, so
				// getLastErrorMesage returns its message instead of the recorded error.
				this._response = new RetrieveQueryStatisticsController.ResponseObject();
				this._serializer.read(this._response, reader);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	private void buildRequestObject() {
		this._request = new RetrieveQueryStatisticsController.RequestObject();
		this._request.setVersion(1.0);
		this._request.setFunction("QUERY_STATISTICS");
		this._request.setCategory(this._category);
		this._request.setStatistics(this._statistics);
	}

	public int getResultCount() {
		return this._response.getReturnData().getTotalCount();
	}

	/**
	 * Returns "" for a row at or past the total count, or for any column name other than the
	 * exact, case-sensitive strings CATEGORY, QUERY and RANK; numeric columns come back as their
	 * decimal text.
	 */
	public String getValueInResult(int rowIndex, String columnName) {
		String result = "";
		
		if (rowIndex < this._response.getReturnData().getTotalCount()) {
			if ("CATEGORY".equals(columnName)) {
				result = String.valueOf(this._response.getReturnData().getResultList().get(rowIndex).getCategory());
			} else if ("QUERY".equals(columnName)) {
				result = this._response.getReturnData().getResultList().get(rowIndex).getQuery();
			} else if ("RANK".equals(columnName)) {
				result = String.valueOf(this._response.getReturnData().getResultList().get(rowIndex).getRank());
			} else {
				result = "";
			}
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * The last response's message, or the recorded error when the last request got no response.
	 */
	public String getLastErrorMesage() {
		return this._response == null ? this.m_oError.getLastError() : this._response.getMessage();
	}

	/**
	 * Asks for POPULAR statistics in category 2, then prints the row count and the query of the
	 * second row, which is "" when fewer than two rows come back.
	 */
	public static void main(String[] args) {
		IN2QueryStatisticsAPI api = new IN2QueryStatisticsAPI();
		api.setServer("203.0.113.20", 10500);
		api.setCategory(2);
		api.setStatistics("POPULAR");
		
		api.request();
		
		System.out.println("test : " + api.getResultCount());
		System.out.println("test : " + api.getValueInResult(1, "QUERY"));
	}
}
