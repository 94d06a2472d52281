/*
 * Handles status callbacks from AsyncCallback and acts on the event code in the third argument.
 * For code 2 it writes login and device cookies into the web view's cookie store, then loads the
 * resolved address. Codes 5 and 6 only show toasts in debug builds. The web view and activity are
 * held weakly, so a pending callback does not keep them alive.
 */
package com.daltetix.webview.common.wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.core.util.ImgSignAESUtils;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.daltetix.webview.common.ui.QDWebView;
import com.daltetix.webview.sys.CustomSysWebView;
import com.daltetix.webview.x5.CustomX5WebView;

import java.lang.ref.WeakReference;

public class QDAsyncCallback implements AsyncCallback {
    /**
     * Passed as the URL argument of every app-level setCookie call in syncCookies.
     */
    public static final String DEFAULT_DOMAIN = ".reader-app.example";

    /**
     * Weakly held: if the activity has been collected, loaded returns early, and a collected view
     * only skips the load branch.
     */
    private final WeakReference<QDWebView> qdWebView;
    private final WeakReference<Activity> ctx;

    public QDAsyncCallback(QDWebView qdWebView, Activity ctx) {
        this.qdWebView = new WeakReference<>(qdWebView);
        this.ctx = new WeakReference<>(ctx);
    }

    @Override
    public void loaded(String param1, int param2, int param3) {
        QDLog.d("com.jaltelio.QDReader.core.webview fragment param1 = " + "" + ", code = " + param2);
        QDWebView qdWeb = qdWebView.get();
        Activity activity = ctx.get();
        if (qdWebView == null || activity == null)
            return;
        boolean isDebug = QDAppInfo.getInstance().isDebug();
        // Code 2 means a local address was resolved and should be cookie-synced and loaded; the
        // other codes only report progress.
        if (param3 == 2) {
            if (isDebug) {
                Toast.makeText(activity, "转换为本地地址:" + param1, Toast.LENGTH_SHORT).show();
            }
            if (qdWeb != null && !TextUtils.isEmpty(param1)) {
                try {
                    // The lowercased copy is used only for matching; the original param1 is what
                    // gets loaded, so a case-sensitive path is kept.
                    String url = param1.toLowerCase();
                    if (url.contains("pkgid=")) {
                        if (url.startsWith("file://")) {
                        }
                    }
                    // Records a timing mark only when the host is BrowserActivity; any exception
                    // in this block is logged, and the load still goes ahead.
                    if (activity instanceof BrowserActivity) {
                        ((BrowserActivity) activity).putSpeedDate("qdwebview_url_resloved");
                    }
                } catch (Exception e) {
                    QDLog.exception(e);
                }
                // Only setting value 1 counts as night mode; the flag goes to whichever cookie
                // sync runs below.
                boolean n = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                View wView = qdWeb.getWebView();
                if (wView instanceof CustomX5WebView) {
                    CustomX5WebView x5WebView = (CustomX5WebView) wView;
                    QDHttpCookie.getInstance().syncCookies(x5WebView, n);
                } else {
                    // Any view that is not a CustomX5WebView is cast to CustomSysWebView and takes
                    // the local syncCookies path.
                    CustomSysWebView sysWebView = (CustomSysWebView) wView;
                    syncCookies(sysWebView, n);
                }

                // Runs after the cookies are written, so the first request already carries them.
                qdWeb.loadUrl(param1);
            }
        } else if (param3 == 5) {//开始下载
            if (isDebug) {
                Toast.makeText(activity, "开始下载:" + param1, Toast.LENGTH_SHORT).show();
            }
        } else if (param3 == 6) {//下载并解压完成
            if (param2 == 0) {//成功
                if (isDebug) {
                    Toast.makeText(activity, "下载并解压完成:" + param1, Toast.LENGTH_SHORT).show();
                }
            } else if (param2 == -1) {
                if (isDebug) {
                    Toast.makeText(activity, "下载完成并刷新:" + param1, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Writes the account key and guid, encrypted device info, app and area ids, encrypted qimei
     * and language on the app domain. It then writes only ywkey and ywguid on three further
     * domains, and flushes at the end.
     */
    public void syncCookies(WebView src, boolean n) {
        try {
            CookieManager cookManager = CookieManager.getInstance();
            cookManager.setAcceptCookie(true);

            // Third-party cookie acceptance needs a concrete view; with null, only global
            // acceptance is set.
            if (src != null) {
                cookManager.setAcceptThirdPartyCookies(src, true);
            }
            String ywKey = QDConfig.getInstance().GetSetting("SettingYWKey", "");
            String ywGuid = QDConfig.getInstance().GetSetting("SettingYWGuid", "");
            cookManager.setCookie(DEFAULT_DOMAIN, "deviceInfo=" + QDAppInfo.getInstance().getQDInfoEncrypt());
            cookManager.setCookie(DEFAULT_DOMAIN, "ywkey=" + ywKey);
            cookManager.setCookie(DEFAULT_DOMAIN, "ywguid=" + ywGuid);
            cookManager.setCookie(DEFAULT_DOMAIN, "appId=" + QDAppInfo.getInstance().getAppId());
            cookManager.setCookie(DEFAULT_DOMAIN, "qimei=" + ImgSignAESUtils.encrypt(BeaconReportManager.getInstance().getQIMEI(), "utf-8", "AES_KEY_PLACEHOL", "AES_KEY_PLACEHOL"));
            cookManager.setCookie(DEFAULT_DOMAIN, "areaId=" + QDAppInfo.getInstance().getAreaId());
            cookManager.setCookie(DEFAULT_DOMAIN, "lang=" + DeviceUtil.getLanguage()); // 设置语言
            cookManager.setCookie(".reader-group.example", "ywkey=" + ywKey);
            cookManager.setCookie(".reader-group.example", "ywguid=" + ywGuid);
            cookManager.setCookie(".qq.com", "ywkey=" + ywKey);
            cookManager.setCookie(".qq.com", "ywguid=" + ywGuid);
            cookManager.setCookie(".reader-portal.example", "ywkey=" + ywKey);
            cookManager.setCookie(".reader-portal.example", "ywguid=" + ywGuid);

            // Guarded on its own so that an IllegalStateException from the flush is logged without
            // skipping anything already set.
            try {
                CookieSyncManager.createInstance(ApplicationContext.getInstance());
                CookieSyncManager.getInstance().sync();
            } catch (IllegalStateException e) {
                Logger.exception(e);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
