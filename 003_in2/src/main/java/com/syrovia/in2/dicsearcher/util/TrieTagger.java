/*
 * Collects dictionary matches from a range of text by scanning left to right and asking a Trie for
 * a prefix match at each non-blank position, using the matching options held in the fields. A hit
 * is kept, and scanning resumes at its stopOffset. A miss moves on one character, or past the
 * current word when sub-matches are off. A dictionary must be set before tagging text with any
 * non-blank character.
 */
package com.syrovia.in2.dicsearcher.util;

import java.util.ArrayList;
import java.util.List;

public class TrieTagger {
	private boolean					m_bLongestMatch	= true;
	private boolean					m_bSubMatch		= true;
	private boolean					m_bIgnoreSpace	= true;
	private boolean					m_bIgnoreCase	= true;
	private int						m_minLength		= 0;
	private Trie					m_oTrie			= null;
	
	public TrieTagger() {
	}
	
	public TrieTagger(Trie oTrie) {
		m_oTrie = oTrie;
	}
	
	public TrieTagger(boolean bLongestMatch, boolean bSubMatch, boolean bIgnoreSpace, boolean bIgnoreCase) {
		m_bLongestMatch = bLongestMatch;
		m_bSubMatch = bSubMatch;
		m_bIgnoreSpace = bIgnoreSpace;
		m_bIgnoreCase = bIgnoreCase;
	}
	
	public void setDictionary(Trie oTrie) {
		m_oTrie = oTrie;
	}
	
	public void setLongestMatch(boolean bLongestMatch) {
		m_bLongestMatch = bLongestMatch;
	}
	
	public void setSubMatch(boolean bSubMatch) {
		m_bSubMatch = bSubMatch;
	}
	
	public void setIgnoreSpace(boolean bIgnoreSpace) {
		m_bIgnoreSpace = bIgnoreSpace;
	}
	
	public void setIgnoreCase(boolean bIgnoreCase) {
		m_bIgnoreCase = bIgnoreCase;
	}
	
	public void setMinLength(int minLength) {
		m_minLength = minLength;
	}
	
	/**
	 * Characters that end a word when sub-matches are off. Any other character counts as part of
	 * the word.
	 */
	private static char[]	STOPWORDS	= {
			' ', '\n', '"', '\u201c', '\'', '\u2018', '\u2019', '.', '!'
										};
	
	private static boolean bIsLetter(char ch) {
		if (ch == ' ')
			return false;
		for (char c : STOPWORDS) {
			if (c == ch)
				return false;
		}
		return true;
	}
	
	public List<Trie.MatchTerm> doTagging(String text, int nStartOffset, int nStopOffset) {
		ArrayList<Trie.MatchTerm> returnValues = new ArrayList<>();
		// The whole text is lowercased once, so every trie lookup sees lower case and the offsets
		// index this converted text.
		if (m_bIgnoreCase)
			text = text.toLowerCase();
		
		while (nStartOffset < nStopOffset) {
			char ch = text.charAt(nStartOffset);
			if (ch == ' ' || ch == '\n') {
				nStartOffset++;
			} else {
				Trie.MatchTerm matchTerm = m_oTrie.getPrefixMatches(text, nStartOffset, nStopOffset, m_bIgnoreSpace,
						m_bLongestMatch, m_minLength);
				if (matchTerm == null) {
					if (m_bSubMatch)
						nStartOffset++;
					else {
						// move to next blank
						if (bIsLetter(ch))
							while (++nStartOffset < nStopOffset && bIsLetter(text.charAt(nStartOffset)))
								;
						nStartOffset++;
					}
				} else {
					returnValues.add(matchTerm);
					// Scanning resumes where the match ended, so text inside a match is not
					// searched again.
					nStartOffset = matchTerm.stopOffset;
				}
			}
		}
		
		return returnValues;
	}
	
	public List<Trie.MatchTerm> doTagging(String text) {
		return doTagging(text, 0, text.length());
	}
}
