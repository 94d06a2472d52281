package com.ixlefen.pay.core.utils;

import android.content.ContentValues;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Request signatures made with the key the host app passed to init (AppContext.KEY); the library
 * holds no key of its own.
 */
public class SignUtils {

    /**
     * Lowercase hex MD5 of "k1=v1&k2=v2&...&key=KEY" over the named keys in the given order; a
     * missing value counts as "".
     */
    public static String getSign(ContentValues params, String... keys) {
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            text.append(key).append('=').append(value == null ? "" : value.toString()).append('&');
        }
        text.append("key=").append(AppContext.KEY);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.exception(e);
            return "";
        }
    }

    /**
     * DES (ECB, PKCS5 padding) of the text under the app key's first 8 bytes (zero-padded),
     * Base64 without line breaks.
     */
    public static String encryptDES(String data) throws Exception {
        byte[] key = new byte[8];
        byte[] appKey = (AppContext.KEY == null ? "" : AppContext.KEY).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(appKey, 0, key, 0, Math.min(8, appKey.length));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
