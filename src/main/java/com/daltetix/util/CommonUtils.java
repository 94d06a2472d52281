/*
 * Reads a map value with a default, and decides whether the system navigation bar is hidden.
 * isNavBarHide picks a vendor setting by phone brand and API level, taking its key from
 * getDeviceForceName. For some brands it falls back to measuring the window with
 * checkNavigationBarShow when the setting is absent.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.CommonUtil;

import java.util.Map;

public class CommonUtils {
    public static <T> T getValue(Map<String, T> maps, String key, T def) {

        // A key present with a null value returns null, not def; a null map throws.
        if (maps.containsKey(key)) {
            return maps.get(key);
        } else {
            return def;
        }

    }
    public static boolean isNavBarHide(Context context, Activity activity) {
        // From API 28 the answer comes from the settings tables; below it, a helper judges from
        // the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try{
                String brand = Build.BRAND;
                if (!TextUtils.isEmpty(brand) && (brand.equalsIgnoreCase("VIVO") || brand.equalsIgnoreCase("OPPO"))) {
                    // For these two brands -1 marks a missing setting, which is then decided by
                    // comparing window and display sizes.
                    int navBarHide =  Settings.Secure.getInt(context.getContentResolver(), getDeviceForceName(), -1);
                    if(navBarHide == -1) {
                        QDLog.d("navigationtest", "isNavBarHide, checkNavigationBarShow");
                        return !checkNavigationBarShow(context, activity.getWindow());
                    }
                    return navBarHide != 0;
                } else if(!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase("Nokia")){
                    // On Nokia the bar counts as hidden when the Secure swipe-up flag is 1 or the
                    // System flag is non-zero.
                    int gestureHide = Settings.Secure.getInt(context.getContentResolver(), "swipe_up_to_switch_apps_enabled", 0);
                    int navBarHide = Settings.System.getInt(context.getContentResolver(), "navigation_bar_can_hiden", 0);
                    return gestureHide == 1 || navBarHide != 0;
                } else {
                    // Other brands read the Global table with default 0, so an absent key reads as
                    // shown.
                    int navBarHide =  Settings.Global.getInt(context.getContentResolver(), getDeviceForceName(), 0);
                    return navBarHide != 0;
                }

            }catch (Exception e){
                // Any failure while reading settings or measuring the window answers not hidden.
                e.printStackTrace();
            }
            return false;
        } else {
            return !CommonUtil.isNavigationBarShow(activity);
        }
    }
    public static String getDeviceForceName() {
        String name = "navigationbar_is_min";
        String brand = Build.BRAND;
        if(TextUtils.isEmpty(brand)) {
            return name;
        }
        // Empty or unlisted brands use navigationbar_is_min; HONOR matches only in exactly that
        // case.
        if(brand.equalsIgnoreCase("HUAWEI") || "HONOR".equals(brand)) {
            name = "navigationbar_is_min";
        } else if(brand.equalsIgnoreCase("XIAOMI")) {
            name = "force_fsg_nav_bar";
        } else if(brand.equalsIgnoreCase("VIVO")) {
            name = "navigation_gesture_on";
        } else if(brand.equalsIgnoreCase("OPPO")) {
            name = "hide_navigationbar_enable";
        } else if(brand.equalsIgnoreCase("samsung")) {
            name = "navigationbar_hide_bar_enabled";
        } else if(brand.equalsIgnoreCase("Nokia")) {
            int SDK_INT = Build.VERSION.SDK_INT;
            // Nokia picks its key by API level, 28 being Android P.
            if(SDK_INT<28){
                name = "navigation_bar_can_hiden";
            } else {
                name = "swipe_up_to_switch_apps_enabled";
            }
        }
        return name;
    }

    /**
     * 判断手机底部导航按钮（虚拟按键）是否显示
     */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        boolean show;
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = window.getDecorView();
        Configuration conf = context.getResources().getConfiguration();
        if (Configuration.ORIENTATION_LANDSCAPE == conf.orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            // In landscape, a content view narrower than the real display counts as shown, for
            // example 2160 against 2400.
            show = (point.x != contentView.getWidth());
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // In portrait, a visible frame whose bottom is above the real height counts as shown,
            // for example 2256 against 2400.
            show = (rect.bottom != point.y);
        }
        return show;
    }
}
