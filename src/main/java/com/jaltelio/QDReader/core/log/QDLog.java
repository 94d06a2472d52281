/*
 * Writes to Android's log under the "QDReader" tag or a given one; dSaveLog writes the same line
 * through CosXLog as well.
 */
package com.jaltelio.QDReader.core.log;

import android.util.Log;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;

/**
 * Log of the reader core; {@link #dSaveLog} also keeps the line in the saved log (XLog).
 */
public class QDLog {
    private static final String TAG = "QDReader";

    public static void d(String msg) {
        // String.valueOf prints a null message as "null" instead of handing null to Log.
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

    public static void dSaveLog(String tag, String msg) {
        d(tag, msg);
        CosXLog.d(tag, String.valueOf(msg));
    }

    public static void message(String msg) {
        // Goes under the tag "QDReaderMsg" at info level.
        Log.i(TAG + "Msg", String.valueOf(msg));
    }

    public static void exception(Throwable e) {
        // A null throwable is ignored.
        if (e != null) {
            Log.e(TAG, e.toString(), e);
        }
    }
}
