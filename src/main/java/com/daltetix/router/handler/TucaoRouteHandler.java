/*
 * Opens a feedback page in BrowserActivity for the productId route argument, sending the current
 * user's and device's details as a form-encoded post body. The constructor adds a
 * TuCaoLoginInterceptor, so handleInternal runs only after that interceptor passes the request on.
 * The handler reports 500 when the context or parse result is missing, and 200 once the activity
 * is started.
 */
package com.daltetix.router.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.util.NetUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.router.interceptor.TuCaoLoginInterceptor;
import com.daltetix.webview.common.ui.BrowserActivity;

import java.util.HashMap;
import java.util.Map;

public class TucaoRouteHandler extends RouterHandler {

    public TucaoRouteHandler(){
        addInterceptor(new TuCaoLoginInterceptor());
    }
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback routerCallback) {
        Context context = request.context;
        if (context == null || request.mRouteParseResult == null) {
            routerCallback.onComplete(500);
            return;
        }
        Map<String, String> params = request.mRouteParseResult.args();
        String productId = params.get("productId");
        // The product id is formatted into the path of a fixed feedback address.
        String initUrl = String.format("https://support.qq.com/product/%s", productId);
        StringBuilder buffer = new StringBuilder();
        String openID = String.valueOf(QDUserManager.getInstance().getQDUserId());
        // Keys are the field names the page receives, and the values come from QDUserManager,
        // NetUtil and QDAppInfo.
        HashMap<String, String> paramters = new HashMap<>();
        paramters.put("openid", openID);
        paramters.put("nickname", QDUserManager.getInstance().getNickName());
        paramters.put("avatar", QDUserManager.getInstance().getAvatar());
        paramters.put("netType", NetUtil.netType2String(NetUtil.getAPNType(context)));
        paramters.put("idunique", QDAppInfo.getQIMEI());
        paramters.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        paramters.put("clientVersion", QDAppInfo.getInstance().getVersionName());
        // customInfo joins brand and model with "_" and adds the app source, giving
        // "deviceName:B_M,source:S".
        paramters.put("customInfo", String.format("deviceName:%s,source:%s", QDAppInfo.getInstance().getPhoneBrand() + "_"
                + QDAppInfo.getInstance().getPhoneModel(), QDAppInfo.getInstance().getSource()));
        String postBody;
        // HashMap order is not fixed, so the order of pairs in the body may vary. Every pair ends
        // with "&", so a non-empty body ends with a trailing "&".
        for (Map.Entry<String, String> item : paramters.entrySet()) {
            Logger.d("HXRouter", "paramters " + "Key = " + item.getKey() + ", Value = " + item.getValue());
            // Entries with a null value are left out rather than sent as "null".
            if (item.getValue() != null && item.getKey() != null) {
                // Values are percent-encoded, so a nickname "a b" becomes "nickname=a%20b&".
                buffer.append(item.getKey()).append("=").append(Uri.encode(item.getValue())).append("&");
            }
        }
        postBody = buffer.toString();
        Intent intent = new Intent(context, BrowserActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("Url", initUrl);
        intent.putExtra("postBody", postBody);
        intent.putExtra("isShowRefresh", true);
        context.startActivity(intent);
        routerCallback.onComplete(200);
    }

}
