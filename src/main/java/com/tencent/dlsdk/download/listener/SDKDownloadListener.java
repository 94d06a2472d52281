/*
 * Receives callbacks from the downloader and mirrors them into the SDK's own download records.
 * Each subloop callback builds the SDK ticket from the task URL, fetches that record from
 * SDKDownloadManager, sets its state, and copies progress and error fields through updateInfo. It
 * then passes a TaskInfo snapshot to TaskManager. Completion also triggers auto-install and a
 * result report, while the mainloop callbacks do nothing.
 */
package com.tencent.dlsdk.download.listener;

import android.text.TextUtils;

import com.tencent.downloader.task.DownloaderTask;
import com.tencent.downloader.task.DownloaderTaskListener;
import com.tencent.dlsdk.download.DownloadConst;
import com.tencent.dlsdk.download.DownloadSource;
import com.tencent.dlsdk.download.info.DownloadInfo;
import com.tencent.dlsdk.install.ApkInstaller;
import com.tencent.dlsdk.report.event.EventReporter;
import com.tencent.dlsdk.task.TaskManager;
import com.tencent.dlsdk.util.LogUtil;
import com.tencent.dlsdk.yyb.YybManager;

public class SDKDownloadListener implements DownloaderTaskListener {
    @Override
    public void onTaskPendingMainloop(DownloaderTask task) {

    }

    @Override
    public void onTaskStartedSubloop(DownloaderTask task) {
        LogUtil.log("SDKDownloadListener", "[onTaskStartedSubloop]" + describeTask(task));
        // The ticket is the encoded URL followed by "SDK", so every callback for one URL reaches
        // the same record.
        String ticket = DownloadInfo.buildTicket(task.getUrl(), DownloadSource.SDK);
        DownloadInfo info = SDKDownloadManager.getInstance().getDownloadInfo(ticket);
        // State is set before updateInfo because updateInfo chooses between save and refresh based
        // on it.
        info.state = DownloadConst.DownloadState.DOWNLOADING;

        updateInfo(info, task);

        TaskManager.getInstance().onTaskStateChanged(info.downloadTicket, info.toTaskInfo());
    }

    @Override
    public void onTaskDetectedSubloop(DownloaderTask task) {
        LogUtil.log("SDKDownloadListener", "[onTaskDetectedSubloop]" + describeTask(task));
        String ticket = DownloadInfo.buildTicket(task.getUrl(), DownloadSource.SDK);
        DownloadInfo info = SDKDownloadManager.getInstance().getDownloadInfo(ticket);
        // QUEUING is not DOWNLOADING, so this save is never throttled.
        info.state = DownloadConst.DownloadState.QUEUING;

        updateInfo(info, task);

        TaskManager.getInstance().onTaskStateChanged(info.downloadTicket, info.toTaskInfo());
    }

    @Override
    public void onTaskReceivedSubloop(DownloaderTask task) {
        LogUtil.log("SDKDownloadListener", "[onTaskReceivedSubloop]" + describeTask(task));
        String ticket = DownloadInfo.buildTicket(task.getUrl(), DownloadSource.SDK);
        DownloadInfo info = SDKDownloadManager.getInstance().getDownloadInfo(ticket);
        info.state = DownloadConst.DownloadState.DOWNLOADING;

        updateInfo(info, task);

        // Progress goes to onTaskProgress rather than onTaskStateChanged, and updateInfo throttles
        // its saves because the state is DOWNLOADING.
        TaskManager.getInstance().onTaskProgress(info.downloadTicket, info.toTaskInfo());
    }

    @Override
    public void onTaskPausedSubloop(DownloaderTask task) {
        LogUtil.log("SDKDownloadListener", "[onTaskPausedSubloop]" + describeTask(task));
        String ticket = DownloadInfo.buildTicket(task.getUrl(), DownloadSource.SDK);
        DownloadInfo info = SDKDownloadManager.getInstance().getDownloadInfo(ticket);
        // PAUSED, FAIL and SUCC are saved on every callback, so the last state before a stop
        // always reaches storage.
        info.state = DownloadConst.DownloadState.PAUSED;

        updateInfo(info, task);

        TaskManager.getInstance().onTaskStateChanged(info.downloadTicket, info.toTaskInfo());
    }

    @Override
    public void onTaskFailedSubloop(DownloaderTask task) {
        LogUtil.log("SDKDownloadListener", "[onTaskFailedSubloop]" + describeTask(task));
        String ticket = DownloadInfo.buildTicket(task.getUrl(), DownloadSource.SDK);
        DownloadInfo info = SDKDownloadManager.getInstance().getDownloadInfo(ticket);
        info.state = DownloadConst.DownloadState.FAIL;

        updateInfo(info, task);

        TaskManager.getInstance().onTaskStateChanged(info.downloadTicket, info.toTaskInfo());
    }

    @Override
    public void onTaskCompletedSubloop(DownloaderTask task) {
        LogUtil.log("SDKDownloadListener", "[onTaskCompletedSubloop]" + describeTask(task));
        String ticket = DownloadInfo.buildTicket(task.getUrl(), DownloadSource.SDK);
        DownloadInfo info = SDKDownloadManager.getInstance().getDownloadInfo(ticket);
        info.state = DownloadConst.DownloadState.SUCC;

        updateInfo(info, task);

        // Listeners receive SUCC before installation starts.
        TaskManager.getInstance().onTaskStateChanged(info.downloadTicket, info.toTaskInfo());

        if (info.autoInstallBySDK) {
            // Auto-install runs only for records that set autoInstallBySDK.
            ApkInstaller.getInstance().install(info);
        }

        // The YYB apk URL gets its own event carrying the result code and time. Any other URL
        // reports the URL, result code, time and file type.
        if (TextUtils.equals(task.getUrl(), YybManager.getInstance().getYybApkUrl())) {
            EventReporter.report("b_download_sdk_download_yyb_apk_result",
                    true, new String[]{String.valueOf(task.getResultCode()), String.valueOf(System.currentTimeMillis())});
        } else {
            EventReporter.report("b_download_sdk_sdk_download_result",
                    true, new String[]{task.getUrl(), String.valueOf(task.getResultCode()),
                            String.valueOf(System.currentTimeMillis()), task.getFileType()});
        }
    }

    // Progress updates are saved at most once per second; other states are always saved
    private void updateInfo(DownloadInfo info, DownloaderTask task) {
        // sizeHint and totalLength both take the task's total length.
        info.sizeHint = task.getTotalLength();
        info.receivedLength = task.getReceivedLength();
        info.totalLength = task.getTotalLength();
        info.filePath = task.getSavePath();
        info.errorCode = task.getErrorCode();
        info.errorMsg = task.getErrorMsg();

        if (info.state == DownloadConst.DownloadState.DOWNLOADING) {
            // Example: with lastUpdateTime 10000 and now 10800 the gap is 800, so the record is
            // only refreshed. At 11001 the gap of 1001 exceeds 1000 and the record is saved. A gap
            // of exactly 1000 still refreshes.
            if (System.currentTimeMillis() - info.lastUpdateTime > 1000) {
                SDKDownloadManager.getInstance().saveDownloadInfo(info);
            } else {
                SDKDownloadManager.getInstance().refreshDownloadInfo(info);
            }
        } else {
            SDKDownloadManager.getInstance().saveDownloadInfo(info);
        }
    }

    /**
     * Builds a multi-line log text with one task field per line: the task, type, sizes, speed,
     * paths and error.
     */
    private static String describeTask(DownloaderTask task) {
        String taskStr = "task:" + task;
        String fileType = "fileType:" + task.getFileType();
        String totalLength = "totalLength:" + task.getTotalLength();
        String receivedLength = "receivedLength:" + task.getReceivedLength();
        String speed = "speed:" + task.getSpeed();

        String saveDir = "saveDir:" + task.getSaveDir();
        String savePath = "savePath:" + task.getSavePath();

        String errorCode = "errorCode:" + task.getErrorCode();
        String errorMsg = "errorMSG:" + task.getErrorMsg();

        StringBuffer sb = new StringBuffer();
        sb.append(taskStr + "\n");
        sb.append(fileType + "\n");
        sb.append(totalLength + "\n");
        sb.append(receivedLength + "\n");
        sb.append(speed + "\n");

        sb.append(saveDir + "\n");
        sb.append(savePath + "\n");

        sb.append(errorCode + "\n");
        sb.append(errorMsg + "\n");
        return sb.toString();
    }

    /**
     * Main-loop callbacks are left empty; all handling happens in the subloop variants.
     */
    @Override
    public void onTaskStartedMainloop(DownloaderTask task) {

    }

    @Override
    public void onTaskDetectedMainloop(DownloaderTask task) {

    }

    @Override
    public void onTaskReceivedMainloop(DownloaderTask task) {

    }

    @Override
    public void onTaskPausedMainloop(DownloaderTask task) {

    }

    @Override
    public void onTaskFailedMainloop(DownloaderTask task) {

    }

    @Override
    public void onTaskCompletedMainloop(DownloaderTask task) {

    }
}
