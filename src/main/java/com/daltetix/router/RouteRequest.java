package com.daltetix.router;

import android.content.Context;

/**
 * One navigation: the context it starts from, the url, and the source type (an animation type or a
 * caller's name). mRouteParseResult is set by the handler whose pattern matched the url.
 */
public class RouteRequest {
    public final Context context;
    public final String url;
    public final String type;
    public RouteParseResult mRouteParseResult;

    public RouteRequest(Context context, String url, String type) {
        this.context = context;
        this.url = url;
        this.type = type;
    }

    @Override
    public String toString() {
        return "RouteRequest{url=" + url + ", type=" + type + "}";
    }
}
