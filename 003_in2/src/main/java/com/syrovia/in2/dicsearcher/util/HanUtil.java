package com.syrovia.in2.dicsearcher.util;

/**
 * 
 * <p/>
 * 한글 자소 분해/조합 유틸리티.
 * <p/>
 * 
 *
 */
public class HanUtil {

	private HanUtil() {
	}

	/**
	 * Order matters: the position of each entry is the initial-consonant index used by compound
	 * and by the syllable formula in decompose.
	 */
	private static final char[] CHOSEONG = {
			0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142,
			0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b,
			0x314c, 0x314d, 0x314e };

	private static final char[] JUNGSEONG = { 0x314f, 0x3150, 0x3151, 0x3152,
			0x3153, 0x3154, 0x3155, 0x3156, 0x3157, 0x3158, 0x3159, 0x315a,
			0x315b, 0x315c, 0x315d, 0x315e, 0x315f, 0x3160, 0x3161, 0x3162,
			0x3163 };

	private static final char[] JONGSEONG;

	static {
		// 종성 글자 배열. 0번은 종성 없음.
		char[] tmpJongSeong = new char[28];
		tmpJongSeong[1] = 0x3131;
		tmpJongSeong[2] = 0x3132;
		tmpJongSeong[3] = 0x3133;
		tmpJongSeong[4] = 0x3134;
		tmpJongSeong[5] = 0x3135;
		tmpJongSeong[6] = 0x3136;
		tmpJongSeong[7] = 0x3137;
		tmpJongSeong[8] = 0x3139;
		tmpJongSeong[9] = 0x313a;
		tmpJongSeong[10] = 0x313b;
		tmpJongSeong[11] = 0x313c;
		tmpJongSeong[12] = 0x313d;
		tmpJongSeong[13] = 0x313e;
		tmpJongSeong[14] = 0x313f;
		tmpJongSeong[15] = 0x3140;
		tmpJongSeong[16] = 0x3141;
		tmpJongSeong[17] = 0x3142;
		tmpJongSeong[18] = 0x3144;
		tmpJongSeong[19] = 0x3145;
		tmpJongSeong[20] = 0x3146;
		tmpJongSeong[21] = 0x3147;
		tmpJongSeong[22] = 0x3148;
		tmpJongSeong[23] = 0x314a;
		tmpJongSeong[24] = 0x314b;
		tmpJongSeong[25] = 0x314c;
		tmpJongSeong[26] = 0x314d;
		tmpJongSeong[27] = 0x314e;

		JONGSEONG = tmpJongSeong;
		
		// Must run after JONGSEONG is assigned. 21 * 28 = 588 syllables share each initial
		// consonant.
		JUNG_JONG = JUNGSEONG.length * JONGSEONG.length;
	}

	private static final int JUNG_JONG;

	/**
	 * 
	 * 한글 한 자를 초, 중, 종성으로 분리한다.
	 * 
	 * @param c 한글 한 자
	 * @return char[] 초성, 중성, 종성 배열
	 */
	public static char[] decompose(char c) {
		char[] result = null;
		// Only the precomposed Hangul syllable block U+AC00 to U+D7A3 is split. Any other char
		// comes back alone in a one-element array.
		if (c <= 0xd7a3 && c >= 0xac00) {
			c -= 0xac00;
			// The offset from 0xAC00 is initial*588 + medial*28 + final. For example, offset 0x1D
			// gives the indices 0, 1 and 1.
			char choseong = CHOSEONG[c / JUNG_JONG];
			c = (char) (c % JUNG_JONG);
			char jungseong = JUNGSEONG[c / JONGSEONG.length];
			char jongseong = JONGSEONG[c % JONGSEONG.length];
			// A zero final means there is no trailing consonant, so those syllables yield two jamo
			// instead of three.
			if (jongseong != 0) {
				result = new char[] { choseong, jungseong, jongseong };
			} else {
				result = new char[] { choseong, jungseong };
			}
		} else {
			return new char[] { c };
		}
		return result;
	}

	/**
	 * 한글 문자열에서 초, 중, 종성을 분리한다.
	 * @param str 한글 문자열
	 * @return char[] decompose된 초, 중, 종성 배열
	 */
	public static char[] decomponse(CharSequence str) {
		if (str == null || "".equals(str)) {
			return new char[0];
		}
		int length = str.length();
		// Every char yields at most three jamo, so this buffer cannot overflow. It is trimmed to
		// the used length below.
		char[] tmpCharArr = new char[length * 3];
		int insertPoint = 0;
		for (int i = 0; i < length; i++) {
			char[] letters = decompose(str.charAt(i));
			System.arraycopy(letters, 0, tmpCharArr, insertPoint, letters.length);
			insertPoint += letters.length;
		}
		char[]lastCharArr = new char[insertPoint];
		System.arraycopy(tmpCharArr, 0, lastCharArr, 0, insertPoint);
		tmpCharArr = null;
		return lastCharArr;
	}

	/**
	 * 
	 * 초, 중, 종성을 받아 한글 한 자 복원
	 * @param choseong 초성의 index
	 * @param jungseong 중성의 index
	 * @param jongseong 종성의 index
	 * @return char 복원된 음절문자
	 */
	public static char compound(int choseong, int jungseong, int jongseong) {
		return (char) (0xac00 + choseong * JUNG_JONG + jungseong
				* JONGSEONG.length + jongseong);
	}

}
