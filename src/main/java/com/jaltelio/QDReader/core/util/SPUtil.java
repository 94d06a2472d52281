/*
 * Wraps named Android SharedPreferences files and caches one wrapper per file name in a static
 * map, so repeated lookups return the same instance. Each put writes one key and saves it
 * asynchronously with apply, and each getter reads with a fixed or given default.
 */
package com.jaltelio.QDReader.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SPUtil {

    private static final String DEFAULT_SP_NAME = "config";

    /**
     * Entries are added lazily by getInstance and never removed; the HashMap has no locking of its
     * own.
     */
    private static HashMap<String, SPUtil> SP_UTILS_MAP = new HashMap<>();

    private SharedPreferences sp;

    public static SPUtil getInstance() {
        return getInstance("");
    }

    public static SPUtil getInstance(String spName) {
        // Null or empty names share the DEFAULT_SP_NAME file, so getInstance() and getInstance("")
        // return the same object.
        if (TextUtils.isEmpty(spName)) spName = DEFAULT_SP_NAME;
        SPUtil spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SPUtil(spName);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    private SPUtil(final String spName) {
        sp = ApplicationContext.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Only String, Integer, Boolean, Float and Long values are written. Any other type, or null,
     * writes nothing, though apply still runs.
     */
    public void put(final String key, final Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public void put(final String key, final Set<String> values) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    public String getString(final String key) {
        return getString(key, "");
    }

    public String getString(final String key, final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(final String key) {
        return getInt(key, 0);
    }

    public int getInt(final String key, final int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(final String key) {
        // A missing key reads as 0L; no overload takes a custom default.
        return sp.getLong(key, 0L);
    }

    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public Set<String> getSet(final String key) {
        // A missing key returns a new empty HashSet.
        return sp.getStringSet(key, new HashSet<String>());
    }
}
