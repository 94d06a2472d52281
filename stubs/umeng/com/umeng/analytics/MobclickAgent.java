// Stand-in for com.umeng.analytics.MobclickAgent, the usage-analytics SDK that the xs8 program reports to. The
// served SDK no longer has the UMAnalyticsConfig / startWithConfigure start that the program calls, so this small
// class takes its place: an analytics service, whose calls are accepted and dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** The start settings: app key and channel. */
    public static class UMAnalyticsConfig {
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
