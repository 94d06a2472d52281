package com.ixlefen.ywlogin;

import java.util.Arrays;
import java.util.List;

/**
 * Addresses of the login server. initURL picks the host by HostType; the system property
 * "ywlogin.host" (e.g. "http://127.0.0.1:8080") overrides it for either type, so the library can be
 * pointed at a server on this machine. The one-letter getters are the endpoints the managers post
 * to; the get*Paths lists hold the last path segments that the MTA reports group by login kind.
 */
public class Urls {
    public static final String HOST_PTLOGIN = "https://ptlogin.login.example";
    public static final String HOST_OAPTLOGIN = "https://oaptlogin.login.example";
    public static final String HOST_PROPERTY = "ywlogin.host";

    public static String host = HOST_PTLOGIN;

    public static void initURL(HostType type) {
        host = type == HostType.OAPTLOGIN ? HOST_OAPTLOGIN : HOST_PTLOGIN;
    }

    public static String getHost() {
        String override = System.getProperty(HOST_PROPERTY);
        return override != null && override.length() > 0 ? override : host;
    }

    private static String url(String path) {
        return getHost() + "/sdk/" + path;
    }

    private static String web(int theme, int displayNickname, int loginType) {
        return url("web/login") + "?theme=" + theme + "&displaynickname=" + displayNickname
                + "&logintype=" + loginType;
    }

    /** Web login page, theme 3. */
    public static String a(int displayNickname, int loginType) { return web(3, displayNickname, loginType); }
    /** Web login page, theme 2. */
    public static String b(int displayNickname, int loginType) { return web(2, displayNickname, loginType); }
    /** Web login page, theme 0. */
    public static String c(int displayNickname, int loginType) { return web(0, displayNickname, loginType); }
    /** Web login page, theme 1. */
    public static String d(int displayNickname, int loginType) { return web(1, displayNickname, loginType); }

    /** Access token from an OAuth code. */
    public static String a() { return url("oauth/accesstoken"); }
    /** Change the teenager password. */
    public static String b() { return url("teenager/changepwd"); }
    /** Whether an account exists. */
    public static String c() { return url("account/check"); }
    /** Login after an image or slider check. */
    public static String d() { return url("login/verify"); }
    /** Auto-login status check. */
    public static String e() { return url("login/autocheck"); }
    /** Check the teenager password. */
    public static String f() { return url("teenager/checkpwd"); }
    /** Close teenager mode. */
    public static String g() { return url("teenager/closepwd"); }
    /** Log out. */
    public static String h() { return url("logout"); }
    /** Phone area codes (GET). */
    public static String i() { return url("phone/areas"); }
    /** Bind the carrier's number to an account. */
    public static String j() { return url("phone/operatorbind"); }
    /** Carrier one-tap login. */
    public static String k() { return url("login/operator"); }
    /** Bind a phone number. */
    public static String l() { return url("phone/bind"); }
    /** Phone number and SMS code login. */
    public static String m() { return url("login/phone"); }
    /** Whether the account has a phone bound. */
    public static String n() { return url("phone/isbind"); }
    /** Account and password login. */
    public static String o() { return url("login/account"); }
    /** QQ Connect login. */
    public static String p() { return url("login/qq"); }
    /** QQ native (skey) login. */
    public static String q() { return url("login/qqnative"); }
    /** Login renewal with the auto-login session key. */
    public static String r() { return url("login/autorenew"); }
    /** Register. */
    public static String s() { return url("register"); }
    /** Send the activation email again. */
    public static String t() { return url("email/resend"); }
    /** Send an SMS login code. */
    public static String u() { return url("phone/sendcode"); }
    /** Set the teenager password. */
    public static String v() { return url("teenager/setpwd"); }
    /** Library settings. */
    public static String w() { return url("settings"); }
    /** SMS code for the second-factor check. */
    public static String x() { return url("sms/verifycode"); }
    /** Login after the SMS second-factor check. */
    public static String y() { return url("login/smsverify"); }
    /** Teenager mode status. */
    public static String z() { return url("teenager/status"); }
    /** Image validate code. */
    public static String A() { return url("validatecode"); }
    /** Visitor login. */
    public static String B() { return url("login/guest"); }
    /** WeChat SDK login. */
    public static String C() { return url("login/wechat"); }
    /** WeChat login by code. */
    public static String D() { return url("login/wechatcode"); }

    /** Web page where a user who forgot the teenager password appeals. */
    public static String getTeenagerAppealUrl() { return url("web/teenager/appeal"); }

    public static List<String> getAccountLoginPaths() { return Arrays.asList("account"); }
    public static List<String> getPhoneLoginPaths() { return Arrays.asList("phone"); }
    public static List<String> getQQLoginPaths() { return Arrays.asList("qq", "qqnative"); }
    public static List<String> getWeChatLoginPaths() { return Arrays.asList("wechat"); }
    public static List<String> getWeChatAuthPaths() { return Arrays.asList("wechatcode"); }
    public static List<String> getGuestLoginPaths() { return Arrays.asList("guest"); }
    public static List<String> getCaptchaPaths() { return Arrays.asList("verify"); }
}
