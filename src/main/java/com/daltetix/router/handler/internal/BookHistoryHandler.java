/*
 * Opens the browsing history screen through Navigator unless CommonUtil.isFastClick() returns
 * true, and the callback gets 200 in both cases.
 */
package com.daltetix.router.handler.internal;

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.util.Navigator;

public class BookHistoryHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        if (!CommonUtil.isFastClick()) {
            Navigator.showBrowserHistoryActivity(request.context);
        }
        callback.onComplete(200);
    }
}
