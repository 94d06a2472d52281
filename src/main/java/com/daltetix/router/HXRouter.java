/*
 * Public entry point for navigation: trims the URI and hands it, with the context and source name,
 * to the singleton RouterLogicCenter.
 */
package com.daltetix.router;

import android.content.Context;

public class HXRouter {
    private static final HXRouter ourInstance = new HXRouter();

    public static HXRouter getInstance() {
        return ourInstance;
    }

    private HXRouter() {
    }

    public void navigate(Context context, String uri, String sourceName) {
        // A null uri throws NullPointerException here.
        uri = uri.trim();
        RouterLogicCenter.getInstance().navigate(context, uri, sourceName);
    }
}
