/*
 * Maps dictionary kinds between integer type codes and their English names. The codes run in steps
 * of 100 from 100 to 1200. getDicType turns a code into its name, and getServerType turns a name
 * back into its code, so each of the twelve pairs round-trips through the two methods. Unknown
 * codes become "Unknown" and unknown names become 0; neither method throws. Two locale codes exist
 * as well, with deprecated short aliases that share the same values 1 and 2.
 */
package com.syrovia.in2.serveragent.common;

public class IN2Dictionary {
	
	/**
	 * 추천검색어사전
	 */
	public static final int DIC_TYPE_RECOMMEND = 100;
	
	/**
	 * 불가검색어사전
	 */
	public static final int DIC_TYPE_UNABLE = 200;
	
	/**
	 * 성인키워드사전
	 */
	public static final int DIC_TYPE_ADULT_KEYWORD = 300;
	
	/**
	 * 스톱워드
	 */
	public static final int DIC_TYPE_STOPWORD = 400;
	
	/**
	 * 사용자 정의 사전
	 */
	public static final int DIC_TYPE_USER_DEF = 500;
	
	/**
	 * 유사어사전
	 */
	public static final int DIC_TYPE_SIMILAR = 600;
	
	/**
	 * 대표키워드사전
	 */
	public static final int DIC_TYPE_REPRESENT = 700;
	
	/**
	 * 강제치환사전
	 */
	public static final int DIC_TYPE_REPLACE = 800;
	
	/**
	 * 연관검색어사전
	 */
	public static final int DIC_TYPE_RELATION = 900;
	
	/**
	 * 미인식연관검색어사전
	 */
	public static final int DIC_TYPE_UNRELATION = 1000;
	
	/**
	 * 핵심키워드사전
	 */
	public static final int DIC_TYPE_CORE_KEYWORD = 1100;
	
	/**
	 * 동의어사전
	 */
	public static final int DIC_TYPE_SYNONYMS = 1200;
	
	/**
	 * 추천검색어사전 명칭
	 */
	public static final String DIC_NAME_RECOMMEND = "Recommend";
	
	/**
	 * 불가검색어사전 명칭
	 */
	public static final String DIC_NAME_UNABLE = "Unable";
	
	/**
	 * 성인키워드사전 명칭
	 */
	public static final String DIC_NAME_ADULT_KEYWORD = "AdultKeyword";
	
	/**
	 * 스톱워드 명칭
	 */
	public static final String DIC_NAME_STOPWORD = "Stopword";
	
	/**
	 * 사용자 정의 사전 명칭
	 */
	public static final String DIC_NAME_USER_DEF = "UserDefined";
	
	/**
	 * 유사어사전 명칭
	 */
	public static final String DIC_NAME_SIMILAR = "Similar";
	
	/**
	 * 대표키워드사전 명칭
	 */
	public static final String DIC_NAME_REPRESENT = "Represent";
	
	/**
	 * 강제치환사전 명칭
	 */
	public static final String DIC_NAME_REPLACE = "Replace";
	
	/**
	 * 연관검색어사전 명칭
	 */
	public static final String DIC_NAME_RELATION = "Relation";
	
	/**
	 * 미인식연관검색어사전 명칭
	 */
	public static final String DIC_NAME_UNRELATION = "Unrelation";
	
	/**
	 * 핵심키워드사전 명칭
	 */
	public static final String DIC_NAME_CORE_KEYWORD = "CoreKeyword";
	
	/**
	 * 동의어사전 명칭
	 */
	public static final String DIC_NAME_SYNONYMS = "Synonyms";
	
	/**
	 * 사전로케일-한국어
	 * <br><br>
	 * IN2Dictionary.DIC_LOCALE_KOREAN을(를) 사용하십시오.
	 */
	@Deprecated
	public static final int DIC_LOCALE_KR = 1;
	
	/**
	 * 사전로케일-일본어
	 * <br><br>
	 * IN2Dictionary.DIC_LOCALE_JAPANESE을(를) 사용하십시오.
	 */
	@Deprecated
	public static final int DIC_LOCALE_JP = 2;
	
	/**
	 * 사전로케일-한국어
	 */
	public static final int DIC_LOCALE_KOREAN = 1;
	
	/**
	 * 사전로케일-일본어
	 */
	public static final int DIC_LOCALE_JAPANESE = 2;
	
	/**
	 * Switches on the code against the DIC_TYPE constants; for example 700 yields "Represent". The
	 * initial empty string is always overwritten, since every branch, including default, assigns
	 * to it.
	 */
	public static String getDicType(int nType){
		String strType = "";
		
		switch (nType) {
		case DIC_TYPE_RECOMMEND:
			strType = DIC_NAME_RECOMMEND;
			break;
		case DIC_TYPE_UNABLE:
			strType = DIC_NAME_UNABLE;
			break;
		case DIC_TYPE_ADULT_KEYWORD:
			strType = DIC_NAME_ADULT_KEYWORD;
			break;
		case DIC_TYPE_STOPWORD:
			strType = DIC_NAME_STOPWORD;
			break;
		case DIC_TYPE_USER_DEF:
			strType = DIC_NAME_USER_DEF;
			break;
		case DIC_TYPE_SIMILAR:
			strType = DIC_NAME_SIMILAR;
			break;
		case DIC_TYPE_REPRESENT:
			strType = DIC_NAME_REPRESENT;
			break;
		case DIC_TYPE_REPLACE:
			strType = DIC_NAME_REPLACE;
			break;
		case DIC_TYPE_RELATION:
			strType = DIC_NAME_RELATION;
			break;
		case DIC_TYPE_UNRELATION:
			strType = DIC_NAME_UNRELATION;
			break;
		case DIC_TYPE_CORE_KEYWORD:
			strType = DIC_NAME_CORE_KEYWORD;
			break;
		case DIC_TYPE_SYNONYMS:
			strType = DIC_NAME_SYNONYMS;
			break;
		// Any code not in the table, such as 0 or 150, maps to "Unknown". That string matches no
		// name, so passing it to getServerType yields 0.
		default:
			strType = "Unknown";
			break;
		}
		
		return strType;
	}
	
	/**
	 * Inverse of getDicType: compares the name against each DIC_NAME constant in turn and returns
	 * the matching code, so "Synonyms" gives 1200. Matching is exact and case-sensitive, so
	 * "synonyms" gives 0.
	 */
	public static int getServerType(String strType){
		int nType = 0;
		
		// Calling equals on the constant rather than on strType keeps a null argument from
		// throwing; null falls through to the final branch.
		if (DIC_NAME_RECOMMEND.equals(strType)){
			nType = DIC_TYPE_RECOMMEND;
		}else if (DIC_NAME_UNABLE.equals(strType)) {
			nType = DIC_TYPE_UNABLE;
		}else if (DIC_NAME_ADULT_KEYWORD.equals(strType)) {
			nType = DIC_TYPE_ADULT_KEYWORD;
		}else if (DIC_NAME_STOPWORD.equals(strType)) {
			nType = DIC_TYPE_STOPWORD;
		}else if (DIC_NAME_USER_DEF.equals(strType)) {
			nType = DIC_TYPE_USER_DEF;
		}else if (DIC_NAME_SIMILAR.equals(strType)) {
			nType = DIC_TYPE_SIMILAR;
		}else if (DIC_NAME_REPRESENT.equals(strType)) {
			nType = DIC_TYPE_REPRESENT;
		}else if (DIC_NAME_REPLACE.equals(strType)) {
			nType = DIC_TYPE_REPLACE;
		}else if (DIC_NAME_RELATION.equals(strType)) {
			nType = DIC_TYPE_RELATION;
		}else if (DIC_NAME_UNRELATION.equals(strType)) {
			nType = DIC_TYPE_UNRELATION;
		}else if (DIC_NAME_CORE_KEYWORD.equals(strType)) {
			nType = DIC_TYPE_CORE_KEYWORD;
		}else if (DIC_NAME_SYNONYMS.equals(strType)) {
			nType = DIC_TYPE_SYNONYMS;
		}else{
			nType = 0;
		}

		
		return nType;
	}
}
