/*
 * Plugin runtime that gives the wrapper's underlying web view and the activity to
 * DefaultPluginRuntime, and keeps the QDWebView wrapper for getQDWebView.
 */
package com.daltetix.webview.plugins;

import android.app.Activity;

import com.jaltelio.QDReader.webview.engine.webview.DefaultPluginRuntime;
import com.daltetix.webview.common.ui.QDWebView;

public class QDPluginRuntime extends DefaultPluginRuntime {
    private QDWebView mQDWebView;

    public QDPluginRuntime(Activity activity, QDWebView qdWebView) {
        super(qdWebView.getWebView(), activity);
        mQDWebView = qdWebView;
    }

    public QDWebView getQDWebView() {
        return mQDWebView;
    }
}
