/*
 * Opens QDReaderActivity for a positive bookId route argument, with an optional chapter, and
 * reports 200 whether or not the reader opens.
 */
package com.daltetix.router.handler.internal;

import android.content.Intent;

import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.daltetix.router.log.Debugger;

import java.util.Map;

public class BookReaderHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        Debugger.d("openBook: " + request.url);
        Map<String, String> params = request.mRouteParseResult.args();
        String bookId = params.get("bookId");
        String chapterId = params.get("chapterId");
        long _bookId = getLongId(bookId);
        long _chapterId = getLongId(chapterId);
        if (_bookId > 0) {
            Intent intent = new Intent(request.context, QDReaderActivity.class);
            intent.putExtra("QDBookId", _bookId);
            // NEW_TASK is set for every context here, not only for non-Activity ones.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A chapter id is passed only when it is positive or exactly -10000, and FromSource is
            // added with it. Any other value opens the book with no ChapterId extra.
            if (_chapterId > 0 || _chapterId == -10000) {
                intent.putExtra("ChapterId", _chapterId);
                intent.putExtra("FromSource", "bookinfo");
            }
            request.context.startActivity(intent);
        }
        callback.onComplete(200);
    }
}
