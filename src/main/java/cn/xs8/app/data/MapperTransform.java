/*
 * Converts between JSON and the data models with one shared Gson instance: response strings become
 * typed Wrapper objects, a stored JsonData.Session becomes a Session, and chapters are serialized
 * back for storage.
 */
package cn.xs8.app.data;

import cn.xs8.app.content.JsonData;
import cn.xs8.app.content.Session;
import cn.xs8.app.data.model.Chapter;
import cn.xs8.app.data.model.Wrapper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapperTransform<T> {
    private static Gson gson = new Gson();

    public static Wrapper<Map<String, Chapter>> transformChapter(String json) {
        // The anonymous TypeToken keeps the generic arguments that erasure would drop, so Gson
        // fills a HashMap of Chapter keyed by the JSON field names.
        Type type = new TypeToken<Wrapper<HashMap<String, Chapter>>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static Wrapper<String> transformError(String json) {
        Type type = new TypeToken<Wrapper<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static Wrapper<Session> session(String json){
        Type type = new TypeToken<Wrapper<Session>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public static Session session(JsonData.Session session) {
        return new Session(String.valueOf(session.getSsid()), session.getSskey());
    }

    public static String transformToString(Object o) {
        return gson.toJson(o);
    }
}
