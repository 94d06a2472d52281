/*
 * Steers navigation and resource loading for a QDWebView through the plugin engine's client and an
 * offline-package manager. URL overrides hand one app scheme to an external app and the action
 * scheme to ActionUrlProcess. http and https URLs that OfflineManager recognises also start an
 * async offline load, which reports to the AsyncCallback given at construction. Page start and
 * finish toggle the view's refreshing state, and when USE_OFFLINE_H5 is on, each request is first
 * offered to the offline cache.
 */
package com.daltetix.webview.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.offline.OfflineManager;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.webview.common.ui.QDWebView;
import com.daltetix.webview.x5.CustomX5WebViewClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * Describe:自定义WebViewClient
 */
public class QDWebViewClient extends CustomX5WebViewClient {

    private final Context mContext;
    private final QDWebView mMainView;
    private final AsyncCallback mCallback;

    public QDWebViewClient(WebViewPluginEngine plugin, QDWebView pWebView, AsyncCallback cb) {
        super(plugin);
        // The context comes from the plugin's runtime, so the engine's runtime must already exist
        // when this client is built.
        this.mContext = plugin.getRuntime().context;
        this.mCallback = cb;
        this.mMainView = pWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        QDLog.d("com.jaltelio.QDReader.core.webview shouldOverrideUrlLoading:" + url);

        // The link is handed to the system as a VIEW intent; true means the WebView skips it,
        // while false, returned when starting the activity throws, lets the WebView try the link
        // itself.
        if (url != null && url.startsWith("weixin://")) {//微信
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);

                return true;
            } catch (Exception e) {
                return false;
            }
        } else if (url.toLowerCase().startsWith(QDH5Config.ACTION_URL_SHEMA)) {
            ActionUrlProcess.process(mContext, Uri.parse(url));
            if (url.toLowerCase().contains("finish=1")) {
            }
            return true;
        }else if (url.startsWith("http://") || url.startsWith("https://")) {
            // The async offline load runs alongside the normal load, since this branch still falls
            // through to the superclass.
            if (OfflineManager.getInstance().isOfflineUrl(mContext, url))
                OfflineManager.getInstance().loadUrlAsync(mContext, url, mCallback);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        QDLog.d("onPageFinished:" + url);
        if (mMainView != null) {
            mMainView.setRefreshing(false);
        }

    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        if (QDH5Config.USE_OFFLINE_H5) {
            QDLog.d("TextshouldInterceptRequest:" + url);
            // Offline hits are served from the package; a null response means the request goes to
            // the network through the superclass.
            WebResourceResponse wResponse = OfflineManager.getInstance().interceptRequest(mContext, url, 0, mCallback);
            if (wResponse != null) {
                QDLog.d("TextwResponse:" + wResponse.toString());
                return wResponse;
            }
            QDLog.d("shouldInterceptRequest go to net :" + url);
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        QDLog.d("com.jaltelio.QDReader.core.webview onPageStarted:" + url);
        if (webView == null) return;
        // Refreshing is only turned on if the view is not already loading, so a start during a
        // load leaves that state alone.
        if (!mMainView.getIsLoading()) {
            mMainView.setRefreshing(true);
        }
        // Without offline packages and without network, the view shows the message for error code
        // -10004 and the WebView is hidden; with network it is shown again. With offline packages
        // on, visibility is left as it is.
        if (!QDH5Config.USE_OFFLINE_H5 && !NetworkUtil.isNetworkAvailable(mContext)) {
            if (mMainView != null) {
                mMainView.setLoadingError(ErrorCode.getResultMessage(-10004));
            }
            webView.setVisibility(View.GONE);
        } else if (!QDH5Config.USE_OFFLINE_H5) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        QDLog.d("TextonLoadResource:" + url);
        super.onLoadResource(view, url);
    }
}
