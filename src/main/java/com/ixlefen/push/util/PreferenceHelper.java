/*
 * Reads and writes string values in the private preferences file "ywpush". With a null context,
 * put does nothing and get answers null.
 */
package com.ixlefen.push.util;

import android.content.Context;

/** The push library's stored values (file "ywpush"). */
public class PreferenceHelper {
    public static final String FILE = "ywpush";

    public static void put(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
