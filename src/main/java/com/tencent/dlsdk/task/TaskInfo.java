package com.tencent.dlsdk.task;

import com.tencent.dlsdk.download.DownloadConst;

/**
 * A download as listeners see it: its address, where the file goes, how much has arrived and its
 * state. The downloader hands out copies, so a listener may keep one.
 */
public class TaskInfo {

    /** Who downloads: this SDK itself, or the app store for a file or an app. */
    public enum TaskType {
        SDK, YYB_FILE, YYB_APP
    }

    public String url;
    public String channelId;
    public String filePath;
    public String pkgName;
    public int versionCode;
    public long receivedLength;
    public long totalLength;
    public DownloadConst.DownloadState state = DownloadConst.DownloadState.INIT;
    public int errorCode;
    public String errorMsg;
    public TaskType taskType = TaskType.SDK;

    public TaskInfo copy() {
        TaskInfo copy = new TaskInfo();
        copy.url = url;
        copy.channelId = channelId;
        copy.filePath = filePath;
        copy.pkgName = pkgName;
        copy.versionCode = versionCode;
        copy.receivedLength = receivedLength;
        copy.totalLength = totalLength;
        copy.state = state;
        copy.errorCode = errorCode;
        copy.errorMsg = errorMsg;
        copy.taskType = taskType;
        return copy;
    }

    @Override
    public String toString() {
        return "TaskInfo{url=" + url + ", state=" + state + ", " + receivedLength + "/" + totalLength
                + ", filePath=" + filePath + ", error=" + errorCode + " " + errorMsg + "}";
    }
}
