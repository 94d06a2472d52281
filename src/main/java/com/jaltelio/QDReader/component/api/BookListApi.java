/*
 * Wraps the book-list endpoints of the API host: each method builds a fresh QDHttpClient, appends
 * a path to Host.getApiHost() and sends it. getMyBookList and getBookListByBook take the response
 * as the call's return value and parse it with Gson, turning a missing reply or any parse failure
 * into null. The other methods hand a callback to the client instead; writes go as POST with a
 * ContentValues form body, and reads go as GET with ids and paging formatted into the query
 * string. No state is kept between calls, so they may be made in any order.
 */
package com.jaltelio.QDReader.component.api;

import android.content.ContentValues;
import android.content.Context;

import com.jaltelio.QDReader.component.entity.BookListListBean;
import com.jaltelio.QDReader.component.entity.SimpleBookList;
import com.jaltelio.QDReader.core.Host;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.List;

public class BookListApi {
    /**
     * Shared by getMyBookList and by getMyBookLists for any type other than 1.
     */
    private static final String URL_BOOK_LIST_SIMPLE = "/api/v1/bookList/mySimpleList";
    /**
     * Placeholders are positional: bookId, then pageIndex, then pageSize.
     */
    private static final String URL_BOOK_LIST_BY_BOOK = "/api/v1/bookList/getBookListByBook?bookId=%1$s&pageIndex=%2$s&pageSize=%3$s";
    private static final String URL_BOOK_LIST_TEENAGER_FILTER = "/api/v1/teenager/books/filter";
    private static final String URL_BOOK_LIST_CREATE = "/api/v1/bookList/create";
    private static final String URL_BOOK_LIST_EDIT = "/api/v1/bookList/edit";
    private static final String URL_BOOK_LIST_DETAIL = "/api/v1/bookList/detail?bookListId=%1$s&addHits=%2$s";
    private static final String URL_BOOK_LIST_ADD_BOOK = "/api/v1/bookList/addBook";
    private static final String URL_BOOK_LIST_EDIT_BOOK = "/api/v1/bookList/editBook";
    private static final String URL_BOOK_LIST_DELETE_BOOK = "/api/v1/bookList/deleteBook";
    private static final String URL_BOOK_LIST_DELETE = "/api/v1/bookList/delete";
    private static final String URL_BOOK_LIST_COLLECT = "/api/v1/bookList/collect";
    private static final String URL_BOOK_LIST_CANCEL_COLLECT = "/api/v1/bookList/cancelCollect";
    private static final String URL_BOOK_LIST_MY_COLLECTED = "/api/v1/bookList/myCollectList";
    /**
     * The lists of a kind: 2 those recommended with the book (or category) given by id, 3 those
     * of the same category.
     */
    private static final String URL_BOOK_LIST_LISTS = "/api/v1/bookList/list?type=%1$s&id=%2$s&pageIndex=%3$s&pageSize=%4$s";
    /**
     * Placeholders are positional: authorId, then pageIndex, then pageSize.
     */
    private static final String URL_BOOK_LIST_BY_AUTHOR = "/api/v1/bookList/getBookListByAuthor?authorId=%1$s&pageIndex=%2$s&pageSize=%3$s";

    public static SimpleBookList getMyBookList() {
        QDHttpClient client = new QDHttpClient.Builder().build();
        QDHttpResp resp = client.get(Host.getApiHost() + URL_BOOK_LIST_SIMPLE);
        if (resp == null) {
            return null;
        }

        // Any Throwable from parsing, such as malformed JSON, is turned into null, so callers only
        // need a null check.
        try {
            return GsonWrap.buildGson().fromJson(resp.getData(), SimpleBookList.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static BookListListBean getBookListByBook(long bookId, int page) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        // The page size is fixed at 20, so bookId 9 and page 2 give
        // "getBookListByBook?bookId=9&pageIndex=2&pageSize=20".
        QDHttpResp resp = client.get(Host.getApiHost() + String.format(URL_BOOK_LIST_BY_BOOK, bookId, page, 20));
        if (resp == null) {
            return null;
        }

        try {
            return GsonWrap.buildGson().fromJson(resp.getData(), BookListListBean.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static void teenagerFilter(List<Long> bookIds, QDHttpCallBack callBack) {
        QDHttpClient client = new QDHttpClient.Builder().build();
        // The tag is the fixed string "teenagerFilter" rather than a context, and the body is
        // List.toString(), so ids 1 and 2 are sent as "[1, 2]"; a null list throws
        // NullPointerException before any request.
        client.postJson("teenagerFilter", Host.getApiHost() + URL_BOOK_LIST_TEENAGER_FILTER, bookIds.toString(), callBack);
    }

    /**
     * The calls below answer through the callback on the main thread; each is tagged with the
     * context, so QDHttpClient.releaseCallback(context) drops the answers of a closed screen.
     */
    public static void createBookList(Context context, String name, String recommend, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        body.put("bookListName", name);
        body.put("recommend", recommend);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_CREATE, body, callBack);
    }

    /**
     * Same form as createBookList plus bookListId, which picks the list to change.
     */
    public static void editBookList(Context context, long bookListId, String name, String recommend, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        body.put("bookListId", bookListId);
        body.put("bookListName", name);
        body.put("recommend", recommend);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_EDIT, body, callBack);
    }

    /** noHits asks the server not to count this look as a visit of the list. */
    public static void getBookListDetail(Context context, long bookListId, boolean noHits, QDHttpCallBack callBack) {
        new QDHttpClient.Builder().build().get(context.toString(),
                Host.getApiHost() + String.format(URL_BOOK_LIST_DETAIL, bookListId, noHits ? 0 : 1), callBack);
    }

    public static void addBookToList(Context context, long bookListId, long bookId, QDHttpCallBack callBack) {
        // Passing null leaves the recommend key out of the body entirely.
        addBookToList(context, bookListId, bookId, null, callBack);
    }

    /** Adds the book with the reader's words on it (null for none). */
    public static void addBookToList(Context context, long bookListId, long bookId, String recomWord, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        body.put("bookListId", bookListId);
        body.put("bookId", bookId);
        // The recommend key is added only for non-null words, so the server sees no such field
        // when there are none.
        if (recomWord != null) {
            body.put("recommend", recomWord);
        }
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_ADD_BOOK, body, callBack);
    }

    /** Changes the reader's words on a book of the list. */
    public static void editBookInList(Context context, long bookListId, long bookId, String recomWord, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        body.put("bookListId", bookListId);
        body.put("bookId", bookId);
        // Unlike addBookToList, the recommend key is always put, even when recomWord is null.
        body.put("recommend", recomWord);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_EDIT_BOOK, body, callBack);
    }

    public static void deleteBookFromList(Context context, long bookListId, long bookId, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        body.put("bookListId", bookListId);
        body.put("bookId", bookId);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_DELETE_BOOK, body, callBack);
    }

    /** bookListIds: one id, or several joined by commas. */
    public static void deleteBookList(Context context, String bookListIds, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        // The string goes into the body unchanged, for example "3,7" for two lists; it is not
        // split or checked here.
        body.put("bookListIds", bookListIds);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_DELETE, body, callBack);
    }

    public static void collectBookList(Context context, long bookListId, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        // Takes a single id, while cancelCollectBookLists takes a comma-joined string of ids.
        body.put("bookListId", bookListId);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_COLLECT, body, callBack);
    }

    /** bookListIds: one id, or several joined by commas. */
    public static void cancelCollectBookLists(Context context, String bookListIds, QDHttpCallBack callBack) {
        ContentValues body = new ContentValues();
        body.put("bookListIds", bookListIds);
        new QDHttpClient.Builder().build().post(context.toString(), Host.getApiHost() + URL_BOOK_LIST_CANCEL_COLLECT, body, callBack);
    }

    /** The reader's own lists, all at once: type 0 those made, 1 those collected. */
    public static void getMyBookLists(Context context, int type, QDHttpCallBack callBack) {
        new QDHttpClient.Builder().build().get(context.toString(),
                Host.getApiHost() + (type == 1 ? URL_BOOK_LIST_MY_COLLECTED : URL_BOOK_LIST_SIMPLE), callBack);
    }

    /**
     * A page of lists: type 1 the lists that hold the book id, 2 and 3 the lists of URL_BOOK_LIST_LISTS.
     * isLoadMore tells a further page from a first one.
     */
    public static void getBookLists(Context context, long id, int type, int pageSize, int pageIndex, boolean isLoadMore,
                                    QDHttpCallBack callBack) {
        // The two formats order their arguments differently: type 1 puts id in as bookId, while
        // type 2, id 5, pageIndex 1 and pageSize 20 give
        // "list?type=2&id=5&pageIndex=1&pageSize=20".
        String url = type == 1 ? String.format(URL_BOOK_LIST_BY_BOOK, id, pageIndex, pageSize)
                : String.format(URL_BOOK_LIST_LISTS, type, id, pageIndex, pageSize);
        new QDHttpClient.Builder().build().get(context.toString(), Host.getApiHost() + url, callBack);
    }

    public static void getAuthorBookLists(Context context, long authorId, int pageSize, int pageIndex, boolean isLoadMore,
                                          QDHttpCallBack callBack) {
        // The author id, page index and page size fill the query in that order, and the context's
        // toString() tags the request.
        new QDHttpClient.Builder().build().get(context.toString(),
                Host.getApiHost() + String.format(URL_BOOK_LIST_BY_AUTHOR, authorId, pageIndex, pageSize), callBack);
    }
}
