/*
 * Builds and sends analytics report lines for the login flow. initParameters fills a shared
 * template, mtaBean, with device and app fields. It also registers a network listener that keeps
 * the static networkType and clientIP current, and it must run before save, reportDuration or
 * saveNew, since they read networkType. Each of those three copies the template through build,
 * adds the event fields and a millisecond timestamp, and passes the form-encoded line from
 * toString to YWLoginMtaNetUtil.request.
 */
package com.ixlefen.ywlogin.mta;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import app.login.http.NetworkUtil;
import app.login.http.ThreadPools;

import com.ixlefen.ywlogin.YWLoginApplication;
import com.ixlefen.ywlogin.YWLoginCache;

import java.net.URLEncoder;

public class YWLoginMtaBean {

    /**
     * Last known public IP, filled on a background thread; it stays null until the first lookup
     * finishes.
     */
    public static String clientIP;
    public static NetworkUtil.NetworkType networkType;
    public static NetworkUtil.NetworkStatusListener networkStatusChangedListener;

    /**
     * Values for the status field: save sends an empty status, reportDuration always sends
     * STATUS_SUCCESS, and saveNew sends whatever the caller passes.
     */
    public static final String STATUS_START = "1";
    public static final String STATUS_SUCCESS = "2";
    public static final String STATUS_ERROR = "3";
    public static final String STATUS_CANCEL = "4";


    /**
     * Template holding the device and app fields set by initParameters; build copies from it, so
     * each report is its own object and the template is not changed per event.
     */
    public static final YWLoginMtaBean mtaBean = new YWLoginMtaBean();

    static {
        networkStatusChangedListener = new NetworkUtil.NetworkStatusListener() {
            @Override
            public void onConnected(NetworkUtil.NetworkType type) {
                // The type is updated at once and the IP is refreshed off the calling thread, so
                // reports sent before that lookup ends carry the previous IP.
                networkType = type;
                ThreadPools.getPool(0)
                        .submit(new Runnable() {
                            @Override
                            public void run() {
                                clientIP = NetworkUtil.getClientIP(true);
                            }
                        });
            }

            @Override
            public void onDisconnected() {
                // Only the type is reset here; clientIP keeps its last value.
                networkType = NetworkUtil.NetworkType.NETWORK_NO;
            }
        };
    }

    public String qimei;
    public String imei;
    public String brand;
    public String model;
    public String os_version;
    public String network_type;
    public String client_ip;
    //埋点时间戳
    public String dis;
    public String ywguid;
    /**
     * @see com.ixlefen.ywlogin.mta.YWLoginMtaConstants
     */
    public String event;
    public String shw;
    public String platform;
    public String version;
    public String load_source;
    public String appid;
    public String areaid;
    /**
     * @see com.ixlefen.ywlogin.mta.YWLoginMtaConstants
     */
    public String pagename;
    public String uiname;
    public String sdkversion;
    public String app_version;
    /*
    STATUS_START("1")
    STATUS_SUCCESS("2")
    STATUS_ERROR("3")
    STATUS_CANCEL("4")
    */
    public String status;
    /**
     * Both stay 0 unless reportDuration or saveNew sets them, and toString always writes both.
     */
    public long duration;
    public long error;

    /**
     * Copies the thirteen shared fields from mtaBean. ywguid, event, pagename, uiname, status,
     * network_type, client_ip and dis stay null, and duration and error stay 0, for the caller to
     * fill.
     */
    public static YWLoginMtaBean build() {
        YWLoginMtaBean build = new YWLoginMtaBean();
        build.appid = mtaBean.appid;
        build.areaid = mtaBean.areaid;
        build.load_source = mtaBean.load_source;
        build.imei = mtaBean.imei;
        build.qimei = mtaBean.qimei;
        build.platform = mtaBean.platform;
        build.version = mtaBean.version;
        build.os_version = mtaBean.os_version;
        build.brand = mtaBean.brand;
        build.model = mtaBean.model;
        build.shw = mtaBean.shw;
        build.sdkversion = mtaBean.sdkversion;
        build.app_version = mtaBean.app_version;
        return build;
    }

    public static void initParameters(Context context, ContentValues params) {
        NetworkUtil.addNetworkStatusListener(networkStatusChangedListener);
        // Works on a copy so the caller's ContentValues is not touched; a missing key gives a null
        // field.
        params = new ContentValues(params);

        mtaBean.appid = params.getAsString("appid");
        mtaBean.areaid = params.getAsString("areaid");
        mtaBean.load_source = params.getAsString("source");
        mtaBean.imei = params.getAsString("imei");
        mtaBean.qimei = params.getAsString("qimei");
        mtaBean.platform = "Android";
        mtaBean.version = params.getAsString("version");
        mtaBean.os_version = params.getAsString("osversion");
        // Pipe characters in brand and model become underscores, e.g. "A|B" becomes "A_B".
        mtaBean.brand = Build.BRAND.replaceAll("\\|", "_");
        mtaBean.model = Build.MODEL.replaceAll("\\|", "_");
        // Width and height joined by a comma, e.g. 1080 and 2400 give "1080,2400"; either may be 0
        // or -1 when the screen cannot be read.
        mtaBean.shw = getScreenWidth() + "," + getScreenHeight();
        mtaBean.sdkversion = "2.1.8";
        mtaBean.app_version = getAppVersionName(context);
        // Seeds the type now; the registered listener updates it on later connect and disconnect
        // events.
        networkType = NetworkUtil.getNetworkType();
        ThreadPools.getPool(0)
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        clientIP = NetworkUtil.getClientIP(true);
                    }
                });
    }

    /**
     * Returns 0 with no application instance, -1 with no window manager, and otherwise the display
     * width in pixels. On API 17 and up, getRealSize reports the full physical size including
     * system bars; older versions fall back to getSize.
     */
    public static int getScreenWidth() {
        Context app = YWLoginApplication.getInstance();
        if (app == null) {
            return 0;
        }
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return -1;
        }
        Point point = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = manager.getDefaultDisplay();
        if (sdkInt >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.x;
    }

    /**
     * Same steps as getScreenWidth, returning the y size instead.
     */
    public static int getScreenHeight() {
        Context app = YWLoginApplication.getInstance();
        if (app == null) {
            return 0;
        }
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            return -1;
        }
        Point point = new Point();
        int sdkInt = Build.VERSION.SDK_INT;
        Display display = manager.getDefaultDisplay();
        if (sdkInt >= 17) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        return point.y;
    }

    /**
     * status is set to an empty string rather than left null, because toString URL-encodes it.
     */
    public static void save(String event, String pagename, String uiname) {
        String dis = String.valueOf(System.currentTimeMillis());
        YWLoginMtaBean build = YWLoginMtaBean.build();
        build.ywguid = String.valueOf(YWLoginCache.getInstance().getGuid());
        build.event = event;
        build.pagename = pagename;
        build.uiname = uiname;
        build.status = "";
        // Strips the enum prefix and lowercases the rest, e.g. NETWORK_NO becomes "no";
        // networkType must already be set by initParameters or the listener.
        build.network_type = networkType.name().replace("NETWORK_", "").toLowerCase();
        build.client_ip = clientIP;
        build.dis = dis;
        YWLoginMtaNetUtil.request(build.toString());
    }

    public static void reportDuration(String event, long duration) {
        String dis = String.valueOf(System.currentTimeMillis());
        YWLoginMtaBean build = YWLoginMtaBean.build();
        build.ywguid = String.valueOf(YWLoginCache.getInstance().getGuid());
        build.event = event;
        // Empty page and UI names keep URLEncoder from receiving null in toString.
        build.pagename = "";
        build.uiname = "";
        build.status = STATUS_SUCCESS;
        build.network_type = networkType.name().replace("NETWORK_", "").toLowerCase();
        build.client_ip = clientIP;
        build.dis = dis;
        // This is the only report that fills duration; error stays 0.
        build.duration = duration;
        YWLoginMtaNetUtil.request(build.toString());
    }

    public static void saveNew(String event, long error, String status) {
        String dis = String.valueOf(System.currentTimeMillis());
        YWLoginMtaBean build = YWLoginMtaBean.build();
        build.ywguid = String.valueOf(YWLoginCache.getInstance().getGuid());
        build.event = event;
        build.pagename = "";
        build.uiname = "";
        build.status = status;
        build.network_type = networkType.name().replace("NETWORK_", "").toLowerCase();
        build.client_ip = clientIP;
        build.dis = dis;
        // This is the only report that fills error; duration stays 0.
        build.error = error;
        YWLoginMtaNetUtil.request(build.toString());
    }

    /**
     * Returns "" for a null context, a blank package name, a missing PackageInfo or any exception
     * such as an unknown package; otherwise it returns the manifest versionName, which may itself
     * be null.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        if (context == null) {
            return versionName;
        }
        try {
            String packageName = context.getApplicationContext().getPackageName();
            if (isSpace(packageName)) {
                return "";
            }
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return versionName;
        }
        return versionName;
    }

    /**
     * True for null, empty or all-whitespace strings: " \t" gives true, while " a" gives false on
     * reaching the 'a'.
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        // Joins fields as key=value pairs separated by '&'. brand, model, os_version, load_source,
        // pagename, uiname, sdkversion, status and app_version are UTF-8 URL-encoded; the rest are
        // written raw, so a null raw field appears as "null".
        try {
            return "qimei=" + qimei +
                    "&imei=" + imei +
                    "&brand=" + URLEncoder.encode(brand, "utf-8") +
                    "&model=" + URLEncoder.encode(model, "utf-8") +
                    "&os_version=" + URLEncoder.encode(os_version, "utf-8") +
                    "&network_type=" + network_type +
                    "&client_ip=" + client_ip +
                    "&ywguid=" + ywguid +
                    "&shw=" + shw +
                    "&platform=" + platform +
                    "&version=" + version +
                    "&load_source=" + URLEncoder.encode(load_source, "utf-8") +
                    "&appid=" + appid +
                    "&areaid=" + areaid +
                    "&event=" + event +
                    "&pagename=" + URLEncoder.encode(pagename, "utf-8") +
                    "&uiname=" + URLEncoder.encode(uiname, "utf-8") +
                    "&dis=" + dis +
                    "&sdkversion=" + URLEncoder.encode(sdkversion, "utf-8") +
                    "&status=" + URLEncoder.encode(status, "utf-8") +
                    "&duration=" + duration +
                    "&app_version=" + URLEncoder.encode(app_version, "utf-8") +
                    "&error=" + error;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when encoding throws, including a NullPointerException from a null encoded
        // field; request ignores the empty result, so that report is dropped.
        return "";
    }
}
