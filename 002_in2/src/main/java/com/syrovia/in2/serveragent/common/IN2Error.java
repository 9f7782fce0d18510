/*
 * Collects error messages in order. Each addIN2Error call looks up the fixed message for a code
 * and appends it, optionally with extra text after a newline. getLastError returns the newest
 * message, or null when the list is empty.
 */
package com.syrovia.in2.serveragent.common;

import java.util.Vector;

public class IN2Error extends Vector<String>{
	private static final long serialVersionUID = -4814760952592862811L;

	/**
	 * Each ERROR_CODE constant takes the next value of this counter during static initialization,
	 * giving 0 through 4 in declaration order. These values index strErrorMsg, so that array must
	 * keep the same order.
	 */
	private static int nCodeIndex = 0;
	
	/**
	 * 잘못된 파라메터 에러코드
	 */
	public static final int ERROR_CODE_INVALID_PARAM = nCodeIndex++;
	
	/**
	 * 접속 실패 에러코드(접속 하지 않았거나 잘못된 IP, Port를 사용한경우)
	 */
	public static final int ERROR_CODE_CAN_NOT_CONNECT = nCodeIndex++;
	
	/**
	 * XML 파싱 실패 에러코드
	 */
	public static final int ERROR_CODE_CAN_NOT_PARSE_XML = nCodeIndex++;
	
	/**
	 * 클라이언트 에러 에러코드
	 */
	public static final int ERROR_CODE_ERROR = nCodeIndex++;
	
	/**
	 * 서버 에러 발생
	 */
	public static final int ERROR_CODE_ERROR_FROM_SERVER = nCodeIndex++;
	
	private static final String[] strErrorMsg = {
		"invalid parameter. check the parameters.",
		"can not connect server. check whether server is running or not. server-ip or port couldn't be right.",
		"can not parse XML",
		"please contact administrator.",
		"you've got eror from server."
	};
	
	public void clearError(){
		clear();
	}
	
	public void addIN2Error(int nErrorCode){
		addIN2Error(nErrorCode, null);
	}
	
	public void addIN2Error(int nErrorCode, String strExtraMsg){
		
		if(strExtraMsg == null){
			add(strErrorMsg[nErrorCode]);
		}else{
			add(strErrorMsg[nErrorCode] + "\n" + strExtraMsg);
		}
	}
	
	public String getLastError(){
		if(super.size() == 0){
			return null;
		}
		return super.lastElement();
	}

}
