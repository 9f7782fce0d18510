/*
 * Keeps one shared TimerTask whose public fields are read on each tick. Every run builds a fresh
 * LogSpider from the current minimum level and buffer-line count, calls mine once, and logs the
 * start, any failure and the finish.
 */
package com.syrovia.in2.serveragent.schedule;

import com.syrovia.in2.serveragent.log.LogSpider;
import com.syrovia.in2.util.LogUtil;

import java.util.TimerTask;

public class EventBroker extends TimerTask {

	private static EventBroker m_oEventBroker = new EventBroker();

	public int m_nBufferLines;
	public int m_nMinLogLevel;

	private EventBroker() {
	}

	public static EventBroker getInstance() {
		return m_oEventBroker;
	}

	public synchronized void run() {
		// The exception is caught here because one escaping run would end the java.util.Timer
		// thread and cancel later ticks.
		try {
			LogUtil.log(LogUtil.INFO, "[Event Broker] trying to crawl the log....");

			LogSpider oSpider = new LogSpider(m_nMinLogLevel, m_nBufferLines);
			oSpider.mine();

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.log(LogUtil.ERROR, "[Event Broker] Exception in EventBroker.run(), Message = " + e.toString());
		} finally {
			LogUtil.log(LogUtil.INFO, "[Event Broker] crawling the log was finished.");
		}
	}

}
