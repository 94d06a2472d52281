/*
 * Opens the main screen for the tab root paths or for a route that RouteRegisteredManager reports
 * as a root, and otherwise hands the request on with onNext. The public ROOT_PATHS list is also
 * the source that RNRouterHandler copies during its own class initialization.
 */
package com.daltetix.router.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.daltetix.router.RouteRegisteredManager;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabRootRouterHandler extends RouterHandler {

    public static final List<String> ROOT_PATHS = new ArrayList<>();

    static {
        ROOT_PATHS.addAll(Arrays.asList("/", "/bookshelf", "/store", "/welfare", "/community", "/my"));
    }

    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        Context ctx = request.context;
        if (ctx == null) {
            callback.onComplete(500);
            return;
        }
        // Completes with 200 only when the main screen is opened, and any other request goes on to
        // the next step.
        if (matchMainPage(request.url) ||
                (request.mRouteParseResult != null && RouteRegisteredManager.getInstance().checkIsRootWithRoute(request.mRouteParseResult.registeredRoute()))) {
            Navigator.openMain(ctx, request.url);
            callback.onComplete(200);
        } else {
            callback.onNext();
        }
    }

    /**
     * Compares the URL's path with each root path, so "/my?x=1" gives "/my" and returns true. With
     * an empty list the loop never runs and the result is false, even for "/".
     */
    public static boolean matchMainPage(String url) {
        String path = Uri.parse(url).getPath();
        for (String rootPath : ROOT_PATHS) {
            if (TextUtils.equals(rootPath, path))
                return true;
            else if (url.equals("/")) {
                return true;
            }
        }
        return false;
    }
}
