/*
 * Adds the book named by the bookId query parameter to the bookshelf through QDBookManager and
 * reports the outcome from the subscriber. The caller always receives 200, whether the add
 * succeeds, returns false or fails with an error. A false result also shows a short failure toast.
 */
package com.daltetix.router.handler.internal;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.daltetix.R;
import com.daltetix.base.SimpleSubscriber;
import com.daltetix.router.RouteRequest;
import com.daltetix.router.RouterCallback;

public class AddBookShelfHandler extends BaseNaviteRouterHandler {
    @Override
    protected void handleInternal(final RouteRequest request, final RouterCallback routerCallback) {
        // The id is read from the query string of the raw URL, not from the route arguments.
        long bookId = StringConvert.getLongValue(getValueByName(request.url, "bookId"));
        QDBookManager.getInstance().AddBook(bookId).subscribe(new SimpleSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                // Completion is reported before the toast, so the toast for a false result comes
                // after the 200.
                routerCallback.onComplete(200);
                if(!result){
                    HXToast.showShortToast(R.string.jiaru_shujiashibai_jianchawangluo);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors go through SimpleSubscriber's handling and still end with 200.
                super.onError(e);
                routerCallback.onComplete(200);
            }
        });

    }

    /**
     * Returns the text after "name=" in the first parameter named name, e.g.
     * "/x?bookId=12&y=1" gives "12". Returns "" if none has that name. With no "?", indexOf is -1
     * and the whole url is scanned.
     */
    private String getValueByName(String url, String name) {
        int markIndex = url.indexOf("?");
        String params = url.substring(markIndex + 1);
        String[] split = params.split("&");
        for (String param : split) {
            // The "=" in the prefix keeps "bookIdx=5" from matching the name "bookId".
            if (param.startsWith(name + "=")) {
                return param.substring(name.length() + 1);
            }
        }
        return "";
    }
}
