package com.daltetix.router.handler.internal;

public class StringConvert {

    /** The text as a number, or 0 when it is empty or not a number. */
    public static long getLongValue(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
