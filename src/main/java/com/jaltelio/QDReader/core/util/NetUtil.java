/*
 * Classifies the active connection into the NETWORK_* codes and reads Wi-Fi facts. getAPNType does
 * the classifying: isNetworkAvailable and isWifiConnected just compare its code, and
 * netType2String turns a code into a short label. The Wi-Fi helpers query WifiManager through the
 * application context and fall back to null or an empty string when the service or its connection
 * info is missing.
 */
package com.jaltelio.QDReader.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Network type and Wi-Fi facts.
 */
public class NetUtil {
    /**
     * Codes returned by getAPNType; NETWORK_MOBILE also covers connected types that are neither
     * Wi-Fi nor mobile, and mobile subtypes not listed below.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    /** The kind of connection: none, Wi-Fi, 2G, 3G, 4G or another mobile one. */
    public static int getAPNType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return NETWORK_NONE;
        }
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // A connected type other than Wi-Fi and mobile, such as Ethernet, is reported as generic
        // mobile, not as none.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Mobile subtypes are bucketed by generation; for example LTE gives NETWORK_4G, HSPA gives
        // NETWORK_3G, and an unlisted subtype falls to NETWORK_MOBILE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            default:
                return NETWORK_MOBILE;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getAPNType(context) != NETWORK_NONE;
    }

    public static boolean isWifiConnected(Context context) {
        return getAPNType(context) == NETWORK_WIFI;
    }

    /** The device's IPv4 address on its Wi-Fi, or null when it has none. */
    public static String getIPAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Zero means no address is assigned, so null is returned.
        if (info == null || info.getIpAddress() == 0) {
            return null;
        }
        int ip = info.getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static String netType2String(int type) {
        switch (type) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_2G:
                return "2g";
            case NETWORK_3G:
                return "3g";
            case NETWORK_4G:
                return "4g";
            case NETWORK_MOBILE:
                return "mobile";
            default:
                // Any unknown code, NETWORK_NONE included, maps to "none".
                return "none";
        }
    }

    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        // A missing info object or MAC gives an empty string, unlike getIPAddress, which returns
        // null.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
