/*
 * Integer codes for stages of an app's download and install, plus a mutable status and progress
 * pair for one download.
 */
package com.jaltelio.QDReader.readerengine.ads.gdt;

public class ApkStatus {

    public static final int STATUS_UN_DOWNLOAD = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOAD_PAUSE = 2;
    public static final int STATUS_DOWNLOAD_COMPLETE = 3;
    public static final int STATUS_INSTALLING = 4;
    public static final int STATUS_INSTALLED_CAN_OPEN = 5;
    public static final int STATUS_INSTALL_FAILED = 6;
    public static final int STATUS_NEED_UPDATE = 7;
    /**
     * The codes are not in lifecycle order: pending is 8, which comes after the complete and
     * install codes.
     */
    public static final int STATUS_DOWNLOAD_PENDING = 8;
    public static final int STATUS_INSTALLED_CANNOT_OPEN = 9;

    // 用于安装应用
    public static final int INSTALL_APP_MAGIC = 4;

    public int status;
    public int progress;

}
