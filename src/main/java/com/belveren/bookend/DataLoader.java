/*
 * Fetches two things for one book and reports them as BookEndEvent posts through BusProvider
 * instead of returning them. The end-page info posts code 100 on success or 101 with a message on
 * failure. Ticket info posts code 103, and only when its own code is 0. The isLoading flag blocks
 * a second call while the end-page request is pending. It is cleared only in that request's
 * callbacks, so each accepted call sends the ticket request once.
 */
package com.belveren.bookend;

import android.content.Context;

import com.jaltelio.QDReader.component.api.BookEndApi;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.entity.LastInfo;
import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;
import com.belveren.event.BookEndEvent;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

/**
 * 书末页数据加载
 */

class DataLoader {

    private Context mContext;
    private boolean isLoading = false;
    private long mBookId;

    public DataLoader(Context context, long bookId) {
        this.mContext = context;
        this.mBookId = bookId;
    }

    public void loadData() {

        if (isLoading) return;
        isLoading = true;

        BookEndApi.getBookEndInfo(mContext, mBookId, new QDHttpCallBack() {

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                isLoading = false;

                JSONObject jsonObject = qdHttpResp.getJson();
                // A response with no "code" key is treated as success; a non-zero code becomes a
                // failure event carrying the server's "msg".
                if (jsonObject.has("code")) {
                    int code = jsonObject.optInt("code");
                    if (code != 0) {
                        BusProvider.getInstance().post(new BookEndEvent(101, jsonObject.optString("msg")));
                        return;
                    }
                }
                JSONObject info = jsonObject.optJSONObject("data");
                // The "data" object is parsed into LastInfo through its JSON text.
                LastInfo lastInfo = GsonWrap.buildGson().fromJson(info.toString(), LastInfo.class);

                BusProvider.getInstance().post(new BookEndEvent(100, lastInfo));
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                isLoading = false;

                JSONObject json = null;
                if (qdHttpResp != null) {
                    json = qdHttpResp.getJson();
                }
                // Prefers the server's "msg". With no response or no "msg", the localized
                // network-problem text is posted instead, so the activity always gets a message to
                // show.
                if (json != null && json.has("msg")) {
                    BusProvider.getInstance().post(new BookEndEvent(101, json.optString("msg")));
                } else {
                    BusProvider.getInstance().post(new BookEndEvent(101, mContext.getString(R.string.text_network_problem)));
                }
            }
        });

        InteractionApi.getTicketInfo(mContext, mBookId, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                TicketInfo ticketInfo = GsonWrap.buildGson().fromJson(qdHttpResp.getData(), TicketInfo.class);
                // Ticket failures stay silent: for a non-zero code or onError, no event is posted.
                if (ticketInfo.getCode() == 0) {
                    BusProvider.getInstance().post(new BookEndEvent(103, ticketInfo));
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
            }
        });
    }
}
