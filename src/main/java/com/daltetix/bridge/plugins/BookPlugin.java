/*
 * Bridges book-related queries: the last book read, the list of auto-subscribed books, cancelling
 * auto-subscription, and opening the gift dialog. mapping() ties five routes to four methods, with
 * both gift routes sharing giveGift and reading its path parameters. lastRead completes its result
 * on a pool thread and giveGift on the main thread, both after returning. The subscription methods
 * answer synchronously from QDBookManager.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.daltetix.MainApplication;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookPlugin implements IHBPlugin {
    private static final String TAG = "BookPlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    /**
     * Static, so every instance shares it. When false, lastRead reports empty fields without
     * reading the stored setting.
     */
    public static boolean lastReadSwitch = true;//本地历史记录开关

    private void generateInvocation(String route, String methodName){
        invocationMap.put(route, new HBInvocation(this, methodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/book/subscribe/auto/list","getSubscribedBook");
        generateInvocation("/book/subscribe/auto/cancel","cancelSubscribedBooks");
        // The :bookId and :roleId segments arrive through routeInfo.getParams(). This route
        // carries no roleId, so giveGift falls back to "0".
        generateInvocation("/book/gift/:bookId","giveGift");
        generateInvocation("/role/gift/:bookId/:roleId","giveGift");
        generateInvocation("/book/lastTimeRead","lastRead");
        return invocationMap;
    }

    private HBInvokeResult lastRead(){
        Log.e(TAG, "lastRead");
        final HBInvokeResult invokeResult = new HBInvokeResult();
        // The setting is read on the pool thread. The map is set on the result from that thread,
        // after this method has already returned.
        QDThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                Map<String, String> resultMap = new HashMap<>();
                String bookId = "";
                String bookName = "";
                String isEpubBook = "";
                // The value is split on commas into id, name and epub flag; for example,
                // "123,Title,1" gives bookId "123", bookName "Title" and isEpubBook "1". An empty
                // setting or a disabled switch leaves all three as empty strings.
                String lastReadBook = lastReadSwitch ? QDConfig.getInstance().GetSetting("last_reader_book_", "") : "";
                if(!TextUtils.isEmpty(lastReadBook)){
                    String[] books  = lastReadBook.split(",");
                    bookId = books[0];
                    bookName = books[1];
                    isEpubBook = books[2];
                }
                resultMap.put("bookId", bookId);
                resultMap.put("bookName", bookName);
                resultMap.put("isEpubBook", isEpubBook);
                invokeResult.setResultData(resultMap);
            }
        });
        return invokeResult;
    }

    private HBInvokeResult giveGift(HBRouteInfo routeInfo){
        Log.d(TAG, "giveGift");
        final HBInvokeResult invokeResult = new HBInvokeResult();
        final Map<String, String> params = routeInfo.getParams();
        // bookId must be numeric. Long.parseLong throws NumberFormatException before anything is
        // posted.
        final long bookId = Long.parseLong(params.get("bookId"));
        final String roleId = params.containsKey("roleId") ? params.get("roleId") : "0";
        // The dialog is built on the main looper whatever thread invoked the route. If no activity
        // is current, the runnable returns early and the result never receives data.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = MainApplication.getInstance().getActivity();
                if(activity == null) {
                    return;
                }
                BigRewardDialog bigRewardDialog = new BigRewardDialog(activity, bookId, roleId, 0);
                // The result is completed only on dismissal, so the caller waits until the user
                // closes the dialog.
                bigRewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        invokeResult.setResultData("");
                    }
                });
                bigRewardDialog.showDialog();
            }
        });
        return invokeResult;
    }

    /**
     *
     * @param routeInfo bookIdList:
     *                  "12345,123456"
     */
    private HBInvokeResult cancelSubscribedBooks(HBRouteInfo routeInfo){
        Log.d(TAG, "cancelSubscribedBooks");
        HBInvokeResult invokeResult = new HBInvokeResult();
        boolean isSuccess = false;
        // Ids come from the query string, not the path. A missing query or an empty bookIdList
        // counts as success without touching QDBookManager.
        Map<String, String> params = routeInfo.getQuery();
        if(params != null){
            String bookIdList = params.get("bookIdList");
            if(!TextUtils.isEmpty(bookIdList)){
                // For "12345,123456" this yields the ids 12345 and 123456. A non-numeric entry
                // throws NumberFormatException before any update runs.
                String[] bookIdListStr = bookIdList.split(",");
                ArrayList<Long> bookIdArrayList = new ArrayList<>();
                for(String bookId : bookIdListStr){
                    bookIdArrayList.add(Long.parseLong(bookId));
                }
                // All ids are passed with false in one call. Success requires the returned list to
                // be empty; any element makes the response an error.
                ArrayList<Long> books = QDBookManager.getInstance().updateAutoBuyBooks(bookIdArrayList, false);
                if(books.size() <= 0){
                    isSuccess = true;
                }
            } else {
                isSuccess = true;
            }
        } else {
            isSuccess = true;
        }
        if(isSuccess){
            invokeResult.setResultData("");
        } else {
            invokeResult.onError(new Throwable("error"));
        }
        return invokeResult;
    }

    /**
     * Builds one string map per auto-buy book, converting numeric fields to strings.
     * lastChapterTime is sent twice: formatted by FixTime and as the raw value. If the manager
     * returns null, the result is an empty map with no "books" key.
     */
    private HBInvokeResult getSubscribedBook(){
        Log.d(TAG, "getSubscribedBook");
        HBInvokeResult invokeResult = new HBInvokeResult();
        Map<String, Object> resultMap = new HashMap<>();
        List<BookItem> autoList = QDBookManager.getInstance().getAutoBuyBooks();
        if(autoList != null){
            List<Map<String,String>> bookList = new ArrayList<>();
            for(BookItem bookItem : autoList){
                Map<String,String> item = new HashMap<>();
                item.put("bookName", bookItem.BookName);
                item.put("bookId", bookItem.QDBookId + "");
                item.put("authorName", bookItem.Author);
                item.put("bookDesc", bookItem.BookDescription);
                item.put("lastReadTime", bookItem.LastReadTime + "");
                item.put("position", bookItem.Position + "");
                item.put("lastChapterName", bookItem.LastChapterName);
                item.put("lastChapterId", bookItem.LastChapterId + "");
                item.put("lastChapterTime", QDStringUtil.FixTime(bookItem.LastChapterTime));
                item.put("lastChapterTimeStamp", bookItem.LastChapterTime + "");
                bookList.add(item);
            }
            resultMap.put("books",bookList);
        }
        invokeResult.setResultData(resultMap);
        return invokeResult;
    }


}
