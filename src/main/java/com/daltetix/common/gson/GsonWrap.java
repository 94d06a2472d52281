/*
 * Lazily builds one shared Gson with HTML escaping off and returns that instance to every caller.
 */
package com.daltetix.common.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson instance that parses the server's JSON.
 */
public class GsonWrap {
    private static volatile Gson sGson;

    public static Gson buildGson() {
        if (sGson == null) {
            synchronized (GsonWrap.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().disableHtmlEscaping().create();
                }
            }
        }
        return sGson;
    }
}
