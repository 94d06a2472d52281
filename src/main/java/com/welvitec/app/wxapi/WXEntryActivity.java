/*
 * Receives WeChat SDK callbacks. Each launching or new intent goes to the IWXAPI, which calls
 * onReq or onResp, and the activity finishes after either. When the intent is not one the SDK
 * handles, it finishes at once. Only authorisation responses are acted on; all others just close
 * the screen.
 */
package com.welvitec.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltetix.login.WeiXinUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen (WeChat calls back <application id>.wxapi.WXEntryActivity). A login
 * authorisation goes to the login screens as the WXLOGIN broadcast; any other authorisation (open id,
 * following the public account) goes to the WechatObservable observers.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * An auth response is treated as a login only when its state equals this value exactly.
     */
    private static final String LOGIN_STATE = "qidian_weixin_login";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeiXinUtil.getAppId());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest callback rather than the intent that first started
        // the activity.
        setIntent(intent);
        // False means no callback will follow to finish the screen, so it is finished here.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            if (LOGIN_STATE.equals(authResp.state)) {
                Intent intent = new Intent("android.intent.action.WXLOGIN");
                // Restricts the broadcast to receivers inside this app's own package.
                intent.setPackage(getPackageName());
                intent.putExtra("ResultCode", authResp.errCode);
                if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // The code is added only on ERR_OK, so receivers must check ResultCode before
                    // reading it.
                    intent.putExtra("code", authResp.code);
                }
                sendBroadcast(intent);
            } else {
                WechatObservable.getInstance().notifyOnChange(authResp);
            }
        }
        // Reached for every response type, not only auth ones, so the screen always closes.
        finish();
    }
}
