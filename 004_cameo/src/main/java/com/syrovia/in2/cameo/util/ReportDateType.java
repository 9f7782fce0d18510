/*
 * Fixed set of four report granularities, each with an internal name and a Korean display label.
 * The private constructor makes these constants the only instances, so CalendarUtil compares them
 * with ==.
 */
package com.syrovia.in2.cameo.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReportDateType {

	public static final ReportDateType	HOUR			= new ReportDateType("HOUR", "시간");
	public static final ReportDateType	DAY				= new ReportDateType("DAY", "일");
	public static final ReportDateType	WEEK			= new ReportDateType("WEEK", "주");
	public static final ReportDateType	MONTH			= new ReportDateType("MONTH", "월");

	private static final List			allTypes		= Arrays.asList(new ReportDateType[] { HOUR, DAY, WEEK, MONTH });

	private String typeName;
	private String displayName;

	private ReportDateType(String name, String displayedName) {
		this.typeName = name;
		this.displayName = displayedName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String toString() {
		return this.getDisplayName();
	}

	public static ReportDateType getTypeByName(String name) {
		for (Iterator i = allTypes.iterator(); i.hasNext();) {
			ReportDateType rdt = (ReportDateType) i.next();
			// Matches the type name ignoring case, so "week" gives WEEK; a null or unknown name
			// falls through to null.
			if (rdt.getTypeName().equalsIgnoreCase(name)) {
				return rdt;
			}
		}
		return null;
	}
}
