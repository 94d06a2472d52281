// Stand-in for the MP3 recorder (com.buihha.audiorecorder), which no registry serves: its log helper, which writes
// to the Android log.
package com.buihha.audiorecorder.other.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, boolean withStack) {
        if (withStack) {
            Log.e(tag, msg, new Throwable());
        } else {
            Log.e(tag, msg);
        }
    }
}
