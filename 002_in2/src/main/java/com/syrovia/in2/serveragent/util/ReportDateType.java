/*
 * Defines exactly four report period constants, each with an upper-case key and a Korean display
 * label. The constructor is private, so these are the only instances and they can be compared by
 * identity. toString returns the label.
 */
package com.syrovia.in2.serveragent.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReportDateType {
	public static final ReportDateType HOUR = new ReportDateType("HOUR", "시간");
	public static final ReportDateType DAY = new ReportDateType("DAY", "일");
	public static final ReportDateType WEEK = new ReportDateType("WEEK", "주");
	public static final ReportDateType MONTH = new ReportDateType("MONTH", "월");

	private static final List allTypes = Arrays.asList(new ReportDateType[] { HOUR, DAY, WEEK, MONTH });

	private final String typeName;

	private final String displayName;

	private ReportDateType(String typeName, String displayName) {
		this.typeName = typeName;
		this.displayName = displayName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public static ReportDateType getTypeByName(String typeName) {
		ReportDateType rdt = null;
		Iterator i = allTypes.iterator();
		while (i.hasNext()) {
			rdt = (ReportDateType) i.next();
			// The key match ignores case, so "week" returns WEEK. An unknown name or null matches
			// nothing and yields null.
			if (rdt.getTypeName().equalsIgnoreCase(typeName)) {
				return rdt;
			}
		}
		return null;
	}
}
