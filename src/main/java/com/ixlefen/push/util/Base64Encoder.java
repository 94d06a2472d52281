/*
 * Wraps android.util.Base64 to turn bytes into a single-line string.
 */
package com.ixlefen.push.util;

import android.util.Base64;

public class Base64Encoder {
    /** Base64 without line breaks. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
