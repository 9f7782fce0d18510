/*
 * Runs one SQL statement on the server: setSQL stores the text, and executeQuery builds a
 * DatabaseExecuteController.RequestObject with function DATABASE_EXECUTE, serializes it with the
 * Simple XML Persister, sends it through the inherited sendRequest(String) and reads the reply
 * root back into a ResponseObject. _response is kept after the call so getLastErrorMesage can
 * report on the last request.
 */
package com.syrovia.in2.cameo.api;

import com.syrovia.in2.cameo.controller.DatabaseExecuteController;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * SQL 실행 API
 */
public class IN2DatabaseExecuteAPI extends IN2CameoAPI {
	private String _sql;
	
	private Serializer _serializer = new Persister();
	private DatabaseExecuteController.RequestObject _request;
	private DatabaseExecuteController.ResponseObject _response;
	
	public void setSQL(String sql) {
		_sql = sql;
	}
	
	public boolean executeQuery() {
		buildRequest();
		return sendRequest();
	}
	
	// serializes the request object, sends it to the server and deserializes the response
	private boolean sendRequest() {
		// Stays true only if serialization, sending, deserialization and the server's RESULT all
		// succeed.
		boolean result = true;
		{
			StringWriter writer = new StringWriter();
			
			try {
				_serializer.write(_request, writer);
				System.out.println(writer.toString());
			}
			catch (Exception e) {
				// On a serialization failure nothing is sent and _response keeps the previous
				// call's object, so getLastErrorMesage then returns that earlier message.
				result = false;
			}
			
			if (result) {
				Document response = sendRequest(writer.toString());
				if (response == null) {
					_response = null;
					return false;
				}
				System.out.println(new XMLOutputter().outputString(response.getRootElement()));
				
				// The parsed JDOM root is written back to text because the Persister reads from a
				// Reader.
				BufferedReader reader = new BufferedReader(new StringReader(new XMLOutputter().outputString(response.getRootElement())));
				
				try {
					_response = new DatabaseExecuteController.ResponseObject();
					_serializer.read(_response, reader);
					// the server's RESULT: false for an SQL error, whose message getLastErrorMesage reads
					result = _response.getResult();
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
		_request = new DatabaseExecuteController.RequestObject();
		_request.setVersion(1.0);
		_request.setFunction("DATABASE_EXECUTE");
		_request.setSQL(_sql);
	}
	
	/**
	 * Reads the last response, or the recorded error when the last request got no response.
	 */
	public String getLastErrorMesage() {
		return _response == null ? m_oError.getLastError() : _response.getMessage();
	}
	
	public static void main(String[] args) {
		IN2DatabaseExecuteAPI api = new IN2DatabaseExecuteAPI();
		api.setServer("127.0.0.1", 10500);
		
		api.setSQL("update IN2_STAT_QUERY_BY_MONTH set category = 'blogHandleRequest' where category = 'blogHandleRequest'");
		
		api.executeQuery();
	}
}
