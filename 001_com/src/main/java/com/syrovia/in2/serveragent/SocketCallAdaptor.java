/*
 * Base type whose call turns request XML into a reply string.
 */
package com.syrovia.in2.serveragent;

public class SocketCallAdaptor {
	String	m_szSocketID					= null;

	public SocketCallAdaptor() {

	}

	public String call(String message) throws Exception {
		return null;
	}
}
