/*
 * Bridges book operations from React Native to the injected IBookPlugin under the name
 * RNBridgeBookModule. Every method except selectCoupon first checks that the promise is non-null;
 * selectCoupon checks params instead. Parameters are read with ReactUtils, and ids sent as strings
 * are turned into longs with getLongId before the plugin is asked. addToBookshelf,
 * getSubscribedBook and cancelSubscribedBooks hand the promise to the plugin to settle.
 * isInBookshelf and isBooksInBookshelf build their reply here from the plugin's answer for each
 * book.
 */
package com.ixlefen.reactnative.bridge;

import android.content.Context;
import androidx.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.IBookPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 图书相关
 */
@SuppressWarnings({"unused", "unchecked"})
public class YRNBridgeBookModule extends ReactContextBaseJavaModule {


    private IBookPlugin mPlugin;

    private Context mContext;

    private static final String TAG = "RNBridgeBookModule";

    public YRNBridgeBookModule(ReactApplicationContext reactContext, @NonNull IBookPlugin plugin) {
        super(reactContext);
        mPlugin = plugin;
        mContext = reactContext.getApplicationContext();

    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void addToBookshelf(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "addToBookshelf");
            // The plugin receives the raw params map as sent and settles the promise.
            mPlugin.addToBookshelf(params, promise);
        }
    }

    @ReactMethod
    public void getBrowsingHistory(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "getBrowsingHistory");
            long id = ReactUtils.getLongId(ReactUtils.getString(params, "limit"));
        }

    }

    @ReactMethod
    public void openBookDownloadModal(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "openBookDownloadModal");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            long bookId = ReactUtils.getLongId(ReactUtils.getString(params, "bookId"));
            Integer isLimit = ReactUtils.getInt(params, "isLimit");
            String pageId = ReactUtils.getString(params, "pageId");
            String bookType = ReactUtils.getString(params, "bookType");
            // 计费模式
            Integer chargeType = ReactUtils.getInt(params, "chargeType");

            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @ReactMethod
    public void openBookTicketModal(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "openBookTicketModal");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            long bookId = ReactUtils.getLongId(ReactUtils.getString(params, "bookId"));
            String pageId = ReactUtils.getString(params, "pageId");
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @ReactMethod
    public void openBookDonateModal(ReadableMap params, final Promise promise) {
        if (promise != null) {
            Log.d(TAG, "openBookTicketModal");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            long bookId = ReactUtils.getLongId(ReactUtils.getString(params, "bookId"));
            String pageId = ReactUtils.getString(params, "pageId");
            String bookType = ReactUtils.getString(params, "bookType");
            long roleId = ReactUtils.getLongId(ReactUtils.getString(params, "roleId"));
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @ReactMethod
    public void getSubscribedBook(Promise promise) {
        if (promise != null) {
            Log.d(TAG, "getSubscribedBook");
            // The plugin settles the promise with the subscribed books.
            mPlugin.getSubscribedBook(promise);
        }
    }

    @ReactMethod
    public void isInBookshelf(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "isInBookshelf");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            // The bookId arrives as a string and ReactUtils.getLongId turns it into the long the
            // plugin lookup takes.
            long bookId = ReactUtils.getLongId(ReactUtils.getString(params, "bookId"));
            boolean isInBookshelf = mPlugin.isInBookshelf(bookId);
            WritableMap writableMap = new WritableNativeMap();
            writableMap.putBoolean("isInBookshelf", isInBookshelf);
            // Resolves with {isInBookshelf: true} or {isInBookshelf: false}.
            promise.resolve(writableMap);
        }
    }

    @ReactMethod
    public void isBooksInBookshelf(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "isBooksInBookshelf");
            ReadableArray books = params.getArray("books");
            try {
                // A missing books array rejects with code "-1" rather than resolving with two
                // empty lists.
                if (books == null) {
                    promise.reject("-1", "empty book list");
                    return;
                }
                // All ids are parsed before any lookup. A single non-numeric entry such as "abc"
                // throws NumberFormatException, the catch rejects with "-1", and no partial result
                // is sent.
                ArrayList<Long> mBookIds = new ArrayList<>();
                for (int i = 0; i < books.size(); i++) {
                    mBookIds.add(Long.parseLong(books.getString(i)));
                }

                WritableArray inList = new WritableNativeArray();
                WritableArray notInList = new WritableNativeArray();

                // Each id lands in exactly one list. For books ["1","2"] with only 1 on the shelf,
                // the reply is {inShelf:["1"], notInShelf:["2"]}. Duplicates are kept, so
                // ["1","1"] yields ["1","1"] in one list.
                for (long bookId : mBookIds) {
                    if (mPlugin.isInBookshelf(bookId)) {
                        // Ids go back as strings built from the parsed long, so an input of "007"
                        // comes back as "7".
                        inList.pushString(bookId + "");
                    } else {
                        notInList.pushString(bookId + "");
                    }
                }

                WritableMap writableMap = new WritableNativeMap();
                writableMap.putArray("inShelf", inList);
                writableMap.putArray("notInShelf", notInList);
                promise.resolve(writableMap);
            } catch (Exception e) {
                e.printStackTrace();
                promise.reject("-1", e.getMessage());
            }

        }
    }

    // A missing or empty bookIdList still reaches the plugin as an empty list, and the plugin
    // settles the promise. A JSONException from the conversion or a non-numeric id rejects the promise here.
    @ReactMethod
    public void cancelSubscribedBooks(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "cancelSubscribedBooks");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            WritableNativeMap map = new WritableNativeMap();
            try {
                JSONArray array = ReactUtils.convertArrayToJson(params.getArray("bookIdList"));
                ArrayList<Long> list = new ArrayList<>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // Elements are read with JSONArray.getString, which also accepts numeric
                        // JSON values, and are then parsed, so [12, "34"] becomes [12L, 34L].
                        list.add(Long.parseLong(array.getString(i)));
                    }
                }
                // From here the plugin owns the promise and must settle it.
                mPlugin.cancelSubscribedBooks(list, promise);
            } catch (JSONException | NumberFormatException e) {
                // Rejecting with the exception itself passes its message to JavaScript.
                promise.reject(e);
            }

        }
    }

    @ReactMethod
    public void getUpdateNoticeBook(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "getUpdateNoticeBook");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            Integer pageIndex = ReactUtils.getInt(params, "pageIndex");
            Integer pageSize = ReactUtils.getInt(params, "pageSize");
        }
    }

    @ReactMethod
    public void cancelUpdateNoticeBook(ReadableMap params, Promise promise) {
        if (promise != null) {
            Log.d(TAG, "cancelUpdateNoticeBook");
            Integer rootTag = ReactUtils.getInt(params, "rootTag");
            WritableMap writableMap = new WritableNativeMap();
        }
    }

    @ReactMethod
    public void selectCoupon(ReadableMap params, final Promise promise) {
        if (params != null) {
            String couponId = ReactUtils.getString(params, "couponId");
            String couponNoticeId = ReactUtils.getString(params, "detailId");
            String bookId = ReactUtils.getString(params, "bookId");
            // The three ids are passed on as strings without long conversion, and no reply is sent
            // through the promise.
            mPlugin.selectCoupon(couponId, couponNoticeId, bookId);
        }
    }

}
