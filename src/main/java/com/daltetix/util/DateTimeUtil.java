package com.daltetix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores and shows them.
 */
public class DateTimeUtil {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Today as yyyy-MM-dd, the key of the once-a-day checks.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    public static String DateToStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * The day of the week ("周一" ... "周日") of a day given as a time in milliseconds or as
     * yyyyMMdd.
     */
    public static String getWhatDay(long day) {
        Calendar calendar = Calendar.getInstance();
        if (day >= 19000101L && day <= 99991231L) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(String.valueOf(day)));
            } catch (ParseException e) {
                calendar.setTimeInMillis(day);
            }
        } else {
            calendar.setTimeInMillis(day);
        }
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
