/*
 * Opens DirectoryActivity for a positive bookId route argument, setting the source to "bookinfo"
 * and passing the current user id. Any other id opens nothing, and 200 is reported either way.
 */
package com.daltetix.router.handler.internal;

import android.app.Activity;
import android.content.Intent;

import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.directory.DirectoryActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class BookDirectoryHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {


        String bookId = request.mRouteParseResult.args().get("bookId");
        long _bookId = getLongId(bookId);
        if (_bookId > 0) {
            Intent intent = new Intent(request.context, DirectoryActivity.class);
            intent.putExtra("FromSource", "bookinfo");
            intent.putExtra("QDBookId", _bookId);
            intent.putExtra("QDUserId", QDUserManager.getInstance().getQDUserId());
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(request.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.context.startActivity(intent);
        }
        callback.onComplete(200);
    }
}
