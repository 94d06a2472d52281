/*
 * Holds static COS settings read by upload code: app id, region, the buckets for log files and
 * community images, and the remote directory each upload type targets.
 */
package com.jaltelio.QDReader.component.cosxml.common;

import com.tencent.cos.xml.common.Region;

public class QServiceCfg {

    // APPID
    public final static String appid = "YOUR_APP_ID";

    public static String region = Region.AP_Shanghai.getRegion();


    public static String bucketForObjectAPI = "readx-her-YOUR_APP_ID";
    public static String bucketImgForObjectAPI = "readx-her-community-YOUR_APP_ID";
    // COS上传目录
    public static String uploadCosDir = "/log/androidLog";
    public static String uploadCosTestDir = "/log/androidTestLog";
    public static String uploadImgCosDir = "/post_image";


    public static String getUploadCosDir() {
        return uploadCosDir;
    }
}
