/*
 * Debug logger for page benchmarking, controlled by one static switch shared across the process.
 */
package com.ixlefen.pagebenchmark.util;

import android.util.Log;

public class YWPageBenchmarkLog {
    private static final String TAG = "YWPageBenchmark";

    /**
     * Off by default, so d() prints nothing until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        YWPageBenchmarkLog.debug = debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

}
