package com.jaltelio.QDReader.webview.engine.webview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * What a web view plugin runs in: its web view and the activity that shows it (held weakly).
 */
public class DefaultPluginRuntime {
    private final WeakReference<View> mWebView;
    private final WeakReference<Activity> mActivity;
    /** The application's context. */
    public final Context context;

    public DefaultPluginRuntime(View webView, Activity activity) {
        Context c = activity != null ? activity : webView != null ? webView.getContext() : null;
        context = c == null ? null : c.getApplicationContext();
        mWebView = new WeakReference<>(webView);
        mActivity = new WeakReference<>(activity);
    }

    public View getWebView() {
        return mWebView.get();
    }

    public Activity getActivity() {
        return mActivity.get();
    }
}
