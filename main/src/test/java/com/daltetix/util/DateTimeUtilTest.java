/*
 * Checks that getWhatDay takes either epoch milliseconds or a yyyyMMdd number and names the
 * weekday, and that getCurrentDate gives a dashed year-month-day key.
 */
package com.daltetix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/**
 * The sign-in dial turns on the day of the week the server sends as "currentDay".
 */
public class DateTimeUtilTest {

    @Test
    public void whatDayReadsMillisAndYyyyMmDd() {
        Calendar sunday = Calendar.getInstance();
        // clear() zeroes the fields that set() leaves alone, such as seconds and milliseconds, so
        // the instant is exactly noon in the default zone.
        sunday.clear();
        sunday.set(2024, Calendar.JANUARY, 7, 12, 0);
        assertEquals("周日", DateTimeUtil.getWhatDay(sunday.getTimeInMillis()));
        // The same day as a yyyyMMdd number has to give the same label as the milliseconds above.
        assertEquals("周日", DateTimeUtil.getWhatDay(20240107L));
        assertEquals("周一", DateTimeUtil.getWhatDay(20240108L));
        assertEquals("周六", DateTimeUtil.getWhatDay(20240113L));
    }

    @Test
    public void currentDateIsTheDailyKey() {
        // Four digits, then two, then two, joined by dashes.
        assertTrue(DateTimeUtil.getCurrentDate().matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
