/*
 * Exposes bookshelf data and a search launch to React Native JavaScript under the name returned by
 * getName. getBookshelfBooks reads shelf items synchronously and turns each one into a map of
 * string and boolean fields, which it resolves through a Promise. getBookFromSearch keeps the
 * caller's promise in mPromise, sets the task flag on RootTagManager and starts SearchActivity for
 * a result. The activity event listener is registered on the React context in the constructor, so
 * it lives as long as this module.
 */
package com.daltetix.rn.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.daltetix.RootTagManager;
import com.daltetix.pages.search.SearchActivity;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.util.BookShelfUtil;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

public class RNBridgeBookListModule extends ReactContextBaseJavaModule {
    /**
     * The ReactApplicationContext from the constructor, used both for the read-status lookup and
     * as the Intent's context.
     */
    private Context mContext;
    /**
     * Serves as the JavaScript-visible module name and as the rejection code.
     */
    private static final String TAG = "RNBridgeBooklistModule";
    /**
     * Request code for the search launch; a result for that launch comes back to onActivityResult
     * with this value in requestCode.
     */
    public static final int PLUGIN_SEARCH_CODE = 0x177c;


    public RNBridgeBookListModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
        // mActivityEventListener is a field initializer, and those run after super() and before
        // the rest of the constructor body, so it is already non-null here even though it is
        // declared further down.
        context.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return TAG;
    }

    // 获取书架上的书籍列表
    @ReactMethod
    public void getBookshelfBooks(Promise promise) {
        // The promise is resolved when the manager returns a list and rejected when it returns
        // null. An empty list resolves with an empty "books" array.
        ArrayList<BookShelfItem> list = QDBookShelfManager.getBookShelfBooksByDisplayType(0, 0, false);
        WritableNativeMap bookData = new WritableNativeMap();
        WritableNativeArray books = new WritableNativeArray();
        if(list != null) {
            for (int i = 0; i < list.size() ; i++) {
                BookShelfItem shelfItem = list.get(i);
                BookItem bookItem = shelfItem.getBookItem();
                WritableNativeMap aBook = new WritableNativeMap();
                // String.valueOf turns a null field into the text "null" rather than failing, so
                // every entry gets all its keys.
                aBook.putString("bookId", String.valueOf(bookItem.QDBookId));
                // Only an IsTop value of exactly 1 counts as pinned; 0 or any other number gives
                // false.
                aBook.putBoolean("isTop", bookItem.IsTop == 1);
                aBook.putString("bookName", String.valueOf(bookItem.BookName));
                aBook.putString("updateTime", String.valueOf(StringUtil.parseTime(bookItem.LastChapterTime)));
                aBook.putString("authorName", String.valueOf(bookItem.Author));
                aBook.putString("readProcess", String.valueOf(BookShelfUtil.getReadStatus(mContext,bookItem)));
                // Preloaded shelf items carry a fixed label; all other items get an empty string.
                aBook.putString("tag", String.valueOf(shelfItem.isPreloadBook()?"推荐":""));
                books.pushMap(aBook);
            }
            bookData.putArray("books", books);
            promise.resolve(bookData);
        } else {
            promise.reject(TAG, "Bookshelf list is unavailable");
        }
    }

    //从插件搜索获取断更书籍
    @ReactMethod
    public void getBookFromSearch(ReadableMap param, Promise promise){
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            promise.reject(TAG, "No current activity");
            return;
        }
        // A single field holds the pending promise, so a second call before a result arrives
        // replaces the first promise.
        mPromise = promise;
        RootTagManager.getInstance().setTask(true);
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("origin", 2);
        // booklistId must be a decimal long string; a missing or non-numeric value makes
        // Long.valueOf throw before the activity is started, after the promise and task flag were
        // already set.
        long booklistId = Long.valueOf(ReactUtils.getString(param, "booklistId"));
        intent.putExtra("booklistId", booklistId);
        // The search is started from the current activity rather than from the context so that a
        // result can be delivered for PLUGIN_SEARCH_CODE.
        currentActivity.startActivityForResult(intent, PLUGIN_SEARCH_CODE);
    }

    private Promise mPromise;
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        }
    };

}
