/*
 * Tags a ServiceServer as type SERVERAGENT; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class ServerAgent  extends ServiceServer {
	
	public ServerAgent() {
		m_strServerTypeName = "SERVERAGENT";
	}

}
