/*
 * Delegates formatting and parsing to DateUtils2; unreadable or null text parses to 0.
 */
package com.evbetor.app.util;

public class DateUtils {

    public static String formatDatetime(long millis, String pattern) {
        return DateUtils2.format(millis, pattern);
    }

    public static long parseDatetime(String time, String pattern) {
        return DateUtils2.parse(time, pattern);
    }
}
