/*
 * Handles the response to the add-book request for a RecomBookListDetailActivity: it shows a toast
 * with the outcome and, on success, reloads that activity's book list.
 */
package com.jaltelio.QDReader;

import com.welvitec.app.R;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/** A book was added to the list: the page loads again; a refusal shows the server's words. */
class AddBookCallback extends QDHttpCallBack {
    private final RecomBookListDetailActivity activity;

    AddBookCallback(RecomBookListDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(QDHttpResp resp) {
        JSONObject json = resp.getJson();
        // Only code 0 counts as success; a body without a code reads as -1 and is treated as a
        // refusal.
        if (json != null && json.optInt("code", -1) == 0) {
            QDToast.show(activity, R.string.booklist_add_book_success, true);
            activity.loadBookList(true);
        } else {
            // Without a JSON body the response's own error message is shown; otherwise the
            // server's msg field is shown, which optString gives as empty when it is absent.
            QDToast.show(activity, json == null ? resp.getErrorMessage() : json.optString("msg"), false);
        }
    }

    @Override
    public void onError(QDHttpResp resp) {
        QDToast.show(activity, resp.getErrorMessage(), false);
    }
}
