/*
 * Controls a service on Unix-like systems by running its control script through /bin/sh with a
 * status, start or stop argument, in the server home's startup_unix directory. Status is read from
 * the first stdout line. Start and stop run the script, log its output, then judge success by one
 * fresh status call. Restart is a stop followed by a start.
 */
package com.syrovia.in2.serveragent.control.service;

import com.syrovia.in2.serveragent.common.IN2Server;
import com.syrovia.in2.serveragent.server.ServiceServer;
import com.syrovia.in2.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class LinuxService 
	implements CommonService
{
	
	private String strCommand = "/bin/sh";	
	/**
	 * Appended to getServerHome() with the platform separator to form the script's working
	 * directory.
	 */
	private String strRunDir = "startup_unix";
	

	@Override
	public int getServiceStatus(ServiceServer oServer) {
		
		int status = IN2Server.STATUS_UNDEFINED_SERVICE;
		
		String[] strArrayCommand = {
			strCommand,
			oServer.getControlCommand(),
			"status"
		};

		LogUtil.log(LogUtil.DEBUG, "LinuxService.getServiceStatus() - " + strCommand + " " + oServer.getControlCommand() + " status");

		try {
			
			Process p = 
					Runtime.getRuntime().exec(strArrayCommand, null, new File(oServer.getServerHome() + File.separator + strRunDir));
			
			BufferedReader brStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader brStdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String message = null;
			
			// Only the first stdout line decides. indexOf > 0 means the phrase must follow other
			// text, so a line that begins with "is running" stays undefined. "is not running" does
			// not contain "is running", so the two tests cannot both match.
			if ((message = brStdOut.readLine()) != null) {
				if (message.indexOf("is running") > 0) {
					status = IN2Server.STATUS_RUNNING;
				} else if (message.indexOf("is not running") > 0) {
					status = IN2Server.STATUS_STOPPED;
				} else {
					status = IN2Server.STATUS_UNDEFINED_SERVICE;
				}
			}
			
			// Stderr lines are only logged and never change the result.
			while ((message = brStdError.readLine()) != null) {
				LogUtil.log(LogUtil.DEBUG, "error: " + message);
			}
			
			return status;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception, returning STATUS_UNDEFINED_SERVICE.
		return status;
		
	}

	
	private boolean setServiceAction(ServiceServer oServer, String action) {
		
		boolean bRes = false;
		
		String[] strArrayCommand = {
			strCommand,
			oServer.getControlCommand(),
			action
		};

		LogUtil.log(LogUtil.DEBUG, "LinuxService.getServiceStatus() - " + strCommand + " " + oServer.getControlCommand() + " " + action);

		try {
			
			// stderr is merged into stdout, so a script that writes much to stderr cannot block.
			Process p = new ProcessBuilder(strArrayCommand).directory(new File(oServer.getServerHome() + File.separator + strRunDir))
					.redirectErrorStream(true).start();
			
			BufferedReader brStdOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// With redirectErrorStream(true) this stream is always at end, so the later error loop
			// reads nothing.
			BufferedReader brStdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String message = null;
			
			// The output is drained and logged before the check. The result comes from a fresh
			// status call, not from this output.
			while ((message = brStdOut.readLine()) != null) {
				LogUtil.log(LogUtil.DEBUG, message);
			}
			
			// check service status
			if ("start".equals(action) || "restart".equals(action)) {
				if (getServiceStatus(oServer) == IN2Server.STATUS_RUNNING) {
					bRes = true;
				} else {
					bRes = false;
				}
			} else if ("stop".equals(action)) {
				if (getServiceStatus(oServer) == IN2Server.STATUS_STOPPED) {
					bRes = true;
				} else {
					bRes = false;
				}
			}
			
			while ((message = brStdError.readLine()) != null) {
				LogUtil.log(LogUtil.DEBUG, "error: " + message);
			}
			
			return bRes;
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
		
	}
	
	
	@Override
	public boolean startService(ServiceServer oServer) {
		return setServiceAction(oServer, "start");
	}


	@Override
	public boolean stopService(ServiceServer oServer) {
		return setServiceAction(oServer, "stop");
	}


	@Override
	public boolean restartService(ServiceServer oServer) {
		// The stop result is discarded, so the return value reflects only whether the start
		// succeeded.
		stopService(oServer);
		return startService(oServer);
	}

}
