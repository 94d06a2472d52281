package com.ixlefen.ywlogin;

import java.util.Arrays;
import java.util.List;

/**
 * Addresses of the login server. initURL picks the host by HostType; the system property
 * "ywlogin.host" (e.g. "http://127.0.0.1:8080") overrides it for either type, so the library can be
 * pointed at a server on this machine. The get*Url getters are the endpoints the managers post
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
    public static String getWebLoginTheme3Url(int displayNickname, int loginType) { return web(3, displayNickname, loginType); }
    /** Web login page, theme 2. */
    public static String getWebLoginTheme2Url(int displayNickname, int loginType) { return web(2, displayNickname, loginType); }
    /** Web login page, theme 0. */
    public static String getWebLoginTheme0Url(int displayNickname, int loginType) { return web(0, displayNickname, loginType); }
    /** Web login page, theme 1. */
    public static String getWebLoginTheme1Url(int displayNickname, int loginType) { return web(1, displayNickname, loginType); }

    /** Access token from an OAuth code. */
    public static String getAccessTokenUrl() { return url("oauth/accesstoken"); }
    /** Change the teenager password. */
    public static String getTeenagerChangePwdUrl() { return url("teenager/changepwd"); }
    /** Whether an account exists. */
    public static String getCheckAccountUrl() { return url("account/check"); }
    /** Login after an image or slider check. */
    public static String getVerifyLoginUrl() { return url("login/verify"); }
    /** Auto-login status check. */
    public static String getAutoCheckUrl() { return url("login/autocheck"); }
    /** Check the teenager password. */
    public static String getTeenagerCheckPwdUrl() { return url("teenager/checkpwd"); }
    /** Close teenager mode. */
    public static String getTeenagerClosePwdUrl() { return url("teenager/closepwd"); }
    /** Log out. */
    public static String getLogoutUrl() { return url("logout"); }
    /** Phone area codes (GET). */
    public static String getPhoneAreasUrl() { return url("phone/areas"); }
    /** Bind the carrier's number to an account. */
    public static String getOperatorBindUrl() { return url("phone/operatorbind"); }
    /** Carrier one-tap login. */
    public static String getOperatorLoginUrl() { return url("login/operator"); }
    /** Bind a phone number. */
    public static String getBindPhoneUrl() { return url("phone/bind"); }
    /** Phone number and SMS code login. */
    public static String getPhoneLoginUrl() { return url("login/phone"); }
    /** Whether the account has a phone bound. */
    public static String getIsBindPhoneUrl() { return url("phone/isbind"); }
    /** Account and password login. */
    public static String getAccountLoginUrl() { return url("login/account"); }
    /** QQ Connect login. */
    public static String getQQLoginUrl() { return url("login/qq"); }
    /** QQ native (skey) login. */
    public static String getQQNativeLoginUrl() { return url("login/qqnative"); }
    /** Login renewal with the auto-login session key. */
    public static String getAutoRenewUrl() { return url("login/autorenew"); }
    /** Register. */
    public static String getRegisterUrl() { return url("register"); }
    /** Send the activation email again. */
    public static String getResendEmailUrl() { return url("email/resend"); }
    /** Send an SMS login code. */
    public static String getSendPhoneCodeUrl() { return url("phone/sendcode"); }
    /** Set the teenager password. */
    public static String getTeenagerSetPwdUrl() { return url("teenager/setpwd"); }
    /** Library settings. */
    public static String getSettingsUrl() { return url("settings"); }
    /** SMS code for the second-factor check. */
    public static String getSmsVerifyCodeUrl() { return url("sms/verifycode"); }
    /** Login after the SMS second-factor check. */
    public static String getSmsVerifyLoginUrl() { return url("login/smsverify"); }
    /** Teenager mode status. */
    public static String getTeenagerStatusUrl() { return url("teenager/status"); }
    /** Image validate code. */
    public static String getValidateCodeUrl() { return url("validatecode"); }
    /** Visitor login. */
    public static String getGuestLoginUrl() { return url("login/guest"); }
    /** WeChat SDK login. */
    public static String getWeChatLoginUrl() { return url("login/wechat"); }
    /** WeChat login by code. */
    public static String getWeChatCodeLoginUrl() { return url("login/wechatcode"); }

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
