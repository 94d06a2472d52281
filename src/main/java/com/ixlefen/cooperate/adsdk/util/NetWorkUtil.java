/*
 * Reads the active network from ConnectivityManager through one private helper that every public
 * check uses. A null context, a missing service or a runtime exception all count as no network.
 * The three connectivity checks return the same answer. getNetConnectionType maps the network's
 * type, and for mobile its radio subtype, to the request code.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network. getNetConnectionType follows the ad request's connectionType:
 * 0 unknown/none, 1 ethernet, 2 wifi, 3 cellular of unknown generation, 4 2G, 5 3G, 6 4G.
 */
public class NetWorkUtil {

    private static NetworkInfo active(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo is null when there is no default network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        // A network can be present yet not connected, e.g. while still connecting, so isConnected
        // is checked too.
        return info != null && info.isConnected();
    }

    public static boolean isNetAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkAvaiable(Context context) {
        return isNetworkConnected(context);
    }

    /** Connected through mobile data (so a video costs the user traffic). */
    public static boolean isMobileAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int getNetConnectionType(Context context) {
        NetworkInfo info = active(context);
        // An absent or disconnected network gives 0 before its type is looked at.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                // Subtypes are grouped by generation: HSPA gives 5 and LTE gives 6. A subtype not
                // listed here, such as NR or an unknown one, falls through to 3.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 4;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return 5;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 6;
                    default:
                        return 3;
                }
            // Other transports, such as Bluetooth or VPN, also return 0.
            default:
                return 0;
        }
    }
}
