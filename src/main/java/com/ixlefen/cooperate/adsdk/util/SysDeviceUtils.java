/*
 * Answers device and process questions. It checks whether this is the main process, reads the
 * status bar height from the platform's dimension resource, and checks package presence through
 * PackageManager.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SysDeviceUtils {

    /** Whether this is the app's main process (its name equals the package name). */
    public static boolean isMainProcess() {
        Application app = AdApplication.getApplication();
        if (app == null) {
            // Without an application the process cannot be checked, so it counts as main.
            return true;
        }
        // Application.getProcessName exists from API 28. Below that the name is null and the
        // process is treated as main.
        String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        return processName == null || processName.equals(app.getPackageName());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is absent, which gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * With requireAll, whether every package is installed; otherwise whether any one is. An empty
     * list asks for nothing and passes.
     */
    public static boolean checkAppListInstalled(Context context, String[] packages, boolean requireAll) {
        if (packages == null || packages.length == 0) {
            return true;
        }
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            boolean installed;
            try {
                // getPackageInfo throws NameNotFoundException when the package is not installed.
                pm.getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (installed && !requireAll) {
                return true;
            }
            if (!installed && requireAll) {
                return false;
            }
        }
        // Reached only when the loop never returned early. With requireAll, every package was
        // found; otherwise none was.
        return requireAll;
    }
}
