/*
 * Thin wrappers over SimpleDateFormat that build a new formatter on every call, so no formatter
 * instance is shared between threads. The Calendar overloads delegate through getTime, and the
 * DateTime variants fix the pattern to yyyy/MM/dd HH:mm:ss.
 */
package com.syrovia.in2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static Date getDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			// Turns the checked parse failure into an unchecked one so callers need not declare
			// ParseException; the original stays as the cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static String getFormatString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getFormatString(Calendar calendar, String pattern) {
		return getFormatString(calendar.getTime(), pattern);
	}

	public static String getFormatStringDateTime(Date date) {
		return getFormatString(date, "yyyy/MM/dd HH:mm:ss");
	}

	public static String getFormatStringDateTime(Calendar calendar) {
		return getFormatStringDateTime(calendar.getTime());
	}
}
