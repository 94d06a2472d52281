/*
 * Wraps the content-report endpoints: a blocking GET for all report reasons, and a blocking JSON
 * POST that reports a chapter. Both return the raw QDHttpResp for the caller to inspect.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONException;
import org.json.JSONObject;

// 封装举报相关的api方法
public class ReportApi {

    private static final String URL_REPORT_ALL_REASON = "/api/v1/report/allReasons";

    private static final String URL_REPORT_REASONS = "/api/v1/report/reasons";

    private static final String URL_REPORT_CHAPTER = "/api/v1/report/chapter";

    public static QDHttpResp getAllReportReasonSync() {
        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        return qdHttpClient.get(Host.getApiHost() + URL_REPORT_ALL_REASON);
    }

    /**
     * A JSONException while filling the body is only printed, so the POST still goes out with
     * whatever fields were already added.
     */
    public static QDHttpResp getReportChapter(long bookId, long chapterId, String reason) {
        JSONObject object = new JSONObject();
        try {
            object.put("bookId", bookId);
            object.put("chapterId", chapterId);
            object.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
        return qdHttpClient.postJson(Host.getApiHost() + URL_REPORT_CHAPTER, object.toString());
    }
}
