/*
 * Fallback controller for unsupported operating systems: status is always STATUS_UNKNOWN and every
 * action returns false without running anything, so callers still get a defined answer.
 */
package com.syrovia.in2.serveragent.control.service;

import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.ServiceServer;

public class NullService implements CommonService {

	@Override
	public int getServiceStatus(ServiceServer oServer) {
		return IN2Server.STATUS_UNKNOWN;
	}

	@Override
	public boolean startService(ServiceServer oServer) {
		return false;
	}

	@Override
	public boolean stopService(ServiceServer oServer) {
		return false;
	}

	@Override
	public boolean restartService(ServiceServer oServer) {
		return false;
	}

}
