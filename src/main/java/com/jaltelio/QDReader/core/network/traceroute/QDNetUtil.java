/*
 * Reports whether the device has an active network that is connected, using the system
 * ConnectivityManager. A missing service, no active network or any exception all give false.
 */
package com.jaltelio.QDReader.core.network.traceroute;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network checks of the network diagnosis.
 */
public class QDNetUtil {
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
