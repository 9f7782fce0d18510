/*
 * Helpers for merging hashtables, matching file extensions, turning an exception's stack trace
 * into a string, and writing a string to a new file in the logs directory.
 */
package com.syrovia.in2.dicsearcher.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class EtcUtil {
	public static void copyHashtable(Hashtable srcTable, Hashtable trgTable){
		
		String key;
		Enumeration enu = trgTable.keys();
		
		// Entries go from the second argument into the first, overwriting equal keys; a key that
		// is not a String throws ClassCastException.
		while(enu.hasMoreElements()){
			key = (String)enu.nextElement();
			srcTable.put(key, trgTable.get(key));			
		}
	}
	
	/**
	 * fileName과 확장자 문자열을 비교하여 같으면 true, 다르면 false 리턴 
	 * @param fileName       : 비교할 파일이름
	 * @param szfileExt      : 비교할 확장자 문자열
	 * @return 확장자가 같으면 true
	 */
	public static boolean compareFileExt(String fileName, String szfileExt){
		boolean isEqual = false;
		// With no dot, lastIndexOf returns -1 and the whole name is compared, so "README" matches
		// "readme"; "a.tar.gz" yields "gz".
		int loc = fileName.lastIndexOf(".");
		String fileExt = fileName.substring(loc + 1);

		if(fileExt.toUpperCase().equals(szfileExt.toUpperCase()))
			isEqual = true;

		return isEqual;
	}
	
	public static String getTrace(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	
	public static void logCrashString(String str) {
		logCrashString(str, "ascii");
	}
	
	public static void logCrashString(String str, String encoding) {
		BufferedWriter bw = null;
		try {
			String logDir = IN2Properties.getLogsDir();
			File logFile = new File(logDir, System.currentTimeMillis() + ".log");
			bw = new BufferedWriter(new FileWriter(logFile.getCanonicalPath()));
			bw.write(str);
		} catch (Exception e1) {
			// Failures are logged at FATAL rather than thrown, so callers never see them.
			LogUtil.log(LogUtil.FATAL, EtcUtil.getTrace(e1));
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (Exception e3) {
				}
				bw = null;
			}
		}
	}
}
