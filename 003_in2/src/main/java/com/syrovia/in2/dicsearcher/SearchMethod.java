package com.syrovia.in2.dicsearcher;

/**
 * 검색 방식을 나타낸다.
 * 예를 들어 어떤 문자열이 다른 문자열로 시작하는 걸 검색할 때 <code>PREFIX</code>을 사용한다.
 * 
 */
public class SearchMethod
{
	//완전일치
	public final static SearchMethod EXACT = new SearchMethod("EXACT");

	//접두어 일치
	public final static SearchMethod PREFIX = new SearchMethod("PREFIX");

	/**
	 * 문자열로 된 검색 method명을 SearchMethod형으로 변환한다.
	 */
	public static SearchMethod findSearchMethod(String methodStr)
	{
		// Matching ignores case, so "prefix" gives PREFIX. A null methodStr throws
		// NullPointerException here, not IllegalArgumentException.
		methodStr = methodStr.toUpperCase();

		SearchMethod method = null;
		if ( PREFIX.name.equals(methodStr) ) {
			method = PREFIX;
		}
		else if ( EXACT.name.equals(methodStr) ) {
			method = EXACT;
		}
		else {
			throw new IllegalArgumentException("검색 방법 값은 \"EXACT\"나 \"PREFIX\" 둘 중 하나여야 합니다.");
		}

		return method;
	}

	
	/**
	 * 문자열로 된 검색 method명을 SearchMethod형으로 변환한다. 일치하는 것이 없으면 def를 리턴한다.
	 */
	public static SearchMethod findSearchMethod(String methodStr, SearchMethod def)
	{
		// Unlike the one-argument form, an unknown name falls back to def. A null methodStr still
		// throws.
		methodStr = methodStr.toUpperCase();

		SearchMethod method = null;
		if ( PREFIX.name.equals(methodStr) ) {
			method = PREFIX;
		}
		else if ( EXACT.name.equals(methodStr) ) {
			method = EXACT;
		}

		if ( method == null ) method = def;

		return method;
	}	
	private String name;
	/**
	 * The constructor is private, so EXACT and PREFIX are the only instances and can be compared
	 * with ==.
	 */
	private SearchMethod(String name)
	{
		this.name = name;
	}
	/**
	 * 검색 방식의 이름을 리턴한다.
	 */
	public String getName()
	{
		return name;
	}
}
