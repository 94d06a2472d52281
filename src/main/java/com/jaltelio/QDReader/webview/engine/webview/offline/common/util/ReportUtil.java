package com.jaltelio.QDReader.webview.engine.webview.offline.common.util;

import android.content.Context;

/**
 * Return codes of the offline page steps, kept in the log ("QDOfflineReport").
 */
public class ReportUtil {
    public static void batchReportRetCodeV4(Context context, String businessId, String path, int type, int retCode) {
        android.util.Log.i("QDOfflineReport", "pkg=" + businessId + " path=" + path + " type=" + type + " code=" + retCode);
    }
}
