package com.syrovia.in2.dicsearcher.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Character trie from key to value. Keys pass through canonicalCase on add, get, remove and
 * getPrefixedBy.
 */
public class Trie {
	
	private static class Node {
		TreeMap<Character, Node>	children	= new TreeMap<>();
		Object						value		= null;
	}
	
	/**
	 * A match found by getPrefixMatches: text[startOffset, stopOffset) and the value of its key.
	 */
	public static class MatchTerm {
		public int		startOffset;
		public int		stopOffset;
		public Object	value;
		
		public MatchTerm(int startOffset, int stopOffset, Object value) {
			this.startOffset = startOffset;
			this.stopOffset = stopOffset;
			this.value = value;
		}
	}
	
	private boolean	m_bIgnoreCase;
	private Node	m_root	= new Node();
	
	public Trie(boolean ignoreCase) {
		m_bIgnoreCase = ignoreCase;
	}
	
	public String canonicalCase(String key) {
		return m_bIgnoreCase ? key.toLowerCase() : key;
	}
	
	/**
	 * Stores value under key, replacing an earlier value. Returns value.
	 */
	public Object add(String key, Object value) {
		key = canonicalCase(key);
		Node node = m_root;
		for (int i = 0; i < key.length(); i++) {
			Node child = node.children.get(key.charAt(i));
			if (child == null) {
				child = new Node();
				node.children.put(key.charAt(i), child);
			}
			node = child;
		}
		node.value = value;
		return value;
	}
	
	private Node findNode(String key) {
		Node node = m_root;
		for (int i = 0; i < key.length() && node != null; i++) {
			node = node.children.get(key.charAt(i));
		}
		return node;
	}
	
	public Object get(String key) {
		Node node = findNode(canonicalCase(key));
		return node == null ? null : node.value;
	}
	
	public boolean remove(String key) {
		Node node = findNode(canonicalCase(key));
		if (node == null || node.value == null)
			return false;
		node.value = null;
		return true;
	}
	
	/**
	 * Values of all keys starting with prefix, in key order.
	 */
	public Iterator<Object> getPrefixedBy(String prefix) {
		ArrayList<Object> values = new ArrayList<>();
		Node node = findNode(canonicalCase(prefix));
		if (node != null)
			collect(node, values);
		return values.iterator();
	}
	
	private static void collect(Node node, ArrayList<Object> values) {
		if (node.value != null)
			values.add(node.value);
		for (Map.Entry<Character, Node> e : node.children.entrySet())
			collect(e.getValue(), values);
	}
	
	/**
	 * Finds a key at text[start, stop) that starts at start. White space in the text is skipped
	 * when ignoreSpace is set. Gives the longest such key, or the first (shortest) one when
	 * longestMatch is false, of at least minLength key chars; null if none.
	 */
	public MatchTerm getPrefixMatches(String text, int start, int stop, boolean ignoreSpace, boolean longestMatch,
			int minLength) {
		MatchTerm match = null;
		Node node = m_root;
		int length = 0;
		for (int i = start; i < stop; i++) {
			char ch = text.charAt(i);
			if (ignoreSpace && Character.isWhitespace(ch))
				continue;
			node = node.children.get(m_bIgnoreCase ? Character.toLowerCase(ch) : ch);
			if (node == null)
				break;
			length++;
			if (node.value != null && length >= minLength) {
				match = new MatchTerm(start, i + 1, node.value);
				if (!longestMatch)
					break;
			}
		}
		return match;
	}
}
