/*
 * Checks the date helpers in DateUtils2 against times taken relative to the current wall clock, so
 * the results do not depend on the day the tests run. It covers four things: past and expiry
 * checks, window and same-day checks, parse and format round trips, and duration text. Null or
 * unparsable input is also passed in, to pin down what each check returns for it.
 */
package com.evbetor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtils2Test {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /**
     * Formats the instant millis before now; a negative millis gives a time in the future.
     */
    private static String ago(long millis, String pattern) {
        return DateUtils2.format(System.currentTimeMillis() - millis, pattern);
    }

    @Test
    public void pastAndExpiredChecks() {
        String hourAgo = ago(TimeUnit.HOURS.toMillis(1), TIME);
        // Negating the hour makes the helper return a time one hour ahead.
        String inAnHour = ago(-TimeUnit.HOURS.toMillis(1), TIME);
        assertTrue(DateUtils2.isPast(hourAgo, TIME));
        assertFalse(DateUtils2.isPast(inAnHour, TIME));
        // An advertisement without times (null) is neither started nor ended.
        assertFalse(DateUtils2.isPast(null, TIME));

        // A day-only date stays valid through its whole day.
        assertFalse(DateUtils2.isExpired(DateUtils2.formatDate(System.currentTimeMillis()), DATE));
        // Yesterday in day-only form has run past its whole day.
        assertTrue(DateUtils2.isExpired(ago(TimeUnit.DAYS.toMillis(1), DATE), DATE));
        assertTrue(DateUtils2.isExpired(null, DATE));
        // Text that cannot be parsed counts as expired, just as null does.
        assertTrue(DateUtils2.isExpired("not a date", DATE));
    }

    @Test
    public void withinAndSameDayChecks() {
        assertTrue(DateUtils2.isWithin(ago(TimeUnit.MINUTES.toMillis(30), TIME), 1, TimeUnit.HOURS));
        assertFalse(DateUtils2.isWithin(ago(TimeUnit.HOURS.toMillis(3), TIME), 2, TimeUnit.HOURS));
        assertFalse(DateUtils2.isWithin(null, 2, TimeUnit.HOURS));
        // This overload takes the pattern, so a day-only date from yesterday lies inside a two-day
        // window.
        assertTrue(DateUtils2.isWithin(ago(TimeUnit.DAYS.toMillis(1), DATE), DATE, 2, TimeUnit.DAYS));

        assertTrue(DateUtils2.isSameDay("2024-03-05", "2024-03-05", DATE));
        assertFalse(DateUtils2.isSameDay("2024-03-05", "2024-03-06", DATE));
        assertFalse(DateUtils2.isSameDay(null, "2024-03-06", DATE));
    }

    @Test
    public void parsingAndFormattingRoundTrip() {
        long millis = DateUtils2.parseTime("2024-03-05 08:09:10", TIME);
        // formatTime writes the same yyyy-MM-dd HH:mm:ss form that was parsed.
        assertEquals("2024-03-05 08:09:10", DateUtils2.formatTime(millis));
        assertEquals("2024-03", DateUtils2.format(DateUtils2.parse("2024-03-05", DATE), "yyyy-MM"));
        // A month of 13 gives 0 instead of a date rolled over into the next year.
        assertEquals(0, DateUtils2.parseMillis("2024-13-45 99:00:00", TIME));
        // currentTime gives only hours and minutes, for example 08:09.
        assertTrue(DateUtils2.currentTime().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void durationTextHasFourTwoDigitFields() {
        // 1 day, 1 hour, 1 minute, 1 second
        assertEquals("01:01:01:01", DateUtils2.formatDuration(90061));
        assertEquals("00:00:00:00", DateUtils2.formatDuration(-5));
        // 59 seconds still fills all four fields, 00:00:00:59, which is 11 characters.
        assertEquals(11, DateUtils2.formatDuration(59).length());
        assertEquals("59秒", DateUtils2.formatSeconds(59));
    }
}
