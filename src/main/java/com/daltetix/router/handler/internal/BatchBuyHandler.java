/*
 * Opens the buy screen for the bookId route argument, passing -1 for the other two arguments. It
 * completes with 200 even when the id is not positive and nothing opens.
 */
package com.daltetix.router.handler.internal;

import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

public class BatchBuyHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        String bookId = request.mRouteParseResult.args().get("bookId");
        long _bookId = getLongId(bookId);
        if (_bookId > 0) {
            Navigator.openBuy(request.context, _bookId, -1, -1);
        }
        callback.onComplete(200);
    }
}
