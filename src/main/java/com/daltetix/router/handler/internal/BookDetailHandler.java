/*
 * Opens BookDetailActivity for the bookId route argument, adding the decoded recommandStr query
 * value when it is not empty. Unlike the other handlers in this group, it extends RouterHandler
 * directly.
 */
package com.daltetix.router.handler.internal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouteUriUtils;
import com.daltetix.router.RouterCallback;
import com.daltetix.router.handler.RouterHandler;

public class BookDetailHandler extends RouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        String bookId = request.mRouteParseResult.args().get("bookId");
        long bookID = StringConvert.getLongValue(bookId);
        String recommandStr = RouteUriUtils.getQueryString(request.url).get("recommandStr");
        recommandStr = Uri.decode(recommandStr);
        // When CommonUtil.isFastClick() returns true no activity starts, but 200 is still
        // reported.
        if (!CommonUtil.isFastClick()) {
            Intent intent = new Intent();
            intent.setClass(request.context, BookDetailActivity.class);
            intent.putExtra("QDBookId", bookID);
            if (!TextUtils.isEmpty(recommandStr)) {
                intent.putExtra("recommandStr", recommandStr);
            }
            // NEW_TASK is added only when the context is not an Activity, as Android requires for
            // starts from such contexts.
            if (!(request.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.context.startActivity(intent);
        }
        callback.onComplete(200);
    }
}
