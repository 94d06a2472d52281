// Stand-in for the push SDK's com.tencent.android.tpush.XGPushManager (not served): registration gives a local
// token and binds the account locally; no message ever arrives, so no notification is ever clicked.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context) {
        registerPush(context, (XGIOperateCallback) null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.newToken(context);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        XGPushConfig.prefs(context).edit().putString("account", account).apply();
        registerPush(context, callback);
    }

    public static void unregisterPush(Context context) {
        XGPushConfig.prefs(context).edit().clear().apply();
    }

    /** The notification click that opened this activity: none without a push service. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
