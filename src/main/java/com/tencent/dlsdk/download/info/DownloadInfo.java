/*
 * Holds the mutable state of one download record: its ticket and task identity, progress, error,
 * app metadata, file type and source. The constructor gives every field a default, and
 * fillDefaults later supplies a creation time and key if they are still unset. Records cross
 * Android component boundaries as a Parcelable, and writeToParcel and the Parcel constructor must
 * agree field by field. isFileExists checks the record against the disk, and toTaskInfo copies the
 * listener-facing fields into a TaskInfo.
 */
package com.tencent.dlsdk.download.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.dlsdk.DownloadSdk;
import com.tencent.dlsdk.download.DownloadConst;
import com.tencent.dlsdk.download.DownloadSource;
import com.tencent.dlsdk.report.model.ExtraData;
import com.tencent.dlsdk.task.TaskInfo;
import com.tencent.dlsdk.util.FileIO;
import com.tencent.dlsdk.util.NameEncoder;

import java.io.File;

/**
 * Natural order is ascending createTime through compareByCreateTime, so sorting a list puts the
 * oldest record first.
 */
public class DownloadInfo implements Parcelable, Comparable {
    public DownloadConst.DownloadState state;

    public String downloadTicket;
    public String url;

    public String taskId;
    public long createTime;
    public long finishTime;
    public long sizeHint;
    public String originalName;
    public String iconUrl;
    public String filePath;

    /**
     * Filled from FileIO.generateKey by fillDefaults when empty, and returned by getTaskKey.
     */
    public String taskKey;

    public long receivedLength;
    public long totalLength;

    public int errorCode;
    public String errorMsg;
    public ExtraData extra;

    public String via;
    public String channelId;
    public long startOffset;
    public long endOffset;

    public String pkgName;
    public String versionName;
    public int versionCode;

    /**
     * The apk is automatically installed by SDK.
     */
    public boolean autoInstallBySDK;
    /**
     * Not written to the parcel. Only toTaskInfo reads it, when downloadType is not SDK.
     */
    public boolean isYybFile;
    public DownloadConst.FileType fileType;

    public DownloadSource downloadType;

    /**
     * SDKDownloadListener compares this with the current time to decide between saving and
     * refreshing while downloading.
     */
    public long lastUpdateTime;

    /**
     * Not written to the parcel, so a record rebuilt from a parcel has 0 here, as the no-arg
     * constructor sets.
     */
    public long lastSampleLength;

    /**
     * Returns 1, 0 or -1 by comparison instead of subtracting, so a large createTime gap cannot
     * overflow an int result.
     */
    public int compareByCreateTime(DownloadInfo another) {
        if (this.createTime > another.createTime) {
            return 1;
        }
        if (this.createTime == another.createTime) {
            return 0;
        }
        return -1;
    }

    @Override
    public int compareTo(Object another) {
        // Casts the argument, so comparing with anything other than a DownloadInfo throws
        // ClassCastException.
        return compareByCreateTime((DownloadInfo) another);
    }

    /**
     * downloadTicket, url and errorMsg stay null. fileType UNKNOWN keeps a new record out of APK
     * tracking and APK notifications until a caller sets APK.
     */
    public DownloadInfo() {
        taskId = "";
        createTime = 0;
        finishTime = 0;
        sizeHint = 0;
        originalName = "";
        iconUrl = "";
        filePath = "";
        taskKey = "";
        errorCode = 0;
        extra = new ExtraData();
        // via is read from the SDK-wide value at construction time.
        via = DownloadSdk.getVia();
        channelId = "";
        startOffset = 0;
        endOffset = 0;
        pkgName = "";
        versionName = "";
        autoInstallBySDK = false;
        isYybFile = false;
        fileType = DownloadConst.FileType.UNKNOWN;
        downloadType = DownloadSource.SDK;
        state = DownloadConst.DownloadState.INIT;
        lastUpdateTime = 0;
        lastSampleLength = 0;
    }

    /**
     * Encodes taskId and then appends the source's enum name, so one taskId gives different
     * tickets for SDK and YYB: the encoded id followed by "SDK" or "YYB".
     */
    public static String buildTicket(String taskId, DownloadSource from) {
        String ticket;
        ticket = NameEncoder.encode(taskId) + from;
        return ticket;
    }

    /**
     * Joins url and appId before encoding. For example, url "u" with appId 7 encodes the string
     * "u7".
     */
    public static String buildTicket(String url, int appId) {
        return NameEncoder.encode(url + appId);
    }

    public boolean isFileExists() {
        boolean exists = false;

        // A null or empty filePath counts as missing without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            exists = file.exists();
        }

        if (exists) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isCompleted() {
        // SUCC alone is not enough; the file must still be on disk.
        return (state == DownloadConst.DownloadState.SUCC && isFileExists());
    }

    /**
     * Only fills values that are unset, so a second call keeps the first createTime and key.
     */
    public void fillDefaults() {
        if (createTime == 0) {
            createTime = System.currentTimeMillis();
        }

        if (TextUtils.isEmpty(taskKey)) {
            taskKey = FileIO.generateKey();
        }
    }

    /**
     * Returns false only when a SUCC record's file is gone, after moving it back to INIT with zero
     * received bytes. Every other case returns true and changes nothing. Example: a SUCC record
     * whose file was deleted ends up INIT with receivedLength 0 and returns false, while a FAIL
     * record returns true.
     */
    public boolean resetIfFileMissing() {
        if (state == DownloadConst.DownloadState.SUCC && !isFileExists()) {
            state = DownloadConst.DownloadState.INIT;
            receivedLength = 0;
            return false;
        }

        return true;
    }

    protected DownloadInfo(Parcel in) {
        // Runs the defaults first, so fields the parcel does not carry (isYybFile,
        // lastSampleLength) keep their constructor values.
        this();
        // Reads must follow writeToParcel's order and types exactly; a single shift misreads every
        // later field.
        downloadTicket = in.readString();
        url = in.readString();
        taskId = in.readString();
        createTime = in.readLong();
        finishTime = in.readLong();
        sizeHint = in.readLong();
        originalName = in.readString();
        iconUrl = in.readString();
        filePath = in.readString();
        taskKey = in.readString();
        receivedLength = in.readLong();
        totalLength = in.readLong();
        errorCode = in.readInt();
        errorMsg = in.readString();
        extra = in.readParcelable(ExtraData.class.getClassLoader());
        via = in.readString();
        channelId = in.readString();
        startOffset = in.readLong();
        endOffset = in.readLong();
        pkgName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        autoInstallBySDK = in.readByte() != 0;
        int tmpFileType = in.readInt();
        // -1 stands for null. Any other value indexes values(), so reordering an enum's constants
        // changes what previously written ordinals decode to.
        fileType = tmpFileType == -1 ? null : DownloadConst.FileType.values()[tmpFileType];
        int tmpDownloadType = in.readInt();
        downloadType = tmpDownloadType == -1 ? null : DownloadSource.values()[tmpDownloadType];
        int tmpState = in.readInt();
        state = tmpState == -1 ? null : DownloadConst.DownloadState.values()[tmpState];
        lastUpdateTime = in.readLong();
    }

    public String getTaskKey() {
        return taskKey;
    }

    public TaskInfo toTaskInfo() {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.url = url;
        taskInfo.channelId = channelId;
        taskInfo.filePath = filePath;
        taskInfo.pkgName = pkgName;
        taskInfo.versionCode = versionCode;
        taskInfo.receivedLength = receivedLength;
        taskInfo.totalLength = totalLength;
        taskInfo.state = state;
        taskInfo.errorCode = errorCode;
        taskInfo.errorMsg = errorMsg;

        // Any source other than SDK, null included, is treated as YYB and split by isYybFile.
        if (downloadType == DownloadSource.SDK) {
            taskInfo.taskType = TaskInfo.TaskType.SDK;
        } else {
            if (isYybFile) {
                taskInfo.taskType = TaskInfo.TaskType.YYB_FILE;
            } else {
                taskInfo.taskType = TaskInfo.TaskType.YYB_APP;
            }
        }

        return taskInfo;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("DownloadInfo{");
        sb.append("downloadState=").append(state);
        sb.append("downloadState=").append(state);
        sb.append(", downloadTicket=").append(downloadTicket);
        sb.append(", packageName='").append(pkgName).append('\'');
        sb.append(", versionCode=").append(versionCode);
        sb.append(", autoInstallBySDK=").append(autoInstallBySDK);
        sb.append(", via='").append(via).append('\'');
        sb.append(", taskId='").append(taskId).append('\'');
        sb.append(", channelId='").append(channelId).append('\'');
        sb.append(", fileType=").append(fileType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadTicket);
        dest.writeString(url);
        dest.writeString(taskId);
        dest.writeLong(createTime);
        dest.writeLong(finishTime);
        dest.writeLong(sizeHint);
        dest.writeString(originalName);
        dest.writeString(iconUrl);
        dest.writeString(filePath);
        dest.writeString(taskKey);
        dest.writeLong(receivedLength);
        dest.writeLong(totalLength);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeParcelable(extra, flags);
        dest.writeString(via);
        dest.writeString(channelId);
        dest.writeLong(startOffset);
        dest.writeLong(endOffset);
        dest.writeString(pkgName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeByte((byte) (autoInstallBySDK ? 1 : 0));
        // Enums are written as ordinals, with -1 for null, matching the reads in the Parcel
        // constructor.
        dest.writeInt(fileType == null ? -1 : fileType.ordinal());
        dest.writeInt(downloadType == null ? -1 : downloadType.ordinal());
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeLong(lastUpdateTime);
    }

    /**
     * Required by Parcelable; each parcel is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
