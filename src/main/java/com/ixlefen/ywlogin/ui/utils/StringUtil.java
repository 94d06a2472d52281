package com.ixlefen.ywlogin.ui.utils;

public class StringUtil {
    /** True for null, "" and text of spaces only. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
