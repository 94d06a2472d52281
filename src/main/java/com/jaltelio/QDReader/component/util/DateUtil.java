/*
 * Converts epoch-millisecond timestamps into calendar terms: a same-day test in the device's
 * default time zone, and a year-month text form.
 */
package com.jaltelio.QDReader.component.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Description: Date related utils
 */
public class DateUtil {
    public final static int THREE_MIN_TIME = 3 * 60 * 1000;
    public final static int TWO_MIN_TIME = 2 * 60 * 1000;

    public static final int SECONDS_IN_DAY = 60 * 60 * 24;
    public static final long MILLIS_IN_DAY = 1000L * SECONDS_IN_DAY;

    //判断给定的两个时间戳是否是同一天
    public static boolean isSameDayOfMillis(final long ms1, final long ms2) {
        final long interval = ms1 - ms2;
        // The range checks short-circuit, so two stamps 24 hours or more apart are rejected before
        // any time zone lookup is made.
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(ms1) == toDay(ms2);
    }

    private static long toDay(long ms) {
        // Shifts UTC millis by the zone offset at that instant, which includes daylight saving,
        // then divides into local day numbers. For example, with a +8 hour offset, 57,600,000 ms
        // plus 28,800,000 gives 86,400,000, which is day 1.
        return (ms + TimeZone.getDefault().getOffset(ms)) / MILLIS_IN_DAY;
    }

    public static String formatDataToYear(long dateTime) {
        // Builds a new formatter on each call, giving a four-digit year, a dash and a two-digit
        // month in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.format(new Date(dateTime));
    }

}
