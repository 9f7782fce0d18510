package com.syrovia.in2.dicsearcher.api;

import com.syrovia.in2.dicsearcher.util.StrUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * @Description Socket-XML API Command Library<br>
 * 1. 주어진 요청 XML을 Searcher Socket 서버에 전송한다.<br>
 * 2. Socket 통신시에 사용되는 XML 데이터의 끝을 나타내는 글자는 NUL 문자이다.
 * 
 */
class SocketCommand {
	
	public static final int DEFAULT_SOCKET_TIMEOUT = 30000;
	
	/**
	 * A single U+0000 char, written after each request to mark its end.
	 */
	private static final String SOCKET_MSG_END_CHAR = new String(new char[1]);
	
	private String serverIP;
	private int serverPort;
	
	private boolean isReady;

	private int socketLingerTime = -1;
	
	/**
	 * <code>서버 정보 없이 생성한다. 호출 전에 setServer로 서버 정보를 등록해야 한다.</code>
	 */
	public SocketCommand() {
		// call throws IllegalStateException until setServer has run.
		isReady = false;
	}
	
	/**
	 * 소켓의 Time Wait를 위한 설정 값입니다. (-1 인 경우에는 사용하지 않습니다.)
	 * 
	 * @param SoLingerTime  millseconds 
	 */
	public void setSoLinger(int SoLingerTime){
		// Negative values are ignored, so once set the linger time can't be turned off again.
		if(SoLingerTime > -1)
			socketLingerTime = SoLingerTime;
	}
	
	/**
	 * <code>우선 서버 정보를 등록한다.</code>
	 * @param serverIP 	분석서버 IP
	 * @param serverPort 분석서버 Port
	 */
	public SocketCommand(String serverIP, int serverPort) {
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		
		isReady = true;
	}

	/**
	 * <code>우선 서버 정보를 등록한다.</code>
	 * @param serverIP 	분석서버 IP
	 * @param serverPort 분석서버 Port
	 */
	public void setServer(String serverIP, int serverPort) {
		this.serverIP = serverIP;
		this.serverPort = serverPort;
		
		isReady = true;
	}
	
	/**
	 * 기본 Timeout(30000ms)으로 분석 서버를 호출하고, 응답으로 결과 XML을 반환한다. 
	 * 소켓을 통한 통신이 이루어 지는 동안은 계속해서 블락킹 된다. 
	 * 실패인 경우 IllegalStateException을 통해서 필요한 정보가 전달된다.
	 * @param reqXML 분석 서버로 전송될 요청 XML
	 * @return String 분석서버로 부터 전송된 응답 XML
	 */
	public String call(String reqXML) {
		return call(reqXML,DEFAULT_SOCKET_TIMEOUT);
	}
	
	
	/**
	 * 분석 서버를 호출하고, 응답으로 결과 XML을 반환한다. 
	 * 사용자가 지정한 Timeout 시간만큼 서버에 응답결과를 기다린다.
	 * 실패인 경우 IllegalStateException을 통해서 필요한 정보가 전달된다.
	 * @param reqXML 분석 서버로 전송될 요청 XML
	 * @param timeout 사용자가 지정한 타임아웃 (millisecond)
	 * @return String 분석서버로 부터 전송된 응답 XML
	 */
	public String call(String reqXML, int timeout) throws IllegalStateException {
		if(!isReady){
			throw new IllegalStateException("이 객체가 실행할 준비가 되지 않았습니다. 서버 정보를 확인해 주세요.");
		}
		
		String resXML = null;
		boolean tryAgain = true;
		int retryCount = 0;
		// Every path clears tryAgain or throws, so the body runs once and no retry is made.
		while(tryAgain){
			Socket socket = null;
			try {
				// This constructor connects with no connect timeout. The timeout below applies to
				// reads only, and an expired read throws an IOException subclass.
				socket = new Socket(serverIP, serverPort);
				socket.setSoTimeout(timeout);
				if(socketLingerTime > -1)
					socket.setSoLinger(true, socketLingerTime);
				
				BufferedWriter socketWriter = new BufferedWriter(
												new OutputStreamWriter(socket.getOutputStream(),"UTF-8"));
				socketWriter.write(reqXML);
				socketWriter.write(SOCKET_MSG_END_CHAR);
				socketWriter.flush();
				

				BufferedReader socketReader = new BufferedReader(
										new InputStreamReader(socket.getInputStream(),"UTF-8"));
				StringBuffer buff = new StringBuffer(500);
				// Reads until the server closes the connection; a NUL end marker does not stop
				// this loop.
				while(true){
					String line = socketReader.readLine();
					if(line == null)	// 데이터를 다 읽었다. -> 소켓의 데이터를 다 읽으면 null이 리턴된다.
						break;
					buff.append(line);
				}
				// readLine drops the line breaks, so a multi-line response arrives joined. trim()
				// also removes a trailing NUL, because it strips every char up to U+0020.
				resXML = StrUtil.utf8trim(buff.toString().trim());
				tryAgain = false;
			}catch (UnknownHostException e) {
				// UnknownHostException is a subclass of IOException, so this handler must stay
				// ahead of the IOException one.
				tryAgain = false;
				throw new IllegalStateException("Unknown Host exception occured["+serverIP+","+serverPort+"]:retry "+retryCount);
			}catch (IOException e2){		// 소켓 연결의 업무상에는 IO 익셉션은 네트워크가 없거나, 서버가 없거나, 포트가 없거나
				tryAgain = false;
				throw new IllegalStateException("Socket IO exception occured["+serverIP+","+serverPort+"]:retry "+retryCount);
			}catch (Exception e) {
				tryAgain = false;
				throw new IllegalStateException("Unexpected exception occured["+serverIP+","+serverPort+"]:retry "+retryCount+" - "+e);
			}finally{
				try {
					if(socket != null)		
						socket.close();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return resXML;
	}

	
}
