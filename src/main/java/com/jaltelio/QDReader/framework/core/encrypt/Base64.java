package com.jaltelio.QDReader.framework.core.encrypt;

/**
 * Standard Base64 without line breaks.
 */
public class Base64 {
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
