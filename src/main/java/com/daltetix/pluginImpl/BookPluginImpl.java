/*
 * Bridges React Native book calls to QDBookManager. addToBookshelf builds a BookItem from the JS
 * argument map and settles the promise by whether the add succeeded. getSubscribedBook turns the
 * manager's auto-buy list into string-valued book records. cancelSubscribedBooks switches auto-buy
 * off for the given ids. isInBookshelf answers directly from the manager, and selectCoupon posts a
 * ShowBookEvent on the main thread. Every promise-taking method does nothing when the promise is
 * null, so the JS side then gets no answer.
 */
package com.daltetix.pluginImpl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.reactnative.bridge.inject.IBookPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

public class BookPluginImpl extends IBookPlugin {
    private static final String TAG = "BookPluginImpl";

    @Override
    public void addToBookshelf(ReadableMap argument, Promise promise) {
        // A null promise skips the whole body, so no book is added in that case either.
        if (promise != null) {
            Log.d(TAG, "addToBookshelf");
            ReactUtils.getInt(argument, "rootTag");

            // Ids arrive as strings and are parsed by ReactUtils.getLongId; the check below treats
            // any result of zero or less as a bad id.
            long bookId = ReactUtils.getLongId(ReactUtils.getString(argument, "bookId"));
            String bookName = ReactUtils.getString(argument, "bookName");
            String authorName = ReactUtils.getString(argument, "authorName");
            long authorId = ReactUtils.getLongId(ReactUtils.getString(argument, "authorId"));
            String bookType = ReactUtils.getString(argument, "bookType");
            // code stays -1 unless AddBook returns true, so bad input and a refused add both end
            // in the same rejection.
            int code = -1;
            // Only bookId, bookName and authorName are required; authorId, the chapter fields and
            // bookType are copied as parsed without checks.
            if (bookId <= 0 || TextUtils.isEmpty(bookName) || TextUtils.isEmpty(authorName)) {
                //传参错误
            } else {
                String bookStatus = ReactUtils.getString(argument, "bookStatus");
                String bookDesc = ReactUtils.getString(argument, "bookDesc");
                long lastChapterId = ReactUtils.getLongId(ReactUtils.getString(argument, "lastChapterId"));
                String lastChapterName = ReactUtils.getString(argument, "lastChapterName");
                long lastChapterTime = ReactUtils.getLongId(ReactUtils.getString(argument, "lastChapterTime"));
                BookItem item = new BookItem();
                item.AuthorId = authorId;
                item.QDBookId = bookId;
                item.Author = authorName;
                item.BookName = bookName;
                item.LastChapterId = lastChapterId;
                item.LastChapterName = lastChapterName;
                item.LastChapterTime = lastChapterTime;
                // Description and status are set only when non-empty, so an empty value leaves
                // BookItem's own default in place.
                if (!TextUtils.isEmpty(bookDesc)) {
                    item.BookDescription = bookDesc;
                }
                if (!TextUtils.isEmpty(bookStatus)) {
                    item.BookStatus = bookStatus;
                }
                // Type is set only for the exact value "comic"; any other bookType, such as
                // "novel", leaves the BookItem default.
                if (!TextUtils.isEmpty(bookType) && bookType.equals("comic")) {
                    item.Type = bookType;
                }
                if (QDBookManager.getInstance().AddBook(item, false, null)) {
                    code = 0;
                }
            }
            // On success JS receives the map {code: 0}; on any failure the promise is rejected
            // with code "-1".
            if (code == 0) {
                WritableNativeMap map = new WritableNativeMap();
                map.putInt("code", 0);
                promise.resolve(map);
            } else {
                promise.reject("-1", "fail add to bookshelf");
            }
        }
    }

    @Override
    public void getSubscribedBook(Promise promise) {
        if (promise != null) {
            Log.d(TAG, "getSubscribedBook");
            ArrayList<BookItem> bookItems = QDBookManager.getInstance().getAutoBuyBooks();
            WritableNativeMap paramsMap = new WritableNativeMap();
            WritableNativeArray books = new WritableNativeArray();
            // Every field is sent as a string: numbers go through String.valueOf, so a QDBookId of
            // 12345 becomes "12345".
            for (BookItem bookItem : bookItems) {
                WritableNativeMap book = new WritableNativeMap();
                book.putString("bookName", bookItem.BookName);
                book.putString("bookId", String.valueOf(bookItem.QDBookId));
                book.putString("authorName", bookItem.Author);
                book.putString("bookDesc", bookItem.BookDescription);
                book.putString("lastReadTime", String.valueOf(bookItem.LastReadTime));
                book.putString("position", String.valueOf(bookItem.Position));
                book.putString("lastChapterName", bookItem.LastChapterName);
                // lastChapterTime is sent twice, once formatted by QDStringUtil.FixTime and once
                // as the raw number under lastChapterTimeStamp.
                book.putString("lastChapterTime", QDStringUtil.FixTime(bookItem.LastChapterTime));
                book.putString("lastChapterTimeStamp", String.valueOf(bookItem.LastChapterTime));
                books.pushMap(book);
            }
            // The result has the shape {books: [...]}; an empty auto-buy list resolves with an
            // empty array.
            paramsMap.putArray("books", books);
            promise.resolve(paramsMap);
        }
    }

    @Override
    public boolean isInBookshelf(long bookId) {
        return QDBookManager.getInstance().isBookInShelf(bookId);
    }

    @Override
    public void cancelSubscribedBooks(ArrayList<Long> cancelBookList, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "cancelSubscribedBooks");
            // With false, updateAutoBuyBooks returns the ids it could not update; an empty list
            // resolves "success", while any entry rejects with code "-1".
            ArrayList<Long> cancelErrResult = QDBookManager.getInstance().updateAutoBuyBooks(cancelBookList, false);
            WritableNativeArray result = new WritableNativeArray();
            for (Long item : cancelErrResult) {
                result.pushString(String.valueOf(item.longValue()));
            }
            if (cancelErrResult.size() == 0) {
                promise.resolve("success");
            } else {
                promise.reject("-1", "error");
            }
        }
    }

    @Override
    public void selectCoupon(String couponsId, String activityId, String qdbookId) {
        // All three ids must be non-empty, otherwise no event is posted.
        if (!TextUtils.isEmpty(couponsId) && !TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(qdbookId)) {
            // Posting through a main-looper Handler makes the bus post happen on the main thread,
            // whatever thread calls selectCoupon.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BusProvider.getInstance().post(new ShowBookEvent(3,
                            couponsId, activityId, qdbookId));
                }
            });
        }
    }
}
