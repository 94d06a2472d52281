package com.ixlefen.hibridge.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One bridge call: the matched path, its query (from the url, plus any additional query the page
 * hands over) and the route parameters (":name" segments).
 */
public class HBRouteInfo {
    private static final String KEY_CALLBACK_ID = "_nativeCallbackId";

    private final Map<String, String> query;
    private final Map<String, String> params;
    private final String path;
    private final String url;

    public HBRouteInfo(Map<String, String> query, Map<String, String> params, String path, String url) {
        this.query = query == null ? new HashMap<String, String>() : new HashMap<>(query);
        this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        this.path = path;
        this.url = url;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getCallbackID() {
        return query.get(KEY_CALLBACK_ID);
    }

    /**
     * Entries of the additional query overwrite equal keys of the url's query.
     */
    public void additionalQuery(Map<String, String> additionalQuery) {
        if (additionalQuery == null) {
            return;
        }
        for (Map.Entry<String, String> entry : additionalQuery.entrySet()) {
            Object value = entry.getValue();
            query.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
    }

    /**
     * The whole call as a map (url, path, query, params), e.g. for a JSON reply.
     */
    public Map<String, Object> fullInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("url", url);
        info.put("path", path);
        info.put("query", new HashMap<>(query));
        info.put("params", new HashMap<>(params));
        return info;
    }

    /**
     * A copy whose query also holds the fields of the path when the path is a JSON object (a reply
     * handed back as JSON text rather than as a url).
     */
    public HBRouteInfo infoWithJSONParsed() {
        Map<String, String> parsed = new HashMap<>(query);
        if (path != null && path.trim().startsWith("{")) {
            try {
                JSONObject json = new JSONObject(path);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    parsed.put(key, value == JSONObject.NULL ? null : String.valueOf(value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new HBRouteInfo(parsed, params, path, url);
    }

    @Override
    public String toString() {
        return "HBRouteInfo{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", query=" + query +
                ", params=" + params +
                '}';
    }
}
