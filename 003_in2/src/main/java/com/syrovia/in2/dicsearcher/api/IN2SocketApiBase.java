package com.syrovia.in2.dicsearcher.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
* 서버와의 소켓 통신을 담당하는 추상 클래스입니다. 
* 사용자는 이 클래스를 상속받아 자신의 API를 만들어야 합니다.
*/
abstract class IN2SocketApiBase 
{
	/**
	 * Single zero byte that ends each request.
	 */
	private static final byte[] NIL = new byte[1];
	private static final String NULL_STRING = "";
	
	private String m_serverIP = "127.0.0.1";
	private int m_serverPort = 10400;
	
	protected int socketConnTimeOut = 30000;
	/**
	 * 0 means reads block without a time limit.
	 */
	protected int socketReadTimeOut = 0;
	/**
	 * -1 leaves SO_LINGER at the platform default.
	 */
	protected int socketLingerTime =  -1;
	/**
	 * Size of one read chunk, not a limit on the response size.
	 */
	protected static int MAX_BUF = 16384;

	private StringBuffer m_errorMessage = new StringBuffer();
	private String m_responseXML = null;
	
	/**
	 * 오류메시지를 추가합니다.
	 */
	void addErrorMessage(String msg)
	{
		// Messages are appended with no separator until newQuery clears them.
		m_errorMessage.append(msg);
	}
	
  /**
   * 객체의 정보를 초기화 합니다. 검색을 수행하기 전에 반드시 실행해야 합니다.
   */
	public void newQuery()
	{
		// The server address and timeouts are kept; only the last response and the errors are
		// reset.
		m_responseXML = null;

		if (m_errorMessage != null)
		{
			m_errorMessage.setLength(0);

		}
	}
	
  /**
   * 서버 정보를 설정합니다.
   * @param serverIp 서버 IP 주소
   * @param serverPort 서버 Port 번호
   */
	public void setServer(String serverIp, int serverPort)
	{
		m_serverIP = serverIp;
		m_serverPort = serverPort;
	}

	/**
	 * 소켓 커넥션에 대한 Timeout을 설정합니다. 설정하지 않을 경우, 연결 기본값은 30000ms, 읽기 기본값은 0(무한대기)로 처리됩니다.
	 * 
	 * @param int socketConnTimeOut 소켓이 연결할 값에 대해서, milliseconds 단위
	 * @param int socketReadTimeOut 소켓이 연결된 후 서버에서 데이터를 읽어오는 시간에 대해서, milliseconds 단위
	 * @return boolean parameter 설정에 대한 결과
	 */
	public boolean setSocketTimeOut(int socketConnTimeOut, int socketReadTimeOut) {
		
		// Negative values are rejected and leave both timeouts unchanged. 0 is accepted and means
		// no limit.
		if(socketConnTimeOut < 0)
			return false;

		if(socketReadTimeOut < 0)
			return false;
		
		this.socketConnTimeOut = socketConnTimeOut;
		this.socketReadTimeOut = socketReadTimeOut;
		
		return true;
	}

	/**
	 * 마지막으로 발생돈 오류 메시지를 반환합니다. 
	 * 오류 메시지가 없을 경우에는 NULL String을 반환합니다.
	 * @return String 오류 메시지
	 */
	public String getLastErrorMessage()
	{
		return m_errorMessage.toString();
	}
	
	/**
	 * XML형식의 요청 메시지를 반환합니다.(디버깅용)
	 * @return String 요청 메시지
	 */
	public String getRequestXML(){
		return makeRequestXML();
	}
	
	/**
	 * XML형식의 응답 메시지를 반환합니다.(디버깅용)
	 * @return String 응답 메시지
	 */
	public String getResponseXML(){
		if (m_responseXML == null) return NULL_STRING;
		return m_responseXML;
	}

	/**
	 * 요청한 서비스의 성공여부에 대한 메시지 파싱을 합니다.
	 * @return boolean 운영 가능여부
	 */
	private boolean parseResultMessage(String responseXML)
	{
		int head = 0, tail = 0;

		head = responseXML.indexOf("<RESULT>");
		tail = responseXML.indexOf("</RESULT>", head);
		
		// head + 8 skips the 8 characters of "<RESULT>". Example: "<RESULT>true</RESULT>" gives
		// head 0 and tail 12, and substring(8, 12) is "true". parseBoolean ignores case.
		if (Boolean.parseBoolean(responseXML.substring(head + 8, tail))) {
			return true;
		} else {

			// parse MESSAGE only if RESULT is false  
			head = responseXML.indexOf("<MESSAGE>", tail);
			tail = responseXML.indexOf("</MESSAGE>", head);

			// if '<MESSAGE>' exists, parse CDATA from following
			if (head > 0 && head < tail) {
				// head + 9 skips "<MESSAGE>". The text between the tags is kept as is, including
				// any CDATA markup.
				addErrorMessage(responseXML.substring(head + 9, tail));
			}

			return false;
		}
	}
	
	/**
	 * 사용자가 입력한 쿼리에 맞는 XML 형태의 응답 값을 얻어온다. 그리고 파싱
	 */
	boolean sendRequest() 
	{
		m_responseXML = null;
		
		String requestXML = getRequestXML();
		
		if(requestXML == null) {
			addErrorMessage("Can't generate request XML!");
			return false;
		}
		
		byte[] requestBytes = null;
		byte[] head = null;

		try {
			requestBytes = requestXML.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			addErrorMessage(e1.toString());
			return false;
		}
		
		Socket socket = null;
		SocketAddress socketAddress = null;
		InputStream in = null;
		OutputStream out = null ;

		
		int readlen = 0;
		byte[] tbuf = new byte[MAX_BUF];
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		try 
		{	
			socket = new Socket();
		
			socketAddress = new InetSocketAddress(m_serverIP, m_serverPort);
			socket.setSoTimeout(socketReadTimeOut);
			if(socketLingerTime > -1)
				socket.setSoLinger(true, socketLingerTime);
			
			socket.connect(socketAddress, socketConnTimeOut);
			
			in = socket.getInputStream();
			out = socket.getOutputStream();

			bout.write(requestBytes);
			
			// the request is terminated by a NUL byte
			if(head == null)
				bout.write(NIL);
			
	    	out.write(bout.toByteArray());
	    	out.flush();
			bout.reset();

			// read until the server sends a NUL byte or closes the stream
			while ((readlen = in.read(tbuf)) != -1) {
				bout.write(tbuf, 0, readlen);
				if (tbuf[readlen - 1] == 0) break;
			}

			byte[] buf = bout.toByteArray();
			// The last byte is taken as the NUL terminator and left out of the decoded text.
			m_responseXML = new String(buf, 0, buf.length -1, "UTF-8");
			
			buf = null;
			
			// On a false RESULT the server message is already in the error text, and
			// parseResponseXML is not called.
			if (!parseResultMessage(m_responseXML)) return false;

			return parseResponseXML(m_responseXML);
		} 
		catch (java.net.ConnectException e)
		{
			addErrorMessage(e.toString() + " " + 
					m_serverIP + ":" + Integer.toString(m_serverPort));
			return false;
		}
		catch (Exception e)
		{
			addErrorMessage(e.toString());
			return false;
		}
		finally
		{
			// Closing the socket also closes its streams.
			try {socket.close();}catch (Exception e){}
			try {bout.close(); } catch (Exception e) {}
			tbuf = null;
			socket = null;
			bout = null;
			socketAddress = null;
		}
	}

  /**
  * 사용자가 입력한 쿼리에 맞는 XML 형태의 쿼리 스트링을 생성합니다.
  * request 생성을 위해 Override 되어야 합니다.
  * @return String 생성된 요청 메시지
  */
	abstract String makeRequestXML();

  /**
  * XML형식의 응답 메시지를 파싱합니다. 
  * @param String 응답 메시지
  * @return boolean 파싱 성공 여부
  */
	abstract boolean parseResponseXML(String ResponseXML);
	
}
