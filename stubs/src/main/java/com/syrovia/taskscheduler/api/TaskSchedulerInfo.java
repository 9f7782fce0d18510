/*
 * Stand-in (not the maker's code): one task as the task-scheduler stand-in lists it.
 */
package com.syrovia.taskscheduler.api;

public class TaskSchedulerInfo {
	public String taskName;
	public String scheduleType;
	public String scheduleDateTime;
	public String schedulePeriod;
	public String nextRunTime;
	public String lastRunTime;
	public String currentStatus;
	public int progressMinimum;
	public int progressMaximum;
	public int progressValue;
	public String leftRunTime;
	public String lastRunResult;
	public String scriptFilePathName;
}
