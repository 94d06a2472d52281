package com.jaltelio.QDReader.framework.core.encrypt;

import com.jaltelio.QDReader.core.util.DESUtils;

/**
 * Text encrypted with the key (the algorithm of {@link DESUtils}), as Base64.
 */
public class DES {
    public static String encryptDES(String text, String key) throws Exception {
        if (text == null) {
            return "";
        }
        return Base64.encode(DESUtils.encryptDES(text.getBytes("utf-8"), key, "utf-8"));
    }
}
