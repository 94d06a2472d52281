/*
 * Colors the activity's status bar or navigation bar. Each method first adds
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, without which the window does not draw the bar color.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenModeUtils {

    public static void setStatusBarWithColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setNavigationBarColor(color);
    }
}
