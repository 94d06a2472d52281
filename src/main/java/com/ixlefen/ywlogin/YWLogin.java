/*
 * Static entry point of the login SDK. init binds the application context, fills default request
 * parameters and theme colours, picks the server URLs for the host type and starts a settings
 * fetch. The other methods pass their arguments to the YWLoginManager or YWAutoLoginManager
 * singleton, and several login paths first report a trigger event through YWLoginMtaUtil. init is
 * the only method here that binds the context and picks the URLs. Web login builds a themed URL
 * and opens it in YWBrowserActivity, and theme colours live in one shared static ContentValues.
 */
package com.ixlefen.ywlogin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.ParamsSignCallback;
import com.ixlefen.ywlogin.login.YWAutoLoginManager;
import com.ixlefen.ywlogin.login.YWCallBack;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.ixlefen.ywlogin.mta.YWLoginMtaBean;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

public class YWLogin {
    /**
     * Written into the parameters as sdkversion on every init, replacing any value the caller put
     * under that key.
     */
    public static int SDK_VERSION = 220;//SDK版本号

    /**
     * Shared theme colours. init adds its three defaults only while this is null, so colours set
     * through setThemeColorValues before init are kept, and a call made after init replaces the
     * defaults.
     */
    public static ContentValues mColorValues;

    public static void init(Context context, ContentValues cv, HostType hostType) {
        // Runs before anything else in init. Only the first bound context counts, and if that
        // first context is not an Application, IllegalStateException is thrown.
        YWLoginApplication.bindApplicationContext(context);

        if (mColorValues == null) {
            mColorValues = new ContentValues();
            mColorValues.put("slideBarColor", "ff0000");
            mColorValues.put("submitBtnBgColor", "#FF3955");
            mColorValues.put("submitBtnTextColor", "#FFFFFF");
        }

        if (cv != null) {
            // Defaults are added only for keys that are missing, so a caller's auto=0 stays as
            // given. The caller's own cv object gains these keys.
            if (cv.get("auto") == null)
                cv.put("auto", "1");
            if (cv.get("autotime") == null)
                cv.put("autotime", "30");
            if (cv.get("ticket") == null)
                cv.put("ticket", "0");

            cv.put("sdkversion", SDK_VERSION);
        }

        // The manager gets a copy of cv, so changes made to cv after init do not reach it.
        YWLoginManager.getInstance().setDefaultParameters(context, new ContentValues(cv));

        // The URLs are chosen for the host type before fetchSettings is called, so the settings
        // request is made after the host is set.
        Urls.initURL(hostType);

        YWLoginManager.getInstance().fetchSettings();

        // The statistics bean gets the same defaults and sdkversion as the manager, as its own
        // separate copy.
        YWLoginMtaBean.initParameters(context, new ContentValues(cv));
    }

    public static void visitorLogin(String gid, int appId,
                                    YWCallBack callBack) {
        // Each trigger report passes an event id, the value 1 and a label. It is sent before the
        // request is handed on, so it is recorded even when the login later fails.
        YWLoginMtaUtil.onTrigger("guest_login", "1", "\u6e38\u5ba2\u767b\u5f55\u89e6\u53d1");
        YWLoginManager.getInstance().visitorLogin(gid, appId, callBack);
    }

    public static void qqConnectSdkLogin(String access_token, String open_id,
                                         YWCallBack callBack) {
        YWLoginMtaUtil.onTrigger("qq_login", "1", "qq\u767b\u5f55\u89e6\u8fbe");
        YWLoginManager.getInstance().qqConnectSdkLogin(access_token, open_id, callBack);
    }

    public static void phoneLogin(String mobile, String checkcode,
                                  String sdkData, YWCallBack callBack) {
        YWLoginMtaUtil.onTrigger("phone_login", "1", "\u77ed\u4fe1\u9a8c\u8bc1\u7801\u767b\u5f55\u89e6\u8fbe");
        YWLoginManager.getInstance().phoneLogin(mobile, checkcode, sdkData, callBack);
    }

    public static void getPhoneArea(YWCallBack callBack) {
        YWLoginManager.getInstance().getPhoneArea(callBack);
    }

    public static void sendPhoneCode(Context context, String mobile, int countryCode, int mAction,
                                     YWCallBack callBack) {
        YWLoginManager.getInstance().sendPhoneCode(context, mobile, countryCode, mAction, callBack);
    }

    public static void getValidateCode(YWCallBack callBack) {
        YWLoginManager.getInstance().getValidateCode(callBack);
    }

    public static void checkAccount(String mobile, int countryCode,
                                    YWCallBack callBack) {
        YWLoginManager.getInstance().checkAccount(mobile, countryCode, callBack);
    }

    public static void phoneIsBind(String mobile, String checkcode,
                                   DefaultYWCallback callBack) {
        YWLoginManager.getInstance().phoneIsBind(mobile, checkcode, callBack);
    }

    public static void phoneBind(String mobile, String checkcode,
                                 String sdkData, String ywName, String ywPwd, DefaultYWCallback callBack) {
        YWLoginManager.getInstance().phoneBind(mobile, checkcode, sdkData, ywName, ywPwd, callBack);
    }

    public static void pwdLogin(Activity context, String username,
                                String passwd, YWCallBack callBack) {
        YWLoginMtaUtil.onTrigger("yw_login", "1", "\u9605\u6587\u8d26\u53f7\u767b\u5f55\u89e6\u8fbe");
        YWLoginManager.getInstance().pwdLogin(context, username, passwd, callBack);
    }

    public static void qqNativeLoginBySdk(String access_token, String openid,
                                          int qqAPPID, YWCallBack callBack) {

        // Unlike qqConnectSdkLogin, this QQ path sends no trigger report.
        YWLoginManager.getInstance().qqNativeLoginBySdk(access_token, openid, qqAPPID, callBack);
    }

    public static void reSendEmail(String username, YWCallBack callBack) {
        YWLoginManager.getInstance().reSendEmail(username, callBack);
    }

    public static void weixinLoginByCode(String appId, String code,
                                         DefaultYWCallback loginCallBack) {
        YWLoginMtaUtil.onTrigger("wechat_login", "1", "\u5fae\u4fe1\u767b\u5f55\u89e6\u8fbe");
        YWLoginManager.getInstance().weixinLoginByCode(appId, code, loginCallBack);
    }

    public static void weixinConnectionLoginBySdk(String access_token,
                                                  String openid, YWCallBack callBack) {
        // Uses the same wechat_login event id as weixinLoginByCode, so both WeChat paths are
        // counted under one event.
        YWLoginMtaUtil.onTrigger("wechat_login", "1", "\u5fae\u4fe1\u767b\u5f55\u89e6\u8fbe");
        YWLoginManager.getInstance().weixinConnectionLoginBySdk(access_token, openid, callBack);
    }

    public static void imageVerifyLogin(Context context, String ywName, String password, String ticket,
                                        String urlPara, YWCallBack callBack) {
        YWLoginManager.getInstance().imageVerifyLogin(context, ywName, password, ticket, urlPara, callBack);
    }

    public static void sliderVerifyLogin(Context context, ContentValues params, YWCallBack callBack) {
        // This entry point always passes null as the manager's fourth argument.
        YWLoginManager.getInstance().sliderVerifyLogin(context, params, callBack, null);
    }

    public static void autoCheckLoginStatus(long ywguid, String ywkey, YWCallBack callBack) {
        // Short overload with no native token. It calls the manager's matching short overload, not
        // the six-argument one.
        YWLoginManager.getInstance().autoCheckLoginStatus(ywguid, ywkey, callBack);
    }

    public static void autoCheckLoginStatus(long ywguid, String ywkey,
                                            String nativeToken, int connectiontype,
                                            int nativeTokenTime, YWCallBack callBack) {
        YWLoginManager.getInstance().autoCheckLoginStatus(ywguid, ywkey, nativeToken,
                connectiontype, nativeTokenTime, callBack);
    }

    public static void resetParameter(String key, String value) {
        YWLoginManager.getInstance().resetParameter(key, value);
    }

    public static void logout(long ywguid, String ywkey,
                              YWCallBack callBack) {
        // Logs out without a native token by passing null to the four-argument overload.
        logout(ywguid, ywkey, null, callBack);
    }

    public static void logout(long ywguid, String ywkey, String nativetoken,
                              YWCallBack callBack) {
        YWLoginManager.getInstance().logout(ywguid, ywkey, nativetoken, callBack);
    }

    public static void webLogin(Activity context, int theme,
                                int displayNickname, int loginType) {
        String url = null;
        // Keep this theme mapping in step with getWebLoginUrl.
        if (theme == 0) {
            url = Urls.getWebLoginTheme0Url(displayNickname, loginType);
        } else if (theme == 1) {
            url = Urls.getWebLoginTheme1Url(displayNickname, loginType);
        } else if (theme == 2) {
            url = Urls.getWebLoginTheme2Url(displayNickname, loginType);
        } else if (theme == 3) {
            url = Urls.getWebLoginTheme3Url(displayNickname, loginType);
        }
        // Unlike getWebLoginUrl, the address opened here has the manager's public parameters
        // appended to the theme URL.
        url += YWLoginManager.getInstance().getPublicParms();

        Intent intent = new Intent();
        intent.setClass(context, YWBrowserActivity.class);
        intent.putExtra("Url", url);

        // Request code 1000 is what identifies this browser result in the calling Activity's
        // onActivityResult.
        context.startActivityForResult(intent, 1000);
    }

    public static void getTeenagerStatus(String ywguid, String ywkey,
                                         DefaultYWCallback callBack) {
        YWLoginManager.getInstance().getTeenagerStatus(ywguid, ywkey, callBack);
    }

    public static void checkTeenagerPwd(String ywguid, String ywkey,
                                        String pin, DefaultYWCallback callBack) {
        YWLoginManager.getInstance().checkTeenagerPwd(ywguid, ywkey, pin, callBack);
    }

    public static void changeTeenagerPwd(String ywguid, String ywkey,
                                         String old_pin, String new_pin, DefaultYWCallback callBack) {
        YWLoginManager.getInstance().changeTeenagerPwd(ywguid, ywkey, old_pin, new_pin, callBack);
    }

    public static void closeTeenagerPwd(String ywguid, String ywkey,
                                        String pin, DefaultYWCallback callBack) {
        YWLoginManager.getInstance().closeTeenagerPwd(ywguid, ywkey, pin, callBack);
    }

    public static void setTeenagerPwd(String ywguid, String ywkey,
                                      String pin, DefaultYWCallback callBack) {
        YWLoginManager.getInstance().setTeenagerPwd(ywguid, ywkey, pin, callBack);
    }

    /*
     * 用户注册接口
     */
    public static void register(String ywName, int passwordType, String password, String nativeToken, String connectionType, String chkCode,
                                String registSource, YWCallBack callBack) {
        YWLoginMtaUtil.onTrigger("register_account", "1", "\u6ce8\u518c\u89e6\u53d1");
        YWLoginManager.getInstance().register(ywName, passwordType, password, nativeToken, connectionType, chkCode, registSource, callBack);
    }

    /**
     * 一键登录
     */
    public static void phoneAutoLoginWithoutUI(Activity activity, DefaultYWCallback callback) {
        //mta 上报
        YWLoginMtaUtil.onTrigger("onekey_login", "1", "\u4e00\u952e\u767b\u5f55\u89e6\u53d1");

        // One-key login, one-key binding and the one-key availability check go to
        // YWAutoLoginManager rather than YWLoginManager.
        YWAutoLoginManager.getInstance().phoneAutoLoginWithoutUI(activity, callback);
    }

    /**
     * 一键绑定
     */
    public static void phoneAutoBindWithoutUI(Activity activity, String ywName, String password,
                                              DefaultYWCallback callBack) {
        //mta 上报
        YWLoginMtaUtil.onTrigger("onekey_binding", "1", "\u4e00\u952e\u7ed1\u5b9a\u89e6\u53d1");

        YWAutoLoginManager.getInstance().phoneAutoBindWithoutUI(activity, ywName, password, callBack);
    }

    /**
     * 获取 access_token
     */
    public static void getAccessToken(String id, String code, DefaultYWCallback callback) {
        YWLoginManager.getInstance().getAccessToken(id, code, callback);
    }

    /**
     * 设置参数签名回调
     */
    public static void setParamsSignCallback(ParamsSignCallback signCallback) {
        // Handed to the shared manager singleton rather than to any single request.
        YWLoginManager.getInstance().setSignCallback(signCallback);
    }

    /**
     * 检查是否可以一键登录
     */
    public static void phoneCanAutoLogin(Activity activity, DefaultYWCallback callBack) {
        YWAutoLoginManager.getInstance().phoneCanAutoLogin(activity, callBack);
    }

    public static void setThemeColorValues(ContentValues cv) {
        // Replaces the shared colours outright. Passing null here makes the next init restore the
        // three defaults.
        mColorValues = cv;
    }

    public static ContentValues getThemeColorValues() {
        // Returns the shared object itself, so a caller who edits it changes the colours in place.
        return mColorValues;
    }

    public static void setSimplified(boolean simplified) {
        YWLoginManager.getInstance().setSimplified(simplified);
    }

    /**
     * 获取链接
     */
    public static String getWebLoginUrl(int theme, int displayName, int connectionType) {
        // Returns the bare theme URL without public parameters, or null for a theme other than 0
        // to 3. For example, theme 2 returns getWebLoginTheme2Url(displayName, connectionType).
        String url = null;
        if (theme == 0) {
            url = Urls.getWebLoginTheme0Url(displayName, connectionType);
        } else if (theme == 1) {
            url = Urls.getWebLoginTheme1Url(displayName, connectionType);
        } else if (theme == 2) {
            url = Urls.getWebLoginTheme2Url(displayName, connectionType);
        } else if (theme == 3) {
            url = Urls.getWebLoginTheme3Url(displayName, connectionType);
        }
        return url;
    }
}
