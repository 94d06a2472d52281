/*
 * Handles progress reports from the offline-package loader for one QDWebView and its activity.
 * Each call carries a URL, a result and a status. Status 2 loads the resolved URL into the view;
 * statuses 5 and 6 only show toasts in debug builds; any other status is ignored.
 */
package com.daltetix.webview.other;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.daltetix.webview.ui.BrowserActivity;
import com.daltetix.webview.ui.QDWebView;

public class QDAsyncCallback implements AsyncCallback {


    private final Activity ctx;
    private final QDWebView qdWebView;

    public QDAsyncCallback(QDWebView qdWebView, Activity ctx) {
        this.qdWebView = qdWebView;
        this.ctx = ctx;
    }

    @Override
    public void loaded(String url, int result,int status) {
        QDLog.d("com.jaltelio.QDReader.core.webview fragment param1 = , code = " + result);
        // Read once per call; it only decides whether the debug toasts appear.
        boolean isDebug = QDAppInfo.getInstance().isDebug();
        if (status == 2) {

            if (isDebug) {
                Toast toast = Toast.makeText(ctx, "转换为本地地址:" + url, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            // Loading needs both a view and a non-empty URL; otherwise status 2 does nothing
            // beyond the debug toast.
            if (qdWebView != null && !TextUtils.isEmpty(url)) {
                try {
                    if (url.toLowerCase().contains("pkgid=")) {
                        if (url.startsWith("file://")) {
                        }
                    }
                    // A BrowserActivity records a timing point once the URL is resolved; an
                    // exception here is logged and does not stop the load below.
                    if(ctx instanceof BrowserActivity)
                    ((BrowserActivity)ctx).putSpeedDate("qdwebview_url_resloved");
                } catch (Exception e) {
                    QDLog.exception(e);
                }
                // Cookies are synced into the view's WebView, together with the night-mode flag,
                // before loadUrl so that the request carries them.
                boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                QDHttpCookie.getInstance().syncCookies(qdWebView.getWebView(), isNightMode);
                qdWebView.loadUrl(url);
            }
        }
        else if (status == 5) {
            if (isDebug) {
                Toast toast = Toast.makeText(ctx, "开始下载:" + url, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
        else if (status == 6) {
            // Status 6 only distinguishes result 0 and -1 for the toast text; other results show
            // nothing.
            if (result == 0) {
                if (isDebug) {
                    Toast toast = Toast.makeText(ctx, "下载并解压完成:" + url, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            } else if (result == -1) {
                if (isDebug) {
                    Toast toast = Toast.makeText(ctx, "下载完成并刷新:" + url, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

}
