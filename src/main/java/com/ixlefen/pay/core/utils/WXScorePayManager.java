/*
 * Turns the pay server's reply to a "pay later" order into a WeChat business-view launch, or into
 * an onError call with a code and message. A single shared instance keeps an application context,
 * which bind must set before accept can get past the data check. accept tests the HTTP reply, then
 * the JSON "code", then the data, the context and the WeChat install, in that order. The first
 * failing test ends the call, so a non-null callback hears exactly one result. MTA events are sent
 * only for a failed request, a nonzero code and a successful launch.
 */
package com.ixlefen.pay.core.utils;

import android.content.Context;

import com.ixlefen.pay.core.PaySimpleCallback;
import com.ixlefen.pay.core.mta.MtaUtil;
import com.ixlefen.pay.core.network.HttpResp;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * WeChat "pay later" orders: takes the pay server's answer to a score order and opens WeChat's
 * business view with it. The answer's data holds "appId", "businessType" and "query".
 */
public class WXScorePayManager {
    private static final WXScorePayManager INSTANCE = new WXScorePayManager();

    private Context mContext;

    public static WXScorePayManager getInstance() {
        return INSTANCE;
    }

    public void bind(Context context) {
        // Storing the application context keeps this long-lived instance from holding an Activity;
        // binding null clears it, and accept then fails with -3 once the reply itself checks out.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void accept(HttpResp resp, PaySimpleCallback callback, Map<String, String> map) {
        // With no callback, nothing is done at all, not even the MTA event.
        if (callback == null) {
            return;
        }
        if (resp == null || !resp.isSuccess() || !resp.isJson()) {
            // A null reply gets -3 and an empty message, the same code used below for missing data
            // or context.
            int code = resp == null ? -3 : resp.getCode();
            String msg = resp == null ? "" : resp.getErrorMessage();
            MtaUtil.onMta("sdk_score_pay", "3", code, msg, map, "先享后付下单-失败");
            callback.onError(code, msg);
            return;
        }
        JSONObject json = resp.getJson();
        int code = json.optInt("code");
        // A nonzero body code is passed through unchanged as the error code, with the body's "msg"
        // as the message.
        if (code != 0) {
            MtaUtil.onMta("sdk_score_pay", "3", code, json.optString("msg"), map, "先享后付下单-失败");
            callback.onError(code, json.optString("msg"));
            return;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null || mContext == null) {
            callback.onError(-3, "返回数据异常");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, data.optString("appId"));
        if (!api.isWXAppInstalled()) {
            callback.onError(-4, "微信未安装");
            return;
        }
        WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
        req.businessType = data.optString("businessType");
        req.query = data.optString("query");
        // A false return from sendReq gives -1 and sends no MTA event; only a true return counts
        // as success.
        if (api.sendReq(req)) {
            MtaUtil.onMta("sdk_score_pay", "2", 0, "", map, "先享后付下单-成功");
            callback.onSuccess();
        } else {
            callback.onError(-1, "微信调起失败");
        }
    }
}
