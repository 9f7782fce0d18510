package com.syrovia.in2.dicsearcher.task;

/**
 * Only these three instances exist because the constructor is private, so callers compare types
 * with ==.
 */
public class ScheduleType {
	/** 즉시 실행 : Task 등록과 함께 실행됨. */
	public static final ScheduleType IMMEDIATE = new ScheduleType("IMMEDIATE");
	/**
	 * 고정 시간 실행. 설정된 시작 시간에 실행.
	 */
	public static final ScheduleType FIXED_TIME = new ScheduleType("FIXED_TIME");
	/**
	 * 주기 실행. 설정된 시작 시간을 기준으로 설정된 주기로 실행
	 */
	public static final ScheduleType PERIOD = new ScheduleType("PERIOD");


	/**
	 * 문자열에서 매치하는 {@link ScheduleType}을 찾는다.
	 *
	 * @param typeStr
	 *            문자열
	 * @param def
	 *            기본값. null을 쓰면 안됨
	 * @return 매칭하는 {@link ScheduleType}
	 */
	public static ScheduleType findScheduleType(String typeStr, ScheduleType def) {
		// Matching ignores case, so "period" finds PERIOD. A null typeStr throws
		// NullPointerException here instead of falling back to def.
		typeStr = typeStr.toUpperCase();
		
		ScheduleType type = null;
		if (IMMEDIATE.name.equals(typeStr)) {
			type = IMMEDIATE;
		} else if (FIXED_TIME.name.equals(typeStr)) {
			type = FIXED_TIME;
		} else if (PERIOD.name.equals(typeStr)) {
			type = PERIOD;
		}

		// Any unrecognized string returns def unchanged.
		if (type == null) {
			type = def;
		}
		return type;
	}

	private String name;

	private ScheduleType(String typeName) {
		this.name = typeName;
	}

	@Override
	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(getClass().getName()).append(" (").append("name=").append(this.name).append(")");

		return buff.toString();
	}
}
