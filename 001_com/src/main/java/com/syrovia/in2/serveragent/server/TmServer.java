/*
 * Tags a ServiceServer as type TMSANALYZER; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class TmServer  extends ServiceServer 
{
	public TmServer() {
		m_strServerTypeName = "TMSANALYZER";
	}
}
