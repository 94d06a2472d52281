package com.jaltelio.QDReader.webview.engine.webview.engine;

import android.content.Context;

import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.QDLog;

/**
 * Which pages may call which bridge commands ("namespace.method"). The program sets its config
 * class with {@link #setClass}; it is made once, with the application context. Without one, every
 * command is allowed.
 */
public abstract class AuthorizeConfig {
    private static Class<? extends AuthorizeConfig> sClass;
    private static AuthorizeConfig sInstance;

    public static synchronized void setClass(Class<? extends AuthorizeConfig> clazz) {
        if (sClass != clazz) {
            sClass = clazz;
            sInstance = null;
        }
    }

    public static synchronized AuthorizeConfig getInstance(Context context) {
        if (sInstance == null && sClass != null) {
            try {
                sInstance = sClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
        return sInstance;
    }

    public abstract boolean hasCommandRight(String url, String command);
}
