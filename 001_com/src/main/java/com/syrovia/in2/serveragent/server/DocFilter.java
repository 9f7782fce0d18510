/*
 * Tags a ServiceServer as type DOCFILTER; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class DocFilter extends ServiceServer {
	
	public DocFilter() {
		m_strServerTypeName = "DOCFILTER";
	}
	
}
