/*
 * Callback that receives one benchmark report for a page, naming the page key, the report type and
 * its data.
 */
package com.ixlefen.pagebenchmark.callback;

import com.ixlefen.pagebenchmark.model.YWPageBenchmarkReportModel;
import com.ixlefen.pagebenchmark.status.YWPageBenchmarkReportType;

public interface OnReportCallback {
    void report(String pageKey, YWPageBenchmarkReportType type, YWPageBenchmarkReportModel model);
}
