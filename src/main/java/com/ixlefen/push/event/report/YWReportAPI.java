package com.ixlefen.push.event.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * The message report queue: init sets where reports go, report hands one to ProcessReports, which
 * stores and sends them in batches.
 */
public class YWReportAPI {
    private static volatile YWReportAPI sInstance;

    private final Context mContext;
    private final YWReportConfig mConfig;

    private YWReportAPI(Context context, YWReportConfig config) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConfig = config;
    }

    /** Later calls replace the configuration. */
    public static synchronized void init(Context context, YWReportConfig config) {
        sInstance = new YWReportAPI(context, config);
    }

    public static boolean isInit() {
        return sInstance != null;
    }

    /** The queue set up by init, or null before it. */
    public static YWReportAPI getInstance() {
        return sInstance;
    }

    public String getServerUrl() {
        return mConfig.serverUrl;
    }

    public int getFlushBulkSize() {
        return mConfig.flushBulkSize;
    }

    public int getFlushCacheSize() {
        return mConfig.flushCacheSize;
    }

    public long getFlushIntervalTime() {
        return mConfig.flushIntervalTime;
    }

    /** False only on a wifi-only configuration while not on wifi. */
    public boolean isSuitableNetPolicy() {
        if (!mConfig.wifiOnly) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Queues one report; immediate ones are stored and sent at once. */
    public void report(JSONObject json, boolean immediate) {
        ProcessReports.getInstance(mContext).enqueueReport(immediate ? 1 : 0, json);
    }
}
