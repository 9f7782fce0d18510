/*
 * Keeps server-wide attributes as key/value pairs in a single map, and each method passes straight
 * through to that map's put, remove or get.
 */
package com.syrovia.in2.dicsearcher.net.server;

import java.util.HashMap;
import java.util.Map;

public class DefaultServerContext implements IServerContext{
	/**
	 * This is a plain HashMap. Setting a key twice keeps only the last value, and getting or
	 * removing an unknown key returns null.
	 */
	private Map contextInfo = new HashMap();
	/**
	 * Override Method
	 * @see com.syrovia.in2.dicsearcher.net.server.IServerContext#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String key, Object value) {
		this.contextInfo.put(key, value);
	}

	/**
	 * Override Method
	 * @see com.syrovia.in2.dicsearcher.net.server.IServerContext#removeAttribute(java.lang.String)
	 */
	public Object removeAttribute(String key) {
		return this.contextInfo.remove(key);
	}
	/**
	 * Override Method
	 * @see com.syrovia.in2.dicsearcher.net.server.IServerContext#getAttribute(java.lang.String)
	 */
	public Object getAttribute(String key) {
		return this.contextInfo.get(key);
	}
}
