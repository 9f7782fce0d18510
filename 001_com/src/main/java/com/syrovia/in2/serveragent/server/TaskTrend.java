/*
 * Tags a ServiceServer as type TREND; everything else is inherited.
 */
package com.syrovia.in2.serveragent.server;

public class TaskTrend  extends ServiceServer 
{
	public TaskTrend()
	{
		m_strServerTypeName = "TREND";
	}
}
