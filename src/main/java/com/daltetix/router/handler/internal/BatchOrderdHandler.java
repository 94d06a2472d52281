/*
 * Opens the download view for the bookId route argument through BaseActivity.openDownload. Nothing
 * opens when the id is not positive or the context is not a BaseActivity, yet the callback still
 * gets 200.
 */
package com.daltetix.router.handler.internal;

import com.daltetix.base.BaseActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class BatchOrderdHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        String bookId = request.mRouteParseResult.args().get("bookId");
        long _bookId = getLongId(bookId);
        if (_bookId > 0 && request.context instanceof BaseActivity) {
            ((BaseActivity) request.context).openDownload(_bookId, null, "");
        }

        callback.onComplete(200);
    }
}
