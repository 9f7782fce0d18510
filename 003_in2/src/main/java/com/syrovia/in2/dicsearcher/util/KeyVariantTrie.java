package com.syrovia.in2.dicsearcher.util;

public class KeyVariantTrie extends Trie{
	
	/**
	 * These bit flags are combined into keyVariantValue, and each one occupies its own bit.
	 */
	public static final int PROPS_PHONEME =  0x01;
	public static final int PROPS_IGNORE_SPACE = 0x02;
	public static final int PROPS_REVERSE = 0x04;
	
	private boolean isReversed ;
	private boolean isPhoneme ;
	private boolean ignoreSpace;
	private int keyVariantValue;
	
	public static boolean isPhonemeOn(int keyVariantValue){
		if (  (keyVariantValue & PROPS_PHONEME) ==PROPS_PHONEME ){
			return true;
		}
		return false;
	}

	public static boolean isIgnoreSpaceOn(int keyVariantValue){
		if (  (keyVariantValue & PROPS_IGNORE_SPACE) ==PROPS_IGNORE_SPACE ){
			return true;
		}
		return false;
	}

	public static boolean isReverseOn(int keyVariantValue){
		if (  (keyVariantValue & PROPS_REVERSE) ==PROPS_REVERSE ){
			return true;
		}
		return false;
	}

	/**
	 * Addition acts as bitwise OR because the flags are distinct bits. For example, phoneme plus
	 * reverse gives 1 + 4 = 5.
	 */
	public static int getKeyVariantValue(boolean phoneme, boolean ignoreSpace, boolean reverse){
		return	(phoneme ? PROPS_PHONEME : 0) +
				(ignoreSpace ? PROPS_IGNORE_SPACE : 0) +
				(reverse ? PROPS_REVERSE : 0) ;
				
	}
	
	/**
	 * The defaults are: case ignored, jamo split on, spaces ignored, not reversed.
	 */
	public KeyVariantTrie(){
		this(true);
	}
	
	public KeyVariantTrie(boolean ignoreCase)
	{
		this(ignoreCase,true);
	}
	
	public KeyVariantTrie(boolean ignoreCase, boolean isPhoneme)
	{
		this(ignoreCase, isPhoneme,true);
	}
	
	public KeyVariantTrie(boolean ignoreCase, boolean isPhoneme, boolean ignoreSpace)
	{
		this(ignoreCase,isPhoneme,ignoreSpace, false);
	}
	
	public KeyVariantTrie(boolean ignoreCase, boolean isPhoneme, boolean ignoreSpace, boolean isReversed)
	{
		super(ignoreCase);
		this.isPhoneme = isPhoneme;
		this.ignoreSpace = ignoreSpace;
		this.isReversed = isReversed;
		this.keyVariantValue = getKeyVariantValue(isPhoneme, ignoreSpace,isReversed);
	}
	
	/**
	 * Bits outside the three flags do not affect behaviour, but they are kept in the value
	 * returned by getKeyVariantValue.
	 */
	public KeyVariantTrie(boolean ignoreCase, int keyVariantValue)
	{
		super(ignoreCase);
		isPhoneme = KeyVariantTrie.isPhonemeOn(keyVariantValue) ;
		ignoreSpace = KeyVariantTrie.isIgnoreSpaceOn(keyVariantValue);
		isReversed = KeyVariantTrie.isReverseOn(keyVariantValue);
		this.keyVariantValue = keyVariantValue;
	}
	
	
	@Override
	public String canonicalCase(String key) {
		key = super.canonicalCase(key);
		
		/*
		 * 키 정제 과정
		 * 공백 삭제
		 * 리버스 적용
		 * 자소 분해
		 */
		
		//공백 삭제
		StringBuffer buff = new StringBuffer(key);
		if(ignoreSpace){
			for(int i = 0 ; i < buff.length(); i++){
				if(Character.isWhitespace(buff.charAt(i))){
					buff.deleteCharAt(i);
					// This re-examines the same index after a deletion, so runs of whitespace are
					// fully removed.
					i--;
				}
			}
		}
		
		//리버스 적용
		if(isReversed){
			buff.reverse();
		}
		key = buff.toString();
		
		//자소 분해
		if(isPhoneme){
			key = new String(HanUtil.decomponse(key));
		}
		
		return key;
	}
	
	/**
	 * 역전 인덱스 유무를 반환한다. 
	 * @return true : 역전 인덱스 / false : 기본 인덱스
	 */
	public boolean isReversed(){
		return isReversed;
	}
	/**
	 * 한글 자소 인덱스 유무를 반환한다.
	 * @return true : 한글 자소 인덱스 / false : 그외 나머지
	 */
	public boolean isPhoneme(){
		return isPhoneme;
	}
	/**
	 * 공백 무시 인덱스 유무를 반환한다.
	 * @return true : 공백 무시 인덱스 / false : 공백 판단 인덱스
	 */
	public boolean isIgnoreSpace(){
		return ignoreSpace;
	}
	/**
	 * 키 구성 방법에 따른 값을 얻는다.
	 * @return 현재 키 구성 방법에 대한 값
	 */
	public int getKeyVariantValue(){
		return this.keyVariantValue;
	}
}
