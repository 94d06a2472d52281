/*
 * Keeps the Application in a static field assigned through setApp.
 */
package com.jaltelio.QDReader.core;

import android.app.Application;

public class Init {
    public static Application app;

    public static void setApp(Application app) {
        Init.app = app;
    }
}
