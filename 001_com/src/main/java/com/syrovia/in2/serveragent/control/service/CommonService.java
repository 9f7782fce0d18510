/*
 * Contract for querying, starting, stopping and restarting the OS service behind a ServiceServer;
 * status comes back as an IN2Server code and each action reports success.
 */
package com.syrovia.in2.serveragent.control.service;

import com.syrovia.in2.serveragent.server.ServiceServer;

public interface CommonService {

	/**
	 * Polling bound used by WindowsService after start and stop: up to 10 retries, 1000 ms apart.
	 */
	public static final int STATUS_CHECK_TRY_COUNT = 10;
	
	public static final long STATUS_CHECK_INTERVAL = 1000l;
	
	
	public int getServiceStatus(ServiceServer oServer);
	
	
	public boolean startService(ServiceServer oServer);

	
	public boolean stopService(ServiceServer oServer);
	
	
	public boolean restartService(ServiceServer oServer);
	
}
