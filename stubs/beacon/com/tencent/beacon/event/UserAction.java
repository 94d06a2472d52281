// Stand-in for the Beacon analytics SDK (com.tencent.beacon), which no registry serves. Analytics: events are
// accepted and dropped. The older static reporting API.
package com.tencent.beacon.event;

import android.content.Context;

import java.util.List;
import java.util.Map;

public final class UserAction {
    private static String sUserId;
    private static boolean sInitialized;

    private UserAction() {
    }

    public static void initUserAction(Context context) {
        sInitialized = true;
    }

    /** Accepts the event while initialised; nothing is sent. */
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime) {
        return sInitialized;
    }

    public static void setUserID(String userId) {
        sUserId = userId;
    }

    /** The device id that the service would issue: none here. */
    public static String getQIMEI() {
        return "";
    }

    public static void testSpeedDomain(List<String> urls) {
    }
}
