package com.syrovia.in2.serveragent.util;

import java.util.Arrays;

public class LangUtil {

	/**
	 * 경로에 ".." 이 들어 있으면 true (IN2_HOME 밖으로 나가는 경로는 허용하지 않는다)
	 */
	public static boolean isRelativePath(String path) {
		return path != null && Arrays.asList(path.split("[/\\\\]")).contains("..");
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
