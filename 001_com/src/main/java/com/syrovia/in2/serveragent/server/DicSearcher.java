/*
 * Tags a ServiceServer as type DICSEARCHER; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class DicSearcher extends ServiceServer {

	public DicSearcher() {
		m_strServerTypeName = "DICSEARCHER";
	}
	
}
