/*
 * Static helpers that pick the external storage root, build the statistics upload URL, and convert
 * between epoch milliseconds and local date strings. Every date helper uses one of the two shared
 * SimpleDateFormat instances. getNextDayZeroTime chains both formats: it formats with the day-only
 * pattern, appends a midnight time and parses the result with the full pattern.
 */
package com.ixlefen.readtimestatisticssdk.util;

import android.os.Environment;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utils {
    private static final String sdcard_path_default = "/sdcard";
    public static SimpleDateFormat mDateFormatLog = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

    /**
     * Uses the external storage directory only when its state equals MEDIA_MOUNTED; otherwise it
     * falls back to the fixed default path.
     */
    public static String getSDPath() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        File sdDir = null;
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        if (sdDir != null) {
            return sdDir.getPath();
        } else {
            return sdcard_path_default;
        }
    }


    public static final String HOST_BRAVE = "https://brave.service.example/";
    public static final String HOST_DRUID = "https://druid.service.example/";
    public static final String HOST_DRUID_DEBUG = "http://jtest.service.example/";
    public static String apiUrl = "argus/api/v2/common/statistics/readingtime";

    /**
     * The debug host takes precedence over isSpecialCompany. Each host ends in a slash, so
     * appending apiUrl gives a complete URL.
     */
    public static String getPostUrl(boolean isDebug, boolean isSpecialCompany) {
        if (isDebug) {
            return HOST_DRUID_DEBUG + apiUrl;
        } else {
            if (isSpecialCompany) {
                return HOST_BRAVE + apiUrl;
            } else {
                return HOST_DRUID + apiUrl;
            }
        }
    }


    /**
     * Adds one day with Calendar in the default time zone, keeps only the yyyyMMdd part and
     * appends midnight. Any instant during a local day therefore maps to the first millisecond of
     * the next local day, month ends included. If the parse fails the result is 0.
     */
    public static long getNextDayZeroTime(long timeMillidsOfCurrent) {
        Date date = new Date(timeMillidsOfCurrent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, +1);
        return getTimeInMillisOfDate(getDateStringYYYYMMDD(calendar.getTimeInMillis()) + " 00:00:00");
    }

    public static String getDateStringYYYYMMDD(long timeMillids) {
        Date date = new Date(timeMillids);
        return mDateFormat.format(date);
    }

    /**
     * On a parse failure this prints the stack trace and returns 0, which callers cannot tell
     * apart from the epoch.
     */
    public static long getTimeInMillisOfDate(String dateTimeString) {
        long res = 0;
        try {
            Date date = mDateFormatLog.parse(dateTimeString);
            res = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * Uses the same pattern that getTimeInMillisOfDate parses, so its output parses back,
     * truncated to the second.
     */
    public static String showTime(long millisecond) {
        Date date = new Date(millisecond);
        return mDateFormatLog.format(date);
    }

}
