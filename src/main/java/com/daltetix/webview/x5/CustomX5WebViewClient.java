package com.daltetix.webview.x5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.jaltelio.QDReader.webview.engine.webview.WebviewUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CustomX5WebViewClient extends WebViewClient{
    /**
     * Static, so it holds the URL last started by any instance.
     */
    public static String mUrl = "";
    private static final String TAG = "JSSDK";
    
    public static long pageStartTime = -1;
    public static long pageFinishTime = -1;
    
    /**
     * Per instance, these flags let only the first start and finish on this client record a time,
     * while the static time fields themselves are shared.
     */
    private boolean mProtectStartTime = false;
    private boolean mProtectFinishTime = false;

    protected WebViewPluginEngine mPluginEngine;

    public CustomX5WebViewClient (WebViewPluginEngine pluginEngine) {
        mPluginEngine = pluginEngine;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The load is cancelled on every SSL error; the handler is never told to proceed.
        handler.cancel();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        // Example: if pages start at t=100 and t=500, pageStartTime stays 100.
        if (!mProtectStartTime) {
            pageStartTime = System.currentTimeMillis();
        }
        mProtectStartTime = true;
        
        mUrl = url;
        if (mPluginEngine != null) {
            // 0: 页面开始加载事件
            mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_LOAD_START, null);
        }
        super.onPageStarted(view, url, bitmap);
        
    }
    @Override
    public void onPageFinished(WebView view, String url) {

        if (!mProtectFinishTime) {
            pageFinishTime = System.currentTimeMillis();
        }
        mProtectFinishTime = true;

        if (mPluginEngine != null) {
            // 1: 页面加载完成事件
            mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_LOAD_FINISH, null);
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error goes to the engine through handleError with the error code; the superclass is
        // not called.
        if (mPluginEngine != null) {
            // 2: 加载出错事件
            mPluginEngine.handleError(failingUrl, WebViewPlugin.EVENT_LOAD_ERROR, errorCode);
        }
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String uri) {

        Log.d(TAG, "shouldOverrideUrlLoading by iframe : "
                + WebviewUtil.hideSidInUrl(uri, "***"));

        // 微信scheme交给系统处理
        if (uri != null && uri.startsWith("weixin://")) {
            try {
                Intent msgIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                view.getContext().startActivity(msgIntent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }


        if (mPluginEngine == null) {
            Log.d(TAG, "shouldOverrideUrlLoading"
                    + "mPluginEngine is null");
        } else {
            if (mPluginEngine.canHandleJsRequest(uri)) {
                Log.d(TAG, "shouldOverrideUrlLoading"
                        + "canHandleJsRequest."
                        + WebviewUtil.hideSidInUrl(uri, "***"));
                return true;
            }
            if (mPluginEngine.handleRequest(uri)) {
                Log.d(TAG, "shouldOverrideUrlLoading" + "handleRequest."
                        + WebviewUtil.hideSidInUrl(uri, "***"));
                return true;
            }

            // Any URL starting with "http" or "jsbridge" stays in the web view; others, such as
            // tel: or market: URLs, are handed to an external activity.
            if (!uri.startsWith("http") && !uri.startsWith("https")
                    && !uri.startsWith("jsbridge")) {

                Log.d(TAG, "shouldOverrideUrlLoading"
                                + "  Format! " + WebviewUtil.hideSidInUrl(uri, "***") + " change to Android Intent!");

                // 本地带pkgId的html页面不拦截
                if (uri.contains(".html")
                        && uri.contains("pkgId")
                        && uri.startsWith("file://")) {
                    return false;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector means the target is chosen only by the
                    // URI and the BROWSABLE category.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    if (mPluginEngine != null) {
                        mPluginEngine.getRuntime().getActivity()
                                .startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns true even if the launch failed, so the web view never tries to load such
                // a scheme itself.
                return true;
            }
        }
        return false;
    }




    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (mPluginEngine == null) {
            // Returning null lets the web view fetch the resource normally.
            return null;
        }
        WebResourceResponse ret = null;
        try {
            // 11: 拦截资源请求事件
            ret = (WebResourceResponse) mPluginEngine.handleEvent(url, WebViewPlugin.EVENT_INTERCEPT_REQUEST);
        } catch (Exception e) {

        }
        return ret;
    }



}
