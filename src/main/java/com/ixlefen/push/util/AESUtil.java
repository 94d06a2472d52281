package com.ixlefen.push.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    /**
     * AES-128-CBC with PKCS5 padding, Base64 without line breaks. Key and vector are the UTF-8
     * bytes of the given texts, cut or zero-padded to 16 bytes.
     */
    public static String encrypt(String text, String key, String vector) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(vector)));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static byte[] bytes16(String text) {
        byte[] out = new byte[16];
        byte[] in = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(in, 0, out, 0, Math.min(16, in.length));
        return out;
    }
}
