/*
 * Subclass of WeiXinUtil that redeclares its own private mWXApi, app id and registration flag,
 * plus its own createApi. Its overridden login, install and version methods use these fields,
 * while inherited methods such as openWXApp and gotoApplet still use the parent's separate IWXAPI,
 * so one object can hold two SDK instances.
 */
package com.daltetix.login;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * @description :专门用于管理`微信登陆`
 */
public class WeiXinUtilInstance extends WeiXinUtil {

    private static final int SUPPORTED_VERSION = 0x21020001;
    private IWXAPI mWXApi;
    private String mApppId;
    private boolean mIsRegistedApp;

    @Override
    public void registerApp(Context context, String mAppId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(mAppId);
    }

    @Override
    public void sendLoginRequest(Context context) {
        createApi(context, true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qidian_weixin_login";
        mWXApi.sendReq(req);
    }

    @Override
    public boolean isInstalled(Context context) {
        createApi(context, false);

        return mWXApi.isWXAppInstalled();
    }

    @Override
    public boolean isVersionSupported(Context context) {
        createApi(context, false);

        return mWXApi.getWXAppSupportAPI() >= SUPPORTED_VERSION;
    }

    private void createApi(Context context, boolean isRegistApp) {
        if (mWXApi == null) {
            mApppId = WeiXinUtil.getAppId();
            // Unlike the parent's createApi, there is no fallback lookup when the app id is empty,
            // and nothing is logged.
            mWXApi = WXAPIFactory.createWXAPI(context, mApppId, false);
        }

        if (isRegistApp && !mIsRegistedApp) {
            mIsRegistedApp = mWXApi.registerApp(mApppId);
        }
    }

}
