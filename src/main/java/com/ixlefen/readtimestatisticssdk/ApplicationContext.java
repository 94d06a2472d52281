/*
 * Process-wide static slot for the Application: it holds whatever was last passed to
 * setApplicationContext, or null before any call.
 */
package com.ixlefen.readtimestatisticssdk;

import android.app.Application;

public class ApplicationContext {
    private static Application mApplicationContext;

    public static Application getInstance() {
        return mApplicationContext;
    }

    public static void setApplicationContext(Application context) {
        mApplicationContext = context;
    }
}
