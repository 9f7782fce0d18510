/*
 * Holds one event record: id, level, time string, requesting server address and port, originator
 * kind and name, task id, op code and message. It is filled either by the full constructor or by
 * the setters. Two static helpers translate level names to the numeric DEBUG..FATAL constants and
 * back, and those numbers are the same as the level values in LogUtil.
 */
package com.syrovia.in2.cameo.common.domain;

public class IN2Event {
	
	/** 이벤트 레벨 */
	public static final int DEBUG 		= 1;
	public static final int INFO 		= 2;
	public static final int STATUS 		= 3;
	public static final int WARN 		= 4;
	public static final int ERROR 		= 5;
	/**
	 * Levels run from 1 to 6, rising with severity; 0 is left free, and getEventLevel(String)
	 * returns it for an unknown name.
	 */
	public static final int FATAL 		= 6;
	
	/** 색인이벤트 타입 */
	public static final int INDEX_ACTION_TYPE_CREATE 	= 1;	// 색인 생성 성공
	public static final int INDEX_ACTION_TYPE_UPDATE 	= 2;	// 색인 수정 성공
	public static final int INDEX_ACTION_TYPE_DELETE 	= 3;	// 색인 삭제 성공
	/**
	 * Action types are numbered separately from the levels, 1 to 4, and FAIL is the one
	 * non-success value.
	 */
	public static final int INDEX_ACTION_TYPE_FAIL 		= 4;	// 색인 실패
	
	/** Orginator 타입 */
	public static final int OWNER_ADMIN 	= 1;
	public static final int OWNER_SERVICE 	= 2;
	public static final int OWNER_SERVER 	= 3;
	
	private String	strEventID;
	private int		nLevel;
	/**
	 * The date and time are kept as a string, and no format is enforced here.
	 */
	private String	strDateTime;
	private String	strReqServerIP;
	private int		nReqServerPort;
	private int		nOwnerType;
	private String	strOwner;
	private String	strTaskID;
	private String	strOpCode;
	private String	strMessage;
	
	public IN2Event() {}
	
	public IN2Event(String eventID, int level, String dateTime, 
			String reqServerIP, int reqServerPort, int ownerType, String owner,
			String taskID, String opCode, String message) {
		
		strEventID 		= eventID;
		nLevel 			= level;
		strDateTime 	= dateTime;
		strReqServerIP	= reqServerIP;
		nReqServerPort	= reqServerPort;
		nOwnerType 		= ownerType;
		strOwner 		= owner;
		strTaskID 		= taskID;
		strOpCode		= opCode;
		strMessage 		= message;
	}
	
	
	/**
	 * 입력받은 로그레벨 문자열을 int값으로 변환
	 * 
	 * @param strLevel		로그 레벨 문자열
	 * @return
	 */
	public static int getEventLevel(String strLevel) {
		// 0 stays the result when no branch matches.
		int nLevel = 0;
		
		try {
			if ("DEBUG".equals(strLevel)) {
				nLevel = DEBUG;
			} else if ("INFO".equals(strLevel)) {
				nLevel = INFO;
			} else if ("STATUS".equals(strLevel)) {
				nLevel = STATUS;
			} else if ("WARN".equals(strLevel)) {
				nLevel = WARN;
			} else if ("ERROR".equals(strLevel)) {
				nLevel = ERROR;
			} else if ("FATAL".equals(strLevel)) {
				nLevel = FATAL;
			} else {
				// Unknown names reach here, including null and differently cased text such as
				// "debug", because equals is case-sensitive. The exception is caught just below,
				// its stack trace printed, and 0 returned instead of propagating.
				throw new Exception(strLevel + " : undefined level");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nLevel;
	}
	
	
	/**
	 * 입력받은 로그레벨을 문자열로 변환
	 * 
	 * @param nLevel		로그 레벨
	 * @return
	 */
	public static String getEventLevel(int nLevel) {
		// Any number outside 1 to 6 leaves this null.
		String strLevel = null;
		
		try {
			if (nLevel == DEBUG) {
				strLevel = "DEBUG";
			} else if (nLevel == INFO) {
				strLevel = "INFO";
			} else if (nLevel == STATUS) {
				strLevel = "STATUS";
			} else if (nLevel == WARN) {
				strLevel = "WARN";
			} else if (nLevel == ERROR) {
				strLevel = "ERROR";
			} else if (nLevel == FATAL) {
				strLevel = "FATAL";
			} else {
				// This is thrown only so the catch prints a trace; getEventLevel(7), for example,
				// prints "7 : undefined level" and still returns null.
				throw new Exception(nLevel + " : undefined level");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strLevel;
	}

	public String getEventID() {
		return strEventID;
	}

	public void setEventID(String strEventID) {
		this.strEventID = strEventID;
	}

	public int getLevel() {
		return nLevel;
	}

	public void setLevel(int nLevel) {
		this.nLevel = nLevel;
	}

	public String getDateTime() {
		return strDateTime;
	}

	public void setDateTime(String strDateTime) {
		this.strDateTime = strDateTime;
	}

	public String getReqServerIP() {
		return strReqServerIP;
	}

	public void setReqServerIP(String strReqServerIP) {
		this.strReqServerIP = strReqServerIP;
	}

	public int getReqServerPort() {
		return nReqServerPort;
	}

	public void setReqServerPort(int nReqServerPort) {
		this.nReqServerPort = nReqServerPort;
	}

	public int getOwnerType() {
		return nOwnerType;
	}

	public void setOwnerType(int nOwnerType) {
		this.nOwnerType = nOwnerType;
	}

	public String getOwner() {
		return strOwner;
	}

	public void setOwner(String strOwner) {
		this.strOwner = strOwner;
	}

	public String getTaskID() {
		return strTaskID;
	}

	public void setTaskID(String strTaskID) {
		this.strTaskID = strTaskID;
	}
	
	public String getOpCode() {
		return strOpCode;
	}

	public void setOpCode(String strOpCode) {
		this.strOpCode = strOpCode;
	}

	public String getMessage() {
		return strMessage;
	}

	public void setMessage(String strMessage) {
		this.strMessage = strMessage;
	}
}
