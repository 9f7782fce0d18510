/*
 * Hands out java.util.Timer objects from a static pool capped at MaxInstance. Each call creates a
 * new Timer until the cap is reached, then reuses pooled timers round-robin, chosen by how many
 * requests have been served so far.
 */
package com.syrovia.in2.serveragent.schedule;

import com.syrovia.in2.util.LogUtil;

import java.util.HashMap;
import java.util.Timer;

public class TimerManager {

	private static TimerManager instance = null;
	private static int instanceCount = 0;
	private static int MaxInstance = 1;
	private static int registeredTaskCount = 0;
	private static HashMap timerTable = new HashMap();

	private TimerManager() {
	}

	public Timer getTimer() throws Exception {
		Timer timer = null;
		if (instanceCount<MaxInstance) {
			LogUtil.log(LogUtil.INFO, "============ create Timer ============");
			timer = new Timer();
			timerTable.put(new Integer(instanceCount), timer);
			instanceCount++;
		} 

		// With MaxInstance 2: call one creates timer 0 and returns it, call two creates timer 1
		// and takes 1%2=1, and call three creates none and takes 2%2=0.
		if (registeredTaskCount==0) {
			timer = (Timer)timerTable.get(new Integer(0));
		} else {
			timer = (Timer)timerTable.get(new Integer(registeredTaskCount%instanceCount));
		}
		registeredTaskCount++;
		
		return timer;
	}

	public static synchronized void setMaxInstance(int count) {
		MaxInstance = count;
	}
	
	public static synchronized TimerManager getInstance() {
		if(instance == null) {
			instance = new TimerManager();
		}
		return instance;
	}
		
}
