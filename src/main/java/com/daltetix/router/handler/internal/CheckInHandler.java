/*
 * Completes every matched request with 200 and does nothing else.
 */
package com.daltetix.router.handler.internal;

import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class CheckInHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        callback.onComplete(200);
    }
}
