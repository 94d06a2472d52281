/*
 * Looks up the active network once per call and reports whether it is connected or which kind it
 * is, as one of the NETTYPE codes. Both public methods share one lookup that turns a missing
 * service or any exception into null, so callers see no network rather than an error.
 */
package com.qq.reader.apm.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    public static final int NETTYPE_NONE = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_2G = 2;
    public static final int NETTYPE_3G = 3;
    public static final int NETTYPE_4G = 4;
    public static final int NETTYPE_OTHER = 5;

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The kind of the active network: 0 none, 1 wifi, 2/3/4 for 2G/3G/4G mobile, 5 anything else.
     */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected still counts as none.
        if (info == null || !info.isConnected()) {
            return NETTYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETTYPE_WIFI;
        }
        // Any connected type that is neither wifi nor mobile, such as ethernet, returns OTHER.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETTYPE_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETTYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETTYPE_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return NETTYPE_OTHER;
            // Every mobile subtype not listed above returns 3G; of the mobile subtypes, only
            // UNKNOWN gives OTHER.
            default:
                return NETTYPE_3G;
        }
    }
}
