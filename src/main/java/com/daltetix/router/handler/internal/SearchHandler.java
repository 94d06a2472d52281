/*
 * Routes a request to the search screen, ignoring calls that CommonUtil.isFastClick reports as
 * rapid repeats, and always reports completion with 200.
 */
package com.daltetix.router.handler.internal;

import android.app.Activity;
import android.content.Intent;

import com.jaltelio.QDReader.core.util.CommonUtil;
import com.daltetix.pages.search.SearchActivity;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SearchHandler extends BaseNaviteRouterHandler {

    @Override
    protected void handleInternal(RouteRequest request, RouterCallback callback) {
        AppMethodBeat.i(72781);
        if (!CommonUtil.isFastClick()) {
            Intent intent = new Intent(request.context, SearchActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (!(request.context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.context.startActivity(intent);
        }
        callback.onComplete(200);
        AppMethodBeat.o(72781);
    }
}
