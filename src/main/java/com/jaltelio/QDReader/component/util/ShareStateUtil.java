/*
 * Holds one toast message string in a lazily created shared instance, so one part of the app can
 * set it and another can read it later.
 */
package com.jaltelio.QDReader.component.util;

public class ShareStateUtil {
    private static ShareStateUtil mInstance;
    /**
     * Starts as an empty string, not null.
     */
    private String toastString = "";

    public static ShareStateUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ShareStateUtil();
        }
        return mInstance;
    }

    public String getToastString() {
        return toastString;
    }

    public void setToastString(String toastString) {
        this.toastString = toastString;
    }
}
