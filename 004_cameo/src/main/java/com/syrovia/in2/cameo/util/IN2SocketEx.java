package com.syrovia.in2.cameo.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class IN2SocketEx {

	private String serverIP;
	private int serverPort;
	
	/**
	 * Both timeouts are in milliseconds. For Socket, 0 means wait without limit.
	 */
	private int socketConnTimeOut = 30000;
	private int socketReadTimeOut = 30000;
	
	
	private StringBuffer responseXML = new StringBuffer();

	public IN2SocketEx( String serverIP, int serverPort ) {
		
		this.serverIP = serverIP;
		this.serverPort = serverPort;
	}
	
	/**
	 * 타임아웃 시간을 설정한다.
	 * @param socketConnTimeOut	소켓 연결 타임아웃(밀리세컨)
	 * @param socketReadTimeOut	소켓 읽기 타임아웃(밀리세컨)
	 * @return  항상 true
	 */
	public boolean setTimeOut(int socketConnTimeOut, int socketReadTimeOut) {
		
		// Negative values are ignored and keep the previous setting.
		if ( socketConnTimeOut >= 0 ) this.socketConnTimeOut = socketConnTimeOut;
		if ( socketReadTimeOut >= 0 ) this.socketReadTimeOut = socketReadTimeOut;
		
		return true;
	}

	
	/**
	 * 서버에 요청을 보내고 응답을 받는다.
	 * 
	 * @param requestXML		요청XML
	 * @return
	 */
	public boolean sendCommand(String requestXML) throws Exception {
	
		Socket socket = null;
		
		try {
			socket = new Socket();
			
			SocketAddress socketAddress = new InetSocketAddress(serverIP, serverPort);
			socket.connect(socketAddress, socketConnTimeOut);
			socket.setSoTimeout(socketReadTimeOut);

			// 요청 데이터를 소켓에 쓴다
			BufferedReader socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			BufferedWriter socketWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));

			socketWriter.write(requestXML);
			// The request ends with one NUL character. The response is then read until the server
			// closes the connection or the read timeout fires.
			socketWriter.write(new char[1]);

			socketWriter.flush();

			// 소켓에서 받은 응답을 스트링 버퍼에 append 한다
			String line = null;
			while ((line = socketReader.readLine()) != null) {
				// responseXML is never cleared here, so each call on the same instance appends to
				// earlier responses. Every line, including the last, gets a trailing '\n'.
				responseXML.append(line).append('\n');
			}
			
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
				throw e;
			}			
		}
		
		return true;
	}
	
	/**       
	 * 서버 응답을 리턴한다. 
	 * 
	 * @return
	 */
	public StringBuffer getResponse() {
		return responseXML;
	}
}
