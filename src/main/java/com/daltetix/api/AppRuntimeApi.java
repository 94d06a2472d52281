/*
 * Reports app usage time to the usingtime endpoint and retries failed reports. reportAppUseTime
 * posts a new record, then reposts every record kept in the shared static appUseTimeCache. Each
 * post's callback removes its record on success and adds it on error. As a result, between calls
 * the cache holds only records whose last post failed.
 */
package com.daltetix.api;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppRuntimeApi {
    private static final String TAG = "AppRuntimeApi";

    private static final String URL_APP_USE_TIME = "/api/v1/log/usingtime";

    private static final List<JSONObject> appUseTimeCache = new ArrayList<>();

    /**
     * useTime is in milliseconds, and both fields are sent as truncated seconds: 2500 ms gives
     * duration 2. startTimestamp is the time of this report, not the start of the use.
     */
    public static void reportAppUseTime(long useTime) {
        final JSONObject data = new JSONObject();
        try {
            data.put("startTimestamp", System.currentTimeMillis() / 1000);
            data.put("duration", useTime / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postLogUsingTime(data);

        if (!appUseTimeCache.isEmpty()) {
            for (JSONObject item : appUseTimeCache)
                postLogUsingTime(item);
        }
    }

    private static void postLogUsingTime(final JSONObject data) {
        final QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.postJson(TAG, Host.getApiHost() + URL_APP_USE_TIME, data.toString(), new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                // Removal matches the same JSONObject instance, because JSONObject keeps Object's
                // equals.
                appUseTimeCache.remove(data);
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                // A null response is neither logged nor cached, so that record is not retried.
                if (null != qdHttpResp) {
                    CosXLog.e(TAG, "reportAppUseTime onError code:" + qdHttpResp.getCode() + " message:" + qdHttpResp.getErrorMessage());
                    // keep the failed report for a later retry, at most 3 entries
                    if (!appUseTimeCache.contains(data))
                        appUseTimeCache.add(data);
                    // Removing index 0 drops the oldest kept record once a fourth one is added.
                    if (appUseTimeCache.size() > 3)
                        appUseTimeCache.remove(0);
                }
            }
        });
    }
}
