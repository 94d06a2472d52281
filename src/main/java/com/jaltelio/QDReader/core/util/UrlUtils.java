/*
 * Rewrites the app's own URL scheme to a web scheme and extracts query parameters from a URL.
 * getUrlParams splits off the part after '?', hands it to getQueryString to build a key-value map,
 * then copies that map into ContentValues.
 */
package com.jaltelio.QDReader.core.util;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    public static String checkActionUrlScheme(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String scheme = "https://";
        if (url.toLowerCase().contains("ishttps=false")) {
            scheme = "http://";
        }
        url = url.replace("QDReader://", scheme);
        url = url.replace("qdreader://", scheme);
        return url;
    }


    public static ContentValues getUrlParams(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String[] urls = url.split("\\?");
        // Only a URL with exactly one '?' yields a query; "a?b?c" gives none, so the result is
        // null rather than an empty ContentValues.
        Map<String, String> maps = getQueryString(urls.length == 2 ? urls[1] : null);
        ContentValues values = null;
        if (maps.size() > 0) {
            values = new ContentValues();
            for (String key : maps.keySet()) {
                String value = maps.get(key);
                values.put(key, value);
            }
        }
        return values;
    }

    public static Map<String, String> getQueryString(String query) {
        Map<String, String> map = new HashMap<String, String>();

        if (TextUtils.isEmpty(query)) return map;

        String[] params = query.split("[&]");

        for (String param : params) {
            String[] keyAndValue = param.split("[=]");

            // No decoding is done and only the first two '='-parts count: "a=1&b&d=x=y" gives a=1,
            // b="" and d=x, and a later duplicate key overwrites an earlier one.
            if (keyAndValue.length > 1) {
                map.put(keyAndValue[0], keyAndValue[1]);
            } else {
                if (!keyAndValue[0].isEmpty()) {
                    map.put(keyAndValue[0], "");
                }
            }
        }

        return map;
    }
}
