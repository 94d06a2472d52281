package com.ixlefen.pay.core.utils;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * What YWPay/YWPayCore.init was given: the application, the host app's ids and key, and extra
 * headers sent with every pay request.
 */
public class AppContext {
    public static int APP_ID;
    public static int AREA_ID;
    public static String KEY = "";
    public static String SOURCE;
    public static Map<String, String> EXTRA_HEADERS;

    private static Context sContext;

    public static void setAppContext(Application app) {
        sContext = app;
    }

    /** The application, or null before init. */
    public static Context getInstance() {
        return sContext;
    }
}
