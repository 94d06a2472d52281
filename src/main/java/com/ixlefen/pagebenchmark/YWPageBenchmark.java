/*
 * Holds the process-wide debug flag and the report callback shared by every PageBenchmark. Each
 * PageBenchmark reads the callback when it reports, so while the callback is null reports are
 * skipped.
 */
package com.ixlefen.pagebenchmark;

import com.ixlefen.pagebenchmark.callback.OnReportCallback;
import com.ixlefen.pagebenchmark.util.YWPageBenchmarkLog;

/**
 * 页面启动时间测量
 */
public class YWPageBenchmark {

    private static OnReportCallback reportCallback;

    public static void setDebug(boolean debug) {
        YWPageBenchmarkLog.setDebug(debug);
    }

    public static void setReportCallback(OnReportCallback callback) {
        reportCallback = callback;
    }

    public static OnReportCallback getReportCallback() {
        return reportCallback;
    }
}
