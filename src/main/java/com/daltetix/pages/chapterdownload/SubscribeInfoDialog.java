/*
 * Shows a centered sheet that renders a purchase notice in an X5 web view and closes when the
 * tvMyKnow view is tapped. Construction inflates the layout and wires one plugin engine into both
 * the chrome client and the inner web client. It then loads a server URL built from the API host,
 * a debug-dependent agreement id and the night setting, or the bundled asset page when the network
 * is down. The inner client routes links and swaps in the bundled page if a load does not finish
 * within 3 seconds. destroy() is the teardown path, and nothing inside the dialog calls it.
 */
package com.daltetix.pages.chapterdownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.bridge.target.X5WebViewTarget;
import com.daltetix.privacypolicy.PrivacyPolicyManager;
import com.daltetix.view.support.QDFontTextView;
import com.daltetix.webview.common.ui.QDWebView;
import com.daltetix.webview.common.ui.QDX5WebView;
import com.daltetix.webview.common.wrapper.QDAsyncCallback;
import com.daltetix.webview.plugins.QDPluginRuntime;
import com.daltetix.webview.x5.CustomX5WebChromeClient;
import com.daltetix.webview.x5.CustomX5WebView;
import com.daltetix.webview.x5.CustomX5WebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

import java.lang.ref.WeakReference;

public class SubscribeInfoDialog extends YCenterSheet {
    private QDFontTextView mQDFontTextView;

    /**
     * Holds the constructor's context weakly. It is cast to Activity for the plugin runtime, the
     * network check and bridge results, so the context passed in must be an Activity or those
     * casts throw.
     */
    private WeakReference weakReference;
    private QDX5WebViewClient mX5WebViewClient;
    private QDX5WebView mQDX5WebView;
    private QDAsyncCallback mQDAsyncCallback;
    private WebViewPluginEngine mPluginEngine;
    private CustomX5WebChromeClient mX5WebChromeClient;
    private String localUrl = "file:///android_asset/buyNotice.html";
    //包年公告地址,测试地址73,正式地址57
    private String serverUrl = "https://activity.example/noah/869595405?agreementId=73";
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the dialog.
     */
    private Handler handler;
    /**
     * The pending fallback task; non-null means one was created and has not yet been cleared by a
     * finished page or destroy().
     */
    private Runnable runnable;

    public SubscribeInfoDialog(Context context) {
        super(context);
        weakReference = new WeakReference(context);
        initView();
        // Assigned only after initView() has already started the load, so the web client
        // null-checks the handler before posting or removing.
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the window 25dp of padding on the left and right so the sheet sits inset from the
        // screen edges.
        getWindow().getDecorView().setPadding(DpUtil.dp2px(25), 0, DpUtil.dp2px(25), 0);
    }

    private void initView() {
        setContentView(R.layout.dialog_subscribe_info);
        mQDFontTextView = getContentView().findViewById(R.id.tvMyKnow);
        mQDFontTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Looked up through the root view rather than the content view directly.
        mQDX5WebView = getContentView().getRootView().findViewById(R.id.subscribe_web);

        initX5WebView();
    }

    private void initX5WebView() {
        // If the context was already collected, nothing is loaded and the engine and clients stay
        // null; destroy() null-checks each of them.
        if (weakReference.get() == null) {
            return;
        }
        mPluginEngine = new WebViewPluginEngine(new QDPluginRuntime((Activity)weakReference.get(), mQDX5WebView));
        mPluginEngine.insertPlugin(QDWebView.PLUGIN_INFOS);
        mX5WebChromeClient = new CustomX5WebChromeClient();
        mX5WebChromeClient.setPluginEngine(mPluginEngine);
        mX5WebViewClient = new QDX5WebViewClient(mPluginEngine);
        // A reachable network selects the server URL; otherwise the bundled asset page loads
        // straight away.
        mQDX5WebView.initWebView(NetworkUtil.isNetworkAvailable(((Activity)weakReference.get()).getApplicationContext()) ? getServerUrl() : localUrl, mX5WebChromeClient, mX5WebViewClient, mQDAsyncCallback);
    }

    public void destroy() {
        if (mX5WebChromeClient != null) {
            // Detaches the engine from the chrome client before the engine is destroyed, so the
            // client keeps no reference to it.
            mX5WebChromeClient.setPluginEngine(null);
        }

        if (mPluginEngine != null) {
            mPluginEngine.onDestroy();
        }

        if (null != mQDX5WebView) {
            mQDX5WebView.destroy();
        }

        // Cancels any pending fallback so it cannot load into a web view that has just been
        // destroyed.
        if (runnable != null && handler != null) {
            handler.removeCallbacks(runnable);
            runnable = null;
        }
        // Nulling the view also makes any fallback already running and the bridge routing skip it.
        mQDX5WebView = null;
    }

    private String getServerUrl() {
        // For example, a debug host with night mode on gives the API host followed by
        // "/noah/869595405?agreementId=73&darkMode=1".
        return Host.getHostApiAct() + "/noah/869595405?agreementId=" + getId() + "&darkMode=" + isDarkMode();
    }

    private String getId() {
        return Host.isDebugHost() ? "73" : "57";
    }

    private int isDarkMode() {
        // Only a stored value of exactly 1 counts as night; every other value maps to 0.
        return QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? 1 : 0;
    }

    class QDX5WebViewClient extends CustomX5WebViewClient {
        public QDX5WebViewClient(WebViewPluginEngine engine) {
            super(engine);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            QDLog.d(" SubscribeInfoDialog shouldOverrideUrlLoading: " + url);
            // The "http" prefix already covers "https", so every web link is consumed here and
            // opens the user-protocol page instead of navigating.
            if (url.startsWith("http") || url.startsWith("https")) {
                PrivacyPolicyManager.getInstance().showUserProtocolPage(SubscribeInfoDialog.this.mContext);
                return true;
            }
            if (mQDX5WebView != null && mQDX5WebView.getWebView() instanceof CustomX5WebView) {
                CustomX5WebView customX5WebView = (CustomX5WebView) mQDX5WebView.getWebView();
                if (url.startsWith("hxreader://") && HiBridge.getInstance().canURLBeHandled(url)) {
                    HiBridge.getInstance().invokeUrlWithTarget(url, new X5WebViewTarget(customX5WebView)).result((Activity) weakReference.get(), (OnInvokeResult) data -> {
                        QDLog.d("SubscribeInfoDialog:" + url + " result: " + data.toString());
                    });
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Only logs the failing URL; the decision on the error is left to the base client.
            QDLog.d(" SubscribeInfoDialog onReceivedSslError:" + sslError.getUrl());
            super.onReceivedSslError(webView, handler, sslError);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            QDLog.d(" SubscribeInfoDialog onPageStarted:" + url);
            // fall back to the bundled page if loading does not finish within 3 seconds
            if (null == runnable) {
                // One task is reused across page starts, and each start posts it again, so
                // redirects can leave several posts queued. The fallback itself starts the bundled
                // page, which schedules another post that is cleared when that page finishes.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (null != mQDX5WebView) {
                            mQDX5WebView.loadUrl(localUrl);
                        }
                    }
                };
            }
            if (null != handler) {
                handler.postDelayed(runnable, 3000);
            }
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            QDLog.d(" SubscribeInfoDialog onPageFinished:" + s);
            // removeCallbacks drops every queued post of the task at once. The task is kept, not
            // nulled, when the handler is still null.
            if (null != runnable) {
                if (null != handler) {
                    handler.removeCallbacks(runnable);
                    runnable = null;
                }
            }
            super.onPageFinished(webView, s);
        }

        /**
         * This and the overrides below delegate unchanged to the base client.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }
    }
}
