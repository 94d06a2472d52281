/*
 * Defines the common contract for an H5 page container that sits inside a pull-to-refresh list
 * view, so callers can drive loading, navigation, refresh, error display, progress and lifecycle
 * without knowing which web engine is underneath. Subclasses supply an engine-specific web view
 * and implement the abstract methods. The two initWebView overloads, one taking system WebView
 * clients and one taking X5 clients, have empty bodies here, so each subclass overrides only the
 * one that matches its engine. The static PLUGIN_INFOS table registers four JavaScript API plugins
 * by namespace for the page bridge.
 */
package com.daltetix.webview.common.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.jaltelio.QDReader.webview.engine.webview.engine.PluginInfo;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.daltetix.webview.plugins.QDAppApiPlugin;
import com.daltetix.webview.plugins.QDDeviceApiPlugin;
import com.daltetix.webview.plugins.QDEventApiPlugin;
import com.daltetix.webview.plugins.QDUiApiPlugin;
import com.daltetix.webview.sys.CustomSysWebChromeClient;
import com.daltetix.webview.x5.CustomX5WebChromeClient;

import skin.support.widget.SkinCompatSupportable;

public abstract class QDWebView extends QDRefreshRecyclerView implements Handler.Callback, SkinCompatSupportable {
    /**
     * Receives page visibility changes; the X5 subclass reports true from onResume and false from
     * onPause.
     */
    public interface WebViewVisibleChangeEvent {
        void visibleChange(boolean visible);
    }

    /**
     * Lets the host take over pull-to-refresh: in the X5 subclass a registered listener replaces
     * the default page reload when the user pulls down.
     */
    public interface QDWebViewRefreshListener {
        void onRefresh();
        void finishRefresh();
    }

    /**
     * Each entry binds a plugin class to the namespace name that scripts call, with a description
     * and a version string; the array is static, so every instance shares it.
     */
    public static final PluginInfo[] PLUGIN_INFOS = new PluginInfo[] {
        new PluginInfo(QDEventApiPlugin.class, "event", "qdsdk.event.* API", "1.0"),
        new PluginInfo(QDUiApiPlugin.class, "ui", "qdsdk.ui.* API", "1.0"),
        new PluginInfo(QDAppApiPlugin.class, "app", "qdsdk.app.* API", "1.0"),
        new PluginInfo(QDDeviceApiPlugin.class, "device", "qdsdk.device.* API", "1.0")
    };

    public QDWebView(Context context) {
        super(context);
    }

    public QDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QDWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * Kept overridable so subclasses can decide when the pull gesture may start; here it only
     * defers to the parent layout.
     */
    @Override
    public boolean canChildScrollUp() {
        return super.canChildScrollUp();
    }

    public abstract void setTitleClickListener(View.OnClickListener titleClickListener);
    public abstract void setPostBody(String session);
    public abstract void titleClickEvent(View v);
    public abstract void setPullRefresh(boolean pullRefresh);
    public abstract void loadUrl(String url);
    public abstract String getUrl();
    public abstract String getCurrentUrl();
    public abstract void reload();
    public abstract void destroy();
    public abstract void sendRefreshToH5();
    public abstract View getWebView();
    public abstract void syncCookies();
    public abstract void onPause();
    public abstract void onResume();

    /**
     * 初始化系统WebView
     */
    public void initWebView(String loadUrl, CustomSysWebChromeClient webChromeClient, WebViewClient webViewClient, AsyncCallback callBack) {

    }

    /**
     * 初始化X5 WebView
     */
    public void initWebView(String loadUrl, CustomX5WebChromeClient webChrome, com.tencent.smtt.sdk.WebViewClient client, AsyncCallback callBack) {

    }

    public abstract void setErrorState(boolean errorState);
    public abstract boolean isErrorState();
    /**
     * Has an empty body instead of being abstract, so a subclass that has no use for a host
     * refresh listener needs no override.
     */
    public void setRefreshListener(QDWebViewRefreshListener refreshListener) {}
    public abstract void setWebViewVisibleChangeListener(WebViewVisibleChangeEvent webViewVisibleChangeEvent);
    public abstract void useProgress(boolean useProgressBar);
    /**
     * h5页面完成
     */
    public abstract void setLoadingProgressFinish();
    //显示错误
    public abstract void showFailedPage();
    public abstract void setAllViewBgColor(ViewGroup layout, int resid);
    /**
     * 返回上一个Web页面
     *
     * @return boolean
     */
    public abstract boolean goBack();
    public abstract void applySkin();
}
