/*
 * Links React Native and Android. The getX readers take loosely typed JS values and answer a
 * default instead of throwing for missing keys. The convert methods walk JSON and React maps and
 * arrays recursively in both directions, and sendEvent emits through RCTDeviceEventEmitter.
 * getActivity finds the activity behind a context. getNativeViewHierarchyManager builds on it to
 * find the application, then reaches React's view operation queue by reflection.
 */
package com.ixlefen.reactnative.bridge.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIManagerModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Helpers of the React Native bridge: safe reads from JS argument maps, JSON conversion, events to
 * JS, and the activity behind a context.
 */
public class ReactUtils {

    public static String getString(ReadableMap map, String key) {
        // A null map, an absent key or a JS null all give "" rather than null, so callers need no
        // null check.
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return "";
        }
        if (map.getType(key) == ReadableType.Number) {
            double value = map.getDouble(key);
            // JS numbers arrive as doubles. Whole values print without ".0", so 42.0 becomes "42",
            // while 1.5 stays "1.5".
            return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
        }
        if (map.getType(key) == ReadableType.Boolean) {
            return String.valueOf(map.getBoolean(key));
        }
        // Maps and arrays under the key give "".
        return map.getType(key) == ReadableType.String ? map.getString(key) : "";
    }

    public static int getInt(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return 0;
        }
        if (map.getType(key) == ReadableType.String) {
            try {
                // Numeric strings are accepted: " 12 " gives 12, but "1.5" fails parseInt and
                // gives 0.
                return Integer.parseInt(map.getString(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // The cast drops the fraction toward zero: 2.9 gives 2, -2.9 gives -2. Java clamps values
        // outside the int range to Integer.MAX_VALUE or MIN_VALUE.
        return map.getType(key) == ReadableType.Number ? (int) map.getDouble(key) : 0;
    }

    public static double getDouble(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return 0;
        }
        if (map.getType(key) == ReadableType.String) {
            try {
                return Double.parseDouble(map.getString(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return map.getType(key) == ReadableType.Number ? map.getDouble(key) : 0;
    }

    public static boolean getBoolean(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return false;
        }
        if (map.getType(key) == ReadableType.String) {
            // parseBoolean is true only for "true" in any letter case; "yes" or "1" give false.
            return Boolean.parseBoolean(map.getString(key));
        }
        // Numbers such as 1 give false; only a real JS boolean or the text "true" gives true.
        return map.getType(key) == ReadableType.Boolean && map.getBoolean(key);
    }

    /**
     * The nested map under key as a HashMap; empty when absent or not a map.
     */
    public static HashMap<String, Object> getMap(ReadableMap map, String key) {
        // No isNull check is needed here, because a JS null has type Null, not Map, and so gives
        // an empty map.
        if (map == null || !map.hasKey(key) || map.getType(key) != ReadableType.Map) {
            return new HashMap<>();
        }
        // toHashMap converts nested values into plain Java maps, lists, strings, doubles and
        // booleans.
        return map.getMap(key).toHashMap();
    }

    /**
     * An id sent as text; 0 when it is empty or not a number.
     */
    public static long getLongId(String id) {
        if (id == null) {
            return 0;
        }
        try {
            // The exact long parse comes first: "123" gives 123.
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            try {
                // The fallback takes ids that JS sent as floating-point text: "1.5E3" gives 1500,
                // and "7.9" is cut to 7.
                return (long) Double.parseDouble(id.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /**
     * The activity behind a context: the context itself, the one it wraps, or a React context's
     * current activity; null when there is none.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (current instanceof ReactContext) {
                // A React context answers with its current activity, which may be null. The walk
                // stops there and does not unwrap further.
                return ((ReactContext) current).getCurrentActivity();
            }
            if (current instanceof ContextWrapper) {
                Context base = ((ContextWrapper) current).getBaseContext();
                // A wrapper that returns itself as its base would loop forever, so the walk stops.
                if (base == current) {
                    break;
                }
                current = base;
            } else {
                // A context that is neither an activity nor a wrapper has nothing left to unwrap.
                break;
            }
        }
        return null;
    }

    /**
     * Emits a device event to JS when the React context is running; otherwise the event is dropped.
     */
    public static void sendEvent(ReactNativeHost host, String eventName, Object params) {
        // Checking hasInstance first keeps getReactInstanceManager from building a React instance
        // just to send an event.
        if (host == null || !host.hasInstance()) {
            return;
        }
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        // Without an active catalyst instance the JS side is not loaded, so the event is dropped.
        if (context == null || !context.hasActiveCatalystInstance()) {
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else {
                // JSONObject.NULL and any unlisted type become a JS null, so the key is still
                // present.
                map.putNull(key);
            }
        }
        return map;
    }

    public static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                array.pushMap(convertJsonToMap((JSONObject) value));
            } else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            } else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            } else if (value instanceof Integer) {
                // The same order as in convertJsonToMap: Integer before the general Number case.
                array.pushInt((Integer) value);
            } else if (value instanceof Number) {
                array.pushDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                array.pushString((String) value);
            } else {
                array.pushNull();
            }
        }
        return array;
    }

    public static JSONObject convertMapToJson(ReadableMap readableMap) throws JSONException {
        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // JSONObject.NULL is stored instead of Java null, because put with null
                    // removes the key rather than keeping a null value.
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // React reports every number as a double, so integers from JS are stored as
                    // Double values, e.g. 5 as 5.0.
                    object.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.put(key, readableMap.getString(key));
                    break;
                case Map:
                    object.put(key, convertMapToJson(readableMap.getMap(key)));
                    break;
                case Array:
                    object.put(key, convertArrayToJson(readableMap.getArray(key)));
                    break;
                // Types outside the listed ones leave the key out of the result.
                default:
                    break;
            }
        }
        return object;
    }

    public static JSONArray convertArrayToJson(ReadableArray readableArray) throws JSONException {
        JSONArray array = new JSONArray();
        // A null array gives an empty JSON array.
        if (readableArray == null) {
            return array;
        }
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.put(JSONObject.NULL);
                    break;
                case Boolean:
                    array.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    array.put(readableArray.getDouble(i));
                    break;
                case String:
                    array.put(readableArray.getString(i));
                    break;
                case Map:
                    array.put(convertMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.put(convertArrayToJson(readableArray.getArray(i)));
                    break;
                default:
                    break;
            }
        }
        return array;
    }

    /**
     * File paths as a JS array of strings.
     */
    public static WritableArray fileToReactArray(List<String> paths) {
        // A null list gives an empty JS array.
        WritableArray array = Arguments.createArray();
        if (paths != null) {
            for (String path : paths) {
                array.pushString(path);
            }
        }
        return array;
    }

    /**
     * The view hierarchy of the running React context of the context's application; null when no
     * React context runs.
     */
    public static NativeViewHierarchyManager getNativeViewHierarchyManager(Context context) {
        Activity activity = getActivity(context);
        // Without an activity, the given context's application context is used. A null context
        // leaves app null, and the method answers null.
        Context app = activity != null ? activity.getApplication() : (context == null ? null : context.getApplicationContext());
        // Only an application implementing ReactApplication has a ReactNativeHost to ask.
        if (!(app instanceof ReactApplication)) {
            return null;
        }
        ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
        if (host == null || !host.hasInstance()) {
            return null;
        }
        ReactContext reactContext = host.getReactInstanceManager().getCurrentReactContext();
        if (reactContext == null) {
            return null;
        }
        // The UI manager module may not be registered in this React context; then there is nothing
        // to reach.
        UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
        if (uiManager == null) {
            return null;
        }
        try {
            Object implementation = uiManager.getUIImplementation();
            // getDeclaredMethod looks only at the runtime class itself and setAccessible allows
            // non-public methods. If a class does not declare the method, NoSuchMethodException is
            // thrown and caught below.
            Method queueGetter = implementation.getClass().getDeclaredMethod("getUIViewOperationQueue");
            queueGetter.setAccessible(true);
            Object queue = queueGetter.invoke(implementation);
            Method managerGetter = queue.getClass().getDeclaredMethod("getNativeViewHierarchyManager");
            managerGetter.setAccessible(true);
            return (NativeViewHierarchyManager) managerGetter.invoke(queue);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure gives null, the same answer as when no React context is
            // running.
            e.printStackTrace();
            return null;
        }
    }
}
