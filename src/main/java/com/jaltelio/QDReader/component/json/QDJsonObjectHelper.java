/*
 * Null-tolerant reads from org.json objects that return defaults instead of throwing
 * JSONException. Each value accessor first calls has, which rejects a null object, a blank or
 * "null" key, and a missing or JSON-null value, and then returns a fixed default. The get variants
 * call the throwing org.json getter and catch a type-mismatch JSONException, logging it before
 * falling back to that default; the opt variants rely on org.json's own lenient conversion
 * instead. Array and object accessors hand back a new empty container unless the caller passes
 * allowNull.
 */
package com.jaltelio.QDReader.component.json;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QDJsonObjectHelper {
    /**
     * Fallbacks shared by the typed accessors below: false, 0.0, 0, 0L, null and the empty string.
     */
    private static boolean DEFAULT_BOOLEAN = false;
    private static double DEFAULT_DOUBLE = 0.0D;
    private static int DEFAULT_INT = 0;
    private static long DEFAULT_LONG = 0L;
    private static Object DEFAULT_OBJECT = null;
    private static String DEFAULT_STRING = "";

    private static JSONArray defaultJSONArray() {
        return new JSONArray();
    }

    private static JSONObject defaultJSONObject() {
        return new JSONObject();
    }

    /**
     * True when the object is null, the key is blank or "null", or org.json reports the key
     * missing or mapped to JSONObject.NULL; for {"a":null}, both isNull(o,"a") and isNull(o,"b")
     * are true.
     */
    public static boolean isNull(JSONObject object, String name) {
        if ((object != null) && (!isNameEmpty(name)))
            return object.isNull(name);
        return true;
    }

    /**
     * Because isNull already covers a missing key, false here means absent and JSON null alike;
     * object.has is reached only once both object and key are usable.
     */
    public static boolean has(JSONObject object, String name) {
        if (isNull(object, name))
            return false;
        return object.has(name);
    }

    /**
     * A key of null, "", whitespace only, or any letter case of "null" counts as empty, so a JSON
     * field literally named "null" can't be read through this helper.
     */
    private static boolean isNameEmpty(String name) {
        return (name == null) || ("".equals(name)) || ("".equals(name.trim())) || ("null".equalsIgnoreCase(name));
    }

    public static Object get(JSONObject object, String name) {
        if (has(object, name)) {
            try {
                return object.get(name);
            } catch (JSONException e) {
                Logger.exception(e);
                return DEFAULT_OBJECT;
            }
        }
        return DEFAULT_OBJECT;
    }

    public static Object opt(JSONObject object, String name) {
        if (has(object, name))
            return object.opt(name);
        return DEFAULT_OBJECT;
    }

    /**
     * org.json converts the strings "true"/"false", so {"f":"true"} gives true, while {"f":"yes"}
     * makes getBoolean throw; that is logged and false is returned.
     */
    public static boolean getBoolean(JSONObject object, String name) {
        if (has(object, name)) {
            try {
                return object.getBoolean(name);
            } catch (JSONException e) {
                Logger.exception(e);
                return DEFAULT_BOOLEAN;
            }
        }
        return DEFAULT_BOOLEAN;
    }

    public static boolean optBoolean(JSONObject object, String name) {
        if (has(object, name))
            return object.optBoolean(name);
        return DEFAULT_BOOLEAN;
    }

    public static boolean optBoolean(JSONObject object, String name, boolean defaultValue) {
        if (has(object, name))
            return object.optBoolean(name, defaultValue);
        return defaultValue;
    }

    /**
     * Numeric strings are converted by org.json, so {"d":"2.5"} yields 2.5 while {"d":"x"} logs
     * and yields 0.0.
     */
    public static double getDouble(JSONObject object, String name) {
        if (has(object, name)) {
            try {
                return object.getDouble(name);
            } catch (JSONException e) {
                Logger.exception(e);
                return DEFAULT_DOUBLE;
            }
        }
        return DEFAULT_DOUBLE;
    }

    public static double optDouble(JSONObject object, String name) {
        if (has(object, name))
            return object.optDouble(name, DEFAULT_DOUBLE);
        return DEFAULT_DOUBLE;
    }

    public static double optDouble(JSONObject object, String name, double defaultValue) {
        if (has(object, name))
            return object.optDouble(name, defaultValue);
        return defaultValue;
    }

    /**
     * org.json narrows numbers to int, so {"n":3.9} gives 3; a non-numeric value logs and gives 0.
     */
    public static int getInt(JSONObject object, String name) {
        if (has(object, name)) {
            try {
                return object.getInt(name);
            } catch (JSONException e) {
                Logger.exception(e);
                return DEFAULT_INT;
            }
        }
        return DEFAULT_INT;
    }

    public static int optInt(JSONObject object, String name) {
        if (has(object, name))
            return object.optInt(name, DEFAULT_INT);
        return DEFAULT_INT;
    }

    public static int optInt(JSONObject object, String name, int defaultValue) {
        if (has(object, name))
            return object.optInt(name, defaultValue);
        return defaultValue;
    }

    public static long getLong(JSONObject object, String name) {
        if (has(object, name)) {
            try {
                return object.getLong(name);
            } catch (JSONException e) {
                Logger.exception(e);
                return DEFAULT_LONG;
            }
        }
        return DEFAULT_LONG;
    }

    public static long optLong(JSONObject object, String name) {
        if (has(object, name))
            return object.optLong(name, DEFAULT_LONG);
        return DEFAULT_LONG;
    }

    public static long optLong(JSONObject object, String name, long defaultValue) {
        if (has(object, name))
            return object.optLong(name, defaultValue);
        return defaultValue;
    }

    public static String getString(JSONObject object, String name) {
        if (has(object, name)) {
            try {
                return object.getString(name);
            } catch (JSONException e) {
                Logger.exception(e);
                return DEFAULT_STRING;
            }
        }
        return DEFAULT_STRING;
    }

    /**
     * Missing keys and JSON nulls give "" here, before org.json is asked to render anything.
     */
    public static String optString(JSONObject object, String name) {
        if (has(object, name))
            return object.optString(name, DEFAULT_STRING);
        return DEFAULT_STRING;
    }

    public static String optString(JSONObject object, String name, String defaultValue) {
        if (has(object, name))
            return object.optString(name, defaultValue);
        return defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject object, String name) {
        return getJSONArray(object, name, false);
    }

    /**
     * With allowNull false the result is never null: for {"a":5}, getJSONArray(o,"a") logs the
     * type error and returns a new empty JSONArray, while with allowNull true it returns null.
     * Each fallback is a fresh instance, so a caller may add to it without affecting other
     * callers.
     */
    public static JSONArray getJSONArray(JSONObject object, String name, boolean allowNull) {
        JSONArray array = null;
        if (has(object, name)) {
            try {
                array = object.getJSONArray(name);
                if ((array == null) && (!allowNull))
                    array = defaultJSONArray();
                return array;
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
        if (!allowNull)
            return defaultJSONArray();
        return null;
    }

    public static JSONArray optJSONArray(JSONObject object, String name) {
        return optJSONArray(object, name, false);
    }

    /**
     * Unlike getJSONArray, a wrong-typed value is not logged: optJSONArray returns null for it,
     * and allowNull then decides between null and a new empty array.
     */
    public static JSONArray optJSONArray(JSONObject object, String name, boolean allowNull) {
        if (has(object, name)) {
            JSONArray array = object.optJSONArray(name);
            if ((array == null) && (!allowNull))
                array = defaultJSONArray();
            return array;
        }
        if (allowNull)
            return null;
        return defaultJSONArray();
    }

    public static JSONObject getJSONObject(JSONObject object, String name) {
        return getJSONObject(object, name, false);
    }

    /**
     * Same scheme as the array version for nested objects: a type error is logged, then a new
     * empty JSONObject or null is returned depending on allowNull.
     */
    public static JSONObject getJSONObject(JSONObject object, String name, boolean allowNull) {
        JSONObject child = null;
        if (has(object, name)) {
            try {
                child = object.getJSONObject(name);
                if ((child == null) && (!allowNull))
                    child = defaultJSONObject();
                return child;
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
        if (!allowNull)
            return defaultJSONObject();
        return null;
    }

    public static JSONObject optJSONObject(JSONObject object, String name) {
        return optJSONObject(object, name, false);
    }

    /**
     * Non-logging counterpart of getJSONObject; {"c":[1]} yields an empty JSONObject, or null when
     * allowNull is set.
     */
    public static JSONObject optJSONObject(JSONObject object, String name, boolean allowNull) {
        if (has(object, name)) {
            JSONObject child = object.optJSONObject(name);
            if ((child == null) && (!allowNull))
                child = defaultJSONObject();
            return child;
        }
        if (allowNull)
            return null;
        return defaultJSONObject();
    }

    /**
     * Number of keys, with a null object counted as having none.
     */
    public static int length(JSONObject object) {
        if (object == null)
            return 0;
        return object.length();
    }
}
