/*
 * Collects readable error messages in order, the object itself being the list. Each add maps a
 * code to a fixed message, optionally followed by a newline and caller detail, and getLastError
 * reads back the newest entry.
 */
package com.syrovia.in2.cameo.common;

import java.util.Vector;

public class IN2Error extends Vector {
	
	private static final long serialVersionUID = -5845971492893692058L;
	
	/**
	 * This counter is used only during class initialization, so the five codes below take 0 to 4
	 * in declaration order, which must match the order of strErrorMsg.
	 */
	private static int nCodeIndex = 0;
	
	public static final int ERROR_CODE_INVALID_PARAM			= nCodeIndex++;
	public static final int ERROR_CODE_CAN_NOT_CONNECT			= nCodeIndex++;
	public static final int ERROR_CODE_CAN_NOT_PARSE_XML		= nCodeIndex++;
	public static final int ERROR_CODE_ERROR					= nCodeIndex++;
	public static final int ERROR_CODE_ERROR_FROM_SERVER		= nCodeIndex++;
	
	private static final String [] strErrorMsg = {
		"invalid parameter. check the parameters.",
		"can not connect server. check whether server is running or not. server-ip or port couldn't be right.",
		"can not parse XML",
		"please contact administrator.",
		"you've got eror from server."
	};
		
	/**
	 * Error를 지운다
	 */
	public void clearError() {
		this.clear();
	}
	
	/**
	 * 에러를 더한다.
	 *  
	 * @param nErrorCode
	 */
	public void addIN2Error(int nErrorCode) {
		addIN2Error(nErrorCode, null);
	}
	
	/**
	 * 에러를 더한다.
	 * 
	 * @param nErrorCode		Error Code
	 * @param strExtraMsg		추가된 스트링 메세지 
	 */
	public void addIN2Error(int nErrorCode, String strExtraMsg) {
		if(strExtraMsg == null) {
			// A code outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
			this.add(strErrorMsg[nErrorCode]);
		} else {
			this.add(strErrorMsg[nErrorCode] + "\n" + strExtraMsg);
		}
	}
	
	/**
	 * 마지막 에러 메세지를 출력한다.
	 * 
	 * @return
	 */
	public String getLastError() {		
		
		// An empty list gives null instead of the exception lastElement would throw.
		if(this.size() == 0) {
			return null;
		}
		
		return (String)this.lastElement();
	}

}
