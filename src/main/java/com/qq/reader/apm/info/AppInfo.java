package com.qq.reader.apm.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qq.reader.apm.lifecycle.AppLifecycleMonitor;

/**
 * 应用信息: the ids given to YAPM.start, and what the package manager tells of the app.
 */
public class AppInfo {
    public static volatile String appId = "";
    public static volatile String channel = "";

    /** The application label, or "" when the package manager has none. */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The versionName of the installed package, or "" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isForeground() {
        return AppLifecycleMonitor.getInstance().isAppInForeground();
    }
}
