/*
 * Runs a paged SQL query on the server: setSQL and setReturnPositionCount store the statement and
 * row window, and executeQuery builds a DatabaseSelectController.RequestObject with function
 * DATABASE_SELECT, serializes it with the Simple XML Persister, sends it through the inherited
 * sendRequest(String) and reads the reply into a ResponseObject. The getters read that stored
 * response, so they are meaningful only after executeQuery.
 */
package com.syrovia.in2.cameo.api;

import com.syrovia.in2.cameo.controller.DatabaseSelectController;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * SQL 쿼리 API
 */
public class IN2DatabaseSelectAPI extends IN2CameoAPI {
	private String _sql;
	/**
	 * Both stay 0 unless setReturnPositionCount is called before executeQuery, because
	 * buildRequest copies them as they are.
	 */
	private int _rowOffset;
	private int _returnCount;
	
	private final Serializer _serializer = new Persister();
	private DatabaseSelectController.RequestObject _request;
	private DatabaseSelectController.ResponseObject _response;
	
	public void setSQL(String sql) {
		_sql = sql;
	}
	
	public void setReturnPositionCount(int rowOffset, int returnCount) {
		_rowOffset = rowOffset;
		_returnCount = returnCount;
	}
	
	public boolean executeQuery() {
		buildRequest();
		return sendRequest();
	}
	
	// serializes the request object, sends it to the server and deserializes the response
	private boolean sendRequest() {
		boolean result = true;
		{
			StringWriter writer = new StringWriter();
			
			try {
				_serializer.write(_request, writer);
				System.out.println(writer.toString());
			}
			catch (Exception e) {
				// A serialization failure leaves the previous call's _response in place, so the
				// getters keep returning that earlier result.
				e.printStackTrace();
				result = false;
			}
			
			if (result) {
				Document response = sendRequest(writer.toString());
				if (response == null) {
					_response = null;
					return false;
				}
				System.out.println(new XMLOutputter().outputString(response.getRootElement()));
				
				BufferedReader reader = new BufferedReader(new StringReader(new XMLOutputter().outputString(response.getRootElement())));
				
				try {
					_response = new DatabaseSelectController.ResponseObject();
					// Here the result reflects only whether the reply could be deserialized, since
					// no server result is read into it, so callers should check getLastErrorMesage
					// or the counts.
					_serializer.read(_response, reader);
				}
				catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		
		return result;
	}
	
	private void buildRequest() {
		_request = new DatabaseSelectController.RequestObject();
		_request.setVersion(1.0);
		_request.setFunction("DATABASE_SELECT");
		_request.setSQL(_sql);
		_request.setRowOffset(_rowOffset);
		_request.setReturnCount(_returnCount);
	}
	
	/**
	 * Valid only after executeQuery received a response, because _response is null until then and
	 * after a request that got none.
	 */
	public int getTotalCount() {
		return _response.getTotalCount();
	}
	
	/**
	 * Like getTotalCount, this and getValueInResult throw NullPointerException while _response is
	 * null.
	 */
	public int getResultCount() {
		return _response.getResultCount();
	}
	
	public String getValueInResult(int rowIndex, String columnName) {
		return _response.getValueInResult(rowIndex, columnName);
	}
	
	/**
	 * The last response's message, or the recorded error when the last request got no response.
	 */
	public String getLastErrorMesage() {
		return _response == null ? m_oError.getLastError() : _response.getMessage();
	}
	
	public static void main(String[] args) {
		IN2DatabaseSelectAPI api = new IN2DatabaseSelectAPI();
		api.setServer("203.0.113.20", 10500);
		api.setSQL("SELECT * FROM IN2_STAT_QUERY_BY_DAY WHERE DATEDAY BETWEEN '20100101' AND '20100131' AND CATEGORY='KMS' ORDER BY RANK DESC LIMIT , 10");
		api.setReturnPositionCount(0, 10);
		
		api.executeQuery();
	}
}
