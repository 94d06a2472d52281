/*
 * Converts between objects and JSON text with one shared Gson instance. The writers pass null
 * through, and each reader returns null for null or empty text, so callers test one value instead
 * of catching exceptions.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversions of the ad config, which is stored as text in the database and the KV store.
 * Unparsable text gives null, so a damaged entry reads as a missing one.
 */
public class GsonUtil {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static String objectToJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    public static String parseListToJson(List<?> list) {
        return list == null ? null : GSON.toJson(list);
    }

    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseJsonToList(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<T> list = new ArrayList<>();
            // Text that is not a JSON array makes getAsJsonArray throw, and the catch turns that
            // into null. One element that fails to convert discards the whole list.
            for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                list.add(GSON.fromJson(element, type));
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject string2JsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is an array, a primitive or null gives null rather than throwing.
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
