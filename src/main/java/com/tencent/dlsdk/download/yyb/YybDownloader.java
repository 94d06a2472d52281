/*
 * Bridges the SDK's download tasks to an external downloader app identified by the package
 * "com.tencent.android.qqdownloader": starting a task launches that app through a VIEW intent
 * carrying a URL built by TmastUrlBuilder, and the app reports back through the YybTaskListener
 * callbacks. Each task lives in two places, the in-memory taskStore and the TaskDatabase, and
 * saveTask/cacheTask decide which of them a change reaches. State and progress changes are pushed
 * on to TaskManager listeners, and statistics go to StatReporter. Persisted tasks are reloaded at
 * construction and again when the event handler sees the downloader app's package. When the app is
 * missing or too old, the start methods return -104, can trigger DownloadFallback and record the
 * launch URL through YybRunCodeWriter.
 */
package com.tencent.dlsdk.download.yyb;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.dlsdk.DownloadSdk;
import com.tencent.dlsdk.event.EventController;
import com.tencent.dlsdk.event.listener.EventListener2;
import com.tencent.dlsdk.event.system.SystemEventManager;
import com.tencent.dlsdk.db.dao.TaskDatabase;
import com.tencent.dlsdk.download.BaseDownloadNotifier;
import com.tencent.dlsdk.download.DownloadConst;
import com.tencent.dlsdk.download.DownloadConst.DownloadState;
import com.tencent.dlsdk.download.DownloadSource;
import com.tencent.dlsdk.download.info.DownloadInfo;
import com.tencent.dlsdk.download.info.DownloadInfoManager;
import com.tencent.dlsdk.download.yyb.callback.YybTaskListener;
import com.tencent.dlsdk.download.yyb.model.DownloadRecord;
import com.tencent.dlsdk.download.yyb.model.YybDownloadParam;
import com.tencent.dlsdk.download.yyb.protocol.TmastUrlBuilder;
import com.tencent.dlsdk.download.yyb.firstrun.YybRunCodeWriter;
import com.tencent.dlsdk.stat.report.StatReporter;
import com.tencent.dlsdk.util.NetworkInfoUtil;
import com.tencent.dlsdk.util.TaskExecutor;
import com.tencent.dlsdk.util.Logger2;
import com.tencent.dlsdk.util.WorkerHandler;
import com.tencent.dlsdk.fallback.DownloadFallback;
import com.tencent.dlsdk.task.TaskInfo;
import com.tencent.dlsdk.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用宝下载器<br/>
 * <p/>
 * 使用单例模式，保证了对于同一个应用，只有一个YYBDownloader
 */
public class YybDownloader extends BaseDownloadNotifier implements EventListener2, YybTaskListener {
    private static final String LOG_TAG = "YYBDownloader";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static YybDownloader instance = null;
    /**
     * Taken from DownloadSdk once at construction; while it is null, every launch path returns
     * -103 and both support checks return false.
     */
    private Context context;

    /**
     * In-memory task map keyed by download ticket; lookups, callbacks and saves all go through it
     * first.
     */
    private DownloadInfoManager taskStore;

    private TaskDatabase taskDatabase;

    /**
     * Ticket to whether a success result has already been counted, so onStateChanged skips a
     * second success report for a task that was already complete when it was started.
     */
    private Map<String, Boolean> reportedSuccess = new ConcurrentHashMap<String, Boolean>();

    private YybDownloader() {
        this.taskStore = new DownloadInfoManager();
        this.context = DownloadSdk.getContext();
        if (context == null) {
            Logger2.error(LOG_TAG, "<init> SDK Global Context is null!!");
        }
        // 注册事件监听器
        EventController.getInstance().addListener(2017, this);
        EventController.getInstance().addListener(10004, this);
        // The database must be assigned before initialize runs, because loadCache reads from it
        // straight away.
        taskDatabase = TaskDatabase.getInstance();
        initialize();
    }

    /**
     * Lazy singleton; the second null check inside the lock stops two racing threads from each
     * building an instance, which would register the event and client listeners twice.
     */
    public static YybDownloader getInstance() {
        if (instance == null) {
            synchronized (YybDownloader.class) {
                if (instance == null) {
                    instance = new YybDownloader();
                }
            }
        }
        return instance;
    }

    private void initialize() {
        registerCallbacks();
        loadCache();
    }

    private void registerCallbacks() {
        // Both clients are reset before this instance adds itself, so their listener lists hold
        // this downloader and not listeners left from an earlier state.
        YybClient.getAppInstance().reset();
        YybClient.getFileInstance().reset();
        YybClient.getAppInstance().addListener(this);
        YybClient.getFileInstance().addListener(this);
    }

    /**
     * 从持久化存储中，读取任务信息
     */
    private void loadCache() {
        // A null result returns before the try, so in that case the finally message below is not
        // sent.
        List<DownloadInfo> list = taskDatabase.loadAll();
        if (list == null) {
            return;
        }
        try {
            Collections.sort(list);
            // With the app present, tasks are kept; a task saved while downloading comes back as
            // paused, so it isn't shown as running after a reload.
            if (isYybInstalled()) {
                for (DownloadInfo taskInfo : list) {
                    if (taskInfo.state == DownloadConst.DownloadState.DOWNLOADING) {
                        taskInfo.state = DownloadConst.DownloadState.PAUSED;
                    }
                    saveTask(taskInfo);
                }
            } else {
                Logger2.error(LOG_TAG, "[initCache] YYB Not Available, delete all yyb download info");
                // With the app absent, each task is put into the store first, because deleteTask
                // only removes the row, deletes the file and sends the notification when it finds
                // the ticket in taskStore.
                for (DownloadInfo taskInfo : list) {
                    cacheTask(taskInfo);
                    deleteTask(taskInfo.downloadTicket);
                }
            }
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "initCache error:" + e.getMessage());
        } finally {
            // Sent from the finally block, so message 1015 reaches the inherited handler even when
            // sorting or saving throws.
            handler.sendMessage(handler.obtainMessage(1015, null));
        }
    }

    /**
     * Runs on the thread that dispatched the event and makes one query to the external app for
     * each known task.
     */
    private void syncFromYyb() {
        Logger2.debug(LOG_TAG, "syncFromYYB");
        // 从应用宝同步任务状态
        List<DownloadInfo> copy = new ArrayList<DownloadInfo>(taskStore.infos.values());
        for (DownloadInfo info : copy) {
            // Captured before syncTaskFromYyb, which changes info in place; the comparison below
            // then decides between a progress notification and a state notification.
            DownloadState originState = info.state;
            TaskInfo taskInfo = syncTaskFromYyb(info);
            if (taskInfo != null) {
                Logger2.debug(LOG_TAG, "从应用宝获取到任务：" + taskInfo);
                // syncTaskFromYyb already wrote most of these fields; this pass also sets sizeHint
                // to the total length.
                info.sizeHint = taskInfo.totalLength;
                info.receivedLength = taskInfo.receivedLength;
                info.totalLength = taskInfo.totalLength;
                info.filePath = taskInfo.filePath;
                info.state = taskInfo.state;
            }
            saveTask(info);
            if (originState == info.state) {
                TaskManager.getInstance().notifyProgressChanged(info.downloadTicket, info.toTaskInfo());
            } else {
                TaskManager.getInstance().notifyStateChanged(info.downloadTicket, info.toTaskInfo());
            }
        }
    }

    /**
     * 删除一条下载任务
     * <p/>
     * 行为：删除SDK的任务缓存；删除数据库；删除已下载的文件
     *
     * @param downloadTicket 下载票据
     * @return 被删除的下载任务，如果不存在这个任务则返回null
     */
    public DownloadInfo deleteTask(String downloadTicket) {
        try {
            // An empty ticket skips everything and returns null; a ticket that isn't in the store
            // returns null without touching the database or any file.
            if (!TextUtils.isEmpty(downloadTicket)) {
                DownloadInfo info = taskStore.remove(downloadTicket);
                if (info != null) {
                    // 删除本地保存的下载数据
                    taskDatabase.delete(downloadTicket);
                    // 删除已下载的文件
                    if (!TextUtils.isEmpty(info.filePath)) {
                        File file = new File(info.filePath);
                        // The file is removed only if it exists and is writable; a failed delete
                        // is ignored.
                        if (file.exists() && file.canWrite()) {
                            file.delete();
                        }
                    }
                    // Changed after removal, so listeners get a DELETED snapshot with zero
                    // received bytes even though the task is no longer stored.
                    info.state = DownloadState.DELETED;
                    info.receivedLength = 0;
                    // 这个地方需要发出一次状态改变的通知
                    TaskManager.getInstance().notifyStateChanged(info.downloadTicket, info.toTaskInfo());
                }
                return info;
            }
        } catch (Throwable t) {
            // Any throwable, including OutOfMemoryError, is swallowed here; the caller then gets
            // null, the same as for an unknown ticket.
            SystemEventManager.getInstance().collectGarbage();
        }
        return null;
    }

    /**
     * 下载应用
     *
     * @param info                   下载的参数
     * @param autoDownloadAndInstall 当应用宝不支持该下载任务时，是否执行回退处理<br/>
     * @return 返回0表示成功；小于0表示失败
     */
    public int startDownload(DownloadInfo info, boolean autoDownloadAndInstall) {
        if (info == null) {
            // Null input returns -100 at once, the same code used for a missing package name or
            // URL.
            return -100;
        }
        final YybDownloadParam yybInfo = YybDownloadParam.fromTask(info);

        // The existing-record lookup runs on the executor, alongside the intent launch below, not
        // before it.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                DownloadRecord taskInfo = null;
                if (info.isYybFile) {
                    taskInfo = YybClient.getFileInstance().queryRecord(yybInfo);
                } else {
                    taskInfo = YybClient.getAppInstance().queryRecord(yybInfo);
                }
                Logger2.debug(LOG_TAG, "[startDownload] taskInfo = " + taskInfo);
                String downloadTicket = info.downloadTicket;
                // No record yet means a fresh download: a start event is reported and success is
                // marked as not yet reported.
                if (taskInfo == null) {
                    reportDownloadStart(info);
                    reportedSuccess.put(downloadTicket, false);
                } else {
                    DownloadState state = YybDownloadParam.toDownloadState(taskInfo.state);
                    // A record that is already complete is announced straight away and marked as
                    // reported, so the later SUCC callback does not count it a second time.
                    if (state == DownloadState.SUCC) {
                        notifyState(info, state);
                        reportedSuccess.put(downloadTicket, true);
                    } else {
                        reportedSuccess.put(downloadTicket, false);
                    }
                }
            }
        });

        // Holds the result of the launch helper: 0 on success, or -103, -100, -104 or -105.
        int result = 0;
        if (!info.isYybFile) {
            result = startAppDownloadByYyb(yybInfo, autoDownloadAndInstall);
        } else {
            result = startFileDownloadByYyb(yybInfo, autoDownloadAndInstall);
        }
        if (info.downloadType != DownloadSource.YYB) {
            info.downloadType = DownloadSource.YYB;
        }
        // Saved whatever the launch result was, so a failed start still leaves a stored task.
        saveTask(info);
        return result;
    }

    public void stopTask(String downloadTicket) {
        DownloadInfo info = taskStore.get(downloadTicket);
        if (info != null) {
            final YybDownloadParam yybInfo = YybDownloadParam.fromTask(info);
            // App tasks are stopped with a status report to the app client; file tasks go through
            // the pause path, which needs a URL and a new enough app.
            if (!info.isYybFile) {
                notifyYybStopped(yybInfo);
            } else {
                pauseFileDownloadByYyb(yybInfo);
            }
        }
    }

    public TaskInfo queryTaskInfo(String downloadTicket) {
        DownloadInfo info = taskStore.get(downloadTicket);
        if (info == null) {
            return null;
        }
        // Not a cached read: it queries the app, writes the answer into the stored task, persists
        // it and returns its snapshot.
        return syncTaskFromYyb(info);
    }

    public boolean isFileDownloadSupported() {
        return supportsFileDownloadWithProgress();
    }

    /**
     * Returns 0 whenever the package can't be found or any other exception is thrown, which
     * isYybInstalled reads as not installed.
     */
    private static int getYybVersionCode() {
        int yybVersionCode = 0;
        try {
            Context ctx = DownloadSdk.getContext();
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo("com.tencent.android.qqdownloader",
                    PackageManager.GET_ACTIVITIES);
            yybVersionCode = (pInfo != null ? pInfo.versionCode : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return yybVersionCode;
    }

    public boolean supportsFileDownloadWithProgress() {
        if (context == null) {
            Logger2.error(LOG_TAG, "SDk context is null, have you call initTMAssistantCallYYBApi()?");
            return false;
        }
        // File downloads with progress need an app version code of at least 7201130.
        return getYybVersionCode() >= 7201130;
    }

    public boolean supportsAppDownload() {
        if (context == null) {
            Logger2.error(LOG_TAG, "SDk context is null, have you call initTMAssistantCallYYBApi()?");
            return false;
        }

        // App downloads need an API level of at least 3, read from the app's manifest metadata.
        return getYybApiLevel() >= 3;
    }

    public static boolean isYybInstalled() {
        return getYybVersionCode() > 0;
    }

    @Override
    public void onStateChanged(YybDownloadParam yybTaskInfo, int state, int
            errorCode, String errorMsg) {
        if (yybTaskInfo == null) {
            return;
        }
        // The ticket has to be rebuilt the way stored tasks were keyed: from the URL when there is
        // one, otherwise from package name and version code; a mismatch means findTask misses and
        // the callback is dropped.
        String downloadTicket = null;
        if (!TextUtils.isEmpty(yybTaskInfo.downloadUrl)) {//采用URL作为票据号
            downloadTicket = DownloadInfo.buildTicket(yybTaskInfo.downloadUrl, DownloadSource.YYB);
        } else {//采用pkgname + versionCode作为票据号
            downloadTicket = DownloadInfo.buildTicket(yybTaskInfo.packageName, yybTaskInfo.versionCode);
        }
        DownloadInfo info = findTask(downloadTicket);
        // A repeated callback with the state the task already has is ignored, so nothing is saved,
        // notified or reported twice.
        if (null != info && info.state != YybDownloadParam.toDownloadState(state)) {
            yybTaskInfo.applyToTask(info, state, 0, 0);

            if (info.state == DownloadState.SUCC) {
                // Success fills in the received length, so a completed task shows full progress
                // even if the last progress callback was throttled.
                info.receivedLength = info.totalLength;
            }

            if (info.state == DownloadState.DELETED) {
                info.receivedLength = 0;
                info.totalLength = 0;
            }

            saveTask(info);
            TaskManager.getInstance().notifyStateChanged(info.downloadTicket, info.toTaskInfo());
            Logger2.debug(LOG_TAG, "<OnDownloadTaskStateChanged>已下载:" + info.receivedLength + ",总长度:" + info
                    .totalLength + ",应用名:" + info.pkgName + ",是否是文件下载:" + info.isYybFile + ",下载状态:" + info
                    .state);

            if (info.state == DownloadState.SUCC) {
                // A success result with code 1 is reported unless startDownload found the task
                // already complete; the cost is now minus createTime, in milliseconds.
                if (!Boolean.TRUE.equals(reportedSuccess.get(downloadTicket))) {
                    reportDownloadResult(info, 1, (System.currentTimeMillis() - info.createTime), info
                            .totalLength);
                }
            } else if (info.state == DownloadState.FAIL) {
                // Failures are reported with code 2, and only while the device is on Wi-Fi.
                if (NetworkInfoUtil.isWifi()) {
                    reportDownloadResult(info, 2, (System.currentTimeMillis() - info.createTime), info
                            .totalLength);
                }
            }
        }
    }

    @Override
    public void onProgressChanged(YybDownloadParam yybTaskInfo, long receivedLength,
                                  long totalLength) {
        if (yybTaskInfo == null) {
            return;
        }
        String downloadTicket = null;
        if (!TextUtils.isEmpty(yybTaskInfo.downloadUrl)) {//采用URL作为票据号
            downloadTicket = DownloadInfo.buildTicket(yybTaskInfo.downloadUrl, DownloadSource.YYB);
        } else {//采用pkgname + versionCode作为票据号
            downloadTicket = DownloadInfo.buildTicket(yybTaskInfo.packageName, yybTaskInfo.versionCode);
        }
        DownloadInfo info = findTask(downloadTicket);
        if (info != null) {
            long currentTimestamp = System.currentTimeMillis();
            // lastSampleLength holds the time of the last accepted callback; a callback at 1030 ms
            // after one taken at 1000 ms is dropped, one at 1060 ms is applied.
            if ((currentTimestamp - info.lastSampleLength) < 50) {
                // 50ms 一次回调
                return;
            }
            info.lastSampleLength = currentTimestamp;
            yybTaskInfo.applyToTask(info, 2, receivedLength, totalLength);
            // lastUpdateTime is set only after the database write finishes; if it was set at 5000
            // ms, a callback at 5800 ms stays in memory and one at 6100 ms is written.
            if (System.currentTimeMillis() - info.lastUpdateTime > 1000) {
                // 一秒保存一次
                saveTask(info);
            } else {
                cacheTask(info);
            }
            // Listeners are told on every accepted callback, not only on those that reach the
            // database.
            TaskManager.getInstance().notifyProgressChanged(info.downloadTicket, info.toTaskInfo());
            Logger2.debug(LOG_TAG, "<OnDownloadTaskProgressChanged>已下载:" + info.receivedLength + ",总长度:" + info
                    .totalLength + ",应用名:" + info.pkgName + ",是否是文件下载:" + info.isYybFile + ",下载状态:" + info
                    .state);
        }
    }

    @Override
    public void onQqDownloaderInvalid() {
        Logger2.debug(LOG_TAG, "<OnQQDownloaderInvalid>");
    }

    @Override
    public void onServiceFree() {
        Logger2.debug(LOG_TAG, "<OnServiceFree>");
    }

    public DownloadInfo findTask(String downloadTicket) {
        return taskStore.get(downloadTicket);
    }

    public void reportDownloadStart(DownloadInfo info) {
        // File tasks are identified by URL in the statistics and app tasks by package name;
        // reportDownloadResult splits them the same way.
        if (info.downloadType == DownloadSource.YYB && info.isYybFile) {
            String[] values = new String[]{info.url, String.valueOf(System.currentTimeMillis())};
            StatReporter.report("b_download_sdk_yyb_file_download_start", true, values);
        } else {
            String[] values = new String[]{info.pkgName, String.valueOf(System.currentTimeMillis())};
            StatReporter.report("b_download_sdk_yyb_app_download_start", true, values);
        }
    }

    public void reportDownloadResult(DownloadInfo info, int result, long costTime, long size) {
        if (info.downloadType == DownloadSource.YYB && info.isYybFile) {
            String[] values = new String[]{info.url, String.valueOf(result), String.valueOf(costTime),
                    String.valueOf(size), String.valueOf(System.currentTimeMillis())};
            StatReporter.report("b_download_sdk_yyb_file_download_result", true, values);
        } else {
            String[] values = new String[]{info.pkgName, String.valueOf(result), String.valueOf(costTime),
                    String.valueOf(size), String.valueOf(System.currentTimeMillis())};
            StatReporter.report("b_download_sdk_yyb_app_download_result", true, values);
        }
    }

    @Override
    public void onEvent(Message msg) {
        // Failures while logging are swallowed so they can't stop the event from being handled
        // below.
        try {
            Logger2.debug(LOG_TAG, "what=" + msg.what + ", obj=" + msg.obj);
        } catch (Throwable e) {
        }
        switch (msg.what) {
            case 2017:
                // The event object is cast to CharSequence; only the downloader app's own package
                // triggers a reload.
                CharSequence newPkgName = (CharSequence) msg.obj;
                if (TextUtils.equals(newPkgName, "com.tencent.android.qqdownloader")) {
                    // 重新加载缓存
                    WorkerHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            loadCache();
                        }
                    });
                }
                break;
            case 10004:
                // Event 10004 syncs every task right away on the dispatching thread.
                syncFromYyb();
                break;
        }
    }

    private void saveTask(final DownloadInfo info) {
        // Tasks with no ticket can't be keyed, so they are ignored.
        if (info == null || TextUtils.isEmpty(info.downloadTicket)) {
            return;
        }
        // Every saved task is marked as YYB-sourced, whatever source it had before.
        info.downloadType = DownloadSource.YYB;
        taskStore.put(info.downloadTicket, info);
        // The in-memory update above takes effect at once; the database write happens later on the
        // worker thread, and only then is lastUpdateTime stamped for the one-second persistence
        // throttle.
        WorkerHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                taskDatabase.save(info);
                info.lastUpdateTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Same store update as saveTask, but with no database write and no timestamp; used by the
     * throttled progress path and before deletions.
     */
    private void cacheTask(final DownloadInfo info) {
        if (info == null || TextUtils.isEmpty(info.downloadTicket)) {
            return;
        }
        info.downloadType = DownloadSource.YYB;
        taskStore.put(info.downloadTicket, info);
    }

    private int startAppDownloadByYyb(final YybDownloadParam yybInfo,
                                      boolean autoDownloadAndInstall) {
        if (!isContextReady()) {
            return -103;
        }
        if (TextUtils.isEmpty(yybInfo.packageName)) {
            Logger2.error(LOG_TAG, "param.packageName is empty");
            return -100;
        }
        final String TMAST_JUMP_YYB_ACTION = "android.intent.action.VIEW";
        Intent i = new Intent(TMAST_JUMP_YYB_ACTION);

        // Query parameters for the launch URL: host package and version, the app and package
        // identifiers, the via value and the channel and action flag.
        Map<String, String> params = new HashMap<String, String>();
        params.put("hostpname", DownloadSdk.getContext().getPackageName());
        params.put("hostversioncode", String.valueOf(DownloadSdk.getHostVersionCode()));
        params.put("appid", yybInfo.appId);
        params.put("apkid", yybInfo.apkId);
        params.put("pname", yybInfo.packageName);
        params.put("versioncode", String.valueOf(yybInfo.versionCode));
        // The via value is also stored on yybInfo, so the status report sent after launch carries
        // it too.
        yybInfo.via = DownloadSdk.getVia();
        params.put("via", DownloadSdk.getVia());
        params.put("oplist", "1;2");
        params.put("channelid", yybInfo.channelId);
        params.put("actionflag", yybInfo.actionFlag);

        // The URL is built before the support check, because the unsupported path still records it
        // through writeYybFirstRunCode.
        String url = TmastUrlBuilder.buildTmastUrl(1, params);

        if (!supportsAppDownload()) {
            Logger2.error(LOG_TAG, "YYB not SupportAppDownload, autoDownloadAndInstall=" + autoDownloadAndInstall);
            // Fallback runs only when the caller asked for it; the first-run code is written and
            // -104 returned either way.
            if (autoDownloadAndInstall) {
                DownloadFallback.getInstance().fallback();
            }
            writeYybFirstRunCode(url);
            return -104;
        }

        i.setData(Uri.parse(url));
        // Needed because the context comes from DownloadSdk and is not necessarily an Activity;
        // starting an activity from a non-Activity context without this flag fails.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(i);
            String[] keys = new String[]{"app_download"};
            StatReporter.report("b_download_sdk_pull_up_yyb", true, keys);
        } catch (ActivityNotFoundException e) {
            Logger2.error(LOG_TAG, "Pull yyb activity failed");
            return -105;
        }

        // The status report is sent only after the activity launch has succeeded, and it runs on
        // the worker thread.
        WorkerHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                YybClient.getAppInstance().reportStatus(yybInfo, 1, "1;2", yybInfo.actionFlag, null);
            }
        });
        return 0;
    }

    private void notifyYybStopped(final YybDownloadParam yybInfo) {
        WorkerHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty URL is only logged; the stop report is still sent.
                if (TextUtils.isEmpty(yybInfo.downloadUrl)) {
                    Logger2.error(LOG_TAG, "download url is empty");
                }
                YybClient.getAppInstance().reportStatus(yybInfo, 4, "1;2", yybInfo.actionFlag, null);
            }
        });
    }

    private int startFileDownloadByYyb(final YybDownloadParam yybInfo,
                                       boolean autoDownloadAndInstall) {
        if (!isContextReady()) {
            return -103;
        }

        // An invalid URL is rejected before the context and support checks, returning -100.
        if (!isUrlValid(yybInfo)) {
            return -100;
        }
        // The file path always overwrites the channel id with this fixed value before launching.
        yybInfo.channelId = "10086";

        if (TextUtils.isEmpty(yybInfo.downloadUrl)) {
            Logger2.error(LOG_TAG, "[startFileDownloadByYYB]download url is empty");
        }

        final String TMAST_JUMP_YYB_ACTION = "android.intent.action.VIEW";
        Intent i = new Intent(TMAST_JUMP_YYB_ACTION);

        Map<String, String> params = new HashMap<String, String>();
        params.put("downl_url", yybInfo.downloadUrl);
        // The URL is used both as the download address and as the ticket passed to the app.
        params.put("down_ticket", yybInfo.downloadUrl);
        params.put("oplist", "1;2");

        String url = TmastUrlBuilder.buildTmastUrl(1, params);

        if (!supportsFileDownloadWithProgress()) {
            Logger2.error(LOG_TAG, "YYB not SupportFileDownloadWithProgress, autoDownloadAndInstall=" +
                    autoDownloadAndInstall);
            if (autoDownloadAndInstall) {
                DownloadFallback.getInstance().fallback();
            }
            writeYybFirstRunCode(url);
            return -104;
        }

        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
            String[] keys = new String[]{"file_download"};
            StatReporter.report("b_download_sdk_pull_up_yyb", true, keys);
        } catch (ActivityNotFoundException e) {
            Logger2.error(LOG_TAG, "[startFileDownloadByYYB]Pull yyb activity failed");
            return -105;
        }
        WorkerHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Support is checked again on the worker thread before sending the status report.
                if (!supportsFileDownloadWithProgress()) {
                    Logger2.error(LOG_TAG,
                            "[startFileDownloadByYYB]yyb version is too low, don't support file download progress and " +
                                    "operations");
                } else {
                    YybClient.getFileInstance().reportStatus(yybInfo, 6, "1;2", yybInfo.actionFlag, null);
                }
            }
        });
        return 0;
    }

    private void pauseFileDownloadByYyb(final YybDownloadParam yybInfo) {
        // Every failure here just returns; stopTask has no return value, so callers can't tell the
        // pause was skipped.
        if (!isUrlValid(yybInfo)) {
            return;
        }
        if (!isContextReady()) {
            return;
        }
        WorkerHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(yybInfo.downloadUrl)) {
                    Logger2.error(LOG_TAG, "download url is empty");
                    return;
                }
                // Same version check as supportsFileDownloadWithProgress, reached through
                // isFileDownloadSupported.
                if (!isFileDownloadSupported()) {
                    Logger2.error(LOG_TAG, "yyb version is too low, don't support file download pause action!");
                    return;
                }
                YybClient.getFileInstance().reportStatus(yybInfo, 7, "1;2", yybInfo.actionFlag, null);
            }
        });
    }

    private TaskInfo syncTaskFromYyb(DownloadInfo info) {
        YybDownloadParam yybInfo = YybDownloadParam.fromTask(info);
        DownloadRecord taskInfo = null;
        if (info.isYybFile) {
            taskInfo = YybClient.getFileInstance().queryRecord(yybInfo);
        } else {
            taskInfo = YybClient.getAppInstance().queryRecord(yybInfo);
        }
        // Without a record from the app, info keeps its stored values, but it is still saved and
        // its snapshot returned.
        if (taskInfo != null) {
            info.receivedLength = taskInfo.receiveDataLen;
            info.totalLength = taskInfo.totalDataLen;
            info.filePath = taskInfo.savePath;
            info.state = YybDownloadParam.toDownloadState(taskInfo.state);
            if (info.state == DownloadState.SUCC) {
                // For a finished task the received length comes from the file on disk; File.length
                // gives 0 if the file is missing.
                info.receivedLength = new File(info.filePath).length();
            }
        }
        saveTask(info);
        return info.toTaskInfo();
    }

    private boolean isUrlValid(YybDownloadParam yybInfo) {
        if (yybInfo == null || TextUtils.isEmpty(yybInfo.downloadUrl)) {
            Logger2.error(LOG_TAG, "param is null || download url is empty, give up download!!");
            return false;
        }
        return true;
    }

    private boolean isContextReady() {
        if (context == null) {
            Logger2.error(LOG_TAG, "<init> SDK Global Context is null!!");
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the package is missing, it has no metadata, or the key is absent, since
     * Bundle.getInt defaults to 0.
     */
    private static int getYybApiLevel() {
        try {
            Context ctx = DownloadSdk.getContext();
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo("com.tencent.android.qqdownloader",
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                int apiLevel = appInfo.metaData.getInt("com.tencent.android.qqdownloader.sdk.apilevel");
                Logger2.debug(LOG_TAG, "yyb apiLevel = " + apiLevel);
                return apiLevel;
            } else {
                Logger2.debug(LOG_TAG, "appInfo is null,return 0");
                return 0;
            }
        } catch (Exception e) {
            Logger2.debug(LOG_TAG, "packagename not found！");
            return 0;
        }

    }

    /**
     * Returns -1 for an empty action, otherwise the writer's result; both start paths ignore this
     * value.
     */
    private static long writeYybFirstRunCode(String action) {
        Logger2.debug(LOG_TAG, "writeYYBFirstRunCode action = " + action);
        long result = -1;
        if (TextUtils.isEmpty(action)) {
            Logger2.debug(LOG_TAG, "action is null !! result = " + result);
        } else {
            long curStartTime = System.currentTimeMillis();
            // The record is valid for five minutes: a start of 1,000,000 ms gives an end of
            // 1,300,000 ms.
            long curEndTime = curStartTime + 5 * 60 * 1000;
            Logger2.debug(LOG_TAG, "writeYYBFirstRunCode, hostPackageName=" + DownloadSdk.getHostPackageName() + ";" +
                    " hostVersionCode=" + DownloadSdk.getHostVersionCode() + ";" + " hostUserIdentity=" + ";" + " " +
                    "dataItemType=" + 0 + ";" + "action=" + action);
            result = YybRunCodeWriter.getInstance().write(DownloadSdk.getHostPackageName(),
                    DownloadSdk.getHostVersionCode(), "", 0, action,
                    curStartTime, curEndTime, 0, null);
            Logger2.debug(LOG_TAG, "result = " + result);
        }
        return result;
    }
}
