package com.ixlefen.ywlogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlefen.ywlogin.login.YWLoginManager;

/**
 * Web login page opened by YWLogin.webLogin (extra "Url"). When the page sends the browser to the
 * return address with ywguid and ywkey, the activity finishes with RESULT_OK and hands them on as
 * "ywGuid" and "ywKey"; backing out gives RESULT_CANCELED.
 */
public class YWBrowserActivity extends Activity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleReturnUrl(url);
            }
        });
        setResult(RESULT_CANCELED);
        String url = getIntent().getStringExtra("Url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** True when the url is the return address; the login result is then delivered. */
    boolean handleReturnUrl(String url) {
        if (url == null || !url.startsWith(YWLoginManager.RETURN_URL)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String guid = uri.getQueryParameter("ywguid");
        String key = uri.getQueryParameter("ywkey");
        if (guid != null && key != null) {
            Intent data = new Intent();
            data.putExtra("ywGuid", guid);
            data.putExtra("ywKey", key);
            setResult(RESULT_OK, data);
        }
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
