package com.jaltelio.QDReader.framework.core.log;

import android.util.Log;

/**
 * The program's log: Android's log under one app tag, switched off by {@link #init} in release builds.
 */
public class Logger {
    private static boolean sDebug = true;
    private static String sTag = "QDReader";

    public static void init(boolean debug, String appName) {
        sDebug = debug;
        if (appName != null && appName.length() > 0) {
            sTag = appName;
        }
    }

    public static void d(String msg) {
        d(sTag, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(sTag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        Log.w(sTag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(sTag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(Throwable e) {
        if (e != null) {
            Log.e(sTag, e.toString(), e);
        }
    }
}
