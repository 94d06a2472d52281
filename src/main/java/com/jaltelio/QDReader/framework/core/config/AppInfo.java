package com.jaltelio.QDReader.framework.core.config;

/**
 * Program-wide display state that the framework's widgets read.
 */
public class AppInfo {
    /** 1 while the night theme is on, else 0; widgets such as the toast pick their look from it. */
    public static int IsNightMode = 0;
}
