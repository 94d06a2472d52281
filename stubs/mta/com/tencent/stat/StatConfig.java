// Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mta), which no registry serves. Analytics:
// calls are accepted and dropped. Settings are kept; custom properties come from the service, so none are set.
package com.tencent.stat;

import android.content.Context;

public final class StatConfig {
    private static String sAppKey;
    private static String sInstallChannel;
    private static boolean sDebugEnable;
    private static boolean sAutoExceptionCaught;
    private static StatReportStrategy sStrategy = StatReportStrategy.APP_LAUNCH;
    private static int sSendPeriodMinutes;

    private StatConfig() {
    }

    public static void setAppKey(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static void setInstallChannel(String channel) {
        sInstallChannel = channel;
    }

    public static void setDebugEnable(boolean enable) {
        sDebugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
        sAutoExceptionCaught = caught;
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
        sStrategy = strategy;
    }

    public static void setSendPeriodMinutes(int minutes) {
        sSendPeriodMinutes = minutes;
    }

    /** A property set on the service's console; none here. */
    public static String getCustomProperty(String key) {
        return null;
    }
}
