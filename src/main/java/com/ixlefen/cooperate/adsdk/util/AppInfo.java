package com.ixlefen.cooperate.adsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * The host app's ids and switches. InitTask copies them from IAppInfo; YWMediationAds updates the
 * ones that change while the app runs (qimei, oaid, young/trial mode, consents).
 */
public class AppInfo {
    public static volatile String AD_APP_ID;
    public static volatile String QQ_APP_ID;
    public static volatile String WX_APP_ID;
    public static volatile String QQ_OPEN_ID;
    public static volatile String WX_OPEN_ID;
    public static volatile String QIMEI;
    public static volatile String QIMEI_NEW;
    public static volatile String OAID;
    public static volatile String IMEI;
    public static volatile String ANDROID_ID;
    public static volatile String USER_AGENT;
    public static volatile String LOGIN_APPID;
    public static volatile String LOGIN_AREAID;
    public static volatile String CHANNEL_ID;
    public static volatile boolean YOUNG_MODE;
    public static volatile boolean TRIAL_MODE;
    public static volatile boolean PRIVACY_CONSENT;
    public static volatile boolean PERSONAL_RECOMMENDATION_CONSENT;
    public static volatile boolean CAN_USE_PHONE_STATE;

    private static volatile String appName;
    private static volatile String appPackageName;
    private static volatile String appVersion;

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setAppPackageName(String packageName) {
        appPackageName = packageName;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    /** The name the host gave, else the application label. */
    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(appName) || context == null) {
            return appName;
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** The package the host gave, else the context's package. */
    public static String getAppPackageName(Context context) {
        if (!TextUtils.isEmpty(appPackageName) || context == null) {
            return appPackageName;
        }
        return context.getPackageName();
    }

    /** The version the host gave, else the installed versionName. */
    public static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(appVersion) || context == null) {
            return appVersion;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Directory of the library's own files (its database), ending with a separator. */
    public static String getRootPath(Context context) {
        File dir = new File(context.getFilesDir(), "adsdk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
