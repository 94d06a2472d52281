/*
 * Gathers the device and package facts behind the request device info, for subclasses that supply
 * getImei, getIMEI and getSource. init reads what needs no consent: version from the package
 * manager, screen size from the display metrics, model, brand, SDK level, system text and a root
 * flag. It ends by calling initByPermission, which fills the android id and the Wi-Fi MAC only
 * when the CoreBridge held by CorePluginRuntime reports privacy-policy approval. Before that they
 * stay empty strings, and getAndroidId and safeGetImei check consent again at each call.
 */
package com.jaltelio.QDReader.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.jaltelio.QDReader.core.inject.CorePluginRuntime;
import com.jaltelio.QDReader.core.util.NetUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;

import java.io.File;

/**
 * The device and package facts that go into the device info of every request: version, channel
 * (source), screen, model, system, ids. Ids that need privacy consent are read only after it.
 */
public abstract class HxAppInfo {
    /**
     * Stays 0, and versionName stays empty, when the package lookup below throws.
     */
    protected int versionCode;
    protected String versionName = "";
    protected String apiVersion = "1";
    protected String source = "";
    protected String apkSource = "";
    protected String imei = "";
    protected String wifiMac = "";
    protected String simSerial = "";
    protected String cpuSerial = "";
    protected String systemInfo = "";
    protected String androidId = "";
    protected int isRoot;
    protected int isEmulator;
    protected int screenWidth;
    protected int screenHeight;
    protected String phoneModel = "";
    protected String phoneBrand = "";
    protected String sdk = "";

    /** Reads what needs no permission nor consent. */
    protected void init() {
        Context context = ApplicationContext.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            Logger.exception(e);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width takes the shorter side and height the longer, so both read as portrait whatever
        // the rotation: a landscape 2400x1080 display gives width 1080 and height 2400.
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        phoneModel = Build.MODEL == null ? "" : Build.MODEL;
        phoneBrand = Build.BRAND == null ? "" : Build.BRAND;
        sdk = String.valueOf(Build.VERSION.SDK_INT);
        systemInfo = "Android " + Build.VERSION.RELEASE;
        // 1 when an su binary exists at either of these two paths, 0 otherwise; no other place is
        // looked at.
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? 1 : 0;
        // Runs last so the consent-gated ids are filled in the same pass when consent already
        // exists; without it, it returns at once and can be called again later.
        initByPermission();
    }

    /** Reads the ids that need privacy consent (again after it was given). */
    protected void initByPermission() {
        // Without consent nothing is read, so androidId and wifiMac keep their earlier values,
        // empty strings on a fresh object.
        if (!getPrivacyPolicyStatus()) {
            return;
        }
        androidId = DeviceUtil.getAndroidId();
        try {
            String mac = NetUtil.getWifiMacAddress(ApplicationContext.getInstance());
            if (mac != null) {
                // Stored lowercased, so the MAC reads the same whatever case the system returns it
                // in.
                wifiMac = mac.toLowerCase();
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /** Whether the user agreed to the privacy policy. */
    public static boolean getPrivacyPolicyStatus() {
        CorePluginRuntime runtime = CorePluginRuntime.getInstance();
        // False while no bridge has been set through setBridge, so the missing bridge counts as no
        // consent.
        return runtime.getBridge() != null && runtime.getBridge().isApprovePrivacyPolicy();
    }

    /** The device id the system gives this app (android id), read only after consent. */
    public static String safeGetImei() {
        if (!getPrivacyPolicyStatus()) {
            return "";
        }
        return DeviceUtil.getAndroidId();
    }

    public abstract String getImei();

    @Deprecated
    public abstract String getIMEI();

    public abstract String getSource();

    public void setSource(String source) {
        this.source = source;
    }

    public String getApkSource() {
        return apkSource;
    }

    public void setApkSource(String apkSource) {
        this.apkSource = apkSource;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAndroidId() {
        // Filled lazily, because init may have run before consent; an empty result leaves it empty
        // so a later call tries again.
        if (androidId == null || androidId.length() == 0) {
            androidId = getPrivacyPolicyStatus() ? DeviceUtil.getAndroidId() : "";
        }
        return androidId;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getSdk() {
        return sdk;
    }

    public int getIsEmulator() {
        return isEmulator;
    }

    /** Whether this is a debuggable build of the program. */
    public boolean isDebug() {
        ApplicationInfo info = ApplicationContext.getInstance().getApplicationInfo();
        // True when the FLAG_DEBUGGABLE bit is set in the application's flags; a null info gives
        // false.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
