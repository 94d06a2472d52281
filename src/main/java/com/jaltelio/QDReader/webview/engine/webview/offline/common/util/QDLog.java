package com.jaltelio.QDReader.webview.engine.webview.offline.common.util;

import android.util.Log;

/**
 * Log of the web view engine.
 */
public class QDLog {
    private static final String TAG = "QDWebView";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(Throwable e) {
        if (e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
