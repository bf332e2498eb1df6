package com.evbetor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date texts of the app. Times are local; the default pattern is "yyyy-MM-dd HH:mm:ss". A null or
 * unreadable time text parses to 0 and makes the checks below answer as described at each.
 */
public class DateUtils2 {

    public static final String PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String PATTERN_DATE = "yyyy-MM-dd";
    private static final String PATTERN_CLOCK = "HH:mm";

    public static String format(long millis, String pattern) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe.
        // Locale.CHINA keeps the output the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return format(millis, PATTERN_TIME);
    }

    public static String formatDate(long millis) {
        return format(millis, PATTERN_DATE);
    }

    /**
     * The clock text of now, e.g. "09:05".
     */
    public static String currentTime() {
        return format(System.currentTimeMillis(), PATTERN_CLOCK);
    }

    /**
     * Millis of a time text in the pattern; 0 when the text is null or does not match it.
     */
    public static long parse(String time, String pattern) {
        if (time == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Parsing is strict: "2020-02-30" gives 0 instead of rolling into March.
        format.setLenient(false);
        try {
            // parse reads from the start of the text, so trailing text after a full match is
            // accepted.
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime(String time, String pattern) {
        return parse(time, pattern);
    }

    public static long parseMillis(String time, String pattern) {
        return parse(time, pattern);
    }

    public static long parseToMillis(String time, String pattern) {
        return parse(time, pattern);
    }

    /**
     * Whether the time text is no expiry still to come: null, unreadable, or a day already over
     * (as isExpired). A membership that runs until a later date answers false.
     */
    public static boolean isValidDate(String time, String pattern) {
        return isExpired(time, pattern);
    }

    /**
     * Whether the time lies before now; a null or unreadable time is not past.
     */
    public static boolean isPast(String time, String pattern) {
        long millis = parse(time, pattern);
        // 0 is excluded so a failed parse never counts as past.
        return millis != 0 && millis < System.currentTimeMillis();
    }

    /**
     * Whether the time lies before now at the precision of the pattern: with "yyyy-MM-dd" a date
     * expires once its day is over. A null or unreadable time counts as expired.
     */
    public static boolean isExpired(String time, String pattern) {
        long millis = parse(time, pattern);
        // Now is cut to the pattern's precision by formatting and parsing back. With "yyyy-MM-dd"
        // at 15:00, now becomes today's midnight, so today's date is not yet expired.
        return millis == 0 || millis < parse(format(System.currentTimeMillis(), pattern), pattern);
    }

    public static boolean isSameDay(String time, String other, String pattern) {
        long first = parse(time, pattern);
        long second = parse(other, pattern);
        // If either side is unreadable, the answer is never the same day.
        if (first == 0 || second == 0) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        // Year and day of year are compared in the default time zone.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the time lies no further than amount units from now; false for a null or unreadable
     * time.
     */
    public static boolean isWithin(String time, String pattern, int amount, TimeUnit unit) {
        long millis = parse(time, pattern);
        // The distance is absolute, so times both past and future count. For example, 5 MINUTES
        // allows 300000 ms either side.
        return millis != 0 && Math.abs(System.currentTimeMillis() - millis) <= unit.toMillis(amount);
    }

    public static boolean isWithin(String time, int amount, TimeUnit unit) {
        return isWithin(time, PATTERN_TIME, amount, unit);
    }

    /**
     * Seconds as days, hours, minutes and seconds, two digits each: 90061 gives "01:01:01:01".
     */
    public static String formatDuration(long seconds) {
        // Negative counts show as all zeros. Durations of 100 days or more print more than two
        // digits for the days.
        long s = Math.max(seconds, 0);
        return String.format(Locale.CHINA, "%02d:%02d:%02d:%02d",
                s / 86400, s % 86400 / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * A count-down of seconds, e.g. "59秒".
     */
    public static String formatSeconds(long seconds) {
        return String.format(Locale.CHINA, "%d秒", seconds);
    }
}
