package com.jaltelio.QDReader.webview.engine.webview.offline.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltelio.QDReader.core.util.NetUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

/**
 * Network facts for the web pages: whether there is a connection and its kind
 * ({@link NetUtil}'s types: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other mobile).
 */
public class NetworkUtil {
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static int getNetworkType(Context context) {
        return NetUtil.getAPNType(context);
    }

    public static int getNetworkType() {
        return getNetworkType(ApplicationContext.getInstance());
    }
}
