package com.jaltelio.QDReader.framework.core.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

import java.util.Locale;

/**
 * Facts about the device: system version, screen, bars, language, ids.
 */
public class DeviceUtil {

    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static DisplayMetrics metrics() {
        Context context = ApplicationContext.getInstance();
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    /** Width of the display in its current orientation. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The shorter side of the display, whatever the orientation. */
    public static int getScreenWidthInPixels() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The longer side of the display, whatever the orientation. */
    public static int getScreenHeightInPixels() {
        DisplayMetrics dm = metrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    private static int dimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return dimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return checkDeviceHasNavigationBar() ? dimen("navigation_bar_height") : 0;
    }

    public static boolean checkDeviceHasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /** Whether the navigation bar is on screen now in the activity's window. */
    public static boolean isNavigationBarShow(Activity activity) {
        if (activity == null) {
            return false;
        }
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        if (realSize.equals(size)) {
            View content = activity.getWindow().getDecorView();
            return content instanceof ViewGroup && content.getHeight() > 0
                    && content.getHeight() < Math.max(realSize.x, realSize.y) && checkDeviceHasNavigationBar();
        }
        return true;
    }

    public static String getVersionName() {
        try {
            Context context = ApplicationContext.getInstance();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.length() > 0 ? locale.getLanguage() + "-" + country : locale.getLanguage();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(ApplicationContext.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
