/*
 * Compares and reads calendar fields of timestamps through one static Calendar that each method
 * resets before reading; the methods take no lock, so they rely on not being called concurrently.
 */
package com.daltetix.login;

import java.util.Calendar;
import java.util.Date;

/**
 * @description : 日期的相关统计
 */
public class YWTimeUtil {
    private static final Calendar calendar = Calendar.getInstance();

    /**
     * 两个时间对比，是否是同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        calendar.setTime(date1);
        int y1 = calendar.get(Calendar.YEAR);
        int d1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(date2);
        int y2 = calendar.get(Calendar.YEAR);
        int d2 = calendar.get(Calendar.DAY_OF_YEAR);

        // Compares year and day-of-year in the Calendar's default time zone: 23:59 on one day and
        // 00:01 on the next differ in day, while the last day of a year and the first of the next
        // differ in year.
        return y1 == y2 && d1 == d2;
    }

    /**
     * 两个时间对比，是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        return isSameDay(date1, date2);
    }

    /**
     * 获取时间的相应字段
     */
    public static int getCalendarField(long time, int field) {
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

}
