package app.login.core;

import android.util.Log;

/**
 * Debug log of the login library. Messages go to logcat under the tag "YWLogin".
 */
public class AppLogger {
    public static final String TAG = "YWLogin";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String key, String value) {
        Log.d(TAG, key + "=" + value);
    }
}
