/*
 * Wraps the WeChat SDK's IWXAPI for opening the app, checking its install and API level, and
 * sending an authorization request. Each public method except registerApp first calls createApi,
 * which builds one API object per instance with APP_ID and registers it only when a login needs
 * it.
 */
package com.jaltelio.QDReader.component.util;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiXinUtil {

    private IWXAPI mWXApi;
    private String mApppId;
    /**
     * Stays false until a registerApp call succeeds, so a failed registration is retried by the
     * next login request.
     */
    private boolean mIsRegistedApp;
    private static final int SUPPORTED_VERSION = 0x21020001;



    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    public void openWXApp(Context ctx){
        createApi(ctx, false);
        mWXApi.openWXApp();
    }
    public void registerApp(Context ctx,String AppID){
        // Builds a separate API object with no app id, not the cached mWXApi.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ctx, null);
        wxApi.registerApp(AppID);

    }

    public void sendLoginRequest(Context ctx) {
        createApi(ctx, true);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qidian_weixin_login";
        mWXApi.sendReq(req);
    }

    public boolean isInstalled(Context ctx) {
        createApi(ctx, false);
        return mWXApi.isWXAppInstalled();
    }

    public boolean isVersionSupported(Context ctx) {
        createApi(ctx, false);
        // Compares the installed app's supported API level with SUPPORTED_VERSION.
        return mWXApi.getWXAppSupportAPI() >= SUPPORTED_VERSION;
    }

    private void createApi(Context ctx, boolean needRegistApp) {
        if (mWXApi == null) {
            mApppId = APP_ID;
            Logger.e("WeiXinUtil[createApi] mApppId:"+mApppId);
            // mApppId was just set to APP_ID, so the fallback only matters if that constant is
            // empty.
            mWXApi = WXAPIFactory.createWXAPI(ctx, TextUtils.isEmpty(mApppId) ? APP_ID : mApppId, false);
        }

        if (needRegistApp && !mIsRegistedApp) {
            mIsRegistedApp = mWXApi.registerApp(mApppId);
        }
    }
}
