package com.jaltelio.QDReader.framework.core;

import android.app.Application;

/**
 * Holds the program's Application for code that has no context at hand.
 */
public class ApplicationContext {
    private static Application sApplication;

    public static void setApplicationContext(Application application) {
        sApplication = application;
    }

    public static Application getInstance() {
        return sApplication;
    }
}
