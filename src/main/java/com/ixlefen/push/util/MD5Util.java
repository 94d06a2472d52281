/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 hex characters.
 */
package com.ixlefen.push.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {
    /** Lowercase hex MD5 of the UTF-8 text; "" for null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "& 0xff" makes the byte unsigned, so -1 prints as "ff". "%02x" pads 0x0a to
                // "0a", which keeps the width at 32.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure answers "", the same as null input.
            return "";
        }
    }
}
