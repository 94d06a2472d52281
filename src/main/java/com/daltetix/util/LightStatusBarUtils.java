/*
 * Sets the status bar of an activity's window by changing the decor view's system UI flags and the
 * window's own flags. Icon colour needs Android 6 or later; colour and translucency need Android 5
 * or later; on older versions these calls do nothing. setStyle turns a style string into a call to
 * setLightStatusBar, and getStatusBarHeight and setHidden pass straight to StatusBarUtil. Call
 * order matters: setTranslucent(true) makes the bar colour transparent, and a later setColor
 * replaces that transparent colour.
 */
package com.daltetix.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a page: its colour, translucency, visibility and whether its icons are dark.
 */
public class LightStatusBarUtils {
    public static final String STYLE_DARK_CONTENT = "dark-content";
    public static final String STYLE_LIGHT_CONTENT = "light-content";

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * "dark-content" gives dark icons (for light bars), "light-content" light icons.
     */
    public static void setStyle(Activity activity, String style) {
        if (activity == null || style == null) {
            return;
        }
        // Only an exact match with STYLE_DARK_CONTENT gives dark icons; any other non-null string,
        // known or not, clears the flag and gives light icons.
        setLightStatusBar(activity, STYLE_DARK_CONTENT.equals(style));
    }

    public static void setLightStatusBar(Activity activity, boolean darkIcons) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are read first and only the light-status-bar bit is changed, so layout
        // flags set by setTranslucent are kept.
        int flags = decorView.getSystemUiVisibility();
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setStatusBarLightMode(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = window.getDecorView();
        // Unlike setLightStatusBar, this method can only turn dark icons on; nothing here turns
        // them off.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Lets the content draw under the status bar (translucent true) or below it.
     */
    public static void setTranslucent(Activity activity, boolean translucent) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (translucent) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Only the layout flags are cleared. The transparent colour and the draws-backgrounds
            // flag stay in place until setColor changes them.
            flags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Colours the status bar. With animated true the change is drawn at once too; the colour is
     * the same either way.
     */
    public static void setColor(Activity activity, int color, boolean animated) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor has no effect unless the window draws the system bar backgrounds and
        // the translucent-status flag is off, so both flags are set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    public static void setHidden(Activity activity, boolean hidden) {
        StatusBarUtil.setFullScreenExtra(activity, hidden);
    }
}
