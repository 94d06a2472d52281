/*
 * Plain data for an advertised app; AdApkManager keys download tasks by apkUrl, and cached ad data
 * and install checks by packageName.
 */
package com.jaltelio.QDReader.readerengine.ads.gdt;

public class AdAppInfo {
    public static final int ACTION_CODE_DEFAULT = 0;
    public static final int ACTION_CODE_DOWNLOAD_START = 1;
    public static final int ACTION_CODE_DOWNLOAD_PAUSE = 2;
    public static final int ACTION_CODE_DOWNLOAD_CANCEL = 3;
    public static final int ACTION_CODE_DOWNLOAD_UPDATE = 4;

    public String appId;
    public String appName;
    public String apkUrl;
    public long fileSize;
    public String packageName;
    /**
     * Compared with the installed package's versionCode in AdApkManager.checkAppStatus; a higher
     * value here gives status 7.
     */
    public int versionCode;
    public String logoUrl;
    public String schema;

    public int actionCode;

    public ReportParam reportParam;

    static public class ReportParam {
        public String click_id;
        public String gdt_product_id;
        public String gdt_subordinate_product_id;
        public String gdt_ad_id;
    }
}
