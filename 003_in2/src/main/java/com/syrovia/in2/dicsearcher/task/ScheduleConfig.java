/*
 * Value object for a reload schedule. Its type is fixed at construction, while the start date and
 * the period in minutes can be changed later. equals and hashCode compare all three fields, so
 * changing startDate or period after a config is put in a hash-based collection changes its hash.
 */
package com.syrovia.in2.dicsearcher.task;

import java.util.Date;

/**
 * 사전 재적재 일정: 종류, 시작 일시, 주기(분). Two configs are equal when all three are equal.
 */
public class ScheduleConfig {
	private ScheduleType type;
	private Date startDate;
	/** 주기 (분) */
	private long period;

	public ScheduleConfig(ScheduleType type) {
		this.type = type;
	}

	public ScheduleType getType() {
		return type;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, so equals(null) returns false.
		if (!(obj instanceof ScheduleConfig)) {
			return false;
		}
		ScheduleConfig other = (ScheduleConfig) obj;
		return type == other.type && period == other.period
			&& (startDate == null ? other.startDate == null : startDate.equals(other.startDate));
	}

	@Override
	public int hashCode() {
		// A null startDate adds 0, which matches equals treating two null dates as equal; for
		// example, two configs of one type with period 5 and no date give the same hash.
		return type.hashCode() * 31 + Long.hashCode(period) * 17 + (startDate == null ? 0 : startDate.hashCode());
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(getClass().getName()).append(" (").append("type=").append(this.type)
			.append(", startDate=").append(this.startDate).append(", period=").append(this.period).append(")");
		return buff.toString();
	}
}
