package com.ixlefen.pay.core.utils;

public class StringUtil {
    /** "" for null and for the text "null" that JSON gives for a null value. */
    public static String optString(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }
}
