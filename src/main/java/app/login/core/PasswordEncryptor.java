package app.login.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a password (or the device signature) for the login server. The library holds no key of
 * its own here, so the text travels Base64-encoded (no wrap) and the login server decodes it.
 */
public class PasswordEncryptor {
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
