/*
 * Keeps the comic reader's settings in one private preferences file, shared through a lazily
 * created singleton, and reads and writes boolean and int values by key.
 */
package com.belveren.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The comic reader's saved settings (read mode, barrage), kept in shared preferences of its own.
 */
public class ConfigProvider {
    private static final String NAME = "comic_config";
    private static ConfigProvider sInstance;

    private final SharedPreferences mPreferences;

    private ConfigProvider(Context context) {
        // The application context is used so the singleton never keeps the caller's Activity
        // alive.
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ConfigProvider getInstance(Context context) {
        // Only the first call's context is used; later contexts are ignored.
        if (sInstance == null) {
            sInstance = new ConfigProvider(context);
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but later reads see the new value immediately.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
