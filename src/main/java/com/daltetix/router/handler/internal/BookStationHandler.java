/*
 * Opens BookShortageActivity unless CommonUtil.isFastClick() returns true, and reports 200 in both
 * cases.
 */
package com.daltetix.router.handler.internal;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.pages.shortage.BookShortageActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class BookStationHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        if (!CommonUtil.isFastClick()) {
            // The null check sits inside the fast-click guard, so a null context reports 500 only
            // when the click is not filtered.
            if (request.context == null) {
                callback.onComplete(500);
                return;
            }
            Intent intent = new Intent(request.context, BookShortageActivity.class);
            if (!(request.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.context.startActivity(intent);
        }
        callback.onComplete(200);
    }
}
