package com.tencent.dlsdk.download;

/**
 * DownloadInfo parcels the ordinal, not code, so keep the constant order fixed.
 */
public enum DownloadSource {
    /**
     * The file is downloaded by SDK managed downloader
     */
    SDK(0x1),

    /**
     * The file is downloaded by YYB
     */
    YYB(0x2);

    int code;

    DownloadSource(int code) {
        this.code = code;
    }
}
