package com.jaltelio.QDReader.webview.engine;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * URL helpers of the offline pages and the ajax speed-up: the offline package id in a URL, a URL
 * cut into origin, path and query, the query sorted or stripped of some parameters.
 */
public class OfflineUrlUtils {

    /** Whether the URL names an offline package (a pkgid or pkgId parameter). */
    public static boolean isContainPkgId(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return false;
        }
        for (String pair : query(url).split("&")) {
            String name = pair.split("=", 2)[0];
            if ("pkgid".equals(name) || "pkgId".equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static String query(String url) {
        int q = url.indexOf('?');
        if (q < 0) {
            return "";
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        return hash < 0 ? query : query.substring(0, hash);
    }

    public static OfflineUrlItem getUrlPath(String url) {
        OfflineUrlItem item = new OfflineUrlItem();
        if (url == null) {
            return item;
        }
        String rest = url;
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int q = rest.indexOf('?');
        if (q >= 0) {
            item.params = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            int slash = rest.indexOf('/', scheme + 3);
            item.host = slash < 0 ? rest : rest.substring(0, slash);
            item.path = slash < 0 ? "/" : rest.substring(slash);
        } else {
            item.path = rest;
        }
        return item;
    }

    /** The URL again, its query parameters in name order. */
    public static String urlSortParams(OfflineUrlItem item) {
        String url = item.host + item.path;
        if (TextUtils.isEmpty(item.params)) {
            return url;
        }
        List<String> pairs = new ArrayList<>(Arrays.asList(item.params.split("&")));
        Collections.sort(pairs);
        return url + "?" + TextUtils.join("&", pairs);
    }

    /** The URL without the named query parameters. */
    public static String removeParams(String url, String[] names) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#', q);
        if (hash >= 0) {
            fragment = url.substring(hash);
        }
        List<String> kept = new ArrayList<>();
        List<String> drop = Arrays.asList(names);
        for (String pair : query(url).split("&")) {
            if (pair.length() > 0 && !drop.contains(pair.split("=", 2)[0])) {
                kept.add(pair);
            }
        }
        String base = url.substring(0, q);
        return (kept.isEmpty() ? base : base + "?" + TextUtils.join("&", kept)) + fragment;
    }
}
