package com.syrovia.in2.dicsearcher.util;

/**
 * boolean 관련 함수.
 * 
 */
public class Bool {
	protected Bool() {
	}

	/**
	 * 문자열에서 true/false를 구한다.
	 * <p>
	 * 문자열이 응/아니, 예/아니오, y/n, yes/no, 참/거짓, true/false, 0/1, o/x, ok/nok, on/off
	 * 등을 나타내면 대응하는 true/false를 반환한다.
	 * </p>
	 * 
	 * @param boolStr
	 *            true/false값을 나타내는 문자열
	 * @return boolStr에 해당하는 true/false
	 */
	public static boolean parse(String boolStr) {
		return Bool.parse(boolStr, false);
	}

	/**
	 * 문자열에서 true/false를 구한다.
	 * <p>
	 * 문자열이 응/아니, 예/아니오, y/n, yes/no, 참/거짓. true/false. 0/1, o/x, ok/nok, on/off
	 * 등을 나타내면 대응하는 true/false를 반환한다. 대소문자를 구분하지 않는다.
	 * </p>
	 * 
	 * @param boolStr
	 *            true/false값을 나타내는 문자열
	 * @param def
	 *            기본값
	 * @return boolStr에 해당하는 true/false
	 */
	public static boolean parse(String boolStr, boolean def) {
		// Null or whitespace-only input is the only case that returns def. Through parse(String),
		// that means false.
		if (boolStr == null || "".equals(boolStr.trim())) {
			return def;
		}

		// Every branch below assigns or throws, so this initial def is never what gets returned.
		boolean bool = def;

		// The value is not trimmed here, so " Y" throws even though blank input is accepted above.
		boolStr = boolStr.toUpperCase();
		// Korean words have no case and must match exactly. Besides the documented words,
		// "SUCCESS" and "T" are true and "FAIL" and "F" are false. "1" is true and "0" is false.
		if ("Y".equals(boolStr) || "TRUE".equals(boolStr) || "ON".equals(boolStr) || "YES".equals(boolStr)
				|| "SUCCESS".equals(boolStr) || "T".equals(boolStr) || "1".equals(boolStr) || "O".equals(boolStr)
				|| "OK".equals(boolStr) || "참".equals(boolStr) || "응".equals(boolStr) || "예".equals(boolStr)
				|| "네".equals(boolStr)) {
			// 참
			bool = true;
		} else if ("N".equals(boolStr) || "FALSE".equals(boolStr) || "OFF".equals(boolStr) || "NO".equals(boolStr)
				|| "FAIL".equals(boolStr) || "F".equals(boolStr) || "0".equals(boolStr) || "X".equals(boolStr)
				|| "NOK".equals(boolStr) || "거짓".equals(boolStr) || "아니".equals(boolStr) || "아니오".equals(boolStr)) {
			// 거짓
			bool = false;
		} else {
			// 몰겠다.
			throw new IllegalArgumentException("참/거짓을 판단할 수 없는 값입니다: [" + boolStr + "]");
		}

		return bool;
	}
}
