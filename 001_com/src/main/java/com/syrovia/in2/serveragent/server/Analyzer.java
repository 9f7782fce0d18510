/*
 * Tags a ServiceServer as type TMSTAGGER; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class Analyzer  extends ServiceServer 
{
	public Analyzer() {
		m_strServerTypeName = "TMSTAGGER";
	}
}
