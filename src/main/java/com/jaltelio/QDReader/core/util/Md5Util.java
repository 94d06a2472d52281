/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the digest as lower-case hex, two digits per
 * byte; null input or any failure gives an empty string.
 */
package com.jaltelio.QDReader.core.util;

import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits.
 */
public class Md5Util {
    public static String md5Hex(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Shifting a byte sign-extends it, so the mask keeps only four bits: 0xff >> 4 is
                // -1, and & 0xf turns that into 15, written as 'f'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
