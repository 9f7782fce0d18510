/*
 * Tags a ServiceServer as type CAMEO; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class CameoServer  extends ServiceServer 
{
	public CameoServer()
	{
		m_strServerTypeName = "CAMEO";
	}
}
