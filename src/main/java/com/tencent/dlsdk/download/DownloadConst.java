/*
 * Enums that classify a download record: FileType pairs each kind with its file extension (empty
 * for UNKNOWN), and DownloadState lists the lifecycle states.
 */
package com.tencent.dlsdk.download;

public class DownloadConst {

    public enum FileType {
        APK(".apk"), UNKNOWN("");

        String extension;

        FileType(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    public enum DownloadState {
        INIT,
        DOWNLOADING,
        PAUSED,
        FAIL,
        SUCC,
        QUEUING,
        DELETED
    }
}
