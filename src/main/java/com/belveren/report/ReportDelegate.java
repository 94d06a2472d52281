/*
 * Refreshes the cached report-reason lists at most once every eight hours. A quick check on the
 * caller's thread compares the stored fetch time with now, and only then a pooled task runs the
 * network call. On a response with code 0, the chapter, book and book-list reason arrays are
 * stored as JSON strings in QDConfig along with the new fetch time.
 */
package com.belveren.report;

import com.google.gson.Gson;
import com.jaltelio.QDReader.component.api.ReportApi;
import com.jaltelio.QDReader.component.entity.ReportAllReason;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDelegate {
    /**
     * 检查网络上的举报原因，如果获取时间超过8小时，重新获取一次并更新本地配置
     */
    public static void checkReportReason() {
        // The setting holds epoch milliseconds as text. The default "0" makes the first call
        // always fetch, and a non-numeric stored value would make parseLong throw here.
        long time = Long.parseLong(QDConfig.getInstance().GetSetting("GetReportReasonTime","0"));
        long gapTime =  System.currentTimeMillis() - time;
        // 8 * 60 * 60 * 1000 = 28,800,000 ms. A fetch stored at 10:00 is skipped by a call at
        // 17:59 and redone by a call at 18:00.
        if (gapTime < (8 * 60 * 60 * 1000)) {
            return;
        }
        ThreadPool.getInstance(2).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp resp = ReportApi.getAllReportReasonSync();
                if(resp == null){
                    return;
                }
                Gson gson = GsonWrap.buildGson();
                // The whole response is parsed only to read its code. The reason arrays themselves
                // are read from the raw JSON below.
                ReportAllReason bean = gson.fromJson(resp.getJson().toString(),
                        ReportAllReason.class);
                // The fetch time is saved only inside this branch, so a null response or a
                // non-zero code leaves the old time and the next call tries again.
                if (bean.getCode() == 0) {
                    JSONObject result = resp.getJson().optJSONObject("data");
                    // A missing "data" object becomes empty. Then no list is overwritten, but the
                    // fetch time is still updated, so the next fetch waits another eight hours.
                    if (result == null) {
                        result = new JSONObject();
                    }
                    // Keys "1", "2" and "3" hold chapter, book and book-list reasons. A key that
                    // is absent keeps that list's previously stored value.
                    JSONArray chapterArr = result.optJSONArray("1");
                    JSONArray bookArr = result.optJSONArray("2");
                    JSONArray bookListArr = result.optJSONArray("3");

                    if (chapterArr != null) {
                        QDConfig.getInstance().SetSetting("ChapterReportReason", chapterArr.toString());
                    }
                    if (bookArr != null) {
                        QDConfig.getInstance().SetSetting("BookReportReason", bookArr.toString());
                    }
                    if (bookListArr != null) {
                        QDConfig.getInstance().SetSetting("BookListReportReason", bookListArr.toString());
                    }
                    QDConfig.getInstance().SetSetting("GetReportReasonTime", "" + System.currentTimeMillis());
                }
            }
        });
    }
}
