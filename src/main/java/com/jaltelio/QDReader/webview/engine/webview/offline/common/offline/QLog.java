package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.util.Log;

import com.jaltelio.QDReader.webview.engine.QDH5Config;

/**
 * Log of the offline packages, by level: 2 colour (always), 4 develop (H5 debug only).
 */
class QLog {
    static final int DEV = 4;
    static final int CLR = 2;

    static boolean isDevelopLevel() {
        return QDH5Config.IS_H5_DEBUG;
    }

    static boolean isColorLevel() {
        return true;
    }

    static void d(String tag, int level, String msg) {
        if (level <= CLR || isDevelopLevel()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    static void i(String tag, int level, String msg) {
        if (level <= CLR || isDevelopLevel()) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
