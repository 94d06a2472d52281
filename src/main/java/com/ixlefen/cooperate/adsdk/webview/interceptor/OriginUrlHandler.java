/*
 * Opens non-web URLs as deep links and returns true when some app on the device can take the
 * intent. URLs starting with http, in any letter case, go on to the next handler.
 */
package com.ixlefen.cooperate.adsdk.webview.interceptor;

import android.content.Context;
import android.content.Intent;

import com.ixlefen.cooperate.adsdk.util.DeepLinkUtil;

public class OriginUrlHandler extends UrlHandler {

    public OriginUrlHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handlerUrl(String url) {
        if (url.toLowerCase().startsWith("http")) {
            return super.handlerUrl(url);
        }
        Intent intent = DeepLinkUtil.createIntentByDeepLink(url);
        if (DeepLinkUtil.deviceCanHandleIntent(mContext, intent)) {
            mContext.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }
}
