package com.syrovia.in2.dicsearcher.util;

/**
 * 기본값 도우미.
 * 
 */
public class Default {
	private Default() {
	}

	/**
	 * 문자열이 null인 경우에 기본값을 사용한다.
	 * 
	 * @param str
	 *            기본값을 처리할 문자열
	 * @param def
	 *            기본값
	 * @return str이 null이면 def, 아니면 str
	 */
	public static String def(String str, String def) {
		// An empty string is returned as is. Use the three-argument form to replace it as well.
		if (str == null) {
			return def;
		}

		return str;
	}

	/**
	 * str이 null인 경우 nullDef를, 빈 문자열("")인 경우 emptyDef를 리턴.
	 * 
	 * @param str 기본값 처리할 문자열
	 * @param nullDef 값이 null일 경우
	 * @param emptyDef 값이 길이가 0인 문자 일 경우
	 * @return 처리된 값
	 */
	public static String def(String str, String nullDef, String emptyDef) {
		// Only the exact "" counts as empty. A whitespace-only string is returned unchanged.
		if (str == null) {
			return nullDef;
		} else if ("".equals(str)) {
			return emptyDef;
		}

		return str;
	}
}
