/*
 * Relays WeChat login between the app and the WeChat SDK. On creation it registers the app id and
 * hands its launch intent to the SDK; if launched with loginreq set, it sends an authorization
 * request for snsapi_userinfo and closes. Authorization responses arrive through onResp, which
 * broadcasts the result inside the app's own package under action cn.xs8.app.WECHAT_LOGIN and then
 * finishes.
 */
package cn.xs8.app.redbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.ui.ToastUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	

	// IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, AppConfig.APP_ID_WECHAT,false);
		api.registerApp(AppConfig.APP_ID_WECHAT);
    	api.handleIntent(getIntent(), this);

		Intent intent=getIntent();
		boolean mlogin=intent.getBooleanExtra("loginreq", false);
		if(mlogin){
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "cn.xs8.app.redbook.wxlogin";
			api.sendReq(req);
            finish();
		}
	}

    //接到intent之后直接处理
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that first
		// started the activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
        // 这里只处理登录授权的resp
        if (resp instanceof SendAuth.Resp) {
            Intent mintent=new Intent("cn.xs8.app.WECHAT_LOGIN");
            // Restricts delivery of the broadcast to receivers in this app.
            mintent.setPackage(getPackageName());
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    mintent.putExtra("wx_code", ((SendAuth.Resp) resp).code);
                    mintent.putExtra("wx_state", ((SendAuth.Resp) resp).state);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtil.showToast("用户取消登录");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtil.showToast("用户拒绝授权");
                    break;
                default:
                    break;
            }
            // Added for every outcome, so receivers decide success by the error code; wx_code and
            // wx_state are present only for ERR_OK.
            mintent.putExtra("wx_errcode",resp.errCode);
            sendBroadcast(mintent);
        }
        // Runs for every response type, so the activity does not stay on screen after a callback.
        finish();
	}
}
