/*
 * Converts between compact date strings (yyyyMMdd, yyyyww week-of-year, yyyyMM and a
 * year-month-week-of-month form) and Calendar objects, using shared SimpleDateFormat instances in
 * the default time zone and locale. The parsing helpers wrap any failure, a null string included,
 * in IllegalArgumentException naming the method and input. Overloads with an extra int shift the
 * parsed result by days, weeks or months. convDateType chains one parser with one formatter, and
 * calcDay picks its pattern and shift unit from the input length.
 */
package com.syrovia.in2.cameo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

	public static final SimpleDateFormat	sdf_yyyyMMdd_HHmmss						= new SimpleDateFormat("yyyyMMdd HH:mm:ss");
	public static final SimpleDateFormat	sdf_yyyyMMdd							= new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat	sdf_yyyyMM								= new SimpleDateFormat("yyyyMM");
	public static final SimpleDateFormat	sdf_yyyyww								= new SimpleDateFormat("yyyyww");
	public static final SimpleDateFormat	sdf_yyyyMMW								= new SimpleDateFormat("yyyyMMW");

	public static String get_yyyyMMW_by_yyyyww(String yyyyww) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf_yyyyww.parse(yyyyww));
			// Moving to the Saturday of the parsed week means the month and week-of-month reported
			// are that Saturday's. Which days form a week follows the default locale's rules.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			return sdf_yyyyMMW.format(cal.getTime());
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - get_yyyyMMW_by_yyyyww(" + yyyyww + ")");
		}
	}

	/**
	 * Shifts the current moment by amount units of the given Calendar field before formatting, so
	 * DAY_OF_MONTH with -1 gives yesterday.
	 */
	public static String getCurrent_yyyyMMdd(int field, int amount) {
		Calendar cal = Calendar.getInstance();
		cal.add(field, amount);
		return sdf_yyyyMMdd.format(cal.getTime());
	}

	public static String getCurrent_yyyyMMdd() {
		return sdf_yyyyMMdd.format(new Date());
	}

	public static String getCurrent_yyyyMMdd_HHmmss() {
		return sdf_yyyyMMdd_HHmmss.format(new Date());
	}

	public static String[] get_2yyyyMMdd_by_yyyyww(String yyyyww) {
		try {
			Calendar cal = Calendar.getInstance();
			String[] result = new String[2];
			cal.setTime(sdf_yyyyww.parse(yyyyww));
			// Both ends stay in the parsed week: index 0 is its Sunday and index 1 its Saturday.
			// These are its first and last days only where weeks start on Sunday.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			result[0] = sdf_yyyyMMdd.format(cal.getTime());
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			result[1] = sdf_yyyyMMdd.format(cal.getTime());
			return result;
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - get_2yyyyMMdd_by_yyyyww(" + yyyyww + ")");
		}
	}

	public static String get_yyyyww_by_yyyyMMdd(String yyyyMMdd) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf_yyyyMMdd.parse(yyyyMMdd));
			// Each date is labelled by its week's Saturday, so all seven days of one week give the
			// same yyyyww.
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			return sdf_yyyyww.format(cal.getTime());
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - get_yyyyww_by_yyyyMMdd(" + yyyyMMdd + ")");
		}
	}

	public static String getUnique_yyyyMMW_by_yyyyMMdd(String yyyyMMdd) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf_yyyyMMdd.parse(yyyyMMdd));
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			// Gives yyyyMM, a space, then the Saturday's week of month; month 200712 and week 3
			// give "200712 3".
			return sdf_yyyyMM.format(cal.getTime()) + ' ' + cal.get(Calendar.WEEK_OF_MONTH);
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - getUnique_yyyyMMW_by_yyyyMMdd(" + yyyyMMdd + ")");
		}
	}

	public static Calendar getCalendarFrom_yyyyMMdd(String yyyyMMdd) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf_yyyyMMdd.parse(yyyyMMdd));
			return cal;
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - getCalendarFrom_yyyyMMdd(" + yyyyMMdd + ")");
		}
	}

	public static Calendar getCalendarFrom_yyyyMMdd(String yyyyMMdd, int addValue) {
		Calendar cal = getCalendarFrom_yyyyMMdd(yyyyMMdd);
		// addValue counts days, may be negative, and rolls over months and years: "20071231" with
		// 1 gives 1 January 2008. The yyyyww and yyyyMM overloads below add weeks and months in
		// the same way.
		cal.add(Calendar.DAY_OF_MONTH, addValue);
		return cal;
	}

	public static Calendar getCalendarFrom_yyyyww(String yyyyww) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf_yyyyww.parse(yyyyww));
			return cal;
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - getCalendarFrom_yyyyww(" + yyyyww + ")");
		}
	}

	public static Calendar getCalendarFrom_yyyyww(String yyyyww, int addValue) {
		Calendar cal = getCalendarFrom_yyyyww(yyyyww);
		cal.add(Calendar.WEEK_OF_YEAR, addValue);
		return cal;
	}

	public static Calendar getCalendarFrom_yyyyMM(String yyyyMM) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(sdf_yyyyMM.parse(yyyyMM));
			return cal;
		} catch (Exception e) {
			throw new IllegalArgumentException("ParseException - getCalendarFrom_yyyyMM(" + yyyyMM + ")");
		}
	}

	public static Calendar getCalendarFrom_yyyyMM(String yyyyMM, int addValue) {
		Calendar cal = getCalendarFrom_yyyyMM(yyyyMM);
		cal.add(Calendar.MONTH, addValue);
		return cal;
	}

	public static String convDateType(String day, ReportDateType fromDateType, ReportDateType toDateType) {
		// When the types are the same, or the input is null, the input comes back unparsed.
		if (fromDateType == toDateType || day == null) {
			return day;
		}
		Calendar cal;
		if (fromDateType == ReportDateType.DAY) {
			cal = CalendarUtil.getCalendarFrom_yyyyMMdd(day);
		} else if (fromDateType == ReportDateType.WEEK) {
			cal = CalendarUtil.getCalendarFrom_yyyyww(day);
		} else if (fromDateType == ReportDateType.MONTH) {
			cal = CalendarUtil.getCalendarFrom_yyyyMM(day);
		} else {
			// HOUR, or any type other than DAY, WEEK and MONTH, gives null on either side.
			return null;
		}
		if (toDateType == ReportDateType.DAY) {
			// Going from coarse to fine lands on the period's first instant, so MONTH "200712" to
			// DAY gives "20071201". Going from fine to coarse truncates, so DAY "20071215" to
			// MONTH gives "200712".
			return CalendarUtil.sdf_yyyyMMdd.format(cal.getTime());
		} else if (toDateType == ReportDateType.WEEK) {
			return CalendarUtil.sdf_yyyyww.format(cal.getTime());
		} else if (toDateType == ReportDateType.MONTH) {
			return CalendarUtil.sdf_yyyyMM.format(cal.getTime());
		} else {
			return null;
		}
	}

	public static Calendar calcDay(String day, int cnt) {
		try {
			if (day == null) {
				throw new IllegalArgumentException("ParseException - calcDay(" + day + ")");
			}
			int len = day.length();
			Calendar cal = Calendar.getInstance();
			// The length chooses both the pattern and the unit cnt is added in: seconds, minutes,
			// hours, days, months or years. Trailing text is ignored, so "20061113 17:01:1" (16
			// characters) is read as 17:01 and with cnt 1 becomes 17:02:00.
			if (len >= 17) { // yyyyMMdd HH:mm:ss
				cal.setTime(new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(day));
				cal.add(Calendar.SECOND, cnt);
			} else if (len >= 14) { // yyyyMMdd HH:mm
				cal.setTime(new SimpleDateFormat("yyyyMMdd HH:mm").parse(day));
				cal.add(Calendar.MINUTE, cnt);
			} else if (len >= 11) { // yyyyMMdd HH
				cal.setTime(new SimpleDateFormat("yyyyMMdd HH").parse(day));
				cal.add(Calendar.HOUR, cnt);
			} else if (len >= 8) { // yyyyMMdd
				cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(day));
				cal.add(Calendar.DAY_OF_MONTH, cnt);
			} else if (len >= 6) { // yyyyMM
				cal.setTime(new SimpleDateFormat("yyyyMM").parse(day));
				cal.add(Calendar.MONTH, cnt);
			} else if (len >= 4) { // yyyy
				cal.setTime(new SimpleDateFormat("yyyy").parse(day));
				cal.add(Calendar.YEAR, cnt);
			} else {
				throw new IllegalArgumentException("ParseException - calcDay(" + day + ")");
			}

			return cal;
		} catch (ParseException e) {
			// Only ParseException is caught; the IllegalArgumentExceptions thrown above pass
			// through unchanged.
			throw new IllegalArgumentException("ParseException - calcDay(" + day + ")");
		}
	}

	public static void main(String[] args) {
		System.out.println(sdf_yyyyMMdd_HHmmss.format(calcDay("20061113 17:01:1", 1).getTime()));
		System.out.println(get_yyyyww_by_yyyyMMdd("20071231").toString());
	}

}
