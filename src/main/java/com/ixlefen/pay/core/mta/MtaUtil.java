/*
 * Builds and sends analytics events. init fills a shared map with app, device and screen fields,
 * and starts tracking the network type and client IP. Each onMta call copies that map and adds the
 * event, status, network, IP and timestamp fields, then the caller's data. It joins everything
 * into a key=value&... string and passes it to MtaNetUtil.request. networkType and clientIP are
 * static state written by the listener and by pool tasks and read on every event, so init must run
 * first for the base fields and tracking to exist.
 */
package com.ixlefen.pay.core.mta;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixlefen.pay.core.utils.AppContext;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.core.utils.NetworkUtils;
import com.ixlefen.pay.core.utils.YWThreadPool;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 统计工具类
 *
 */
public class MtaUtil {
    /**
     * Values for the status field of onMta, passed as strings.
     */
    public static final String STATUS_START = "1";
    public static final String STATUS_SUCCESS = "2";
    public static final String STATUS_ERROR = "3";
    public static final String STATUS_CANCEL = "4";
    private static String clientIP;
    /**
     * Base fields shared by every event; filled in init and afterwards only copied.
     */
    private static final Map<String, String> mMap = new HashMap();
    private static NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.NETWORK_NO;
    /**
     * Keeps networkType current once init registers it; on each reconnect the client IP is looked
     * up again on a pool thread so it follows the new network.
     */
    private static final NetworkUtils.OnNetworkStatusChangedListener networkStatusChangedListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        public void onDisconnected() {
            networkType = NetworkUtils.NetworkType.NETWORK_NO;
        }

        public void onConnected(NetworkUtils.NetworkType netWorkTypeNew) {
            networkType = netWorkTypeNew;
            YWThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    clientIP = NetworkUtils.getIPAddress(true);
                }
            });
        }
    };

    // 初始化统计工具类
    public static void init(Context context){
        NetworkUtils.registerNetworkStatusChangedListener(networkStatusChangedListener);
        mMap.put("appId", AppContext.APP_ID + "");
        mMap.put("areaId", AppContext.AREA_ID + "");
        mMap.put("qid", AppContext.KEY);
        mMap.put("platform", "Android");
        mMap.put("shw", getScreenWidth() + "," + getScreenHeight());
        // Any exception here skips the remaining puts in this block, so keys after the failing one
        // are absent from every later event.
        try {
            mMap.put("sdkVersion", URLEncoder.encode("3.3.1", "utf-8"));
            mMap.put("version", URLEncoder.encode(getAppVersionName(context), "utf-8"));
            mMap.put("osVersion", URLEncoder.encode("Android " + Build.VERSION.RELEASE, "utf-8"));
            // A | in brand or model is replaced by _ before URL encoding.
            mMap.put("brand", URLEncoder.encode(Build.BRAND.replaceAll("\\|", "_"), "utf-8"));
            mMap.put("model", URLEncoder.encode(Build.MODEL.replaceAll("\\|", "_"), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Seeds the current type and IP at init rather than waiting for a listener callback.
        networkType = NetworkUtils.getNetworkType();
        YWThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                clientIP = NetworkUtils.getIPAddress(true);
            }
        });
    }

    /**
     * Copying mMap keeps per-event fields out of the shared base map. Fields go in as base, event
     * fields, then mapData, so a caller key such as status overrides the value set here. Until the
     * first IP lookup finishes, clientIP is null and ends up as the text null in the output.
     */
    public static void onMta(String event, String status, Map<String, String> mapData, String tag) {
        HashMap<String, String> outMap = new HashMap(mMap);
        outMap.put("event", event);
        outMap.put("status", status);
        if(!TextUtils.isEmpty(networkType.name())) {
            // Example: NETWORK_NO becomes no.
            outMap.put("networkType", networkType.name().replace("NETWORK_", "").toLowerCase());
        }
        outMap.put("clientIp", clientIP);
        outMap.put("dis", System.currentTimeMillis() + "");
        outMap.putAll(mapData);
        MtaNetUtil.request(mapToMtaString(outMap));
        LogUtil.d(tag + " - " + event + " - " + status);
    }

    /**
     * Same as the other onMta plus statusCode and statusMsg; mapData still goes last and can
     * override them.
     */
    public static void onMta(String event, String status, int statusCode, String statusMsg, Map<String, String> mapData, String tag) {
        HashMap<String, String> outMap = new HashMap(mMap);
        outMap.put("event", event);
        outMap.put("status", status);
        if(!TextUtils.isEmpty(networkType.name())) {
            outMap.put("networkType", networkType.name().replace("NETWORK_", "").toLowerCase());
        }
        outMap.put("clientIp", clientIP);
        outMap.put("statusCode", statusCode + "");
        outMap.put("statusMsg", statusMsg);
        outMap.put("dis", System.currentTimeMillis() + "");
        outMap.putAll(mapData);
        MtaNetUtil.request(mapToMtaString(outMap));
        LogUtil.d(tag + " - " + event + " - " + status);
    }

    /**
     * Joins entries as key=value pairs separated by &, skipping null or empty keys; values are not
     * encoded here. HashMap iteration decides the pair order, so it can vary. Example: {event=pay,
     * status=2} gives event=pay&status=2& before the trailing & is cut.
     */
    private static String mapToMtaString(HashMap<String, String> mapData) {
        if (mapData == null) {
            return "";
        }
        Set<String> set = mapData.keySet();
        if (set == null || set.size() == 0) {
            return "";
        }
        StringBuilder sBuilder = new StringBuilder();
        for (String key : set) {
            if (!TextUtils.isEmpty(key)) {
                sBuilder.append(key).append("=").append(mapData.get(key)).append("&");
            }
        }
        String outValue = sBuilder.toString();
        if (!TextUtils.isEmpty(outValue) && outValue.length() > 0) {
            outValue = outValue.substring(0, outValue.length() - 1);
        }
        LogUtil.d(outValue);
        return outValue;
    }

    /**
     * From API 17 on uses getRealSize, which includes system bars, and getSize before that.
     * Returns -1 with no app instance or window service, giving shw -1,-1.
     */
    private static int getScreenWidth() {
        if(AppContext.getInstance() == null) {
            return -1;
        }
        WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) {
            return -1;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    /**
     * Same lookup as getScreenWidth but returns the y size.
     */
    private static int getScreenHeight(){
        if(AppContext.getInstance() == null) {
            return -1;
        }
        WindowManager wm = (WindowManager) AppContext.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if(wm == null) {
            return -1;
        }
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }

    /**
     * Returns the PackageManager versionName, or an empty string for a null context, a blank
     * package name, missing info or any exception.
     */
    private static String getAppVersionName(Context context) {
        if (context == null) return "";
        try {
            String packageName = context.getApplicationContext().getPackageName();
            if (isSpace(packageName)) {
                return "";
            }
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return pi == null ? "" : pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True for null, empty or whitespace-only strings.
     */
    private static boolean isSpace(final String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
