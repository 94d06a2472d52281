/*
 * Keeps one shared set of cookies, guarded by the instance lock. setCustomerCookie and
 * setCmfuToken fill it. values() merges it with the login, app and area settings, read fresh on
 * each call. The getCookies and syncCookies methods each read that merged copy.
 */
package com.jaltelio.QDReader.core.network;

import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cookies of the program's API requests: the login pair (ywkey, ywguid), app and area ids, the
 * cmfu token and every cookie that the server set in a response. {@link #getCookies()} gives them as
 * one Cookie header; {@link #syncCookies()} writes them into the web views' cookie store.
 */
public class QDHttpCookie {
    private static QDHttpCookie sInstance;

    /**
     * A LinkedHashMap keeps server cookies in the order they first came. A later cookie with the
     * same name replaces the value but keeps its place.
     */
    private final Map<String, String> mCustomerCookies = new LinkedHashMap<>();
    /**
     * An empty string means no token; values() then leaves cmfuToken out entirely.
     */
    private String mCmfuToken = "";

    public static synchronized QDHttpCookie getInstance() {
        if (sInstance == null) {
            sInstance = new QDHttpCookie();
        }
        return sInstance;
    }

    public synchronized void setCmfuToken(String cmfuToken) {
        // Null is stored as "", so the emptiness check in values() treats both alike.
        mCmfuToken = cmfuToken == null ? "" : cmfuToken;
    }

    /** Takes the Set-Cookie values of a response ("name=value; Path=/ ..."). */
    public synchronized void setCustomerCookie(List<String> cookies) {
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies) {
            if (cookie == null) {
                continue;
            }
            // Keeps only the text before the first ';'. For example, "sid=ab=c; Path=/" gives
            // "sid=ab=c", which splits at its first '=' into the name sid and the value "ab=c".
            String pair = cookie.split(";", 2)[0].trim();
            int eq = pair.indexOf('=');
            // eq > 0 drops entries with no '=' or with an empty name, such as "=x".
            if (eq > 0) {
                mCustomerCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /**
     * Returns a copy so callers can iterate without holding the lock. The fixed keys are put after
     * the server cookies, so a server cookie named ywkey, ywguid, appId or areaId is overwritten
     * by the local value.
     */
    private synchronized Map<String, String> values() {
        Map<String, String> values = new LinkedHashMap<>(mCustomerCookies);
        values.put("ywkey", QDConfig.getInstance().GetSetting("SettingYWKey", ""));
        values.put("ywguid", QDConfig.getInstance().GetSetting("SettingYWGuid", ""));
        values.put("appId", String.valueOf(QDAppInfo.getInstance().getAppId()));
        values.put("areaId", String.valueOf(QDAppInfo.getInstance().getAreaId()));
        if (!TextUtils.isEmpty(mCmfuToken)) {
            values.put("cmfuToken", mCmfuToken);
        }
        return values;
    }

    /**
     * Joins the pairs in map order with "; ", for example "sid=1; ywkey=k; ywguid=g; appId=12;
     * areaId=3".
     */
    public String getCookies() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values().entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * This is the host part of the API address. It is "" when the address has no host.
     */
    private static String domain() {
        String host = Uri.parse(Host.getApiHost()).getHost();
        return host == null ? "" : host;
    }

    /** Writes the cookies into the system web view's cookie store. */
    public void syncCookies() {
        // Any failure, including one thrown by the web view cookie store, is logged and not passed
        // to the caller.
        try {
            android.webkit.CookieManager manager = android.webkit.CookieManager.getInstance();
            manager.setAcceptCookie(true);
            String domain = domain();
            for (Map.Entry<String, String> e : values().entrySet()) {
                manager.setCookie(domain, e.getKey() + "=" + e.getValue());
            }
            // flush makes the cookies just set reach persistent storage.
            manager.flush();
        } catch (Throwable e) {
            Logger.exception(e);
        }
    }

    /** Writes the cookies, and the night-mode flag, into the X5 web view's cookie store. */
    public void syncCookies(com.tencent.smtt.sdk.WebView webView, boolean night) {
        try {
            com.tencent.smtt.sdk.CookieManager manager = com.tencent.smtt.sdk.CookieManager.getInstance();
            manager.setAcceptCookie(true);
            if (webView != null) {
                manager.setAcceptThirdPartyCookies(webView, true);
            }
            String domain = domain();
            for (Map.Entry<String, String> e : values().entrySet()) {
                manager.setCookie(domain, e.getKey() + "=" + e.getValue());
            }
            // Only the X5 store gets the night flag, written as 1 or 0.
            manager.setCookie(domain, "night=" + (night ? 1 : 0));
            // The sync manager must be created before getInstance() can be used to sync.
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(ApplicationContext.getInstance());
            com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            Logger.exception(e);
        }
    }
}
