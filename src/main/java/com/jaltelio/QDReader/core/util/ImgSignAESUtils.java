/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns it as single-line Base64.
 */
package com.jaltelio.QDReader.core.util;

import android.util.Base64;

import com.jaltelio.QDReader.core.log.QDLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) of a text with the given key and initial vector, as Base64.
 */
public class ImgSignAESUtils {
    public static String encrypt(String text, String charset, String key, String iv) {
        if (text == null) {
            return "";
        }
        // The key and iv are turned into bytes with the given charset. AES needs a 16, 24 or 32
        // byte key and a 16 byte iv, or init throws. That, or any other failure, is logged and
        // gives "".
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(charset), "AES"),
                    new IvParameterSpec(iv.getBytes(charset)));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(charset)), Base64.NO_WRAP);
        } catch (Exception e) {
            QDLog.exception(e);
            return "";
        }
    }
}
