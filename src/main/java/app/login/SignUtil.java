package app.login;

import app.login.core.PasswordEncryptor;

/**
 * Encodes the "imei|qimei|seconds" device signature sent with login requests, the same way as the
 * password.
 */
public class SignUtil {
    public static String encode(String text) {
        return PasswordEncryptor.encrypt(text);
    }
}
