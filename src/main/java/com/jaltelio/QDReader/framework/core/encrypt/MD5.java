package com.jaltelio.QDReader.framework.core.encrypt;

import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8), as 32 lower-case hex digits.
 */
public class MD5 {
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
