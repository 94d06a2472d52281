package com.jaltelio.QDReader.core.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Window setup that a screen does before setContentView. */
public class WindowUtil {
    /** No title bar; with {@code fullScreen} the status bar is hidden too. */
    public static void initWindow(Activity activity, boolean fullScreen) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (fullScreen) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
