/*
 * Holds small helpers: quiet closing, gzip of text, a package's version name, and the active
 * network's state. Both network methods go through activeNetwork, which turns a missing context or
 * ConnectivityManager into null, so both then report no network.
 */
package com.ixlefen.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class YWUtil {

    public static void close(Closeable... closeables) {
        // Null entries are skipped. An IOException from one close is logged and the loop goes on
        // with the rest.
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    YWPushLog.printStackTrace(e);
                }
            }
        }
    }

    /** The text gzip-compressed. */
    public static byte[] compressData(String data, String charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        try {
            // An unknown charset name throws UnsupportedEncodingException, an IOException, to the
            // caller.
            gzip.write(data.getBytes(charset));
        } finally {
            // Closing the gzip stream finishes the deflate data and writes the trailer. Bytes
            // taken before close would be a cut-off stream.
            gzip.close();
        }
        return bytes.toByteArray();
    }

    /** Version name of an installed package, "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", "other" or "none". */
    public static String networkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected, for example one still connecting, counts as
        // "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Every connected type other than Wi-Fi and mobile, such as Ethernet, is reported as
        // "other".
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
