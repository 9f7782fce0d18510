/*
 * Converts report date strings between day ("yyyy/MM/dd"), week ("yyyy ww") and month ("yyyy/MM")
 * forms, and shifts them by a given amount. Each conversion parses through one of the shared
 * static SimpleDateFormat fields into a Calendar in the default time zone and locale. Week-based
 * results are first moved to the Saturday of the week, and the result is then formatted back.
 * Parse failures are rethrown as IllegalArgumentException naming the method and the input.
 */
package com.syrovia.in2.serveragent.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    /**
     * Shared formatters used by every method here except calcDay, which builds its own per call.
     */
    public static final SimpleDateFormat sdf_yyyyMMdd_HHmmss = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    public static final SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy/MM/dd");

    public static final SimpleDateFormat sdf_yyyyMM = new SimpleDateFormat("yyyy/MM");

    /**
     * Week key: calendar year plus week-of-year; which day a week starts on follows the default
     * locale.
     */
    public static final SimpleDateFormat sdf_yyyyww = new SimpleDateFormat("yyyy ww");

    public static final SimpleDateFormat sdf_yyyyMMW = new SimpleDateFormat("yyyy/MM W");

    /**
     * Parses a week key, moves to that week's Saturday and formats as year/month plus
     * week-of-month, so the week is reported in the month holding its Saturday.
     */
    public static String get_yyyyMMW_by_yyyyww(String yyyyww) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf_yyyyww.parse(yyyyww));

            // Using the Saturday keeps year and month consistent for weeks that straddle a month
            // or year boundary.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            return sdf_yyyyMMW.format(cal.getTime());
        } catch (Exception e) {
            throw new IllegalArgumentException("ParseException - get_yyyyMMW_by_yyyyww(" + yyyyww + ")");
        }
    }

    /**
     * Shifts today by amount units of the Calendar field, e.g. (Calendar.DATE, -1) gives yesterday
     * as "yyyy/MM/dd".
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

    /**
     * Returns two dates: element 0 is the week's Sunday and element 1 its Saturday; under a
     * Sunday-first locale these are the first and last days.
     */
    public static String[] get_2yyyyMMdd_by_yyyyww(String yyyyww) {
        try {
            Calendar cal = Calendar.getInstance();
            String[] result = new String[2];
            cal.setTime(sdf_yyyyww.parse(yyyyww));
            cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            result[0] = sdf_yyyyMMdd.format(cal.getTime());

            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            result[1] = sdf_yyyyMMdd.format(cal.getTime());
            return result;
        } catch (Exception e) {
            throw new IllegalArgumentException("ParseException - get_2yyyyMMdd_by_yyyyww(" + yyyyww + ")");
        }
    }

    /**
     * Turns a day into its week key through that week's Saturday, because "yyyy" is the calendar
     * year: with "2007/12/31" (a Monday) the Saturday is 2008/01/05, giving "2008 01" rather than
     * "2007 01".
     */
    public static String get_yyyyww_by_yyyyMMdd(String yyyyMMdd) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf_yyyyMMdd.parse(yyyyMMdd));

            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            return sdf_yyyyww.format(cal.getTime());
        } catch (Exception e) {
            throw new IllegalArgumentException("ParseException - get_yyyyww_by_yyyyMMdd(" + yyyyMMdd + ")");
        }
    }

    /**
     * Same Saturday shift as get_yyyyMMW_by_yyyyww, but the week-of-month comes from Calendar.get,
     * so it is not zero-padded, e.g. "2007/02 1".
     */
    public static String getUnique_yyyyMMW_by_yyyyMMdd(String yyyyMMdd) {
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(sdf_yyyyMMdd.parse(yyyyMMdd));

            cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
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

    /**
     * Adds addValue days after parsing, so "2007/12/31" with 1 gives 2008/01/01; a negative value
     * goes back.
     */
    public static Calendar getCalendarFrom_yyyyMMdd(String yyyyMMdd, int addValue) {
        Calendar cal = CalendarUtil.getCalendarFrom_yyyyMMdd(yyyyMMdd);
        cal.add(Calendar.DATE, addValue);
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

    /**
     * Adds addValue weeks; crossing a year boundary carries into the year field.
     */
    public static Calendar getCalendarFrom_yyyyww(String yyyyww, int addValue) {
        Calendar cal = CalendarUtil.getCalendarFrom_yyyyww(yyyyww);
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

    /**
     * Adds addValue months, e.g. "2007/12" with 1 gives 2008/01.
     */
    public static Calendar getCalendarFrom_yyyyMM(String yyyyMM, int addValue) {
        Calendar cal = CalendarUtil.getCalendarFrom_yyyyMM(yyyyMM);
        cal.add(Calendar.MONTH, addValue);
        return cal;
    }

    /**
     * Parses day with the source type's format and reformats with the target's, e.g. "2007/03/15"
     * DAY to MONTH gives "2007/03", and "2007/03" MONTH to DAY gives "2007/03/01". Equal types or
     * a null day return day unchanged.
     */
    public static String convDateType(String day, ReportDateType srcType, ReportDateType tarType) {
        if ((srcType == tarType) || day == null) {
            return day;
        }

        Calendar cal = null;
        if (srcType == ReportDateType.DAY) {
            cal = CalendarUtil.getCalendarFrom_yyyyMMdd(day);
        } else if (srcType == ReportDateType.WEEK) {
            cal = CalendarUtil.getCalendarFrom_yyyyww(day);
        } else if (srcType == ReportDateType.MONTH) {
            cal = CalendarUtil.getCalendarFrom_yyyyMM(day);
        }

        // A source type other than DAY, WEEK or MONTH leaves cal null and yields null; an
        // unhandled target type also yields null.
        if (cal == null) {
            return null;
        }

        if (tarType == ReportDateType.DAY) {
            return CalendarUtil.sdf_yyyyMMdd.format(cal.getTime());
        } else if (tarType == ReportDateType.WEEK) {
            return CalendarUtil.sdf_yyyyww.format(cal.getTime());
        } else if (tarType == ReportDateType.MONTH) {
            return CalendarUtil.sdf_yyyyMM.format(cal.getTime());
        }
        return null;
    }

    /**
     * Chooses the precision from the string length and adds amount in that unit, so "2007/03/15"
     * adds days and "2007/03" adds months.
     */
    public static Calendar calcDay(String day, int amount) {
        try {
            if (day == null) {
                throw new IllegalArgumentException("ParseException - calcDay(" + day + ")");
            }

            int len = day.length();
            Calendar cal = Calendar.getInstance();

            // DateFormat.parse ignores trailing text, so "2006/11/13 17:01:1" (18 characters)
            // takes the minute branch, parses 17:01 and, with amount 1, gives 2006/11/13 17:02:00.
            if (len >= 19) {
                cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(day));
                cal.add(Calendar.SECOND, amount);
            } else if (len >= 16) {
                cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(day));
                cal.add(Calendar.MINUTE, amount);
            } else if (len >= 13) {
                cal.setTime(new SimpleDateFormat("yyyy/MM/dd HH").parse(day));
                cal.add(Calendar.HOUR, amount);
            } else if (len >= 10) {
                cal.setTime(new SimpleDateFormat("yyyy/MM/dd").parse(day));
                cal.add(Calendar.DATE, amount);
            } else if (len >= 7) {
                cal.setTime(new SimpleDateFormat("yyyy/MM").parse(day));
                cal.add(Calendar.MONTH, amount);
            } else if (len >= 4) {
                cal.setTime(new SimpleDateFormat("yyyy").parse(day));
                cal.add(Calendar.YEAR, amount);
            } else {
                // Null or fewer than four characters is rejected, the same as a string that does
                // not parse.
                throw new IllegalArgumentException("ParseException - calcDay(" + day + ")");
            }
            return cal;
        } catch (ParseException e) {
            throw new IllegalArgumentException("ParseException - calcDay(" + day + ")");
        }
    }

    public static void main(String[] args) {
        System.out.println(sdf_yyyyMMdd_HHmmss.format(calcDay("2006/11/13 17:01:1", 1).getTime()));

        System.out.println(get_yyyyww_by_yyyyMMdd("2007/12/31").toString());
    }
}
