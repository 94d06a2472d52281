/*
 * A chain link with no handling of its own; it passes every URL to the next handler.
 */
package com.ixlefen.cooperate.adsdk.webview.interceptor;

import android.content.Context;

public class FirstUrlHandler extends UrlHandler {

    public FirstUrlHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handlerUrl(String url) {
        return super.handlerUrl(url);
    }
}
