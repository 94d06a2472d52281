/*
 * Requests a book's closing info from the API host, answering through a callback instead of a
 * return value.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

public class BookEndApi {
    private static final String URL_BOOK_END = "/api/v1/book/lastInfo?bookId=";

    public static void getBookEndInfo(Context context, long bookId, QDHttpCallBack callBack) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        String url = Host.getApiHost() + URL_BOOK_END + bookId;
        // The context's toString() tags the request; bookId is appended as is, so 123 gives
        // "lastInfo?bookId=123".
        client.get(context.toString(), url, callBack);
    }


}
