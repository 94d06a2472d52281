package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.component.entity.BookListListBean;
import com.jaltelio.QDReader.component.entity.SimpleBookList;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.List;

public class BookListApi {
    private static final String URL_BOOK_LIST_SIMPLE = "/api/v1/bookList/mySimpleList";
    /**
     * The placeholders take bookId, pageIndex and pageSize, in that order.
     */
    private static final String URL_BOOK_LIST_BY_BOOK = "/api/v1/bookList/getBookListByBook?bookId=%1$s&pageIndex=%2$s&pageSize=%3$s";
    private static final String URL_BOOK_LIST_TEENAGER_FILTER = "/api/v1/teenager/books/filter";

    /**
     * This runs on the current thread. It returns null when there is no response or the body fails
     * to parse.
     */
    public static SimpleBookList getMyBookList() {
        QDHttpClient client = new QDHttpClient.Builder().build();
        QDHttpResp resp = client.get(Host.getApiHost() + URL_BOOK_LIST_SIMPLE);
        if (resp == null) {
            return null;
        }

        try {
            return GsonWrap.buildGson().fromJson(resp.getData(), SimpleBookList.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static BookListListBean getBookListByBook(long bookId, int page) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        // Page size is fixed at 20. For example, bookId 5 and page 2 give
        // ?bookId=5&pageIndex=2&pageSize=20.
        QDHttpResp resp = client.get(Host.getApiHost() + String.format(URL_BOOK_LIST_BY_BOOK, bookId, page, 20));
        if (resp == null) {
            return null;
        }

        // A parse failure also yields null, so callers cannot tell it apart from a missing
        // response.
        try {
            return GsonWrap.buildGson().fromJson(resp.getData(), BookListListBean.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static void teenagerFilter(List<Long> bookIds, QDHttpCallBack callBack) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        // The body is List.toString(), e.g. [1, 2, 3], which reads as a JSON array of numbers.
        client.postJson("teenagerFilter", Host.getApiHost() + URL_BOOK_LIST_TEENAGER_FILTER, bookIds.toString(), callBack);
    }
}
