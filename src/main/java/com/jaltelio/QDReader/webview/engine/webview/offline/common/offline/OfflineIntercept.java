/*
 * Answers WebView resource requests from unpacked offline packages. shouldInterceptRequest picks
 * the package id, taking a pkgid query parameter over the caller's id, and checks the signature
 * and the file for foreign packages. getResponse then maps the URL to <offline
 * dir><id>/<host/path> and streams that file. A null result lets the WebView load from the
 * network. When no local file exists, OfflineManager is asked to check that package for an update.
 * mExBusinessIdList is static state shared by all calls.
 */
package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.webview.engine.webview.offline.OfflineAuthorizeConfig;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.ReportUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class OfflineIntercept {
    private static String TAG = "OfflineIntercept";
    /**
     * Ids whose signature check already passed, kept so that verfySign runs at most once per id
     * for the life of the process.
     */
    private static ArrayList<String> mExBusinessIdList;
    private static boolean ex = false;

    static WebResourceResponse shouldInterceptRequest(Context context,
                                                      String url, String businessId, int retry, AsyncCallback cb) {
        // While ex is true no request is intercepted at all.
        if (ex || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }

        WebResourceResponse br = null;
        MyWebResourceResponse mwr;

        // Interception only happens when a package id is known, either from the caller or from a
        // pkgid= parameter in the URL.
        if (!TextUtils.isEmpty(businessId)
                || (!TextUtils.isEmpty(url) && url.toLowerCase().contains(
                "pkgid="))) {

            if (checkModel(context, businessId)) {
                return br;
            }
            String rBusinessId = null;
            try {
                // The URL is lowercased before parsing, so both the parameter name and the id are
                // matched in lower case.
                Uri uri = Uri.parse(url.toLowerCase());
                rBusinessId = uri.getQueryParameter("pkgid");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(rBusinessId)) {
                rBusinessId = businessId;
            }
            if (TextUtils.isEmpty(rBusinessId)) {
                ReportUtil.batchReportRetCodeV4(context, businessId,
                        "path_load_offline", 2, -10);
                return br;
            }

            // A package named by the URL but not by the caller counts as foreign and gets both the
            // signature check and the per-file check.
            boolean isVertfyFile = false;
            if (TextUtils.isEmpty(businessId)
                    || !rBusinessId.equals(businessId)) {
                isVertfyFile = true;

                // The result only feeds the log line below; it does not change the flow.
                boolean isCheckUpByNative = isCheckUpByNative(context, url);
                if (isCheckUpByNative && QLog.isColorLevel()) {
                    QLog.i(TAG, 2, "checkOfflineUpNotCallback.");
                }
                if (mExBusinessIdList == null) {
                    mExBusinessIdList = new ArrayList<String>();
                }

                int size = mExBusinessIdList.size();
                boolean isFound = false;
                for (int i = 0; i < size; i++) {
                    if (rBusinessId.equals(mExBusinessIdList.get(i))) {
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    boolean verify = OfflineData.getInstance().verfySign(
                            context, rBusinessId);
                    if (!verify) {
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "verfySign fail to reload");
                        }
                        ReportUtil.batchReportRetCodeV4(context, businessId,
                                "path_load_offline", 2, -11);
                        return br;
                    }
                    mExBusinessIdList.add(rBusinessId);
                }
            }

            boolean isVertySingleOK = true;
            // Known packages get the per-file check only when retry is 3.
            if (retry == 3 || isVertfyFile) {
                isVertySingleOK = OfflineData.getInstance()
                        .verfySingleFile(context, rBusinessId, url);
            }

            if (isVertySingleOK) {
                mwr = getResponse(context, rBusinessId, url);
                // A missing local file triggers an update check through cb, while this request
                // still falls back to the network.
                if (null == mwr && null != rBusinessId) {
                    OfflineManager.getInstance().checkUpdate(context, rBusinessId, url, cb);
                }
                if (mwr != null) {
                    // Every file is served with "utf-8" as its encoding, whatever its type.
                    br = new WebResourceResponse(mwr.mime, "utf-8", mwr.ins);
                }
            } else {
                // When the file check fails, the callback gets status 2 and null is returned.
                cb.loaded(url, retry, 2);
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2,
                            "shouldInterceptRequest verfy single fail to reload");
                }
                ReportUtil.batchReportRetCodeV4(context, businessId,
                        "path_load_offline", 2, -12);
            }

        }
        return br;
    }

    static MyWebResourceResponse getResponse(Context c, String businessId,
                                             String url) {
        QLog.i(TAG, 4, "getResponse [start] pkgid=" + businessId + " url=" + url);
        // Only http(s) URLs are mapped, since the path is built from what follows the scheme.
        if ((null == businessId) || TextUtils.isEmpty(url) || !url.startsWith("http")) {
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "shouldInterceptRequest: businessId null ");
            }
            return null;
        }

        String filePath = OfflineData.getInstance().getOfflineDir(c, businessId);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        filePath += businessId;

        String otherPath = OfflineData.getInstance().getFilePath(url);

        String localPath = filePath + "/" + otherPath;

        // 判断本地是否有存在URL
        File tFile = new File(localPath);
        boolean exist = tFile.exists();
        if (!exist) {
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "getResponse local file not exists :"
                        + otherPath);
            }
            return null;
        }
        // The first match wins: ".css" is tested before ".js", anything else is "text/html", and a
        // ".js" anywhere in the path gives the JavaScript type.
        String mine = "text/html";
        if (otherPath.contains(".css")) {
            mine = "text/css";
        } else if (otherPath.contains(".js")) {
            mine = "application/x-javascript";
        } else if (otherPath.contains(".jpg") || otherPath.contains(".gif")
                || otherPath.contains(".png") || otherPath.contains(".jpeg")) {
            mine = "image/*";
        }

        if (QLog.isDevelopLevel()) {
            QLog.i(TAG, 4, "getResponse ****************** :" + otherPath);
        }

        FileInputStream is = null;
        try {
            is = new FileInputStream(localPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (QLog.isDevelopLevel()) {
                QLog.i(TAG, 4, "getResponse get local file fail:" + otherPath);
            }
            return null;
        }
        QLog.i(TAG, 4, "getResponse [end] pkgid=" + businessId + " url=" + url);
        // The open FileInputStream is handed to the WebView response and is not closed here.
        return new MyWebResourceResponse(mine, is);
    }

    static class MyWebResourceResponse {
        public String mime = null;
        public InputStream ins = null;

        public MyWebResourceResponse(String mine, InputStream ins) {
            this.mime = mine;
            this.ins = ins;
        }
    }

    private static boolean isCheckUpByNative(Context context, String url) {
        String duckStr = "0";
        try {
            Uri uri = Uri.parse(url);
            // A missing _duck parameter yields null, and then the authorize config decides.
            duckStr = uri.getQueryParameter("_duck");
        } catch (Exception e) {
            e.printStackTrace();
            if (QLog.isColorLevel()) {
                QLog.i("QQBrowserActivity", 2,
                        "checkOfflineUpr:url parse exception:" + url);
            }
        }
        if (TextUtils.isEmpty(duckStr)) {
            duckStr = OfflineAuthorizeConfig.getInstance(context).getCheckUpType(url);
        }
        // Only "1" returns false; any other value, or an empty one, returns true.
        if (!TextUtils.isEmpty(duckStr) && duckStr.equals("1")) {
            if (QLog.isColorLevel()) {
                QLog.i("webviewLoadUrl", 4,
                        "1 checkOfflineUp _duck=1");
            }
            return false;
        }
        return true;
    }

    static boolean checkModel(Context context, String businessId) {
        // Always false, so shouldInterceptRequest never returns early here.
        return false;
    }
}
