/*
 * Holds an app-upgrade record and builds it from a VersionUpgradeBean2. The conversion returns
 * null when the version or download URL is empty, and keeps only the middle underscore-separated
 * segment of the version.
 */
package com.daltetix.http.model.upgrade;

import android.text.TextUtils;

/**
 * 渠道app升级包 应用升级
 */
public class VersionUpgradeBean {

    //版本号
    public String versionName;

    //升级包下载地址
    public String apkDownUrl;

    //升级内容描述
    public String description;

    //是否强制更新
    public int forceUpdate;

    @Override
    public String toString() {
        return "VersionUpgradeBean{" +
                ", versionName='" + versionName + '\'' +
                ", apk='" + apkDownUrl + '\'' +
                ", description='" + description + '\'' +
                ", forceUpdate=" + forceUpdate +
                '}';
    }

    /**
     * 将 VersionUpgradeBean2 转换为 VersionUpgradeBean，版本号或下载地址为空时返回 null
     *
     * @param bean2
     * @return
     */
    public static VersionUpgradeBean ConvertVersionUpgradeBean2To1(VersionUpgradeBean2 bean2) {
        if (bean2 == null)
            return null;
        VersionUpgradeBean bean1 = new VersionUpgradeBean();
        String version = bean2.getVersion();
        if (TextUtils.isEmpty(version))
            return null;
        String downloadUrl = bean2.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl))
            return null;
        // A version that is non-empty but does not have exactly three segments still passes the
        // check above and is stored as an empty string, e.g. "3.7.0" becomes "".
        bean1.versionName = getVersion(version);
        bean1.apkDownUrl = downloadUrl;
        bean1.description = bean2.getIntro();
        bean1.forceUpdate = bean2.getUpdateType();
        return bean1;
    }

    /**
     * 取出以 "_" 分隔的三段版本串中的中间一段
     *
     * @param version 3.7.210_3.7.0_11
     * @return 3.7.0
     */
    public static String getVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        } else {
            // Underscore has no special meaning in the regex, so "a__b" still splits into three
            // parts and its empty middle part is returned.
            String[] split = version.split("_");
            if (split.length == 3) {
                return split[1];
            } else {
                return "";
            }
        }

    }

}
