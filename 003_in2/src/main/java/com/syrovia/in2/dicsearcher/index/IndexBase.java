package com.syrovia.in2.dicsearcher.index;

import com.syrovia.in2.dicsearcher.util.HanUtil;

import java.util.ArrayList;

/**
 * Base for dictionary indexes. The shown subclasses pass every key through canonicalKey on add,
 * remove and search, so stored and queried keys get the same transformation.
 */
public abstract class IndexBase {

    public enum IndexType {
        INVERTED,
        TRIE
    }

    /**
     * 발음열 및 자소 단위로 변환하기 위한 속성
     */
    public static final int KEY_PHONEME = 0x1;
    /**
     * 공백 무시 검색을 위한 속성
     */
    public static final int KEY_IGNORE_SPACE = 0x2;
    /**
     * 접미사 검색을 위한 속성
     */
    public static final int KEY_REVERSE = 0x4;
    /**
     * 대소문자 무시 검색을 위한 속성
     */
    public static final int KEY_IGNORE_CASE = 0x8;

    public IndexBase(){

    }
    /**
     * 키 속성값으로 색인을 생성한다.
     * @param keyAttribute
     */
    public IndexBase(int keyAttribute){

        // keyAttribute is a bit set of the KEY_* flags. Other bits are kept but never read here.
        keyVariantValue = keyAttribute;

    }

    /**
     * @param bIgnoreCase 대소문자 구분 무시 여부
     */
    public IndexBase(boolean bIgnoreCase){
        this(bIgnoreCase, false, false);
    }

    /**
     * @param bIgnoreCase 대소문자 구분 무시 여부
     * @param isPhoneme 한글 자소 분해 여부
     */
    public IndexBase(boolean bIgnoreCase, boolean isPhoneme){
        this(bIgnoreCase, isPhoneme, false);
    }

    /**
     * @param bIgnoreCase 대소문자 구분 무시 여부
     * @param isPhoneme 한글 자소 분해 여부
     * @param bIgnoreSpace 공백 무시 여부
     */
    public IndexBase(boolean bIgnoreCase, boolean isPhoneme, boolean bIgnoreSpace){
        this(bIgnoreCase, isPhoneme, bIgnoreSpace, false);
    }

    /**
     * @param bIgnoreCase 대소문자 구분 무시 여부
     * @param isPhoneme 한글 자소 분해 여부
     * @param bIgnoreSpace 공백 무시 여부
     * @param isReversed 역방향 색인 여부
     */
    public IndexBase(boolean bIgnoreCase, boolean isPhoneme, boolean bIgnoreSpace, boolean isReversed){
        keyVariantValue = getKeyVariantValue(bIgnoreCase, isPhoneme, bIgnoreSpace, isReversed);
    }

    /**
     * Bit set of KEY_* flags. 0 means keys are used exactly as given.
     */
    private int keyVariantValue = 0;
    /**
     * 색인설정값을 변경한다.
     * @param keyAttribute
     */
    public void setKeyAttribute( int keyAttribute )
    {
        // Replaces all flags at once. Keys already indexed keep their old transformed form, so
        // searches after a change may no longer match them.
        keyVariantValue = keyAttribute;
    }

    /**
     * 대소문자 무시여부 확인
     * @return true, false
     */
    public boolean bIsIgnoreCase() {

        if ((keyVariantValue & KEY_IGNORE_CASE) == KEY_IGNORE_CASE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 한글 음소 분해 여부 확인
     * @return true, false
     */
    public boolean bIsPhoneme() {

        if ((keyVariantValue & KEY_PHONEME) == KEY_PHONEME) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 공백 무시 여부 확인
     * @return true, false
     */
    public boolean bIsIgnoreSpace() {

        if ((keyVariantValue & KEY_IGNORE_SPACE) == KEY_IGNORE_SPACE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 역방향 색인 여부 확인
     * @return true, false
     */
    public boolean bIsReverse() {

        if ((keyVariantValue & KEY_REVERSE) == KEY_REVERSE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 키 변이값 계산
     * @param bIgnoreCase
     * @param isPhoneme
     * @param bIgnoreSpace
     * @param isReversed
     * @return 키 변이값
     */
    public static int getKeyVariantValue(boolean bIgnoreCase, boolean isPhoneme, boolean bIgnoreSpace, boolean isReversed)
    {
        int keyVariantValue = 0;
        // Each flag is a distinct bit, so adding equals OR-ing. Example: phoneme plus ignore case
        // gives 0x1 + 0x8 = 9.
        keyVariantValue += (isPhoneme)?KEY_PHONEME:0;
        keyVariantValue += (bIgnoreSpace)?KEY_IGNORE_SPACE:0;
        keyVariantValue += (isReversed)?KEY_REVERSE:0;
        keyVariantValue += (bIgnoreCase)?KEY_IGNORE_CASE:0;

        return keyVariantValue;
    }

    /**
     * 키 변이값 반환
     * @return keyVariantValue
     */
    public int getKeyVariantValue()
    {
        return keyVariantValue;
    }

    /**
     * 검색어에 대한 KEY 변환
     * @param key
     * @return String
     */
    public String canonicalKey(String key) {
        // A null key throws NullPointerException. The steps run in a fixed order: lowercase, drop
        // whitespace, reverse, then decompose. Reversal therefore flips whole characters, not the
        // decomposed sequence.
        if (bIsIgnoreCase()) {
            key = key.toLowerCase();
        }

        // 공백제거: StringBuffer를 사용하여 제거한다.
        StringBuffer buff = new StringBuffer(key);

        if (bIsIgnoreSpace()){
            // i advances only when nothing was deleted, because deleteCharAt shifts the next
            // character into position i. Example: "a  b" becomes "ab".
            for (int i = 0; i < buff.length();) {
                if (Character.isWhitespace(buff.charAt(i))) {
                    buff.deleteCharAt(i);
                }
                else
                {
                    i++;
                }
            }
        }

        // 역방향색인: 키를 뒤집는다.
        if (bIsReverse()){
            buff.reverse();
        }

        key = buff.toString();

        // 음소 단위로 분해한다.
        if (bIsPhoneme()){
            key = new String(HanUtil.decomponse(key));
        }


        return key;
    }


    /**
     * 색인을 시작하기 전에 호출한다.
     * @return
     */
    public boolean lockForIndex(){
        // The default needs no setup and always reports success. Subclasses that need preparation
        // override it.
        return true;
    }

    /**
     * 색인을 마친 후에 호출한다.
     * @return
     */
    public boolean unlockForIndex(){
        return true;
    }

    /**
     * 색인에 term과 section을 추가한다.
     * @param key a term will be doc
     * @param value section will be doc-info
     * @return True false
     */
    public abstract boolean add( String key, Object value );

    /**
     * 색인에 term과 section을 추가한다.
     * @param keys term will be doc
     * @param value section will be doc-info
     * @return True false
     */
    public abstract boolean add( String[] keys, Object value );

    /**
     * 색인에서 key를 삭제한다.
     * @param key
     * @return True false
     */
    public abstract boolean remove( String key );

    /**
     * 색인에서 key와 일치하는 항목을 찾아 list로 반환한다.
     * @param key
     * @return 검색 결과 목록
     */
    public abstract ArrayList searchExact(String key);

    /**
     * 색인에서 key로 시작하는 항목을 찾아 list로 반환한다.
     * @param key
     * @return 검색 결과 목록
     */
    public abstract ArrayList searchPrefix(String key);

    /**
     * Set by subclass constructors. It stays null if a subclass does not set it.
     */
    IndexType m_indexType;
    public IndexType getIndexType()
    {
        return m_indexType;
    }

}
