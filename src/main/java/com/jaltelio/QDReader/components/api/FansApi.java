package com.jaltelio.QDReader.components.api;

import android.content.Context;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

/**
 * The fans of a book: its fan ranking, a page at a time, and the level of one reader among them.
 * The answers come to the callback on the main thread, tagged with the screen that asked.
 */
public class FansApi {
    private static final String URL_FANS_LIST = "/api/v1/fans/list?bookId=%1$s&pageIndex=%2$s";
    private static final String URL_MY_FANS_INFO = "/api/v1/fans/myInfo?bookId=%1$s&userId=%2$s";

    private static FansApi instance;

    public static synchronized FansApi getInstance() {
        if (instance == null) {
            instance = new FansApi();
        }
        return instance;
    }

    /**
     * pageIndex starts at 1. showLoading tells whether the screen shows its refresh circle while
     * the page loads.
     */
    public void getFansList(Context context, int pageIndex, long bookId, boolean showLoading, QDHttpCallBack callBack) {
        new QDHttpClient.Builder().build().get(context.toString(),
                Host.getApiHost() + String.format(URL_FANS_LIST, bookId, pageIndex), callBack);
    }

    public void getMyFansInfo(Context context, long userId, long bookId, boolean showLoading, QDHttpCallBack callBack) {
        new QDHttpClient.Builder().build().get(context.toString(),
                Host.getApiHost() + String.format(URL_MY_FANS_INFO, bookId, userId), callBack);
    }
}
