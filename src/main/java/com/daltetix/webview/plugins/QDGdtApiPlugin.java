/*
 * Bridges JavaScript calls in the "gdt" module of a web page to an app-download manager, so the
 * page can query, download, install and launch advertised apps and read the network type and page
 * visibility. Each request arrives as a JSON string whose "query" object is mapped to AdAppInfo.
 * Each answer goes back through callJs to the named callback, carrying the caller's callbackId.
 * Requests are moved onto the main thread before dispatch. The plugin listens to download tasks
 * for its lifetime and remembers the last downloadApp request, so progress events for that URL are
 * pushed back to the page with the same callback.
 */
package com.daltetix.webview.plugins;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.NetUtil;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApkManager;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdAppInfo;
import com.jaltelio.QDReader.readerengine.ads.gdt.ApkStatus;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPlugin;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.tencent.dlsdk.task.TaskInfo;
import com.tencent.dlsdk.task.TaskListener;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

import org.json.JSONObject;

public class QDGdtApiPlugin extends WebViewPlugin implements TaskListener {

    /**
     * Both fields are set together by downloadApp and only read by onTaskProgressChanged. A later
     * download replaces them, so only the newest download's progress reaches the page.
     */
    private String mLastDownloadUrl;//最近下载的app跳转url
    private JSONObject mLastDownloadInfo;//最近下载的app信息，js传递过来的数据

    private int callbackId;
    private Handler sMainHandler;
    /**
     * Yields a handler bound to the main looper; sMainHandler is never assigned in this class, so
     * a fresh handler is made on each call.
     */
    private Handler getMainHandler() {
        if (sMainHandler == null) {
            return new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public QDGdtApiPlugin() {
        callbackId = 0;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Registering here and removing in onDestroy bounds the listener to the plugin's life. In
        // between, onTaskProgressChanged receives events for every task the manager runs, not only
        // those started here.
        AdApkManager.getInstance(mRuntime.getActivity()).addTaskListener(this);
    }

    @Override
    protected void onDestroy() {
        AdApkManager.getInstance(mRuntime.getActivity()).removeTaskListener(this);
        super.onDestroy();
    }

    @Override
    protected boolean handleJsRequest(final String url, String module, final String method, final String... args) {
        // Any other module is declined with false so another plugin can claim it. Any method of
        // this module returns true, even one handleMain ignores.
        if (!"gdt".equals(module)) {
            return false;
        }
        // Work that reaches here off the main thread is posted, so true is returned before the
        // request runs and its reply arrives later through callJs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleMain(method, args);
                }
            });
        } else {
            handleMain(method, args);
        }
        return true;
    }

    private void handleMain(String method, String... args) {
        // Method names not matched below fall through with no reply to the page.
        if ("checkAppStatus".equals(method)) {
            checkAppStatus(args);
        } else if ("downloadApp".equals(method)) {
            downloadApp(args);
        } else if ("installApp".equals(method)) {
            installApp(args);
        } else if ("launchApp".equals(method)) {
            launchApp(args);
        } else if ("networkType".equals(method)) {
            getNetworkType(args);
        } else if ("pageVisibility".equals(method)) {
            pageVisibility(args);
        }
    }

    /**
     * 检查下载app状态
     *
     * @param jsonString 参数
     **/
    private void checkAppStatus(String... jsonString) {
        try {
            // Only the first argument is read. A missing argument, malformed JSON or an absent
            // "query" object throws, and the exception is only printed, so the page gets no
            // callback.
            JSONObject obj = new JSONObject(jsonString[0]);
            int callbackId = obj.optInt("callbackId");
            String callback = obj.optString("callback", "");
            JSONObject jsonObject = obj.optJSONObject("query");
            // Gson maps the query into AdAppInfo, so the page's keys must match the names Gson
            // expects for that class.
            AdAppInfo adAppInfo = GsonWrap.buildGson().fromJson(jsonObject.toString(), AdAppInfo.class);
            ApkStatus status = AdApkManager.getInstance(mRuntime.getActivity()).checkAppStatus(adAppInfo);

            // The reply echoes the request's callbackId (0 when absent) so the page can match
            // answers to requests.
            JSONObject jsonObjectSend = new JSONObject().put("callbackId", callbackId);
            jsonObjectSend.put("status", status.status);
            jsonObjectSend.put("progress", status.progress);
            callJs(callback, getResult(jsonObjectSend));

            QDLog.e(TAG, "checkAppStatus: packageName: " + adAppInfo.packageName + "  status: " + status.status + "  progress: " + status.progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动下载操作
     *
     * @param jsonString 参数
     **/
    private void downloadApp(String... jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString[0]);
            // Stored before the query is parsed so downloadProgress can later rebuild the same
            // reply from it.
            mLastDownloadInfo = obj;
            int callbackId = obj.optInt("callbackId");
            String callback = obj.optString("callback", "");
            JSONObject jsonObject = obj.optJSONObject("query");
            AdAppInfo adAppInfo = GsonWrap.buildGson().fromJson(jsonObject.toString(), AdAppInfo.class);
            mLastDownloadUrl = adAppInfo.apkUrl;
            PackageInfo packageInfo = AdApkManager.checkPackageInstalled(mRuntime.getActivity(), adAppInfo.packageName);
            //去下载
            if (packageInfo == null || packageInfo.versionCode < adAppInfo.versionCode) {
                // actionCode 0, 1 and 4 start the download, 2 pauses it and 3 deletes it. Any
                // other value changes nothing but still reports the current status.
                switch (adAppInfo.actionCode) {
                    case 0:
                    case 1:
                        AdApkManager.getInstance(mRuntime.getActivity()).startDownload(adAppInfo);
                        break;
                    case 2:
                        AdApkManager.getInstance(mRuntime.getActivity()).pauseDownload(adAppInfo);
                        break;
                    case 3:
                        AdApkManager.getInstance(mRuntime.getActivity()).deleteDownload(adAppInfo);
                        break;
                    case 4:
                        AdApkManager.getInstance(mRuntime.getActivity()).startDownload(adAppInfo);
                        break;
                }
                // Status is read after the action so the reply reflects whatever state the manager
                // reports right after it.
                ApkStatus status = AdApkManager.getInstance(mRuntime.getActivity()).checkAppStatus(adAppInfo);
                JSONObject jsonObjectSend = new JSONObject().put("callbackId", callbackId);
                jsonObjectSend.put("status", status.status);
                jsonObjectSend.put("progress", status.progress);
                callJs(callback, getResult(jsonObjectSend));
                QDLog.e(TAG, "downloadApp: packageName: " + adAppInfo.packageName + "  status: " + status.status + "  progress: " + status.progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载进度回调
     *
     * @param obj 参数
     **/
    private void downloadProgress(JSONObject obj) {
        // Called with the JSON saved by downloadApp, so each progress event answers the original
        // callback with the original callbackId.
        try {
            int callbackId = obj.optInt("callbackId");
            String callback = obj.optString("callback", "");
            JSONObject jsonObject = obj.optJSONObject("query");
            AdAppInfo adAppInfo = GsonWrap.buildGson().fromJson(jsonObject.toString(), AdAppInfo.class);
            ApkStatus status = AdApkManager.getInstance(mRuntime.getActivity()).checkAppStatus(adAppInfo);
            JSONObject jsonObjectSend = new JSONObject().put("callbackId", callbackId);
            jsonObjectSend.put("status", status.status);
            jsonObjectSend.put("progress", status.progress);
            callJs(callback, getResult(jsonObjectSend));
            QDLog.e(TAG, "downloadApp: packageName: " + adAppInfo.packageName + "  status: " + status.status + "  progress: " + status.progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装apk
     *
     * @param jsonString 参数
     **/
    private void installApp(String... jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString[0]);
            int callbackId = obj.optInt("callbackId");
            String callback = obj.optString("callback", "");
            JSONObject jsonObject = obj.optJSONObject("query");
            AdAppInfo adAppInfo = GsonWrap.buildGson().fromJson(jsonObject.toString(), AdAppInfo.class);
            PackageInfo packageInfo = AdApkManager.checkPackageInstalled(mRuntime.getActivity(), adAppInfo.packageName);
            //未安装或版本较低时安装
            if (packageInfo == null || packageInfo.versionCode < adAppInfo.versionCode) {
                AdApkManager.getInstance(mRuntime.getActivity()).installApkIfDownload(adAppInfo);
                ApkStatus status = AdApkManager.getInstance(mRuntime.getActivity()).checkAppStatus(adAppInfo);
                JSONObject jsonObjectSend = new JSONObject().put("callbackId", callbackId);
                jsonObjectSend.put("status", status.status);
                // Progress is added only when the status equals 1; for other states the reply
                // carries the status alone.
                if(status.status == 1) {
                    jsonObjectSend.put("progress", status.progress);
                }
                callJs(callback, getResult(jsonObjectSend));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动app
     *
     * @param jsonString 参数
     **/
    private void launchApp(String... jsonString) {
        try {
            // Unlike the other handlers, this sends no callback; callbackId and callback are never
            // read.
            JSONObject obj = new JSONObject(jsonString[0]);
            JSONObject jsonObject = obj.optJSONObject("query");
            AdAppInfo adAppInfo = GsonWrap.buildGson().fromJson(jsonObject.toString(), AdAppInfo.class);
            GdtAdInfo.GdtPosAdsInfo gdtPosAdsInfo = AdApkManager.getInstance(mRuntime.getActivity()).getCachedAdData(adAppInfo.packageName);
            // The page's schema is the default target. A cached ad for the same package overrides
            // it with its first ad's customized invoke URL, even when that URL is empty.
            String invokeUrlCache = adAppInfo.schema;
            // If the cached ad has no entries, get(0) throws, the exception is printed and nothing
            // is launched.
            if(gdtPosAdsInfo != null){
                invokeUrlCache = gdtPosAdsInfo.getAdsInfo().get(0).getAppInfo().getCustomizedInvokeUrl();
            }
            // An empty or null target falls back to launching the package by its name.
            if(TextUtils.isEmpty(invokeUrlCache)) {
                AdApkManager.startPackage(mRuntime.getActivity(), adAppInfo.packageName, null);
            }else {
                AdApkManager.startPackageWithSchema(mRuntime.getActivity(), invokeUrlCache);
            }
            QDLog.e(TAG, "launchApp: packageName: " + adAppInfo.packageName + "  schema: " + adAppInfo.schema);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取网络状态
     *
     * @param jsonString 参数
     **/
    private void getNetworkType(String... jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString[0]);
            int callbackId = obj.optInt("callbackId");
            String callback = obj.optString("callback", "");
            JSONObject jsonObjectSend = new JSONObject().put("callbackId", callbackId);
            // The value from NetUtil.getAPNType is passed to the page unchanged.
            int statue = NetUtil.getAPNType(mRuntime.getActivity());
            jsonObjectSend.put("status", statue);
            callJs(callback, getResult(jsonObjectSend));
            QDLog.e(TAG, "getNetworkType: status: " + statue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询页面是否可见
     *
     * @param jsonString 参数
     **/
    private void pageVisibility(String... jsonString) {
        try {
            JSONObject obj = new JSONObject(jsonString[0]);
            int callbackId = obj.optInt("callbackId");
            String callback = obj.optString("callback", "");
            JSONObject jsonObjectSend = new JSONObject().put("callbackId", callbackId);
            // Compares against the browser activity's full class name, so the answer is true only
            // while that activity is on top.
            boolean statue = isForeground(mRuntime.getActivity(), "com.daltetix.webview.common.ui.BrowserActivity");
            jsonObjectSend.put("status", statue);
            callJs(callback, getResult(jsonObjectSend));
            QDLog.e(TAG, "pageVisibility: status: " + statue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面是否在前台
     *
     * @param context   上下文
     * @param className 全类名
     **/
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is requested, and its top activity's class name decides the
            // result. An empty list or any exception yields false.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cpn = list.get(0).topActivity;
                if (className.equals(cpn.getClassName()))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onTaskProgressChanged(TaskInfo taskInfo) {
        // Matches by URL against the last downloadApp request. Events for other tasks, or events
        // before any downloadApp call, are ignored.
        if(mLastDownloadUrl != null && mLastDownloadInfo != null && mLastDownloadUrl.equals(taskInfo.url)){
            downloadProgress(mLastDownloadInfo);
        }
    }

    @Override
    public void onTaskStateChanged(TaskInfo taskInfo) {
    }

    /**
     * Prefix for every QDLog call in this class; those messages are logged at error level whatever
     * the outcome.
     */
    private static final String TAG = "QDJSSDK." + QDGdtApiPlugin.class.getSimpleName() + ".";
}
