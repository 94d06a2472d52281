package com.ixlefen.component.task;

/**
 * Log of the task component, written to the system log.
 */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg == null ? "null" : msg);
    }
}
