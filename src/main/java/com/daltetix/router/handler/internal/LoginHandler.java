/*
 * Opens the login screen through Navigator.openLogin with the request context and the value 99,
 * then completes every matched request with 200.
 */
package com.daltetix.router.handler.internal;

import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

public class LoginHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        Navigator.openLogin(request.context, 99);
        callback.onComplete(200);
    }
}
