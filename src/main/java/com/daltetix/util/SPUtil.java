/*
 * Caches one wrapper per SharedPreferences file name and offers typed reads and writes on that
 * file. getInstance maps a null or empty name to the default "config" file, looks the name up in a
 * static map, and creates the wrapper only on the first request, so later calls with the same name
 * return the same object. Writes go through an editor finished with apply, which updates the
 * in-memory values at once and saves to disk in the background. Reads return a fixed default when
 * the key is missing.
 */
package com.daltetix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class SPUtil {

    /**
     * Used whenever getInstance receives a null or empty name.
     */
    private static final String DEFAULT_SP_NAME = "config";
    /**
     * Name-to-wrapper cache. Entries are added on the first request and never removed.
     */
    private static HashMap<String, SPUtil> SP_UTILS_MAP;
    private SharedPreferences sp;

    static {
        AppMethodBeat.i(77169);
        SP_UTILS_MAP = new HashMap<>();
        AppMethodBeat.o(77169);
    }

    public static SPUtil getInstance() {
        AppMethodBeat.i(77156);
        SPUtil spUtil = getInstance("");
        AppMethodBeat.o(77156);
        return spUtil;
    }

    public static SPUtil getInstance(String spName) {
        AppMethodBeat.i(77157);
        if (TextUtils.isEmpty(spName)) {
            spName = DEFAULT_SP_NAME;
        }
        // Example: getInstance(null), getInstance("") and getInstance("config") all resolve to
        // "config" and share one wrapper.
        SPUtil spUtil = SP_UTILS_MAP.get(spName);
        if (spUtil == null) {
            spUtil = new SPUtil(spName);
            SP_UTILS_MAP.put(spName, spUtil);
        }
        AppMethodBeat.o(77157);
        return spUtil;
    }

    private SPUtil(String spName) {
        AppMethodBeat.i(77158);
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = ApplicationContext.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
        AppMethodBeat.o(77158);
    }

    public void put(String key, Object object) {
        AppMethodBeat.i(77159);
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer, Boolean, Float and Long values are written. Any other value,
        // including null or a Double, matches no branch, so apply commits an empty edit and
        // nothing is stored.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
        AppMethodBeat.o(77159);
    }

    public void put(String key, Set<String> set) {
        AppMethodBeat.i(77160);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet(key, set);
        editor.apply();
        AppMethodBeat.o(77160);
    }

    public String getString(String key) {
        AppMethodBeat.i(77161);
        // A missing key yields an empty string, never null.
        String value = getString(key, "");
        AppMethodBeat.o(77161);
        return value;
    }

    public String getString(String key, String defValue) {
        AppMethodBeat.i(77162);
        String value = sp.getString(key, defValue);
        AppMethodBeat.o(77162);
        return value;
    }

    public int getInt(String key) {
        AppMethodBeat.i(77163);
        // A missing key yields 0. A key stored under another type makes SharedPreferences throw
        // ClassCastException.
        int value = sp.getInt(key, 0);
        AppMethodBeat.o(77163);
        return value;
    }

    public int getInt(String key, int defValue) {
        AppMethodBeat.i(77164);
        int value = sp.getInt(key, defValue);
        AppMethodBeat.o(77164);
        return value;
    }

    public long getLong(String key) {
        AppMethodBeat.i(77165);
        long value = sp.getLong(key, 0);
        AppMethodBeat.o(77165);
        return value;
    }

    public boolean getBoolean(String key) {
        AppMethodBeat.i(77166);
        boolean value = sp.getBoolean(key, false);
        AppMethodBeat.o(77166);
        return value;
    }

    public boolean getBoolean(String key, boolean defValue) {
        AppMethodBeat.i(77167);
        boolean value = sp.getBoolean(key, defValue);
        AppMethodBeat.o(77167);
        return value;
    }

    public Set<String> getSet(String key) {
        AppMethodBeat.i(77168);
        // A fresh empty set is the default, so a missing key never yields null.
        Set<String> stringSet = sp.getStringSet(key, new HashSet<String>());
        AppMethodBeat.o(77168);
        return stringSet;
    }
}
