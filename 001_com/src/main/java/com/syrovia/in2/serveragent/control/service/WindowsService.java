/*
 * Controls a Windows service by running the sc tool with query, start or stop, using the server's
 * control command as the service name, and reading fixed line positions of its output. Start and
 * stop first check sc's immediate reply for known failure codes or a pending state. They then poll
 * getServiceStatus until the target state is reached or the retry bound from CommonService runs
 * out. Restart runs stop and then start.
 */
package com.syrovia.in2.serveragent.control.service;

import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class WindowsService 
	implements CommonService
{
	
	/**
	 * The trailing space separates the tool from the subcommand, as in "sc " + "query " + name.
	 */
	private String strCommand  = "sc ";

	@Override
	public int getServiceStatus(ServiceServer oServer) {
		
		// Runtime.exec(String) splits on whitespace, so a service name containing spaces reaches
		// sc as several arguments.
		String cmd = strCommand + "query " + oServer.getControlCommand();  
		int status = IN2Server.STATUS_UNDEFINED_SERVICE;

		LogUtil.log(LogUtil.DEBUG, "WindowsService.getServiceStatus() - " + cmd);
		
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			
			BufferedReader brStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader brStdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String message = null;
			
			if ((message = brStdOut.readLine()) != null) {
				// indexOf > 0 requires the failure text to follow other text on the first line; a
				// match means the name is not registered.
				if (message.indexOf("OpenService FAILED 1060") > 0) {
					status = IN2Server.STATUS_UNDEFINED_SERVICE;
					LogUtil.log(LogUtil.WARN, "unregisted service name (" + oServer.getControlCommand() + ")");
				} else {
					// The state is looked for on the fourth line read. If output ends earlier the
					// status is STATUS_UNKNOWN; if that line names neither STOPPED nor RUNNING the
					// status stays STATUS_UNDEFINED_SERVICE.
					if ((message = brStdOut.readLine()) != null) {
						if ((message = brStdOut.readLine()) != null) {
							if ((message = brStdOut.readLine()) != null) {
								if (message.indexOf("STOPPED") > 0) {
									status = IN2Server.STATUS_STOPPED;
								} else if (message.indexOf("RUNNING") > 0) {
									status = IN2Server.STATUS_RUNNING;
								}
							} else {
								status = IN2Server.STATUS_UNKNOWN;
								LogUtil.log(LogUtil.ERROR, "undefined status for " + oServer.getControlCommand());
							}
						} else {
							status = IN2Server.STATUS_UNKNOWN;
							LogUtil.log(LogUtil.ERROR, "undefined status for " + oServer.getControlCommand());
						}
					} else {
						status = IN2Server.STATUS_UNKNOWN;
						LogUtil.log(LogUtil.ERROR, "undefined status for " + oServer.getControlCommand());
					}
				}
			}
			
			while ((message = brStdError.readLine()) != null) {
				LogUtil.log(LogUtil.ERROR, message);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// After an exception the status set so far is returned, STATUS_UNDEFINED_SERVICE if
		// nothing was parsed.
		return status;
		
	}

	
	@Override
	public boolean startService(ServiceServer oServer) {
		
		boolean result = false;
		
		String cmd = strCommand + "start " + oServer.getControlCommand();
		
		LogUtil.log(LogUtil.DEBUG, "WindowsService.startService() - " + cmd);
		
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			
			BufferedReader brStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader brStdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String message = null;
			
			if ((message = brStdOut.readLine()) != null) {
				// Both known failures, an unregistered name and a service that is already running,
				// return false; otherwise only START_PENDING on the fourth line counts as
				// accepted.
				if (message.indexOf("OpenService FAILED 1060") > 0) {
					result = false;
					LogUtil.log(LogUtil.WARN, "unregisted service name (" + oServer.getControlCommand() + ")");
				} else if (message.indexOf("StartService FAILED 1056") > 0) {
					result = false;
					LogUtil.log(LogUtil.WARN, oServer.getControlCommand() + " is already running");
				} else if ((message = brStdOut.readLine()) != null && (message = brStdOut.readLine()) != null && (message = brStdOut.readLine()) != null) {
					if (message.indexOf("START_PENDING") > 0) {
						result = true;
					}
				}
			}

			// Polling runs only when sc accepted the request. Each pass queries status, sleeps
			// 1000 ms and counts. The 11th sleep makes nTry 11, which is above 10, so the loop
			// gives up after 11 queries and about 11 seconds and returns false.
			int nTry = 0;
			while (result && getServiceStatus(oServer) != IN2Server.STATUS_RUNNING) {
				try {
					// An interrupted sleep is printed and polling continues.
					Thread.sleep(CommonService.STATUS_CHECK_INTERVAL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (++nTry > CommonService.STATUS_CHECK_TRY_COUNT) {
					result = false;
					break;
				}
			}
			
			while ((message = brStdError.readLine()) != null) {
				LogUtil.log(LogUtil.ERROR, message);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}


	@Override
	public boolean stopService(ServiceServer oServer) {
		
		boolean result = false;
		
		String cmd = strCommand + "stop " + oServer.getControlCommand();
		
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			
			BufferedReader brStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader brStdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String message = null;
			
			if ((message = brStdOut.readLine()) != null) {
				if (message.indexOf("OpenService FAILED 1060") > 0) {
					result = false;
					LogUtil.log(LogUtil.WARN, "unregisted service name (" + oServer.getControlCommand() + ")");
				} else if (message.indexOf("ControlService FAILED 1062") > 0) {
					result = false;
					LogUtil.log(LogUtil.WARN, oServer.getControlCommand() + " is already stopped");
				} else if ((message = brStdOut.readLine()) != null && (message = brStdOut.readLine()) != null && (message = brStdOut.readLine()) != null) {
					if (message.indexOf("STOP_PENDING") > 0) {
						result = true;
					}
				}
			}
			
			int nTry = 0;
			while (result && getServiceStatus(oServer) != IN2Server.STATUS_STOPPED) {
				try {
					Thread.sleep(CommonService.STATUS_CHECK_INTERVAL);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (++nTry > CommonService.STATUS_CHECK_TRY_COUNT) {
					result = false;
					break;
				}
			}
			
			while ((message = brStdError.readLine()) != null) {
				LogUtil.log(LogUtil.ERROR, message);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}


	@Override
	public boolean restartService(ServiceServer oServer) {
		// The stop result is ignored, so a service that is already stopped (which makes stop
		// return false) is still started.
		stopService(oServer);
		return startService(oServer);
	}

}
