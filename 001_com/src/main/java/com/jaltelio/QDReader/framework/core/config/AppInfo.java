package com.jaltelio.QDReader.framework.core.config;

/**
 * Program-wide display state that the framework's widgets read.
 */
public class AppInfo {
    /** Whether the night theme is on; widgets such as the toast pick their night look from it. */
    public static boolean IsNightMode = false;
}
