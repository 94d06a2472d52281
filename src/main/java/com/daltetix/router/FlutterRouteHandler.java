/*
 * Opens a request's URL in a Flutter screen and reports the outcome to the callback as an
 * HTTP-like code: 200 when a screen was opened, 404 when no activity answers the intent, and 500
 * when there is no context. Tab-root URLs go to the main page and URLs starting with /modal go to
 * a modal page. Any other URL is sent as an implicit intent that carries the URL in a "route"
 * extra.
 */
package com.daltetix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.daltetix.router.handler.RouterHandler;
import com.daltetix.router.handler.TabRootRouterHandler;
import com.daltetix.util.Navigator;

import java.util.List;

public class FlutterRouteHandler extends RouterHandler {

    @Override
    protected void handleInternal(RouteRequest routeRequest, RouterCallback callback) {

        Context context = routeRequest.context;
        if (context == null) {
            callback.onComplete(500);
            return;
        }

        // A URL counts as a root either by TabRootRouterHandler's own match or because its parsed
        // route was registered with isRoot set in RouteRegisteredManager.
        if (TabRootRouterHandler.matchMainPage(routeRequest.url)
                || (routeRequest.mRouteParseResult != null && RouteRegisteredManager.getInstance().checkIsRootWithRoute(routeRequest.mRouteParseResult.registeredRoute()))) {
            // 打开flutter的主页面
            Navigator.openMain(context, routeRequest.url);
            callback.onComplete(200);
        } else {
            // The test is a plain prefix check on the raw URL, so "/modalXYZ" also takes this
            // branch.
            if (routeRequest.url.startsWith("/modal")) {
                Navigator.startModalPage(context, routeRequest.url);
                callback.onComplete(200);
            } else {
                Intent intent = new Intent();
                intent.setAction("com.daltetix.flutter.main.page");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                // non-Activity context such as an Application.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("route", routeRequest.url);
                PackageManager pm = context.getPackageManager();
                // Resolving the intent first avoids the ActivityNotFoundException that
                // startActivity throws when nothing handles the action.
                List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                if (list != null && list.size() > 0) {
                    context.startActivity(intent);
                    callback.onComplete(200);
                } else {
                    callback.onComplete(404);
                }
            }
        }
    }
}
