/*
 * Wraps the WeChat open SDK for login requests, opening the app, install and version checks, and
 * mini-program launch. Each instance method first calls createApi, which lazily builds one IWXAPI
 * from the app id in resources and keeps it in mWXApi. Methods that send requests also ask it to
 * register the app id, which is retried on later calls until registration returns true. Static
 * getters read ids, paths and the scope string from string resources through Init.app.
 */
package com.daltetix.login;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.Init;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinUtil {
    private static final int SUPPORTED_VERSION = 0x21020001;
    private IWXAPI mWXApi;
    private String mApppId;
    private boolean mIsRegistedApp;

    public static String getAppId() {
        return Init.app.getResources().getString(R.string.app_id);
    }

    public static String getAppUsername() {
        return Init.app.getResources().getString(R.string.app_username);
    }

    public static String getAppBookPath() {
        return Init.app.getResources().getString(R.string.app_book_path);
    }

    public static String getAppBookListPath() {
        return Init.app.getResources().getString(R.string.app_book_list_path);
    }

    public static String getAppSecret() {
        return "";
    }

    public static String getWxScopeUserInfo() {
        return Init.app.getResources().getString(R.string.wx_scope_user_info);
    }

    public void registerApp(Context context, String mAppId) {
        // Uses a separate IWXAPI built without an app id to register the given id; it does not
        // touch mWXApi or mIsRegistedApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(mAppId);
    }

    public void sendLoginRequest(Context context) {
        createApi(context, true);

        SendAuth.Req req = new SendAuth.Req();
        // Fixed scope and state; sendCustomCcopeByWechat sends the same kind of request with
        // caller-chosen values.
        req.scope = "snsapi_userinfo";
        req.state = "qidian_weixin_login";
        mWXApi.sendReq(req);
    }

    public void openWXApp(Context context) {
        createApi(context, false);

        mWXApi.openWXApp();
    }

    public boolean isInstalled(Context context) {
        createApi(context, false);

        return mWXApi.isWXAppInstalled();
    }

    public boolean isVersionSupported(Context context) {
        createApi(context, false);

        // True only when the installed app reports a supported API level of at least
        // SUPPORTED_VERSION.
        return mWXApi.getWXAppSupportAPI() >= SUPPORTED_VERSION;
    }

    private void createApi(Context context, boolean isRegistApp) {
        // Built only on the first call; later calls reuse it even when a different Context is
        // passed.
        if (mWXApi == null) {
            mApppId = WeiXinUtil.getAppId();
            Logger.e("WeiXinUtil[createApi] mApppId:" + mApppId);
            mWXApi = WXAPIFactory.createWXAPI(context, TextUtils.isEmpty (mApppId) ? WeiXinUtil.getAppId() : mApppId , false);
        }

        // Install, version and open calls pass false, so registration only happens before a
        // request is sent.
        if (isRegistApp && !mIsRegistedApp) {
            mIsRegistedApp = mWXApi.registerApp(mApppId);
        }
    }

    /**
     * 通过  微信登录
     */
    public void sendCustomCcopeByWechat(Context context, String scope, String statue){
        createApi(context, true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = statue;
        mWXApi.sendReq(req);
    }

    /**
     * 直接跳转微信小程序
     */
    public void gotoApplet(Context context, String userName, String path, int type){
        createApi(context,true);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = type;// 可选打开 开发版(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_DEVELOP) 、体验版(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_PREVIEW)和正式版(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE)
        mWXApi.sendReq(req);
    }
}
