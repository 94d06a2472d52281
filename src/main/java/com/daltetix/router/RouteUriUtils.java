/*
 * Splits the query part of a URL into key/value pairs.
 */
package com.daltetix.router;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RouteUriUtils {
    /**
     * 获取url上的参数
     */
    public static ContentValues getUrlParams(String url) {
        // Returns null both for an empty URL and for a URL that yields no parameters, never an
        // empty ContentValues.
        if (TextUtils.isEmpty(url)) return null;
        String[] urls = url.split("\\?");
        ContentValues contentValues = null;
        // getQueryString expects the text including the '?'
        Map<String, String> argMap = getQueryString(urls.length == 2 ? url : null);
        if (argMap.size() > 0) {
            contentValues = new ContentValues();
            for (String key : argMap.keySet()) {
                contentValues.put(key, argMap.get(key));
            }
        }
        return contentValues;
    }

    public static HashMap<String, String> getQueryString(String query) {
        HashMap<String, String> map = new HashMap<>();
        // Without a '?' there is no query to read, so the result is an empty, non-null map.
        if (query == null || "".equals(query) || !query.contains("?")) {
            return map;
        }
        // Pairs are split on '&' and are not URL-decoded.
        String[] param = query.substring(query.indexOf('?') + 1).split("&");
        for (String kv : param) {
            // Empty segments, such as those from "&&" or a trailing '&', and a lone "=" are
            // skipped.
            if (TextUtils.isEmpty(kv) || kv.equals("=")) {
                continue;
            }
            // "q=a" gives q→"a", "flag" gives flag→"", and "a=b=c" keeps only "b" for a. When a
            // key repeats, the later value wins.
            String[] skv = kv.split("=");
            String key = skv[0];
            String value = "";
            if (skv.length > 1) {
                value = skv[1];
            }
            map.put(key, value);
        }
        return map;

    }
}
