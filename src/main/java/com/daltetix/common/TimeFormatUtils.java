/*
 * Turns millisecond durations into countdown text with each field padded to two digits; leftover
 * seconds or minutes are dropped. Each method uses integer division and remainders, so 3,723,000
 * ms splits into 1 hour, 2 minutes and 3 seconds.
 */
package com.daltetix.common;

public class TimeFormatUtils {
    /**
     * 毫秒转化成小时
     */
    public static String convertCountDownTimeToHour(long time) {
        // 3,723,000 gives h=1, m=2, s=3, so "01:02:03"; hours keep counting past 24.
        long h = time / 1000 / 60 / 60;
        long m = time / 1000 / 60 % 60;
        long s = time / 1000 % 60;
        return (h > 9 ? h : "0" + h) + ":" + (m > 9 ? m : "0" + m) + ":" + (s > 9 ? s : "0" + s);
    }

    public static String convertCountDownTimeToMinute(long time) {
        // Anything under one minute, zero included, shows as "1分".
        if (time < 60 * 1000) {
            return 1 + "分";
        }
        long h = time / 1000 / 60 / 60;
        long m = time / 1000 / 60 % 60;
        // 1,800,000 gives "30分"; 5,400,000 gives h=1 and m=30, so "01时30分".
        if (h < 1) {
            return (m > 9 ? m : "0" + m) + "分";
        }
        return (h > 9 ? h : "0" + h) + "时" + (m > 9 ? m : "0" + m) + "分";
    }

    public static String formatDuring(long mss) {
        // 90,000,000 gives 1 day, with 3,600,000 left over as 1 hour and 0 minutes, so
        // "01天01时00分"; the largest unit shown is the first one that is not zero.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        if (days > 0) {
            return (days > 9 ? days + "" : "0" + days + "") + "天" + (hours > 9 ? hours + "" : "0" + hours + "") + "时"
                    + (minutes > 9 ? minutes + "" : "0" + minutes + "") + "分";
        } else if (hours > 0) {
            return (hours > 9 ? hours + "" : "0" + hours + "") + "时"
                    + (minutes > 9 ? minutes + "" : "0" + minutes + "") + "分";
        } else {
            return (minutes > 9 ? minutes + "" : "0" + minutes + "") + "分";
        }
    }
}
