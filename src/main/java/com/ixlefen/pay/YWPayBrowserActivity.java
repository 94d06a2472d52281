/*
 * Shows a web page in an in-app WebView with back and refresh buttons and a load progress bar. The
 * URL comes from the Url intent extra. It is loaded only after initView has attached the progress
 * client, the navigation client and the JSAction bridge. The activity result tells the caller how
 * the page was left: RESULT_OK when page script calls JSAction.exit(), and RESULT_CANCELED when
 * the user taps back.
 */
package com.ixlefen.pay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.core.utils.LogUtil;

public class YWPayBrowserActivity extends YWPayBaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private ImageView mBtnBack, mBtnRefresh;
    private ProgressBar mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yw_pay_browser_layout);
        initView();
        String url = getIntent().getStringExtra("Url");
        LogUtil.e("openUrl url:" + url);
        mWebView.loadUrl(url);
    }

    // 初始化View
    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.btnBack);
        mBtnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        mProgress = (ProgressBar) findViewById(R.id.progress);
        mWebView = (WebView) findViewById(R.id.webView);

        mBtnBack.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
        mProgress.setMax(100);
        // Stays hidden until a progress callback below 100 shows it.
        mProgress.setVisibility(View.GONE);

        final WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgress != null) {
                    YWPayBrowserActivity.this.mProgress.setProgress(newProgress);
                    // For example, 40 shows the bar at 40 of the 100 max, and 100 hides it again.
                    if (newProgress >= 100) {
                        YWPayBrowserActivity.this.mProgress.setVisibility(View.GONE);
                    } else {
                        YWPayBrowserActivity.this.mProgress.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWebView.setWebChromeClient(wvcc);
        WebViewClient viewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                LogUtil.d("onPageStarted url:" + url);
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loads the tapped link into this same WebView instead of handing it to another
                // app.
                webView.loadUrl(url);
                return super.shouldOverrideUrlLoading(webView, url);
            }
        };
        mWebView.setWebViewClient(viewClient);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for pages to reach the JSAction object registered next.
        webSettings.setJavaScriptEnabled(true);
        // Page script sees this as window.JSAction, and only methods marked @JavascriptInterface,
        // here exit, can be called from it.
        mWebView.addJavascriptInterface(new JSAction(), "JSAction");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Takes focus even in touch mode, so the page can receive key input.
        mWebView.requestFocusFromTouch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btnRefresh) {
            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }
    /**
     * Declared as an inner, non-static class so that exit() can call setResult and finish on this
     * activity.
     */
    public class JSAction {
        @JavascriptInterface
        public void exit() {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
