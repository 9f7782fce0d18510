package com.syrovia.in2.dicsearcher.task;

import com.syrovia.in2.dicsearcher.util.LogUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * {@link TimerTask}의 등록과 중단, 전체 중단을 한다.
 *
 */
public class TimerTaskManager {
	
	public static final String KEY = TimerTaskManager.class.getName() + ".KEY";
	
	/**
	 * Maps each taskId to the Timer that runs it. Access is not synchronized.
	 */
	private Map taskMap;

	public TimerTaskManager() {
		taskMap = new HashMap();
	}

	/**
	 * 실행할 {@link TimerTask}를 계획한다.
	 * 
	 * @param taskId
	 *            {@link TimerTask}의 ID
	 * @param task
	 *            실행할 {@link TimerTask}
	 * @param schedule
	 *            실행 스케쥴 정보
	 */
	public void addTask(String taskId, TimerTask task, ScheduleConfig schedule) {
		// Re-registering an ID first stops its old timer, so one ID never has two schedules
		// running.
		cancel(taskId); // 기존꺼 죽이기.

		// Each task gets its own Timer thread, so cancelling one ID never stops another.
		Timer timer = new Timer();
		this.taskMap.put(taskId, timer);

		ScheduleType scheduleType = schedule.getType();

		// A type other than these three leaves the timer registered with nothing scheduled.
		if (scheduleType == ScheduleType.FIXED_TIME) {
			// 고정된 시간에 실행.
			timer.schedule(task, schedule.getStartDate());
		} else if (scheduleType == ScheduleType.IMMEDIATE) {
			// 즉시 실행. (지연시간 0)
			timer.schedule(task, 0);
		} else if (scheduleType == ScheduleType.PERIOD) {
			// getPeriod is taken as minutes. For example, 30 becomes 1,800,000 ms. A period of 0
			// makes the division below throw ArithmeticException.
			long period = schedule.getPeriod() * 1000 * 60;
			
			Date firstTime = schedule.getStartDate();
			// 임무를 시작할 시간이 이미 정지난 시간이면, 현재시간 이후의 시작할 시간을 재계산 한다. (예정은 1시간 30분에 시작,
			// 현재시간이 2시 30분일 경우 => 3시 30분)
			long firstTm = firstTime.getTime();
			long nowTm =  (new Date()).getTime();
			// Moves a past start onto the next future slot of the same grid. For example, start
			// 1:00, now 2:20, period 30 min: 80/30 = 2, plus 1 gives 3 periods, so the first run
			// is at 2:30.
			if (nowTm >firstTm) {
				// 현재 시간보다 이전일경우에 현재시간 이후의 시작할 시간을 재계산.
				firstTm += (((nowTm - firstTm) / period)+1)*period; 
				firstTime = new Date(firstTm);
				
				LogUtil.log(LogUtil.WARN, "설정의 시작 시간이 현재 시간 이전 값이어서 현재 시간 이후의 시작할 시간을 사용합니다:  "+schedule.getStartDate() + " -> " +firstTime);
			}
			
			// 실행시점을 기준으로 fiexed time 주기적으로 실행.
			timer.scheduleAtFixedRate(task, firstTime, period);
		} 

		LogUtil.log(LogUtil.STATUS, "TimerTask is registerd: " + taskId + " - " + schedule);
	}

	/**
	 * 특정 이름의 계획된 {@link TimerTask}를 중지한다.
	 * 
	 * @param taskId
	 *            중지할 이름
	 */
	public void cancel(String taskId) {
		// remove returns null for an unknown ID, so cancelling an unregistered ID does nothing.
		Timer timer = (Timer) this.taskMap.remove(taskId);
		if (timer != null) {
			timer.cancel();
			LogUtil.log(LogUtil.INFO, "TimerTask 중단: ID - " + taskId);
		}
	}

	/**
	 * 등록된 모든 {@link TimerTask}를 중단한다.
	 */
	public void cancelAll() {
		LogUtil.log(LogUtil.INFO, "모든 TimerTask 중단 중...");
		
		Iterator iter = this.taskMap.values().iterator();
		while (iter.hasNext()) {
			Timer timer = (Timer) iter.next();
			timer.cancel();
		}

		// The map is cleared only after the loop has cancelled every timer.
		this.taskMap.clear();
		LogUtil.log(LogUtil.INFO, "모든 TimerTask 중단 완료.");
	}
}
