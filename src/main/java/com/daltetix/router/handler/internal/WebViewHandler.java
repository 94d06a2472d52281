/*
 * Opens a video page URL built on Host.getHostApiAct() through Navigator.to, copying the request's
 * query onto it. isBeVideo tells whether a URL points at the be-video path by a plain substring
 * check. A null context gives 500; otherwise 200 is reported even when a fast click skips the
 * navigation.
 */
package com.daltetix.router.handler.internal;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

public class WebViewHandler extends BaseNaviteRouterHandler {
    private static final String TAG = "WebViewHandler";
    private static final String PRO_URL = "https://activity.readsite.example/be-video/";
    private static final String PRE_URL = "https://preactivity.readsite.example/be-video/";
    private static final String DEV_URL = "https://devactivity.readsite.example/be-video/";
    private static final String OA_URL = "https://oaactivity.readsite.example/be-video/";

    public static boolean isBeVideo(String url) {
        // A null URL returns false rather than failing.
        if(url != null && url.contains("readsite.example/be-video/")){
            return true;
        }
        return false;
    }
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        Context ctx = request.context;
        if(ctx == null) {
            callback.onComplete(500);
            return;
        }
        if (!CommonUtil.isFastClick()) {
            String url = Host.getHostApiAct() + "/be-video/?viewmode=0";
            // For "/video/make?id=7" the "/video/make?" prefix is removed and "&id=7" is added
            // after viewmode=0.
            if (request.url.contains("?")) {
                String param = request.url.replace("/video/make?", "");
                if (!TextUtils.isEmpty(param)) {
                    url = url + "&" + param;
                }
            }
            Log.d(TAG, url);
            Navigator.to(ctx, url);
        }
        callback.onComplete(200);
    }
}
