/*
 * Wraps the WeChat SDK for login and capability checks. A single IWXAPI is created on first use
 * with a fixed app id. sendLoginRequest also registers that app id once, while the install and
 * version checks only create the API. registerApp builds its own separate API and leaves the
 * cached one and its flag untouched.
 */
package com.daltetix.util;

import android.content.Context;

import com.jaltelio.QDReader.component.util.WeiXinUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinUtilInstance extends WeiXinUtil {
    /**
     * Minimum value that getWXAppSupportAPI must reach for isVersionSupported to return true.
     */
    private static final int SUPPORTED_VERSION = 0x21020001;

    private IWXAPI mWXApi;

    private boolean mIsRegistedApp;

    private String mApppId;

    public WeiXinUtilInstance() {
    }

    /**
     * 向微信注册App
     *
     * @param context ， appid 腾讯微信平台注册的applicationId
     */
    @Override
    public void registerApp(Context context, String appid) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appid);
    }

    /**
     * 发送微信登录请求
     */
    @Override
    public void sendLoginRequest(Context context) {
        createApi(context, true);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qidian_weixin_login";
        mWXApi.sendReq(req);
    }

    /**
     * 返回是否安装微信
     */
    @Override
    public boolean isInstalled(Context context) {
        createApi(context, false);
        return mWXApi.isWXAppInstalled();
    }

    /**
     * 检查微信版本是否支持
     */
    @Override
    public boolean isVersionSupported(Context context) {
        createApi(context, false);
        return mWXApi.getWXAppSupportAPI() >= SUPPORTED_VERSION;
    }

    private void createApi(Context context, boolean registApp) {
        // Created once; the context from the first call is the one used, whatever context later
        // callers pass.
        if (mWXApi == null) {
            //APPID
            mApppId = "YOUR_WECHAT_APP_ID";
            //初始化微信api
            mWXApi = WXAPIFactory.createWXAPI(context, mApppId, false);
        }

        if (registApp && !mIsRegistedApp) {
            // The flag keeps registerApp's result, so a false result is retried on the next login
            // request.
            mIsRegistedApp = mWXApi.registerApp(mApppId);
        }
    }

}
