/*
 * Base of a chain of responsibility for URLs. Each handler holds a context and an optional next
 * handler, and by default passes the URL down the chain, returning false when the chain ends
 * unhandled.
 */
package com.ixlefen.cooperate.adsdk.webview.interceptor;

import android.content.Context;

public abstract class UrlHandler {

    protected Context mContext;
    private UrlHandler nextUrlHandler = null;

    public UrlHandler(Context context) {
        mContext = context;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public UrlHandler getNextUrlHandler() {
        return nextUrlHandler;
    }

    public void setNextUrlHandler(UrlHandler handler) {
        nextUrlHandler = handler;
    }

    public boolean handlerUrl(String url) {
        if (getNextUrlHandler() != null) {
            return getNextUrlHandler().handlerUrl(url);
        }
        return false;
    }
}
