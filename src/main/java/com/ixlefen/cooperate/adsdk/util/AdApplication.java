package com.ixlefen.cooperate.adsdk.util;

import android.app.Application;
import android.content.Context;

/** The host application, kept when the library is initialised. */
public class AdApplication {
    private static Application application;

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Application getApplication() {
        return application;
    }
}
