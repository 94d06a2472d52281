/*
 * Stores the application context from init for later lookup; getAppContext returns null before
 * init.
 */
package com.ixlefen.library.http;

import android.content.Context;

public class YHttpConfig {

    private static Context mAppContext;

    public static void init(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mAppContext;
    }
}
