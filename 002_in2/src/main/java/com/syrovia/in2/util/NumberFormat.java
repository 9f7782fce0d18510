/*
 * Formats a number with a DecimalFormat pattern, building a new formatter on every call. For
 * example, "#,##0" and 1234567 give "1,234,567" when the default locale groups with commas. An
 * invalid pattern throws IllegalArgumentException.
 */
package com.syrovia.in2.util;

import java.text.DecimalFormat;

public class NumberFormat {
    public static String getNumberString(String pattern, int number) {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(number);
    }

    public static String getNumberString(String pattern, long number) {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(number);
    }

    public static String getNumberString(String pattern, double number) {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(number);
    }

    public static String getNumberString(String pattern, float number) {
        DecimalFormat format = new DecimalFormat(pattern);
        return format.format(number);
    }
}
