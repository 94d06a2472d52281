/*
 * Starts DevActivity in a new task for every matched request and completes with 200. The flag is
 * added whatever the context type, so starts from a non-Activity context also work.
 */
package com.daltetix.router.handler.internal;

import android.content.Intent;

import com.daltetix.dev.DevActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class DevHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback routerCallback) {
        Intent intent = new Intent();
        intent.setClass(request.context, DevActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        request.context.startActivity(intent);
        routerCallback.onComplete(200);
    }
}
