/*
 * Sends search requests and filters the local bookshelf. The three network methods each build a
 * non-lazy QDHttpClient, fill a URL template from SearchAPI and issue a GET whose response goes
 * straight to the caller's QDHttpCallBack. The first argument to each GET is the context's
 * toString(). The bookshelf method makes no network call and returns its matches synchronously.
 */
package com.daltetix.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.daltetix.api.url.SearchAPI;
import com.daltetix.pages.search.bean.SearchItem;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchApi {

    public static void getSearchTops(Context context, final QDHttpCallBack qdHttpCallBack) {
        AppMethodBeat.i(69401);
        QDHttpClient build = new QDHttpClient.Builder().setLazyLoad(false).build();
        String searchUrl = SearchAPI.getSearchHotUrl();
        build.get(context.toString(), searchUrl, qdHttpCallBack);
        AppMethodBeat.o(69401);
    }

    public static void getSearchAssociateKeys(Context context, String input, int type, int count, final QDHttpCallBack qdHttpCallBack) {
        AppMethodBeat.i(69402);
        QDHttpClient build = new QDHttpClient.Builder().setLazyLoad(false).build();
        String searchUrl = SearchAPI.getSearchAssocationUrl();
        try {
            // The input is UTF-8 URL-encoded before formatting, so "a b" becomes "a+b", and
            // String.valueOf turns a null input into the text "null". If formatting or encoding
            // throws, the stack trace is printed, no request is sent and the callback is never
            // invoked.
            searchUrl = String.format(searchUrl, URLEncoder.encode(String.valueOf(input), "UTF-8"), type);
            build.get(context.toString(), searchUrl, qdHttpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(69402);
    }

    public static void getSearchResult(Context context, ContentValues values, final QDHttpCallBack qdHttpCallBack) {
        AppMethodBeat.i(69403);
        QDHttpClient build = new QDHttpClient.Builder().setLazyLoad(false).build();
        String searchUrl = SearchAPI.getSearchResultUrl();
        try {
            // The keyword, siteId, pageIndex, pageSize and origin values fill the template in that
            // order. ContentValues.get returns null for a missing key, so the URL can carry "null"
            // text. As above, an exception means no request and no callback.
            searchUrl = String.format(searchUrl, URLEncoder.encode(String.valueOf(values.get("keyword")), "UTF-8"), values.get("siteId"),
                    values.get("pageIndex"), values.get("pageSize"),
                    values.get("origin"));
            build.get(context.toString(), searchUrl, qdHttpCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(69403);
    }

    /**
     * Does a case-sensitive substring match on each book name and keeps shelf order. A null shelf
     * gives an empty list, books with a null name are skipped, an empty keyword matches every
     * named book, and a null keyword makes contains throw.
     */
    public static List<SearchItem> getSearchBookShelf(String keyword, ArrayList<BookItem> mShelfList) {
        AppMethodBeat.i(69404);
        List<SearchItem> searchItems = new ArrayList<>();
        if (mShelfList != null) {
            for (BookItem book : mShelfList) {
                if (book.BookName != null) {
                    if (book.BookName.contains(keyword)) {
                        SearchItem item = new SearchItem();
                        item.name = book.BookName;
                        item.mId = book.QDBookId;
                        // 8: result from the bookshelf
                        item.mType = 8;
                        searchItems.add(item);
                    }
                }
            }
        }
        AppMethodBeat.o(69404);
        return searchItems;
    }
}
