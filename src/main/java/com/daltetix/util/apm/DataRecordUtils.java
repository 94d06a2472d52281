package com.daltetix.util.apm;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.qq.reader.apm.YAPM;
import com.qq.reader.apm.datareporter.DataReportHandler;
import com.qq.reader.apm.model.ResultIssue;
import com.tencent.matrix.report.Issue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends page load times, network statistics and APM records from Flutter and H5 to the APM
 * reporter, once YAPM has started it.
 */
public class DataRecordUtils {
    private static final String TAG = "DataRecordUtils";
    /** The issue type of custom records. */
    public static final int TYPE_CUSTOM = 2;
    public static final String KEY_PAGE = "pageData";
    public static final String KEY_NET = "netData";

    /**
     * Reports how long a page took from startTime (System.currentTimeMillis()) until now.
     *
     * @param success whether the page shows its content
     * @param local   whether the content came without a network request
     */
    public static void reportPageData(Context context, boolean success, boolean local, long startTime) {
        if (context == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("page", context.getClass().getSimpleName());
            json.put("success", success ? 1 : 0);
            json.put("local", local ? 1 : 0);
            json.put("elapse", System.currentTimeMillis() - startTime);
            report(TYPE_CUSTOM, KEY_PAGE, json);
        } catch (JSONException e) {
            Log.e(TAG, "reportPageData: " + e);
        }
    }

    /**
     * Reports a record that Flutter or H5 built.
     */
    public static void reportApmData(Integer type, String key, JsonObject content) {
        if (content == null) {
            return;
        }
        try {
            report(type == null ? TYPE_CUSTOM : type, key, new JSONObject(content.toString()));
        } catch (JSONException e) {
            Log.e(TAG, "reportApmData: " + e);
        }
    }

    /**
     * Reports the statistics of one HTTP request.
     */
    public static void reportAppMonitorStat(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        report(TYPE_CUSTOM, KEY_NET, new JSONObject(map));
    }

    private static void report(int type, String key, JSONObject content) {
        Context context = ApplicationContext.getInstance();
        // the reporter is set up by YAPM's start, which trial mode skips
        if (context == null || !YAPM.isStarted()) {
            return;
        }
        Issue issue = new Issue(content);
        issue.setType(type);
        if (key != null) {
            issue.setTag(key);
            issue.setKey(key);
        }
        try {
            DataReportHandler.getInstance().report(new ResultIssue(context, issue));
        } catch (RuntimeException e) {
            Log.e(TAG, "report: " + e);
        }
    }
}
