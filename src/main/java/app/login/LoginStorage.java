package app.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlefen.ywlogin.YWLoginApplication;

/**
 * Login state of the library (auto-login session key and expiry, last renewal time), kept in the
 * "ywlogin" preferences file. The value's type decides how it is stored and read back.
 */
public class LoginStorage {
    public static final String FILE = "ywlogin";

    private static SharedPreferences prefs(Context context) {
        if (context == null) {
            context = YWLoginApplication.getInstance();
        }
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences sp = prefs(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Returns def when nothing is stored or the context is missing; def's type picks the getter.
     */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = prefs(context);
        if (sp == null || !sp.contains(key)) {
            return def;
        }
        try {
            if (def instanceof Long) {
                return sp.getLong(key, (Long) def);
            } else if (def instanceof Integer) {
                return sp.getInt(key, (Integer) def);
            } else if (def instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) def);
            } else if (def instanceof Float) {
                return sp.getFloat(key, (Float) def);
            }
            return sp.getString(key, def == null ? null : def.toString());
        } catch (ClassCastException e) {
            return sp.getAll().get(key);
        }
    }
}
