/*
 * Treats a click as fast when it comes within 200 ms of the last accepted click; only accepted
 * clicks update the shared timestamp.
 */
package com.daltetix.util;

/**
 * 快速点击检测
 */
public class FastClickUtil {
    private static final long TIME_SPAN = 200;
    private static long sLastClickTime;

    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - sLastClickTime < TIME_SPAN) {
            return true;
        }
        sLastClickTime = currentTime;
        return false;
    }
}
