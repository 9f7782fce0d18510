/*
 * Builds a one-column dictionary from the terms of one or more Lucene indexes, each described by a
 * repeated SOURCE entry in the configuration. Each source gets an INDEXINFO holding its filters
 * plus its open reader and term enumeration. IndexesOpen fills termsList with the first accepted
 * term of each source, and getOneTerm repeatedly takes the smallest of those heads by
 * String.compareTo and refills that slot through getNextTerm, which is a k-way merge. termsList
 * and the tcount counters are shared between these calls, so IndexesOpen must run before
 * getOneTerm, and makeDictionary drives the loop between IndexesOpen and IndexesClose.
 */
package com.syrovia.in2.dicsearcher.dic;

import com.syrovia.in2.dicsearcher.util.LogUtil;
import com.syrovia.in2.dicsearcher.xml.XPathReader;
import com.syrovia.util.ExternIndexHandler;

import java.util.HashSet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;

public class IndexTermDictionaryLoader extends DictionaryLoader{
	
	/**
	 * Holds per-source settings parsed from the configuration and the cursor state for one load:
	 * IndexesOpen sets reader and terms, and tcount counts the terms accepted so far toward
	 * max_term.
	 */
	public class INDEXINFO{
		public String indexPath = null;
		public int max_term = 0;
		public HashSet fieldName = null;
		public int minFreq = 0;
		public int minLength = 0;
		public boolean allTerm = false;
		public String replaceSpace = null;
		
		public IndexReader reader = null;
		public TermEnum terms = null;
		public int tcount = 0;
		
		
		public INDEXINFO(){
			fieldName = new HashSet();
		}
	}
	
	private INDEXINFO[] m_indexInfo = null;
	
	/**
	 * ASCII letters and space, digits, and every character above 0x7f go to their own counters,
	 * and the remaining ASCII punctuation and control characters count as special; non-ASCII
	 * characters are then split into Hangul compatibility jamo, Hangul syllables and other.
	 */
	private static boolean isAcceptTerm(String term){
		int acnt = 0;		// A : 영어 or 공백
		int scnt = 0;		// S : ASCII 특수문자
		int ncnt = 0;		// N : 숫자
		int hcnt = 0;		// H : 한글
		int jmcnt = 0;			// J : 한글 자모
		int etcnt = 0;		// 기타 문자
		
		int len = term.length();
		for (int i=0; i<len; i++){
			char ch = term.charAt(i);
			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || ch==' '){ acnt ++; }
			else if (ch >= '0' && ch <= '9'){ ncnt ++; }
			else if ( (ch > '/') &&  ( (ch <':') || (ch>'@') )  && ( (ch < '[') || (ch > '`') ) && ( (ch < '{') || (ch > 0x7f) ) ) {
				if (ch >= 0x3131 && ch <= 0x318e){ jmcnt ++; }
				else if (ch >= 0xac00 && ch <= 0xd7a3){ hcnt ++; }
				else { etcnt ++; }
			}
			else { scnt++; }
		}
		// Rejects terms made only of digits and special characters, such as "123" or "1-2"; this
		// also rejects the empty string, since 0 == 0.
		if (ncnt + scnt == len) return false;
		// Rejects letters mixed only with special characters, e.g. "C++": acnt 1 plus scnt 2
		// equals the length 3.
		if (scnt>0 && (acnt + scnt == len)) return false; 
		// Terms made only of Latin letters and spaces need at least four characters, so "abc"
		// fails and "abcd" passes; "ab1" passes because its digit keeps acnt below the length.
		if (acnt == len && len < 4) return false;
		// Any non-ASCII character outside the two Hangul ranges rejects the term.
		if (etcnt > 0) return false;
		
		return true;
	}
	@Override
	protected void loadAnotherConfig(XPathReader xpath) {
		// 설정 파일 로딩
		String[] t_indexname = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/INDEX_NAME");
		// Every list is read at the same position i below, so each SOURCE must supply all seven
		// values in order; only the first two lists are compared for length.
		String[] t_fieldname = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/FIELD_NAME");
		String[] t_maxcount = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/MAX_COUNT");
		String[] t_minfreq = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/MIN_FREQ");
		String[] t_minlength = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/MIN_LENGTH");
		String[] t_allterm = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/ALL_TERM");
		String[] t_replace = xpath.getTextValues("/DICTIONARY/INDEX_INFO/SOURCE/REPLACE_SPACE");
		
		if (t_indexname.length != t_fieldname.length){
			throw new IllegalStateException("indexPath not match indexName" );
		}
		m_indexInfo = new INDEXINFO[t_indexname.length];
		for (int i=0; i<m_indexInfo.length; i++){
			m_indexInfo[i] = new INDEXINFO();
			m_indexInfo[i].indexPath = t_indexname[i];
			// A field list such as "title/body" yields the set {title, body}, and getNextTerm
			// skips terms from any other field.
			String[] splist = t_fieldname[i].split("/");
			for (int j=0; j<splist.length; j++){
				m_indexInfo[i].fieldName.add(splist[j]);
			}

			// Integer.parseInt throws NumberFormatException on a non-numeric value, which aborts
			// configuration loading.
			m_indexInfo[i].max_term = Integer.parseInt(t_maxcount[i]);
			m_indexInfo[i].minFreq = Integer.parseInt(t_minfreq[i]);
			m_indexInfo[i].minLength = Integer.parseInt(t_minlength[i]);
			// Boolean.valueOf gives true only for "true" in any letter case; any other text keeps
			// the isAcceptTerm filter on.
			m_indexInfo[i].allTerm = Boolean.valueOf(t_allterm[i]).booleanValue();
			m_indexInfo[i].replaceSpace = t_replace[i];				
		}
		
	}
	/**
	 * Closes and clears every open reader so the entries can be opened again by a later load.
	 */
	private void IndexesClose(INDEXINFO info[]) throws Exception{
		for (int i=0; i<info.length; i++){
			if (info[i].reader != null) { info[i].reader.close(); info[i].reader = null;}
		}
	}
	private String termsList[] = null;
	/**
	 * A source that throws while opening has its stack trace printed and keeps a null head, so
	 * getOneTerm skips it.
	 */
	private void IndexesOpen(INDEXINFO info[]){
		termsList = new String[info.length];
		for (int i=0; i<info.length; i++){
			termsList[i] = null;
			info[i].tcount = 0;
			try{
				info[i].reader = ExternIndexHandler.open(info[i].indexPath);
				info[i].terms = info[i].reader.terms();			// Term 열거
				termsList[i] = getNextTerm(info[i]);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Moves to the next term that is in a configured field, has a docFreq of at least minFreq, and
	 * has raw text of at least minLength characters. The length is checked before replaceSpace is
	 * applied. Returns null when the enumeration ends or max_term terms have been accepted, so a
	 * max_term of 0 yields no terms.
	 */
	private String getNextTerm(INDEXINFO info) throws Exception{
		String returnTerm = null;
		if (info.tcount >= info.max_term){ return null;}
		while(info.terms.next()){
			Term tn = info.terms.term();
			if (info.fieldName.contains(tn.field()) == false ) continue;
			if (info.terms.docFreq() < info.minFreq) continue;
			if (tn.text().length() < info.minLength) continue;
				
			String tkey = tn.text();
			if (info.replaceSpace != null){
				// replaceSpace is a regular expression passed to replaceAll, and each match
				// becomes a single space.
				tkey = tkey.replaceAll(info.replaceSpace, " ");
			}
			// allTerm bypasses isAcceptTerm, so every term that passed the field, frequency and
			// length checks is kept.
			if (info.allTerm == true || isAcceptTerm(tkey) == true){
				returnTerm = new String(tkey);
				info.tcount ++;
				break;
			}
		}
		return returnTerm;
	}
	private String getOneTerm(INDEXINFO[] info) throws Exception{
		String key = null;
		int minidx = -1;
		for (int i=0; i<termsList.length; i++){
			if (termsList[i] != null){ minidx = i; break;}
		}
		if (minidx == -1) { return null;}
		for (int i=0; i<termsList.length; i++){
			if (termsList[i]==null) continue;
			// Example: heads {"b", "a", null} select index 1, return "a", and refill slot 1 from
			// that same source.
			if (termsList[minidx].compareTo(termsList[i]) > 0) minidx = i;
		}
		key = new String(termsList[minidx]);
		termsList[minidx] = null;
		termsList[minidx] = getNextTerm(info[minidx]);
		return key;
	}
	
	
	@Override
	public Dictionary makeDictionary() {
	
		
		LogUtil.log(LogUtil.STATUS, "Load dictionary! :" + super.getDictionaryId());
		
		DictionaryConfig dictConfig = getDictionaryConfig();
		Dictionary dict = null;
			// The single column V holds the term text itself as its value.
			String[] columnNames = new String[] {"V"};
			dict = new Dictionary (getDictionaryId(), dictConfig.getIndexType(), columnNames, dictConfig.getKeyVariantValueArr());
			dict.lockForIndex();
			try{
				IndexesOpen(m_indexInfo);
				String value = null;
				String prvkey = "";
				while((value = getOneTerm(m_indexInfo)) != null){
					// A key is dropped only when it equals the key just before it, so duplicates
					// are removed only when the merge emits them back to back.
					if ( prvkey.equals(value) == false){			// keyword 중복제거
						String[] tvalue = {value};
						dict.addTerm(value, tvalue);
						prvkey = value;
					}
				}
				IndexesClose(m_indexInfo);

			}catch(Exception e){
				// A read error fails the build, so the dictionary in use is not replaced by a part.
				throw new RuntimeException("Fail to read index terms! : " + getDictionaryId(), e);
			}
			
			dict.unlockForIndex();
		return dict;
	}
}
