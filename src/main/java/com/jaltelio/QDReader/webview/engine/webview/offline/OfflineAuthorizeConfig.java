package com.jaltelio.QDReader.webview.engine.webview.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jaltelio.QDReader.webview.engine.QDH5Config;

/**
 * Settings of the offline packages: where the update check asks, and per host how pages check for
 * updates ("1": not by the app). The check-up types come from the stored offline config.
 */
public class OfflineAuthorizeConfig {
    private static OfflineAuthorizeConfig sInstance;
    private final SharedPreferences mPref;

    private OfflineAuthorizeConfig(Context context) {
        mPref = context.getApplicationContext().getSharedPreferences("OfflineAuthorizeConfig", Context.MODE_PRIVATE);
    }

    public static synchronized OfflineAuthorizeConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OfflineAuthorizeConfig(context);
        }
        return sInstance;
    }

    public static String getNetConfigUri() {
        return QDH5Config.NET_CONFIG_HOST + QDH5Config.NET_CONFIG_PATH;
    }

    /** The check-up type stored for the URL's host, or null. */
    public String getCheckUpType(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? null : mPref.getString("checkup_" + host, null);
    }
}
