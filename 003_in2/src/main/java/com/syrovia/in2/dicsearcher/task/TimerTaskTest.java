/*
 * Starts two timers on the same start time, 65 seconds in the past, with a one-minute period; one
 * uses schedule and the other scheduleAtFixedRate, and each runs a task that prints and sleeps;
 * both are cancelled after three minutes so their timing can be compared.
 */
package com.syrovia.in2.dicsearcher.task;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskTest {
	public static void main(String[] args) {
		Calendar cal = Calendar.getInstance(Locale.KOREA);
		// Calendar is lenient, so a negative second rolls back into the previous minute: second 10
		// minus 65 gives second 5 one minute earlier.
		cal.set(Calendar.SECOND, cal.get(Calendar.SECOND) - 65);
		Date firstTime = cal.getTime();
		
		System.out.println("시작시간: " + firstTime);
		
		TimerTask task = new SimpleTimerTask("schedule", 17000);

		Timer timer1 = new Timer();
		timer1.schedule(task, firstTime, 1000 * 60);

		task = new SimpleTimerTask("scheduleAtFixedRate", 13000);
		Timer timer2 = new Timer();
		timer2.scheduleAtFixedRate(task, firstTime, 1000 * 60);
	
		try {
			Thread.sleep(60 * 1000 * 3);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		timer1.cancel();
		timer2.cancel();
		
		System.out.println("동작 종료 --------------------------");
	}

	private static class SimpleTimerTask extends TimerTask {
		private String message;
		private long waitTime;

		SimpleTimerTask(String message, long waitTime) {
			this.message = message;
			this.waitTime = waitTime;
		}

		@Override
		public void run() {
			System.out.print(new Date());
			System.out.print("] ");
			System.out.println("Task 시작: " + this.message);
			
			try {
				Thread.sleep(this.waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			System.out.print(new Date());
			System.out.print("] ");
			System.out.println("Task 종료: " + this.message);
		}
	}
}
