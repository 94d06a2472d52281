/*
 * Converts bridge urls between strings, URIs and query maps. getURInfo rebuilds a URI from the
 * split parts when the raw string is rejected. getQueryMap decodes pairs into an insertion-ordered
 * map, and appendParams encodes pairs onto a url. encode and decode keep the text as it is when
 * conversion fails.
 */
package com.ixlefen.hibridge.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses bridge urls ("scheme://_plugin/path?k=v") and builds their queries.
 */
public class UrlUtils {
    private static final String CHARSET = "UTF-8";

    /**
     * The url as a URI. Characters a URI may not hold (e.g. JSON in a query value) are quoted; a url
     * that still can't be read gives an empty URI.
     */
    public static URI getURInfo(String url) {
        if (url == null) {
            return URI.create("");
        }
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            try {
                String rest = url;
                String fragment = null;
                // The fragment is cut first, so a '?' inside the fragment is not taken as the
                // start of the query.
                int hash = rest.indexOf('#');
                if (hash >= 0) {
                    fragment = rest.substring(hash + 1);
                    rest = rest.substring(0, hash);
                }
                String query = null;
                int mark = rest.indexOf('?');
                if (mark >= 0) {
                    query = rest.substring(mark + 1);
                    rest = rest.substring(0, mark);
                }
                String scheme = null;
                int colon = rest.indexOf("://");
                // colon > 0 requires a non-empty scheme. A url that starts with "://" or has no
                // "://" is rebuilt as a bare path.
                if (colon > 0) {
                    scheme = rest.substring(0, colon);
                    rest = rest.substring(colon + 3);
                    int slash = rest.indexOf('/');
                    String authority = slash >= 0 ? rest.substring(0, slash) : rest;
                    String path = slash >= 0 ? rest.substring(slash) : "";
                    return new URI(scheme, authority, path, query, fragment);
                }
                return new URI(null, null, rest, query, fragment);
            } catch (URISyntaxException e2) {
                return URI.create("");
            }
        }
    }

    /**
     * The query of a url as a map, with keys and values decoded. A key without "=" maps to "".
     */
    public static Map<String, String> getQueryMap(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        int mark = url.indexOf('?');
        if (mark < 0) {
            return map;
        }
        String query = url.substring(mark + 1);
        // The fragment is dropped before splitting, so "?a=1#top" yields a mapped to "1".
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from "&&" or a trailing '&' are skipped, and a repeated key keeps its last
        // value.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            // Only the first '=' splits a pair, so "k=a=b" maps k to "a=b".
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(decode(key), decode(value));
        }
        return map;
    }

    /**
     * Appends the params, encoded, to the url's query.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        // hasQuery decides whether '?' or '&' goes before each pair. For example, "u?" plus {a:1}
        // gives "u?a=1", and "u?x=1" gives "u?x=1&a=1".
        boolean hasQuery = builder.indexOf("?") >= 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with a null key are dropped, and a null value is sent as an empty value.
            if (entry.getKey() == null) {
                continue;
            }
            if (!hasQuery) {
                builder.append('?');
                hasQuery = true;
            } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append('&');
            }
            builder.append(encode(entry.getKey())).append('=')
                    .append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, CHARSET);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, CHARSET);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
