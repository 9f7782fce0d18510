package com.syrovia.in2.serveragent.util;

import com.syrovia.in2.util.LogUtil;

/**
 * OS 정보를 확인하기 위한 유틸 클래스
 */

public class OSUtil {
	
	/** UNKNOWN */
	public static final int UNKNOWN = 0;
	/** Windows */
	public static final int WINDOWS = 1;
	/** Linux */
	public static final int LINUX 	= 2;
	/** MAC OS */
	public static final int MAC_OS 	= 3;
	/** Solaris */
	public static final int SOLARIS = 4;
	/** Sun OS */
	public static final int SUN_OS 	= 5;
	/** HP-UX */
	public static final int HP_UX	= 6;
	/** AIX */	
	public static final int AIX		= 7;

	/**
	 * 운영체제를 구분한다.
	 * <li>WINDOWS : Windows
	 * <li>LINUX : Linux
	 * <li>MAC_OS : MAC OS
	 * <li>SOLARIS : Solaris
	 * <li>SUN_OS : Sun OS
	 * <li>HP_UX : HP-UX
	 * <li>AIX : AIX
	 * 
	 * @return	[WINDOWS : Windows 계열], [LINUX : Linux 계열], [Mac OS : Mac 계열], [Solaris : 유닉스 계열], [UNKNOWN : 알수 없는 OS]   
	 */
	public static int getOsType() {
		
		String osName = getOSName();
		
		int osType;
		
		// The name is null only when the os.name property is absent.
		if(osName == null) {
			LogUtil.log(LogUtil.WARN, "OSUtil.getOsType() - OS 정보를 읽을 수 없습니다.");
			osType = UNKNOWN;
		} else if(osName.indexOf("Windows") >= 0) {
			osType = WINDOWS;
		} else if(osName.indexOf("Linux") >= 0) {
			osType = LINUX; 
		} else if(osName.indexOf("Mac OS") >= 0) {
			osType = MAC_OS;
		} else if(osName.indexOf("Solaris") >= 0) {
			osType = SOLARIS;
		} else if(osName.indexOf("SunOS") >= 0) {
			osType = SUN_OS;
		} else if(osName.indexOf("HP-UX") >= 0) {
			osType = HP_UX;
		} else if(osName.indexOf("AIX") >= 0) {
			osType = AIX;
		} else {
			LogUtil.log(LogUtil.WARN, "OSUtil.getOsType() - OS(" + osName + ")를 분류할 수 없습니다.");
			osType = UNKNOWN;
		}
		
		return osType;
	}
	
	/**
	 * OS 명을 반환한다.
	 */
    public static String getOSName() {
    	return System.getProperties().getProperty("os.name");
    }
	
	/**
	 * OS 버전을 반환한다.
	 */
    public static String getOSVersion() {
    	return System.getProperties().getProperty("os.version");
    }
	
	/**
	 * OS 아키텍처 정보를 반환한다.
	 */
    public static String getOSArchitecture() {
    	return System.getProperties().getProperty("os.arch");
    }
    
    /**
     * 줄 바꿈 문자열을 반환한다.
     * <li>LF : 10진수 코드 10, 16진수 코드 0A, 줄 바꿈 피드(Line Feed) 문자열, \n 또는 \x0A
     * <li>CR : 10진수 코드 13, 16진수 코드 0D, 캐리지 리턴(Carriage return) 문자열, \r 또는 \x0D
     * <li>CR+LF : 캐리지 리턴(CR) 다음에 줄 바꿈 피드(LF)
     */
    public static String getLineSeparator() {
    	return System.getProperties().getProperty("line.separator");
    }

}
