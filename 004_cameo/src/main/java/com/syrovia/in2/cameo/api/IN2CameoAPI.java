package com.syrovia.in2.cameo.api;

import com.syrovia.in2.cameo.common.IN2Error;
import com.syrovia.in2.cameo.common.domain.IN2Event;
import com.syrovia.in2.cameo.util.IN2SocketEx;
import com.syrovia.in2.cameo.util.XMLToolUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Random;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * CAMEO XML-RPC을 위한 기초 API
 */
public class IN2CameoAPI {
	// for socket
	/**
	 * 서버의 IP
	 */
	private String m_strServerIP = "127.0.0.1";

	/**
	 * 서버와 접속 포트
	 */
	private int m_nServerPort = 10500;

	/**
	 * 서버와 접속 타임아웃 밀리세컨드
	 */
	private int m_nSocketConnTimeOut = 30 * 1000;

	/**
	 * 서버의 응답 대기 타임아웃 밀리세컨드
	 */
	private int m_nSocketReadTimeOut = 30 * 1000;

	// for parse
	/**
	 * SAXBuilder XML 파서에 사용되는 객체
	 */
	protected SAXBuilder m_oSaxBuilder;

	/**
	 * 서버와 주고 받은 XML을 Parse한 결과
	 */
	protected Document m_oXmlDocument;

	/**
	 * 서버와 주고 받은 XML을 Parse한 결과의 root 엘리먼트
	 */
	protected Element m_oRootElement;

	/**
	 * 에러 관리에 사용되는 객체
	 */
	protected IN2Error m_oError = new IN2Error();

	/**
	 * Parameter element
	 */
	protected Element m_oParameter = new Element("PARAMETER");

	/**
	 * 현재 add 된 이벤트 객체 수를 반환한다
	 *
	 * @return {@link #m_oParameter} 내부의 EVENT 엘리먼트 수
	 */
	public int getAddedEventCount() {
		// Counts only direct EVENT children of the PARAMETER element, which is the queue that
		// addEvent fills and the no-argument writeEvent sends.
		return m_oParameter.getChildren("EVENT").size();
	}

	/**
	 * 현재 add 된 이벤트 객체를 비운다
	 */
	public void clearParameter() {
		// Removes every child, not only EVENT elements, so the queue starts empty for the next
		// batch.
		m_oParameter.removeContent();
	}

	/**
	 * EventManager 서버와 연결하기 위한 정보를 설정한다.
	 *
	 * @param strServerIP
	 *            EventManager 서버의 IP
	 * @param nServerPort
	 *            EventManager 서버의 Port
	 * @return IP 또는 Port가 정상일 경우 true, 그렇지 않으면 false를 리턴한다.
	 */
	public boolean setServer(String strServerIP, int nServerPort) {
		// IP Check
		if (strServerIP == null || strServerIP.length() < 1) {
			// A null or empty IP is rejected, and the previous IP and port stay unchanged.
			return false;
		}

		// Port Check
		if (nServerPort < 1) {
			// Only ports below 1 are rejected. Both fields are assigned only after both checks
			// pass.
			return false;
		}

		// Done
		m_strServerIP = strServerIP;
		m_nServerPort = nServerPort;

		return true;
	}

	/**
	 * ce 서버로 요청을 보낸다. 생성된 StringBuffer는 {@link #sendRequest(String)}을 호출하기 위해
	 * String로 변환된다.
	 *
	 * @param sbRequestXML
	 *            전송할 Request 문자열이 담긴 StringBuffer
	 * @return 서버의 응답을 담은 Document 객체
	 */
	protected Document sendRequest(StringBuffer sbRequestXML) {
		return sendRequest(sbRequestXML.toString());
	}

	/**
	 * ce 서버로 요청을 보낸다. 응답 문자열의 앞뒤 공백은 trim 연산에 의해 제거 된다.
	 *
	 * @param strRequestXML
	 *            전송할 Request 문자열
	 * @return 서버의 응답을 담은 Document 객체, 실패시 null
	 */
	protected Document sendRequest(String strRequestXML) {
		StringBuffer sbResponseXML = null;
		// Each request opens a new connection with the current server settings. No connection is
		// reused between calls.
		IN2SocketEx in2Socket = new IN2SocketEx(m_strServerIP, m_nServerPort);
		in2Socket.setTimeOut(m_nSocketConnTimeOut, m_nSocketReadTimeOut);

		try {
			// A false return from sendCommand yields null without adding an entry to m_oError,
			// unlike the exception paths below.
			if (in2Socket.sendCommand(strRequestXML) == false) {
				return null;
			}
		} catch (IOException ioe) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_CAN_NOT_CONNECT);
			ioe.printStackTrace();
			return null;
		} catch (Exception e) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
			e.printStackTrace();
			return null;
		}

		// The response is read only after the command was sent successfully.
		sbResponseXML = in2Socket.getResponse();

		// Parse
		m_oSaxBuilder = new SAXBuilder();
		// External general and parameter entities are turned off, and the resolver below returns
		// empty input. A DOCTYPE or entity reference in the response is therefore never fetched
		// from outside.
		m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		m_oSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		m_oSaxBuilder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		try {
			// The response is trimmed because an XML declaration preceded by whitespace or a line
			// break fails to parse. The parsed document replaces m_oXmlDocument on every call.
			m_oXmlDocument = m_oSaxBuilder.build(new StringReader(sbResponseXML.toString().trim()));
		} catch (JDOMException jdome) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_CAN_NOT_PARSE_XML);
			jdome.printStackTrace();
			return null;
		} catch (IOException ioe) {
			m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, ioe.getMessage());
			ioe.printStackTrace();
			return null;
		}

		// Done
		return m_oXmlDocument;
	}

	/**
	 * ce server 으로 부터 전송받는 문자열로 부터 Result 필드 값을 얻어 온다.
	 *
	 * @param oElement
	 *            부모 엘리먼트
	 * @return 서버의 수행 결과
	 */
	protected boolean getResult(Element oElement) {
		boolean bResult = false;
		String strResult = null;
		Element oResultElement = null;

		// Check Element
		if (oElement == null) {
			// A null element or a missing RESULT child counts as failure.
			return bResult;
		}

		// Get Result field
		oResultElement = oElement.getChild("RESULT");
		if (oResultElement == null) {
			return bResult;
		}

		strResult = oResultElement.getTextTrim();

		// Done
		if (strResult != null) {
			// Boolean.valueOf is true only for "true" in any letter case. Values such as "1" or
			// "yes" give false.
			bResult = Boolean.valueOf(strResult).booleanValue();
		}

		return bResult;
	}

	/**
	 * API 내부에서만 사용된다. ce 서버를 통해 입력 값이 정확했에 대한 결과를 얻어 온다.
	 *
	 * @param oRootElement
	 *            루트 엘리먼트
	 * @return RETURN 엘리먼트, 상위 정보가 정상이지 않다면 null을 리턴한다
	 */
	protected Element getReturnElement(Element oRootElement) {
		if (oRootElement == null) {
			return null;
		}

		// Returns the first RETURN child, or null when it is absent.
		return oRootElement.getChild("RETURN");
	}

	/**
	 * 소유자 타입 2, 소유자 "service" 로
	 * {@link #writeQueryLog(int, String, String, String, double, int)}를 호출하는 것과 동일하다.
	 *
	 * @param strCategory
	 *            카테고리 이름
	 * @param strQuery
	 *            쿼리 문자열
	 * @param nResponseTime
	 *            서버의 응답 시간
	 * @param nHit
	 *            검색된 결과의 수
	 * @return 성공시 true, 그렇지 않으면 false
	 */
	public boolean writeQueryLog(String strCategory, String strQuery, int nResponseTime, int nHit) {
		// The int response time is widened to double, so 12 is written as "12.0ms" in the message.
		return writeQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory,
				strQuery, nResponseTime, nHit);
	}

	/**
	 * 소유자 타입 2, 소유자 "service" 로
	 * {@link #writeQueryLog(int, String, String, String, double, int)}를 호출하는 것과 동일하다.
	 *
	 * @param strCategory
	 *            카테고리 이름
	 * @param strQuery
	 *            쿼리 문자열
	 * @param nResponseTime
	 *            서버의 응답 시간
	 * @param nHit
	 *            검색된 결과의 수
	 * @return 성공시 true, 그렇지 않으면 false
	 */
	public boolean writeQueryLog(String strCategory, String strQuery, double nResponseTime, int nHit) {
		return writeQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory,
				strQuery, nResponseTime, nHit);
	}

	/**
	 * 쿼리 검색 결과를 서버에 보관하도록 요청한다
	 *
	 * @param nOwnerType
	 *            이벤트 소유자 타입
	 * @param strOwner
	 *            소유자
	 * @param strCategory
	 *            카테고리 이름
	 * @param strQuery
	 *            쿼리 문자열
	 * @param nResponseTime
	 *            서버의 응답 시간
	 * @param nHit
	 *            검색된 결과의 수
	 * @return 성공시 true, 그렇지 않으면 false
	 */
	public boolean writeQueryLog(int nOwnerType, String strOwner, String strCategory, String strQuery,
			double nResponseTime, int nHit) {
		// With time 12.5, hit 3, category "KMS" and query "abc", the message is "STATISTICS |
		// 12.5ms HIT[3] [KMS] abc". A null category or query appears as the text "null".
		String strMessage = new StringBuilder("STATISTICS | ")
				.append(nResponseTime).append("ms HIT[").append(nHit).append("] [").append(strCategory).append("] ")
				.append(strQuery).toString();

		// Sent at level 2 under the function name "writeQueryLog", with empty DATE_TIME, PORT,
		// TASK_ID and OP_CODE.
		return writeEvent("writeQueryLog", IN2Event.INFO, null, nOwnerType, strOwner, null, null,
				strMessage);
	}

	/**
	 * 소유자 타입 2, 소유자 "service" 로
	 * {@link #writeQueryLog(int, String, String, String[], String, double, int)}를 호출하는 것과 동일하다.
	 *
	 * @param strCategory
	 *            카테고리 이름
	 * @param strCustoms
	 *            커스텀 문자열 집합 ex> {@code :: } 기호로 연결된다.
	 * @param strQuery
	 *            쿼리 문자열
	 * @param nResponseTime
	 *            서버의 응답 시간
	 * @param nHit
	 *            검색된 결과의 수
	 * @return 성공시 true, 그렇지 않으면 false
	 */
	public boolean writeQueryLog(String strCategory, String[] strCustoms, String strQuery, int nResponseTime, int nHit) {
		return writeQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory,
				strCustoms, strQuery, nResponseTime, nHit);
	}

	/**
	 * 소유자 타입 2, 소유자 "service" 로
	 * {@link #writeQueryLog(int, String, String, String[], String, double, int)}를 호출하는 것과 동일하다.
	 *
	 * @param strCategory
	 *            카테고리 이름
	 * @param strCustoms
	 *            커스텀 문자열 집합 ex> {@code :: } 기호로 연결된다.
	 * @param strQuery
	 *            쿼리 문자열
	 * @param nResponseTime
	 *            서버의 응답 시간
	 * @param nHit
	 *            검색된 결과의 수
	 * @return 성공시 true, 그렇지 않으면 false
	 */
	public boolean writeQueryLog(String strCategory, String[] strCustoms, String strQuery, double nResponseTime,
			int nHit) {
		return writeQueryLog(IN2Event.OWNER_SERVICE, "service", strCategory,
				strCustoms, strQuery, nResponseTime, nHit);
	}

	/**
	 * 쿼리 검색 결과를 서버에 보관하도록 요청한다
	 *
	 * @param nOwnerType
	 *            이벤트 소유자 타입
	 * @param strOwner
	 *            소유자
	 * @param strCategory
	 *            카테고리 이름
	 * @param strCustoms
	 *            커스텀 문자열 집합 ex> {@code :: } 기호로 연결된다.
	 * @param strQuery
	 *            쿼리 문자열
	 * @param nResponseTime
	 *            서버의 응답 시간
	 * @param nHit
	 *            검색된 결과의 수
	 * @return 성공시 true, 그렇지 않으면 false
	 */
	public boolean writeQueryLog(int nOwnerType, String strOwner, String strCategory, String[] strCustoms,
			String strQuery, double nResponseTime, int nHit) {
		String strMessage = new StringBuilder("STATISTICS | ")
				.append(nResponseTime).append("ms HIT[").append(nHit).append("] [").append(strCategory).append("] ")
				.toString();

		// Append customs
		strMessage += "[";
		// A null or empty customs array still writes "[] ". The customs {"A","B"} become "[A::B]
		// ", giving "STATISTICS | 12.0ms HIT[3] [KMS] [A::B] abc".
		if (strCustoms != null) {
			for (int i = 0; i < strCustoms.length; ++i) {
				strMessage += strCustoms[i];
				if (i < strCustoms.length - 1) {
					strMessage += "::";
				}
			}
		}
		strMessage += "] ";
		strMessage += strQuery;

		return writeEvent("writeQueryLog", IN2Event.INFO, null, nOwnerType, strOwner, null, null,
				strMessage);
	}

	/**
	 * 소유자 타입 500, 소유자 "indexer" 로 색인 작업 결과를 서버에 보관하도록 요청한다
	 *
	 * @param nActionType
	 *            수행된 작업 1(CREATE), 2(UPDATE), 3(DELETE), 4(FAIL) 중에 하나
	 * @param strIndexName
	 *            색인 이름
	 * @return 성공시 true, 그렇지 않으면 false
	 * @throws Exception
	 *             정의되지 않은 작업 타입인 경우
	 */
	public boolean writeIndexLog(int nActionType, String strIndexName) throws Exception {
		// Index logs use owner type 500 and owner "indexer" unless the caller passes its own
		// values.
		return writeIndexLog(500, "indexer", nActionType,
				strIndexName);
	}

	/**
	 * 색인 작업 결과를 서버에 보관하도록 요청한다
	 *
	 * @param nOwnerType
	 *            이벤트 소유자 타입
	 * @param strOwner
	 *            소유자
	 * @param nActionType
	 *            수행된 작업 1(CREATE), 2(UPDATE), 3(DELETE), 4(FAIL) 중에 하나
	 * @param strIndexName
	 *            색인 이름
	 * @return 성공시 true, 그렇지 않으면 false
	 * @throws Exception
	 *             정의되지 않은 작업 타입인 경우
	 */
	public boolean writeIndexLog(int nOwnerType, String strOwner, int nActionType, String strIndexName)
			throws Exception {
		String strActionType = null;

		switch (nActionType) {
		case IN2Event.INDEX_ACTION_TYPE_CREATE:
			strActionType = "CREATE";
			break;
		case IN2Event.INDEX_ACTION_TYPE_UPDATE:
			strActionType = "UPDATE";
			break;
		case IN2Event.INDEX_ACTION_TYPE_DELETE:
			strActionType = "DELETE";
			break;
		case IN2Event.INDEX_ACTION_TYPE_FAIL:
			strActionType = "FAIL";
			break;
		default:
			// Action types outside 1 to 4 throw before anything is built or sent.
			throw new Exception("undefined type");
		}

		// For action 2 and index "idx", the message is "STATISTICS | UPDATE idx".
		String strMessage = new StringBuilder("STATISTICS | ")
				.append(strActionType).append(" ").append(strIndexName).toString();

		return writeEvent("writeIndexLog", IN2Event.INFO, null, nOwnerType, strOwner, null, null,
				strMessage);
	}

	/**
	 * 이벤트를 추가한다
	 *
	 * @param nLevel
	 *            이벤트 심각도, {@link IN2Event#getEventLevel(int)}로 변환된다
	 * @param strDateTime
	 *            이벤트 발생 시간, null이면 빈 값으로 전송된다
	 * @param nOwnerType
	 *            이벤트를 발생시킨 프로세스 타입
	 * @param strOwner
	 *            특정 서버의 명칭
	 * @param strTaskID
	 *            작업 ID, 이벤트 발생을 유발 시킨 항목의 ID
	 * @param strOpCode
	 *            이벤트 코드, 오퍼레이션 코드
	 * @param strMessage
	 *            이벤트 메시지
	 */
	public void addEvent(int nLevel, String strDateTime, int nOwnerType, String strOwner, String strTaskID,
			String strOpCode, String strMessage) {
		addEvent(nLevel, strDateTime, nOwnerType, strOwner, null, strTaskID, strOpCode, strMessage);
	}

	/**
	 * 이벤트를 추가한다
	 *
	 * @param nLevel
	 *            이벤트 심각도, {@link IN2Event#getEventLevel(int)}로 변환된다
	 * @param strDateTime
	 *            이벤트 발생 시간, null이면 빈 값으로 전송된다
	 * @param nOwnerType
	 *            이벤트를 발생시킨 프로세스 타입
	 * @param strOwner
	 *            특정 서버의 명칭
	 * @param nPort
	 *            포트번호
	 * @param strTaskID
	 *            작업 ID, 이벤트 발생을 유발 시킨 항목의 ID
	 * @param strOpCode
	 *            이벤트 코드, 오퍼레이션 코드
	 * @param strMessage
	 *            이벤트 메시지
	 */
	public void addEvent(int nLevel, String strDateTime, int nOwnerType, String strOwner, int nPort, String strTaskID,
			String strOpCode, String strMessage) {
		// The int port is turned into text, for example 10500 becomes "10500". The String-port
		// overload is private.
		addEvent(nLevel, strDateTime, nOwnerType, strOwner, new StringBuilder("").append(nPort).toString(), strTaskID,
				strOpCode, strMessage);
	}

	/**
	 * 이벤트를 추가한다
	 *
	 * @param nLevel
	 *            이벤트 심각도, {@link IN2Event#getEventLevel(int)}로 변환된다
	 * @param strDateTime
	 *            이벤트 발생 시간, null이면 빈 값으로 전송된다
	 * @param nOwnerType
	 *            이벤트를 발생시킨 프로세스 타입
	 * @param strOwner
	 *            특정 서버의 명칭
	 * @param strPort
	 *            포트번호
	 * @param strTaskID
	 *            작업 ID, 이벤트 발생을 유발 시킨 항목의 ID
	 * @param strOpCode
	 *            이벤트 코드, 오퍼레이션 코드
	 * @param strMessage
	 *            이벤트 메시지
	 */
	private void addEvent(int nLevel, String strDateTime, int nOwnerType, String strOwner, String strPort,
			String strTaskID, String strOpCode, String strMessage) {
		// Null text fields become empty elements. The event is only queued in m_oParameter and is
		// sent by the no-argument writeEvent.
		Element oEvent = new Element("EVENT");

		oEvent.addContent(XMLToolUtil.createElement("LEVEL", IN2Event.getEventLevel(nLevel)));
		oEvent.addContent(XMLToolUtil.createElement("DATE_TIME", strDateTime == null ? "" : strDateTime));
		oEvent.addContent(XMLToolUtil.createElement("OWNER_TYPE", nOwnerType));
		oEvent.addContent(XMLToolUtil.createElement("OWNER", strOwner == null ? "" : strOwner));
		oEvent.addContent(XMLToolUtil.createElement("PORT", strPort == null ? "" : strPort));
		oEvent.addContent(XMLToolUtil.createElement("TASK_ID", strTaskID == null ? "" : strTaskID));
		oEvent.addContent(XMLToolUtil.createElement("OP_CODE", strOpCode == null ? "" : strOpCode));
		oEvent.addContent(XMLToolUtil.createElement("MSG", strMessage == null ? "" : strMessage));

		// add to parameter
		m_oParameter.addContent(oEvent);
	}

	/**
	 * {@link #addEvent} 으로 추가된 이벤트를 전송한다.
	 *
	 * @return 서버의 수행 결과
	 */
	public boolean writeEvent() {
		// Send
		boolean bResult = writeEvent(null, (Element) m_oParameter.clone());

		// Cleanup
		clearParameter();

		// A clone is sent so that clearing the queue cannot alter the request. The queue is
		// cleared even when sending fails, so failed events are not kept for a retry.
		return bResult;
	}

	/**
	 * 이벤트를 서버로 전송한다
	 *
	 * @param strFunctionName
	 *            이벤트 전송을 위한 API 이름, null 일 경우 {@code "writeEventLog" api}를 사용한다.
	 * @param nLevel
	 *            이벤트 심각도, {@link IN2Event#getEventLevel(int)}로 변환된다
	 * @param strDateTime
	 *            이벤트 발생 시간, null이면 빈 값으로 전송된다
	 * @param nOwnerType
	 *            이벤트를 발생시킨 프로세스 타입
	 * @param strOwner
	 *            특정 서버의 명칭
	 * @param nPort
	 *            포트번호
	 * @param strTaskID
	 *            작업 ID, 이벤트 발생을 유발 시킨 항목의 ID
	 * @param strOpCode
	 *            이벤트 코드, 오퍼레이션 코드
	 * @param strMessage
	 *            이벤트 메시지
	 * @return 서버의 수행 결과
	 */
	public boolean writeEvent(String strFunctionName, int nLevel, String strDateTime, int nOwnerType, String strOwner,
			int nPort, String strTaskID, String strOpCode, String strMessage) {
		// The int port is converted to text here. The overload without a port sends PORT empty.
		return writeEvent(strFunctionName, nLevel, strDateTime, nOwnerType, strOwner, new StringBuilder("").append(
				nPort).toString(), strTaskID, strOpCode, strMessage);
	}

	/**
	 * 이벤트를 서버로 전송한다
	 *
	 * @param strFunctionName
	 *            이벤트 전송을 위한 API 이름, null 일 경우 {@code "writeEventLog" api}를 사용한다.
	 * @param nLevel
	 *            이벤트 심각도, {@link IN2Event#getEventLevel(int)}로 변환된다
	 * @param strDateTime
	 *            이벤트 발생 시간, null이면 빈 값으로 전송된다
	 * @param nOwnerType
	 *            이벤트를 발생시킨 프로세스 타입
	 * @param strOwner
	 *            특정 서버의 명칭
	 * @param strTaskID
	 *            작업 ID, 이벤트 발생을 유발 시킨 항목의 ID
	 * @param strOpCode
	 *            이벤트 코드, 오퍼레이션 코드
	 * @param strMessage
	 *            이벤트 메시지
	 * @return 서버의 수행 결과
	 */
	public boolean writeEvent(String strFunctionName, int nLevel, String strDateTime, int nOwnerType, String strOwner,
			String strTaskID, String strOpCode, String strMessage) {
		return writeEvent(strFunctionName, nLevel, strDateTime, nOwnerType, strOwner, null, strTaskID, strOpCode,
				strMessage);
	}

	/**
	 * 이벤트를 서버로 전송한다
	 *
	 * @param strFunctionName
	 *            이벤트 전송을 위한 API 이름, null 일 경우 {@code "writeEventLog" api}를 사용한다.
	 * @param nLevel
	 *            이벤트 심각도, {@link IN2Event#getEventLevel(int)}로 변환된다
	 * @param strDateTime
	 *            이벤트 발생 시간, null이면 빈 값으로 전송된다
	 * @param nOwnerType
	 *            이벤트를 발생시킨 프로세스 타입
	 * @param strOwner
	 *            특정 서버의 명칭
	 * @param strPort
	 *            포트번호
	 * @param strTaskID
	 *            작업 ID, 이벤트 발생을 유발 시킨 항목의 ID
	 * @param strOpCode
	 *            이벤트 코드, 오퍼레이션 코드
	 * @param strMessage
	 *            이벤트 메시지
	 * @return 서버의 수행 결과
	 */
	private boolean writeEvent(String strFunctionName, int nLevel, String strDateTime, int nOwnerType, String strOwner,
			String strPort, String strTaskID, String strOpCode, String strMessage) {
		// Builds a separate one-event PARAMETER, so events queued with addEvent stay untouched and
		// unsent.
		Element oParameter = new Element("PARAMETER");
		Element oEvent = new Element("EVENT");

		oEvent.addContent(XMLToolUtil.createElement("LEVEL", IN2Event.getEventLevel(nLevel)));
		oEvent.addContent(XMLToolUtil.createElement("DATE_TIME", strDateTime == null ? "" : strDateTime));
		oEvent.addContent(XMLToolUtil.createElement("OWNER_TYPE", nOwnerType));
		oEvent.addContent(XMLToolUtil.createElement("OWNER", strOwner == null ? "" : strOwner));
		oEvent.addContent(XMLToolUtil.createElement("PORT", strPort == null ? "" : strPort));
		oEvent.addContent(XMLToolUtil.createElement("TASK_ID", strTaskID == null ? "" : strTaskID));
		oEvent.addContent(XMLToolUtil.createElement("OP_CODE", strOpCode == null ? "" : strOpCode));
		oEvent.addContent(XMLToolUtil.createElement("MSG", strMessage == null ? "" : strMessage));

		// add to parameter
		oParameter.addContent(oEvent);

		// Send
		return writeEvent(strFunctionName, oParameter);
	}

	/**
	 * 이벤트를 서버로 전송한다
	 *
	 * @param strFunctionName
	 *            이벤트 전송을 위한 API 이름, null 일 경우 {@code "writeEventLog"}를 사용한다.
	 * @param oParam
	 *            이벤트를 담은 파라미터 element
	 * @return 서버의 수행 결과
	 */
	private boolean writeEvent(String strFunctionName, Element oParam) {
		StringBuffer sbRequestXML = null;
		boolean bResult = false;
		String strServerMsg = null;

		// Build Request XML
		sbRequestXML = XMLToolUtil.makeRequestXML(
				(strFunctionName == null) ? "writeEventLog" : strFunctionName, "", oParam);

		// Send
		m_oXmlDocument = sendRequest(sbRequestXML);
		// A null document means the send or parse failed, and that method has already recorded any
		// error. The result stays false.
		if (m_oXmlDocument != null) {
			m_oRootElement = m_oXmlDocument.getRootElement();

			try {
				// For result
				bResult = getResult(m_oRootElement);

				Element oReturnElement = getReturnElement(m_oRootElement);

				// error handling
				if (bResult == false) {
					// When RESULT is not true, RETURN/MESSAGE is read. If either is missing, the
					// exception is caught below, recorded as a generic error, and the result stays
					// false.
					strServerMsg = oReturnElement.getChild("MESSAGE").getTextTrim();
					m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR_FROM_SERVER, strServerMsg);
				}
			} catch (Exception e) {
				bResult = false;
				m_oError.addIN2Error(IN2Error.ERROR_CODE_ERROR, e.getMessage());
				e.printStackTrace();
			}
		}

		return bResult;
	}

	public static void main(String[] args) throws Exception {
		IN2CameoAPI api = new IN2CameoAPI();

		api.setServer("203.0.113.10", 10500);

		String[] strQuery = new String[] { "examplecorp", "google", "naver", "daum", "nate" };
		String[] strCategory = new String[] { "EDMS", "KMS", "홈페이지", "위키/블로그", "아울림" };
		String[] strDepartment = new String[] { "경영관리 그룹", "마케팅 그룹", "SD영업 그룹", "프로젝트 그룹", "패키지 그룹" };
		Random rand = new Random(System.currentTimeMillis());

		// nextInt(99) + 1 gives 1 to 99. nextInt(4) below gives indexes 0 to 3.
		int nResponseTime = Math.abs(rand.nextInt(99) + 1);
		int nHit = Math.abs(rand.nextInt(99) + 1);

		int nQueryIndex = Math.abs(rand.nextInt(4));
		int nCategoryIndex = Math.abs(rand.nextInt(4));
		int nDepartmentIndex = Math.abs(rand.nextInt(4));
		int nType = Math.abs(rand.nextInt(3));

		// Department
		String[] strCustom = new String[1];
		strCustom[0] = strDepartment[nDepartmentIndex];

		api.writeQueryLog(strCategory[nCategoryIndex], strCustom, strQuery[nQueryIndex], nResponseTime, nHit);
	}
}
