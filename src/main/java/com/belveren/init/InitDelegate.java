package com.belveren.init;

import android.content.Context;
import android.util.Log;

import com.belveren.constant.Constant;

/**
 * Start steps of the comic plugin (ComicApp.init).
 */
public class InitDelegate {
    private static final String TAG = "InitDelegate";

    /**
     * Readies the Tencent comic SDK, which the plugin reaches with the app id and key of
     * Constant.App. Its stand-in here takes no start: each query itself answers that the service
     * can't be reached.
     */
    public static void initTencentAcSdk(Context context) {
        Log.d(TAG, "Tencent comic SDK for app " + Constant.App.TENCENT_AC_APP_ID);
    }
}
