/*
 * Forwards debug messages to the Android logger only while the static flag set through setIsDebug
 * is true; it starts false.
 */
package com.ixlefen.readtimestatisticssdk.util;

public class Log {
    private static boolean isDebug;

    public static void d(String tag, String s) {
        if (isDebug) {
            android.util.Log.d(tag, s);
        }
    }

    public static void setIsDebug(boolean isDebug) {
        Log.isDebug = isDebug;
    }
}
