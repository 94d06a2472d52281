package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.content.Context;

/**
 * Download and unpack outcomes of the offline packages, kept in the log ("QDOfflineReport").
 */
class OfflineReport {
    static void reportDownTime(Context context, String businessId, int type, long time, int errno, String tag, String ext) {
        android.util.Log.i("QDOfflineReport", tag + " pkg=" + businessId + " type=" + type + " time=" + time
                + " errno=" + errno + " ext=" + ext);
    }
}
