/*
 * Keeps the login session's ssid and sskey in the "session" SharedPreferences file through the
 * PreferenceUtil helpers and the application context, so it works without an Activity.
 */
package cn.xs8.app.reader.util;

import android.text.TextUtils;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.Session;
import cn.xs8.app.content.User;

/**
 * 登陆成功之后的Session管理工具类
 */
public class Hx_SessionHelper extends PreferenceUtil {

    public static final String SESSION_PRE = "session";
    public static final String SESSION_SSID = "ssid";
    public static final String SESSION_SSK = "sskey";

    /**
     * 获取登陆过后的Session
     * 
     * @return
     */
    public static Session getSession() {
        String ssid = readStringValuse(Xs8_Application.getGlobeContext(), SESSION_PRE, SESSION_SSID,
                "");
        String sskey = readStringValuse(Xs8_Application.getGlobeContext(), SESSION_PRE, SESSION_SSK,
                "");
        // If either value is empty, both are returned empty, so a half-stored pair is never handed
        // out.
        if(TextUtils.isEmpty(ssid)||TextUtils.isEmpty(sskey))
        {
            return new Session("", "");
        }
        return new Session(ssid, sskey);
    }

    /**
     * 设置登陆过后的Session
     * 
     * @param session 含ssid和sskey的用户
     * @return
     */
    public static boolean setSession(User session) {
        boolean ssid = witerStringValuse(Xs8_Application.getGlobeContext(), SESSION_PRE, SESSION_SSID,
                session.getSsid());
        boolean sskey = witerStringValuse(Xs8_Application.getGlobeContext(), SESSION_PRE, SESSION_SSK,
                session.getSskey());
        // Both writes are attempted even if the first fails; the result is true only when both
        // commits succeed.
        return ssid && sskey;
    }

}
