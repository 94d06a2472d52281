/*
 * Forwards page-title and load-progress events from a WebView to a WebFragment listener, then lets
 * the base WebChromeClient handle them as usual. The listener is fixed at construction and may be
 * null; in that case events reach only the base class.
 */
package com.ixlefen.cooperate.adsdk.webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlefen.cooperate.adsdk.fragment.WebFragment;

public class AdWebChromeClient extends WebChromeClient {
    WebFragment.OnWebViewChangeListener mWebViewChangeListener;
    public AdWebChromeClient(WebFragment.OnWebViewChangeListener webViewChangeListener){
        this.mWebViewChangeListener = webViewChangeListener;
    }
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (mWebViewChangeListener != null){
            mWebViewChangeListener.onWebViewTitleChanged(title);
        }
        super.onReceivedTitle(view, title);
    }
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mWebViewChangeListener != null){
            mWebViewChangeListener.onWebViewProgressChanged(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
