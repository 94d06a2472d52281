/*
 * Keeps the application context in a static field for later lookups; init must run before
 * getInstance, which returns null until then.
 */
package com.belveren;

import android.content.Context;

import com.belveren.init.InitDelegate;

public class ComicApp {
    private static Context mApplicationContext;


    public static Context getInstance() {
        return mApplicationContext;
    }

    public static void init(Context context) {
        mApplicationContext = context.getApplicationContext();
        InitDelegate.initTencentAcSdk(mApplicationContext);

    }
}
