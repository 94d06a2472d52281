/*
 * Refreshes the cached report-reason lists at most once every eight hours. checkReportReason
 * compares the saved fetch time with the clock. It then fetches all reasons synchronously on a
 * pool thread and stores the chapter, book and book-list arrays as JSON strings in QDConfig. The
 * timestamp is written only after a response with code 0, so a null or failed response is retried
 * on the next call.
 */
package com.daltetix.statistic.report;

import com.jaltelio.QDReader.component.api.ReportApi;
import com.jaltelio.QDReader.component.entity.ReportAllReason;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDelegate {

    public static void checkReportReason() {
        // A stored value that is not a number makes parseLong throw NumberFormatException on the
        // caller's thread.
        long last = Long.parseLong(QDConfig.getInstance().GetSetting("GetReportReasonTime", "0"));
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, so with last = 1,000,000 every call before
        // 29,800,000 returns here.
        if (System.currentTimeMillis() - last < 8 * 60 * 60 * 1000) {
            return;
        }
        ThreadPool.getInstance(2).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp qdHttpResp = ReportApi.getAllReportReasonSync();
                if (qdHttpResp == null) {
                    return;
                }
                ReportAllReason reportAllReason = GsonWrap.buildGson().fromJson(qdHttpResp.getJson().toString(),
                        ReportAllReason.class);
                if (reportAllReason.getCode() == 0) {
                    JSONObject data = qdHttpResp.getJson().optJSONObject("data");
                    if (data == null) {
                        data = new JSONObject();
                    }
                    // Keys "1", "2" and "3" hold the chapter, book and book-list reasons. A
                    // missing key leaves the list stored earlier untouched.
                    JSONArray chapterReasons = data.optJSONArray("1");
                    JSONArray bookReasons = data.optJSONArray("2");
                    JSONArray bookListReason = data.optJSONArray("3");
                    if (chapterReasons != null) {
                        QDConfig.getInstance().SetSetting("ChapterReportReason", chapterReasons.toString());
                    }
                    if (bookReasons != null) {
                        QDConfig.getInstance().SetSetting("BookReportReason", bookReasons.toString());
                    }
                    if (bookListReason != null) {
                        QDConfig.getInstance().SetSetting("BookListReportReason", bookListReason.toString());
                    }
                    QDConfig.getInstance().SetSetting("GetReportReasonTime", System.currentTimeMillis() + "");
                }
            }
        });
    }
}
