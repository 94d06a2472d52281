package com.tencent.dlsdk.util;

import android.util.Log;

/**
 * The download SDK's log: each call goes to logcat at its level under the given tag; trace logs
 * the caller's stack under the given label.
 */
public class Logger2 {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void trace(String label) {
        Log.d(label, Log.getStackTraceString(new Throwable(label)));
    }
}
