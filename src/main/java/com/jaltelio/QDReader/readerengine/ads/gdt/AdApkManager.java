/*
 * Drives downloads and installs of advertised apps through the shared TDownloader and reports each
 * stage with AdExportUtils.exportClick. Callers first cache ad data per package, then
 * startDownload records which package an apk URL belongs to; when the progress listener sees that
 * download finish it reports and opens the system installer. A package-installed broadcast then
 * reports the install and, if the ad has a customized invoke URL, leaves a task that opens it when
 * the app next returns to the foreground. Reports and automatic installs happen only for packages
 * with cached ad data; checkAppStatus turns install and download state into status codes.
 */
package com.jaltelio.QDReader.readerengine.ads.gdt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.tool.UrlUtil;
import com.daltetix.http.model.ads.GdtAdInfo;
import com.tencent.dlsdk.TDownloader;
import com.tencent.dlsdk.download.DownloadConst;
import com.tencent.dlsdk.task.TaskInfo;
import com.tencent.dlsdk.task.TaskListener;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdApkManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AdApkManager sAdApkManager;
    private final Context mAppContext;
    /**
     * Apk URL to package name; entries are added when a download is started or re-checked and
     * removed once the progress listener sees that URL complete, so each completion is handled
     * once per registration.
     */
    private Map<String, String> mUrlToPackageMap = new HashMap<>();
    /**
     * Package name to the ad data given to cacheAdData; entries are only added, and every report
     * or automatic install looks them up here.
     */
    private Map<String, GdtAdInfo.GdtPosAdsInfo> mGdtAdMap = new HashMap<>();
    /**
     * Single slot: a later install with an invoke URL replaces an earlier waiting task, and the
     * task clears the slot when it runs.
     */
    private Runnable mPendingTask = null;


    /**
     * TDownloader must be initialised before addTaskListener calls TDownloader.getInstance(), so
     * these steps must stay in this order.
     */
    private AdApkManager(Context context) {
        mAppContext = context.getApplicationContext();
        init(context);
        addTaskListener(mListener);
        PackageStatusReceiver.register(mAppContext, new PackageStatusReceiver.OnPackageInstalledListener() {
            @Override
            public void onPackageInstalled(boolean success, String packageName) {
                final GdtAdInfo.GdtPosAdsInfo gdtPosAdsInfo = mGdtAdMap.get(packageName);
                if (gdtPosAdsInfo != null) {
                    long completeTimeMills = gdtPosAdsInfo.getLastDownloadCompleteTimeMills();
                    // The install report goes out once per ad data object and only within one hour
                    // (60 × 60 × 1000 = 3,600,000 ms) of the recorded download completion.
                    if (!gdtPosAdsInfo.hasReportApkInstallComplete() && System.currentTimeMillis() - completeTimeMills < 60 * 60 * 1000) {
                        AdExportUtils.exportClick(gdtPosAdsInfo.getAdsInfo().get(0).getReportInfo(), 94);
                        gdtPosAdsInfo.setHasReportApkInstallComplete(true);
                    }
                    // Only ads with a customized invoke URL set a pending task, and the launch is
                    // left to the back-to-foreground listener registered below.
                    if (!TextUtils.isEmpty(gdtPosAdsInfo.getAdsInfo().get(0).getAppInfo().getCustomizedInvokeUrl())) {
                        mPendingTask = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The invoke URL is opened only if the foreground return comes
                                    // within one minute (60,000 ms) of download completion,
                                    // measured from completion rather than from install; otherwise
                                    // the task just clears itself.
                                    if (System.currentTimeMillis() - gdtPosAdsInfo.getLastDownloadCompleteTimeMills() < 60 * 1000) {
                                        String url = gdtPosAdsInfo.getAdsInfo().get(0).getAppInfo().getCustomizedInvokeUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            startPackageWithSchema(mAppContext, url);
                                            AdExportUtils.exportClick(gdtPosAdsInfo.getAdsInfo().get(0).getReportInfo(), 227);
                                            QDLog.e("launch app :" + url);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Cleared after every run, even when nothing was launched or an
                                // exception was caught, so each pending task fires at most once.
                                mPendingTask = null;
                            }
                        };
                    }
                }
            }
        });
        ActivityManager.addBack2foregroundListener(new Runnable() {
            @Override
            public void run() {
                if (mPendingTask != null) {
                    QDLog.e("pending task run");
                    mPendingTask.run();
                }
            }
        });
    }

    private void init(Context context) {
        // The authority is the package name plus ".provider", the same one installApk passes to
        // FileProvider.
        TDownloader.init(context, context.getPackageName() + ".provider");
    }

    private TaskListener mListener = new TaskListener() {
        @Override
        public void onTaskStateChanged(TaskInfo info) {
            QDLog.e("onTaskStateChanged: " + info.pkgName + " received: " + info.receivedLength + "  total: " + info.totalLength);
        }

        @Override
        public void onTaskProgressChanged(final TaskInfo taskInfo) {
            QDLog.e("onTaskProgressChanged: " + taskInfo.pkgName + " received: " + taskInfo.receivedLength + "  total: " + taskInfo.totalLength);
            // Completion is detected from progress, not state: received must equal a positive
            // total. Removing the URL mapping first makes later progress events for the same URL
            // return early.
            if (taskInfo.totalLength > 0 && taskInfo.receivedLength == taskInfo.totalLength) {
                String packageName = mUrlToPackageMap.remove(taskInfo.url);
                if (TextUtils.isEmpty(packageName)) return;
                GdtAdInfo.GdtPosAdsInfo gdtAdInfo = mGdtAdMap.get(packageName);
                if (gdtAdInfo != null) {
                    AdExportUtils.exportClick(gdtAdInfo.getAdsInfo().get(0).getReportInfo(), 93);
                    gdtAdInfo.setLastDownloadCompleteTime(System.currentTimeMillis());
                    // The installer is started on the main looper 200 ms after the completion
                    // report, using the file path of this final TaskInfo.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installApk(mAppContext, new File(taskInfo.filePath));
                        }
                    }, 200);
                }
            }

        }
    };

    public void addTaskListener(TaskListener listener) {
        TDownloader.getInstance().addTaskListener(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        TDownloader.getInstance().removeTaskListener(listener);
    }

    public static AdApkManager getInstance(Context context) {
        // Only the first call's context is used; contexts passed later are ignored.
        if (sAdApkManager == null) {
            synchronized (AdApkManager.class) {
                if (sAdApkManager == null) {
                    sAdApkManager = new AdApkManager(context);
                }
            }
        }
        return sAdApkManager;
    }

    public void startDownload(AdAppInfo adAppInfo) {
        TaskInfo taskInfo = TDownloader.getInstance().getDownloadTaskInfo(adAppInfo.apkUrl);
        GdtAdInfo.GdtPosAdsInfo gdtAdInfo = mGdtAdMap.get(adAppInfo.packageName);
        // Code 92 is reported only for a fresh start, when there is no task or it has received 0
        // bytes, so resuming a paused download does not report again.
        if ((taskInfo == null || taskInfo.receivedLength == 0) && gdtAdInfo != null) {
            AdExportUtils.exportClick(gdtAdInfo.getAdsInfo().get(0).getReportInfo(), 92);
        }

        TDownloader.getInstance().startDownload(adAppInfo.apkUrl, false);

        mUrlToPackageMap.put(adAppInfo.apkUrl, adAppInfo.packageName);
        // The task is read again after startDownload; if it has already succeeded and its file is
        // still on disk, the install is started directly here instead of waiting for the listener.
        TaskInfo taskInfo1 = TDownloader.getInstance().getDownloadTaskInfo(adAppInfo.apkUrl);
        if (gdtAdInfo != null &&
                taskInfo1.state == DownloadConst.DownloadState.SUCC &&
                taskInfo1.totalLength == taskInfo1.receivedLength &&
                !TextUtils.isEmpty(taskInfo1.filePath) && new File(taskInfo1.filePath).exists()) {
            gdtAdInfo.setLastDownloadCompleteTime(System.currentTimeMillis());
            installApk(mAppContext, new File(taskInfo1.filePath));
        }
    }

    public void pauseDownload(AdAppInfo adAppInfo) {
        TDownloader.getInstance().pauseDownload(adAppInfo.apkUrl);
    }

    public void deleteDownload(AdAppInfo adAppInfo) {
        TDownloader.getInstance().deleteDownload(adAppInfo.apkUrl);
    }

    /**
     * Acts only on a SUCC task whose file exists: it restarts the task and re-registers the URL
     * mapping like startDownload, then installs directly, without the 92 report.
     */
    public void installApkIfDownload(AdAppInfo adAppInfo) {
        TaskInfo taskInfo = TDownloader.getInstance().getDownloadTaskInfo(adAppInfo.apkUrl);
        if (taskInfo == null) return;
        if (taskInfo.state == DownloadConst.DownloadState.SUCC) {
            String filePath = taskInfo.filePath;
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                TDownloader.getInstance().startDownload(adAppInfo.apkUrl, false);
                mUrlToPackageMap.put(adAppInfo.apkUrl, adAppInfo.packageName);
                GdtAdInfo.GdtPosAdsInfo gdtAdInfo = mGdtAdMap.get(adAppInfo.packageName);
                if (gdtAdInfo != null &&
                        taskInfo.state == DownloadConst.DownloadState.SUCC &&
                        taskInfo.totalLength == taskInfo.receivedLength &&
                        !TextUtils.isEmpty(taskInfo.filePath) && new File(taskInfo.filePath).exists()) {
                    gdtAdInfo.setLastDownloadCompleteTime(System.currentTimeMillis());
                    installApk(mAppContext, new File(taskInfo.filePath));
                }
            }
        }
    }

    /**
     * An installed package wins over any download state: status 7 when its versionCode is lower
     * than adAppInfo.versionCode, 5 otherwise, with progress left at 0 in both cases.
     */
    public ApkStatus checkAppStatus(AdAppInfo adAppInfo) {
        ApkStatus apkStatus = new ApkStatus();
        PackageInfo packageInfo = checkPackageInstalled(mAppContext, adAppInfo.packageName);
        if (packageInfo != null) {
            if (packageInfo.versionCode < adAppInfo.versionCode) {
                apkStatus.status = 7;
                return apkStatus;
            }
            apkStatus.status = 5;
            return apkStatus;
        }
        TaskInfo taskInfo = TDownloader.getInstance().getDownloadTaskInfo(adAppInfo.apkUrl);
        if (taskInfo == null) {
            apkStatus.progress = 0;
            apkStatus.status = 0;
            return apkStatus;
        }
        String filePath = taskInfo.filePath;
        // A task that is INIT or SUCC but whose file path is empty or missing on disk reads as
        // status 0 with progress 0, the same as a download never started.
        if ((taskInfo.state == DownloadConst.DownloadState.INIT || taskInfo.state == DownloadConst.DownloadState.SUCC) && (TextUtils.isEmpty(filePath) || !new File(filePath).exists())) {
            apkStatus.progress = 0;
            apkStatus.status = 0;
            return apkStatus;
        }

        // The percent is truncated: 512 of 2048 bytes gives 0.25 × 100 = 25, and a total of 0
        // gives 0 instead of dividing by zero.
        apkStatus.progress = (int) ((taskInfo.totalLength == 0 ? 0f : taskInfo.receivedLength * 1.0f / taskInfo.totalLength) * 100);
        apkStatus.status = downloadState2ApkStatus(taskInfo);
        return apkStatus;
    }

    /**
     * Maps INIT to 0, DOWNLOADING to 1, PAUSED to 2, SUCC to 3, FAIL to 6, QUEUING to 8, and any
     * other state or a null task to 0; checkAppStatus supplies 5 and 7 itself.
     */
    private int downloadState2ApkStatus(TaskInfo taskInfo) {
        if (taskInfo == null) {
            return 0;
        } else {
            switch (taskInfo.state) {
                case INIT: {
                    return 0;
                }
                case DOWNLOADING: {
                    return 1;
                }
                case PAUSED: {
                    return 2;
                }
                case FAIL: {
                    return 6;
                }
                case SUCC: {
                    return 3;
                }
                case QUEUING: {
                    return 8;
                }
                default: {
                    return 0;
                }
            }
        }
    }

    /**
     * Scans every installed package and returns the first whose name matches ignoring case, or
     * null.
     */
    public static PackageInfo checkPackageInstalled(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
                return packageInfo;
            }
        }
        return null;
    }

    /**
     * Launches only if some activity resolves the VIEW intent, so an unhandled scheme is a silent
     * no-op, and exceptions are printed, not thrown. FLAG_ACTIVITY_NEW_TASK is needed when the
     * context is not an Activity, as with the application context used by the pending task.
     */
    public static void startPackageWithSchema(Context context, String schema) {
        if (TextUtils.isEmpty(schema)) return;
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(schema));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfos != null && resolveInfos.size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently if the package is not installed or has no launcher activity; otherwise
     * starts the first launcher activity found, adding each pair from UrlUtil.getQueryString(data)
     * as a String extra.
     */
    public static void startPackage(Context context, String packageName, String data) {
        //启动应用的ApkInfo类
        PackageInfo apkInfo;
        //应用包名
        String packageNames;
        //应用包名,最初被启动的Activity完整名称
        String activityName;
        try {
            apkInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        //加载manifest文件里面的Activity节点
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //设置要查询的Category为LAUNCHER
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //设置查询的包名
        resolveIntent.setPackage(apkInfo.packageName);
        //通过PackageManager查询相关的Activity
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        ResolveInfo info = apps.isEmpty() ? null : apps.iterator().next();

        if (info != null) {
            //拿到包名和Activity名称
            packageNames = info.activityInfo.packageName;
            activityName = info.activityInfo.name;
            //加载应用的Activity到Intent里面
            Intent mIntent = new Intent("android.intent.action.MAIN");
            mIntent.addCategory("android.intent.category.LAUNCHER");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName mComponentName = new ComponentName(packageNames, activityName);
            mIntent.setComponent(mComponentName);
            Map<String, String> params = UrlUtil.getQueryString(data);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                mIntent.putExtra(entry.getKey(), entry.getValue());
            }
            context.startActivity(mIntent);
        }
    }

    /**
     * Same resolution test as startPackageWithSchema without launching; an empty schema gives
     * false.
     */
    public static boolean checkPackageCanOpenedWithSchema(Context context, String schema) {
        if (TextUtils.isEmpty(schema)) return false;
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(schema));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Must be called before startDownload for that package's reports and automatic install to
     * happen.
     */
    public void cacheAdData(String packageName, GdtAdInfo.GdtPosAdsInfo adsInfo) {
        mGdtAdMap.put(packageName, adsInfo);
    }

    public GdtAdInfo.GdtPosAdsInfo getCachedAdData(String packageName) {
        return mGdtAdMap.get(packageName);
    }

    static private void installApk(Context context, File file) {
        QDLog.e("installApk: ");
        if (file != null && file.exists()) {
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = ApplicationContext.getInstance().getPackageName() + ".provider";
                Uri apkUri = FileProvider.getUriForFile(ApplicationContext.getInstance(), authority, file);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            context.startActivity(i);
        }
    }
}
