package com.syrovia.in2.serveragent.api;

import com.syrovia.in2.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Sends one request per connection and collects the reply text, which is read until the server
 * closes the stream or the read timeout expires.
 */
public class IN2SocketEx {

	private String serverIP = ""; //$NON-NLS-1$
	private int serverPort = 0;
	
	/**
	 * Both timeouts are in milliseconds. Zero means waiting without limit, for the connect and for
	 * each read.
	 */
	private int socketConnTimeOut = 30000;	// connection timeout : default is 30 seconds
	private int socketReadTimeOut = 30000;	// read timeout : default is 30 seconds
	
	/**
	 * Every sendCommand call appends to this same buffer, so a second call on one instance adds
	 * its reply after the first.
	 */
	private StringBuffer responseXML = null;


	public IN2SocketEx(String serverIP, int serverPort) {
		super();
		this.responseXML = new StringBuffer();
		this.serverIP = serverIP;
		this.serverPort = serverPort;
	}

	
	/**
	 * set time out
	 * @param socketConnTimeOut
	 * @param socketReadTimeOut
	 * @return
	 */
	public boolean setTimeOut(int socketConnTimeOut, int socketReadTimeOut) {
		// Negative values are ignored and keep the previous setting. The method always returns
		// true.
		if(socketConnTimeOut >= 0){
			this.socketConnTimeOut = socketConnTimeOut;
		}
		if(socketReadTimeOut >= 0){
			this.socketReadTimeOut = socketReadTimeOut;
		}
		
		return true;
	}
	
	/**
	 * send request to socket server
	 * @param requestXML
	 * @return
	 * @throws Exception
	 */
	public boolean sendCommand(String requestXML) throws Exception {
		Socket socket = null;
		
		try {
			socket = new Socket(); // prepare socket
			
			SocketAddress socketAddress = new InetSocketAddress(this.serverIP, this.serverPort);
			socket.connect(socketAddress, this.socketConnTimeOut);
			// A read that blocks longer than this throws SocketTimeoutException, which is passed
			// on to the caller.
			socket.setSoTimeout(this.socketReadTimeOut);

			// get reader & writer
			BufferedReader socketReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")); //$NON-NLS-1$
			BufferedWriter socketWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));//$NON-NLS-1$

			socketWriter.write(requestXML);
			// request is terminated by a NUL character
			socketWriter.write(new char[] { (char) 0x0 });
			// Without the flush the buffered request might never leave the client, and the read
			// loop below would wait until the read timeout.
			socketWriter.flush();
			
			// read from socket
			String str = ""; //$NON-NLS-1$
			// readLine strips CR and LF, and each line gets a single '\n' back. For example,
			// "a\r\nb" becomes "a\nb\n", always with a trailing newline.
			while( (str = socketReader.readLine()) != null ) {
				this.responseXML.append(str);
				this.responseXML.append('\n');
			}
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				socket.close();
			} catch (Exception e2) {
				LogUtil.log(LogUtil.WARN,"socket can not be closed");
			}
		}

		return true;
	}

	
	
	/**
	 * get response data
	 * @return
	 */
	public StringBuffer getResponse(){
		return this.responseXML;
	}


}
