/*
 * Chooses one CommonService implementation from the detected OS type when the class initializes,
 * and getService returns that same shared instance on every call; the private constructor keeps
 * the class static-only.
 */
package com.syrovia.in2.serveragent.control.service;

import com.syrovia.in2.serveragent.util.OSUtil;
import com.syrovia.in2.util.LogUtil;

public class ServiceFactory {

	private static CommonService oService = createServiceController();
	
	private ServiceFactory() {
		return;
	}
	
	public static CommonService getService() {
		return oService;
	}
	
	private static CommonService createServiceController() {
		
		// Windows maps to sc-based control and the Unix family to the shell-script controller; any
		// other type logs an error and falls through to NullService.
		switch (OSUtil.getOsType())
		{
		case OSUtil.WINDOWS:
			return new WindowsService();
		case OSUtil.LINUX:
		case OSUtil.SOLARIS:
		case OSUtil.SUN_OS:
		case OSUtil.HP_UX:
		case OSUtil.AIX:
			return new LinuxService();
		default:
			LogUtil.log(LogUtil.ERROR, "can not support OS type");
		}
		
		return new NullService();
		
	}
	
}
