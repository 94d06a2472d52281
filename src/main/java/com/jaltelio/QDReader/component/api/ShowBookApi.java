/*
 * Builds the book-detail request URLs and sends GET requests for them. Each book has two screens:
 * screen=1 returns the base info and screen=2 returns the other info. The caller's QDHttpCallBack
 * receives the response.
 */
package com.jaltelio.QDReader.component.api;

import android.content.Context;

import com.jaltelio.QDReader.core.Host;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

import org.json.JSONObject;

public class ShowBookApi {
    /**
     * %1$s is replaced with the book id in decimal form by String.format in the URL builders.
     */
    private static final String PATH_BOOK_BASE_INFO = "/api/v2/book/info?bookId=%1$s&screen=1";
    private static final String PATH_BOOK_OTHER_INFO = "/api/v2/book/info?bookId=%1$s&screen=2";

    /**
     * Callback shape with separate handlers for success, which receives both screens' JSON
     * objects, and for an error message.
     */
    public interface GetBookDetailCallBack {

        void onSuccess(JSONObject baseObj, JSONObject otherObj);

        void onError(String error);
    }

    /**
     * 获取书籍基本信息的url
     */
    public static String getBookBaseInfoUrl(long bookId) {
        // The host is joined to the path before formatting. For example, bookId 42 gives the API
        // host followed by /api/v2/book/info?bookId=42&screen=1.
        return String.format(Host.getApiHost() + PATH_BOOK_BASE_INFO, Long.toString(bookId));
    }


    /**
     * 获取书籍其它信息的url
     */
    public static String getBookOtherInfoUrl(long bookId) {
        return String.format(Host.getApiHost() + PATH_BOOK_OTHER_INFO, Long.toString(bookId));
    }

    /**
     * 获取base信息
     */
    public static void getBookDetailBaseInformation(final Context context, final long bookId, final QDHttpCallBack mCallBack) {
        // A new client is built for each call, with lazy loading and the cache both turned off so
        // that every request goes over the network. The context's string form is passed as the
        // first argument of get.
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).build();
        String url = getBookBaseInfoUrl(bookId);
        httpClient.get(context.toString(), url, mCallBack);
    }

    /**
     * 获取其它信息
     */
    public static void getBookDetailOtherInformation(final Context context, final long bookId, final QDHttpCallBack mCallBack) {
        QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).setUseCache(false).build();
        String url = getBookOtherInfoUrl(bookId);
        httpClient.get(context.toString(), url, mCallBack);
    }
}
