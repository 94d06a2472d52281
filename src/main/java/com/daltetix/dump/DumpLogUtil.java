/*
 * Sends info and error lines to CosXLog under one fixed tag.
 */
package com.daltetix.dump;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;

public class DumpLogUtil {

    private static final String TAG = "DumpLogUtil";

    public static void log(String log){
        CosXLog.i(TAG, log);
    }

    public static void logE(String err) {
        CosXLog.e(TAG, err);
    }

}
