// Stand-in for the push SDK's com.tencent.android.tpush.XGPushConfig (not served): keeps this device's push token
// locally. No push server is reached.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
    private static final String PREFS = "xg_push_stub";
    static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    /** The token handed out by the last registration, or "" before one. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    static String newToken(Context context) {
        String token = getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("token", token).apply();
        }
        return token;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
