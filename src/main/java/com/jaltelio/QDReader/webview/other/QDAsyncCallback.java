/*
 * Reacts to offline-loader completion callbacks by their numeric type. Type 2 reports package
 * URLs, syncs cookies into the web view and then loads the URL, while types 5 and 6 only show
 * toasts. Toasts appear only when the app config reports debug mode.
 */
package com.jaltelio.QDReader.webview.other;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.CookieHelper;
import com.jaltelio.QDReader.core.report.ActionReporter;
import com.jaltelio.QDReader.core.report.AnalyticsEvent;
import com.jaltelio.QDReader.webview.engine.webview.offline.loader.OfflineLoader;
import com.jaltelio.QDReader.webview.ui.QDBrowserActivity;
import com.jaltelio.QDReader.webview.ui.QDWebView;

public class QDAsyncCallback implements OfflineLoader.LoadedCallback {
    /**
     * May be null; loaded checks it before syncing cookies or loading.
     */
    private final QDWebView qdWebView;
    private final Activity context;

    public QDAsyncCallback(QDWebView qdWebView, Activity context) {
        this.qdWebView = qdWebView;
        this.context = context;
    }

    @Override
    public void loaded(String url, int code, int type) {
        QDLog.d("com.jaltelio.QDReader.core.webview fragment param1 = , code = " + code);
        boolean showToast = AppConfig.getInstance().isDebug();
        // Loading needs both a non-null web view and a non-empty URL, otherwise only the debug
        // toast runs.
        if (type == 2) {
            if (showToast) {
                Toast.makeText(context, "转换为本地地址:" + url, Toast.LENGTH_SHORT).show();
            }
            if (qdWebView != null && !TextUtils.isEmpty(url)) {
                // The try covers only reporting and the browser hook, so an exception there is
                // logged and the cookie sync and load still run.
                try {
                    // Lower-casing first means a URL containing "PKGID=" also matches.
                    if (url.toLowerCase().contains("pkgid=")) {
                        AnalyticsEvent appMessage = new AnalyticsEvent(20161022, url);
                        if (url.startsWith("file://")) {
                            ActionReporter.report("", true, appMessage);
                        } else {
                            ActionReporter.report("", true, appMessage);
                        }
                    }
                    if (this.context instanceof QDBrowserActivity) {
                        ((QDBrowserActivity) this.context).putSpeedDate("");
                    }
                } catch (Exception e) {
                    QDLog.exception(e);
                }
                // Cookies are synced before loadUrl so the request sees them.
                CookieHelper.getInstance().syncCookies(qdWebView.getWebView());
                qdWebView.loadUrl(url);
            }
        } else if (type == 5) {
            if (showToast) {
                Toast.makeText(context, url + "", Toast.LENGTH_SHORT).show();
            }
        } else if (type == 6) {
            // Only codes 0 and -1 produce a toast, and any other code is ignored silently.
            if (code == 0) {
                if (showToast) {
                    Toast.makeText(context, "下载并解压完成:" + url, Toast.LENGTH_SHORT).show();
                }
            } else if (code == -1) {
                if (showToast) {
                    Toast.makeText(context, "下载完成并刷新:" + url, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
