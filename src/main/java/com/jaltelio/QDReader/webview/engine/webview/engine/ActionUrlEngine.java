package com.jaltelio.QDReader.webview.engine.webview.engine;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.DefaultPluginRuntime;

/**
 * Plugin engine for action URLs outside a web view ({@code <ACTION_URL_SHEMA>://<namespace>/...}):
 * such a URL goes to the plugin of its name space as a bridge call.
 */
public class ActionUrlEngine extends WebViewPluginEngine {

    public ActionUrlEngine(Context context) {
        super(new DefaultPluginRuntime(null, context instanceof Activity ? (Activity) context : null));
    }

    public boolean canHandleActionUrlRequest(Uri uri) {
        if (uri == null || uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase(QDH5Config.ACTION_URL_SHEMA)) {
            return false;
        }
        String url = uri.toString();
        return canHandleJsRequest(JS_SCHEME + url.substring(uri.getScheme().length()));
    }
}
