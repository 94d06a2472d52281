/*
 * Wraps JSONArray reads so that a null array, an index out of range or a JSON null element yields
 * a fallback value instead of an exception. Every accessor first calls isNull, which relies on
 * checkIndex. The get methods then call the strict JSONArray getter; if it throws, for example on
 * a type mismatch, they report the exception through Logger and return the fallback. The opt
 * methods call the lenient opt getter and log nothing. Container accessors take canNull to choose
 * between null and a new empty JSONArray or JSONObject as their fallback.
 */
package com.jaltelio.QDReader.component.json;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Package: com.jaltelio.QDReader.component.json </p>
 * <p>Description: JSONArray 辅助类 检查是否为空 越界等  有异常 记录给异常平台</p>
 */

public class QDJsonArrayHelper {

    /**
     * Fallbacks for the accessors without a default argument: 0, 0.0, 0L, false, the empty string
     * and null.
     */
    private static int DEFAULT_INT = 0;
    private static double DEFAULT_DOUBLE = 0;
    private static long DEFAULT_LONG = 0L;
    private static boolean DEFAULT_BOOLEAN = false;
    private static String DEFAULT_STRING = "";
    private static Object DEFAULT_OBJECT = null;

    /**
     * Returns a new empty array on each call, so a caller that adds to a fallback never changes
     * what other callers receive.
     */
    private static JSONArray defaultJSONArray() {
        return new JSONArray();
    }

    private static JSONObject defaultJSONObject() {
        return new JSONObject();
    }

    /**
     * True for a null array, an index outside the array, or an element that JSONArray.isNull
     * reports as null, which includes JSONObject.NULL.
     */
    public static boolean isNull(JSONArray jsonArray, int index) {
        if (checkIndex(jsonArray, index)) {
            return jsonArray.isNull(index);
        }
        return true;
    }

    /**
     * Valid indexes run from 0 to length minus 1; for an array of 3 elements, both -1 and 3 fail.
     */
    public static boolean checkIndex(JSONArray jsonArray, int index) {
        return jsonArray != null && index > -1 && index < jsonArray.length();
    }

    /**
     * A null array counts as empty.
     */
    public static int length(JSONArray jsonArray) {
        if (jsonArray == null) {
            return 0;
        }
        return jsonArray.length();
    }

    /**
     * A missing or JSON null element gives null. An exception from the library is logged and also
     * gives null.
     */
    public static Object get(JSONArray jsonArray, int index) {
        if (!isNull(jsonArray, index)) {
            try {
                return jsonArray.get(index);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return DEFAULT_OBJECT;
    }

    public static Object opt(JSONArray jsonArray, int index) {
        if (isNull(jsonArray, index)) {
            return DEFAULT_OBJECT;
        }
        return jsonArray.opt(index);
    }

    /**
     * The strict getter throws for values the library cannot read as a boolean, such as a number;
     * that case is logged and false is returned.
     */
    public static boolean getBoolean(JSONArray jsonArray, int index) {
        if (!isNull(jsonArray, index)) {
            try {
                return jsonArray.getBoolean(index);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return DEFAULT_BOOLEAN;
    }

    public static boolean optBoolean(JSONArray jsonArray, int index) {
        if (isNull(jsonArray, index)) {
            return DEFAULT_BOOLEAN;
        }
        return jsonArray.optBoolean(index);
    }

    public static boolean optBoolean(JSONArray jsonArray, int index, boolean defValue) {
        if (isNull(jsonArray, index)) {
            return defValue;
        }
        return jsonArray.optBoolean(index, defValue);
    }

    public static double getDouble(JSONArray jsonArray, int index) {
        if (!isNull(jsonArray, index)) {
            try {
                return jsonArray.getDouble(index);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return DEFAULT_DOUBLE;
    }

    public static double optDouble(JSONArray jsonArray, int index) {
        if (isNull(jsonArray, index)) {
            return DEFAULT_DOUBLE;
        }
        // 0 is passed as the library fallback, so a value that cannot be read as a number yields 0
        // here.
        return jsonArray.optDouble(index, DEFAULT_DOUBLE);
    }

    public static double optDouble(JSONArray jsonArray, int index, double defValue) {
        if (isNull(jsonArray, index)) {
            return defValue;
        }
        return jsonArray.optDouble(index, defValue);
    }

    /**
     * A value the library cannot read as an int is logged and gives 0.
     */
    public static int getInt(JSONArray jsonArray, int index) {
        if (!isNull(jsonArray, index)) {
            try {
                return jsonArray.getInt(index);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return DEFAULT_INT;
    }


    public static int optInt(JSONArray jsonArray, int index) {
        if (isNull(jsonArray, index)) {
            return DEFAULT_INT;
        }
        return jsonArray.optInt(index, DEFAULT_INT);
    }

    public static int optInt(JSONArray jsonArray, int index, int defValue) {
        if (isNull(jsonArray, index)) {
            return defValue;
        }
        return jsonArray.optInt(index, defValue);
    }

    public static long getLong(JSONArray jsonArray, int index) {
        if (!isNull(jsonArray, index)) {
            try {
                return jsonArray.getLong(index);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return DEFAULT_LONG;
    }

    public static long optLong(JSONArray jsonArray, int index) {
        if (isNull(jsonArray, index)) {
            return DEFAULT_LONG;
        }
        return jsonArray.optLong(index, DEFAULT_LONG);
    }

    public static long optLong(JSONArray jsonArray, int index, long defValue) {
        if (isNull(jsonArray, index)) {
            return defValue;
        }
        return jsonArray.optLong(index, defValue);
    }


    /**
     * The strict string getter; any failure is logged and the empty string is returned.
     */
    public static String getString(JSONArray jsonArray, int index) {
        if (!isNull(jsonArray, index)) {
            try {
                return jsonArray.getString(index);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return DEFAULT_STRING;
    }


    public static String optString(JSONArray jsonArray, int index) {
        if (isNull(jsonArray, index)) {
            return DEFAULT_STRING;
        }
        return jsonArray.optString(index, DEFAULT_STRING);
    }

    public static String optString(JSONArray jsonArray, int index, String defValue) {
        if (isNull(jsonArray, index)) {
            return defValue;
        }
        return jsonArray.optString(index, defValue);
    }

    public static JSONArray getJSONArray(JSONArray jsonArray, int index) {
        return getJSONArray(jsonArray, index, false);
    }

    /**
     * With canNull false the result is never null: a missing element, a library failure or a null
     * result all become a new empty JSONArray. With canNull true, those cases return null. An
     * element that is not an array makes the library throw, and that exception is logged.
     */
    public static JSONArray getJSONArray(JSONArray jsonArray, int index, boolean canNull) {
        if (!isNull(jsonArray, index)) {
            try {
                JSONArray result = jsonArray.getJSONArray(index);
                if (result == null && !canNull) {
                    return defaultJSONArray();
                }
                return result;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return canNull ? null : defaultJSONArray();
    }


    public static JSONArray optJSONArray(JSONArray jsonArray, int index) {
        return optJSONArray(jsonArray, index, false);
    }

    /**
     * Uses the same fallbacks as the get variant, but a non-array element simply gives the
     * fallback with nothing logged, since optJSONArray returns null for it.
     */
    public static JSONArray optJSONArray(JSONArray jsonArray, int index, boolean canNull) {
        if (isNull(jsonArray, index)) {
            return canNull ? null : defaultJSONArray();
        }
        JSONArray result = jsonArray.optJSONArray(index);
        if (result == null && !canNull) {
            return defaultJSONArray();
        }
        return result;
    }

    public static JSONObject getJSONObject(JSONArray jsonArray, int index) {
        return getJSONObject(jsonArray, index, false);
    }

    /**
     * Mirrors getJSONArray for objects: a mismatched element is logged, and canNull picks null or
     * a new empty JSONObject as the fallback.
     */
    public static JSONObject getJSONObject(JSONArray jsonArray, int index, boolean canNull) {
        if (!isNull(jsonArray, index)) {
            try {
                JSONObject result = jsonArray.getJSONObject(index);
                if (result == null && !canNull) {
                    return defaultJSONObject();
                }
                return result;
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return canNull ? null : defaultJSONObject();
    }


    public static JSONObject optJSONObject(JSONArray jsonArray, int index) {
        return optJSONObject(jsonArray, index, false);
    }

    /**
     * The lenient counterpart: a non-object element returns the fallback without logging.
     */
    public static JSONObject optJSONObject(JSONArray jsonArray, int index, boolean canNull) {
        if (isNull(jsonArray, index)) {
            return canNull ? null : defaultJSONObject();
        }
        JSONObject result = jsonArray.optJSONObject(index);
        if (result == null && !canNull) {
            return defaultJSONObject();
        }
        return result;
    }
}
