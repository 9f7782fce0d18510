package com.syrovia.in2.dicsearcher.net.server;

/**
 * IN2<br>
 * Socket Server Context<br>
 */
public interface IServerContext {
	/**
	 * Add Attribute.
	 * @param key
	 * @param value
	 */
	public void setAttribute(String key, Object value);
	/**
	 * Remove Attribute.
	 * @param key
	 * @return
	 */
	public Object removeAttribute(String key);
	/**
	 * Get Attribute
	 * @param key
	 * @return
	 */
	public Object getAttribute(String key);
}
