/*
 * Tags a ServiceServer as type SEARCHER; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class Searcher extends ServiceServer {
	
	public Searcher() 
	{
		m_strServerTypeName = "SEARCHER";
	}
	
}
