/*
 * Bridges book-shelf operations between this native side and a remote bridge target in both
 * directions. mapping binds route strings to the handler methods named in it, and each handler
 * reads string query parameters from HBRouteInfo and answers with an HBInvokeResult. addBooks and
 * deleteBooks return an empty result at once while their work runs on QDThreadPool. bookshelfSync
 * instead fills its result later from the worker thread. The public static and override methods go
 * the other way: they build string params, invoke a route on HBFlutterTarget from the main thread,
 * and turn the reply's code into BookSelfCallback calls. addToBookShelf chains into
 * updateReadProgress when the book already has a stored reading position.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bridge.target.HBFlutterTarget;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.bookshelf.BookShelfEditDialog;
import com.daltetix.pages.shortage.BookShortageActivity;
import com.daltetix.util.CommonUtils;
import com.daltetix.util.Navigator;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.ixlefen.hibridge.base.HBData;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.OnInvokeResult;
import com.ixlefen.hibridge.model.HBRouteInfo;
import com.ixlefen.library.widgets.event.ShowBookEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookShelfPlugin extends AbstractBookShelfPlugin {
    private static final String TAG = "BookShelfPlugin";
    private static final int TYPE_SET_ADAPTER = 0;

    /**
     * Route-to-invocation table filled by mapping; calling mapping again only overwrites the same
     * keys, so the table never grows past the registered routes.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    /**
     * Bound to the main looper; outgoing bridge calls are posted through it so they run on the
     * main thread, and it also delays the full-shelf success callback.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The method name must match a handler declared in this class exactly, otherwise the route has
     * nothing to call; a second registration of a route replaces the first.
     */
    private void generateInvocation(String route, String methodName) {
        invocationMap.put(route, new HBInvocation(this, methodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        // Renaming any handler below requires changing its string here, since the binding is by
        // name only.
        generateInvocation("/bookshelf/sync", "bookshelfSync");
        generateInvocation("/bookshelf/minicard", "showMiniCard");
        generateInvocation("/bookshelf/shortage", "goToShortage");
        generateInvocation("/bookshelf/records", "goToRecords");
        generateInvocation("/sync/setting", "syncSetting");
        generateInvocation("/bookshelf/addBatch", "addBooks");
        generateInvocation("/bookshelf/removeBatch", "deleteBooks");
        generateInvocation("/bookshelf/clear", "clear");
        return invocationMap;
    }

    /**
     * Runs synchronously on the calling thread and always answers with an empty string.
     */
    private HBInvokeResult clear() {
        Log.d(TAG, "clear");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();

        QDBookManager.getInstance().clearBookForFlutter();

        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * bookIds is a comma-separated list read before the work is queued; the empty-string result is
     * returned before any book is added, so the caller cannot learn whether an add failed.
     */
    private HBInvokeResult addBooks(HBRouteInfo hbRouteInfo) {
        Log.d(TAG, "addBooks");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> query = hbRouteInfo.getQuery();
        String bookIds = query.get("bookIds");
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // A missing or empty bookIds adds nothing.
                if (!TextUtils.isEmpty(bookIds)) {
                    // For example "12,34" yields two ids, each added in order.
                    String[] list = bookIds.split(",");
                    for (String bookId : list) {
                        Log.d(TAG,"addBook, bookId: " + bookId);
                        // A non-numeric entry or one with spaces, such as " 34", makes
                        // Long.parseLong throw, which ends the loop and leaves every later id
                        // unadded.
                        QDBookManager.getInstance().addBookForFlutter(Long.parseLong(bookId));
                        // When the foreground screen is the detail page for this same book, an
                        // event is posted on the bus so that screen can react to the add.
                        Activity currentActivity = MainApplication.getInstance().getActivity();
                        if (currentActivity instanceof BookDetailActivity) {
                            BookDetailActivity activity = (BookDetailActivity) currentActivity;
                            if (activity.QDBookId == Long.parseLong(bookId)) {
                                BusProvider.getInstance().post(new ShowBookEvent(4));
                            }
                        }
                    }
                }
            }
        });

        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * Same threading and input rules as addBooks: comma-separated ids, work queued on the pool,
     * empty result returned immediately.
     */
    private HBInvokeResult deleteBooks(HBRouteInfo hbRouteInfo) {
        Log.d(TAG, "deleteBooks");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> query = hbRouteInfo.getQuery();
        String bookIds = query.get("bookIds");
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(bookIds)) {
                    String[] list = bookIds.split(",");
                    for (String bookId : list) {
                        Log.d(TAG,"deleteBook, bookId: " + bookId);
                        // A non-numeric id throws here and stops the remaining deletes.
                        QDBookManager.getInstance().deleteBookForFultter(Long.parseLong(bookId));

                    }
                }
            }
        });

        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * Opens the history screen from the application context and returns an empty string.
     */
    private HBInvokeResult goToRecords() {
        Log.d(TAG, "goToRecords");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Navigator.showBrowserHistoryActivity(MainApplication.getInstance());
        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * Answers with string flags rather than numbers.
     */
    private HBInvokeResult syncSetting() {
        Log.d(TAG, "syncSetting");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        Map<String, String> resultMap = new HashMap<>();
        //预加载书单
        int setting = QDConfig.getInstance().GetSetting("isPreloadBookSetFirstTime", "NO").equals("YES")
                ? 1 : 0;
        // "1" only when the stored setting is exactly "YES"; the default "NO" or any other value
        // gives "0".
        resultMap.put("hasPreLoad", setting + "");
        // Always sent as an empty string.
        resultMap.put("hasMerger", "");
        hbInvokeResult.setResultData(resultMap);
        return hbInvokeResult;
    }

    /**
     * Expects bookItems as a JSON array string and position as an integer string; both are
     * optional.
     */
    private HBInvokeResult goToShortage(HBRouteInfo hbRouteInfo) {
        Log.d(TAG, "goToShortage");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();

        Map<String, String> query = hbRouteInfo.getQuery();
        String bookItemsStr = query.get("bookItems");
        String positionStr = query.get("position");

        Bundle bundle = new Bundle();
        BookShortageItemList itemList = new BookShortageItemList();
        List<BookShortageItem> bookList = new ArrayList<>();
        itemList.setBookList(bookList);
        int pos = 0;

        // Any parsing failure is only logged: items parsed before the failure stay in the list,
        // and the screen still opens with them.
        try {
            if (!TextUtils.isEmpty(positionStr)) {
                pos = Integer.parseInt(positionStr);
            }

            if (!TextUtils.isEmpty(bookItemsStr)) {
                JsonArray bookItems = JsonParser.parseString(bookItemsStr).getAsJsonArray();
                if (bookItems != null) {
                    for (int j = 0; j < bookItems.size(); j++) {
                        BookShortageItem item = new BookShortageItem();
                        // Each element must be a JSON object carrying every key read below; a
                        // missing key makes get return null and the following getAsString throws,
                        // ending parsing at that element.
                        JsonObject bookItem = (JsonObject) bookItems.get(j);
                        String bookId = bookItem.get("bookId").getAsString();
                        String authorName = bookItem.get("authorName").getAsString();
                        String bookName = bookItem.get("bookName").getAsString();
                        String bookStatusDesc = bookItem.get("statusDesc").getAsString();
                        String desc = bookItem.get("desc").getAsString();
                        // The key is read with exactly this spelling, so the sender must use it.
                        String recommendStr = bookItem.get("recommandStr").getAsString();
                        // tags must be a JSON array; any other value throws and ends parsing.
                        JsonArray tags = bookItem.get("tags").getAsJsonArray();
                        List<String> tagList = new ArrayList<>();
                        if (tags != null) {
                            for (int i = 0; i < tags.size(); i++) {
                                tagList.add(tags.get(i).getAsString());
                            }
                        }

                        item.setAuthorName(authorName);
                        item.setBookId(bookId);
                        item.setBookName(bookName);
                        item.setBookStatusDesc(bookStatusDesc);
                        item.setDesc(desc);
                        item.setTags(tagList);
                        item.setRecommendStr(recommendStr);

                        bookList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        // The list is always attached, even when empty.
        bundle.putSerializable("list", itemList);
        // "pos" is attached only when at least one item was parsed.
        if (bookList.size() != 0) {
            // Any position outside 0..size-1 falls back to 0, and in-range values pass through the
            // modulo unchanged. With 3 items: 2 stays 2, while 5 and -1 both become 0.
            int finalPos = pos < 0 || pos > bookList.size() - 1 ? 0 : pos % itemList.getBookList().size();
            bundle.putInt("pos", finalPos);
        }
        // Without a foreground activity nothing opens, yet the result is still an empty string.
        Activity activity = MainApplication.getInstance().getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BookShortageActivity.class);
            // NEW_TASK lets the start succeed whatever kind of context the activity is.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("book_short", bundle);
            activity.startActivity(intent);
        }

        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * bookId and authorId are required: Long.parseLong on a missing or non-numeric value throws
     * before the try block below, so nothing here catches it. The four flags default to "0".
     */
    private HBInvokeResult showMiniCard(HBRouteInfo hbRouteInfo) {
        Log.d(TAG, "showMiniCard");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();

        Map<String, String> query = hbRouteInfo.getQuery();

        BookItem item = new BookItem();
        String bookId = query.get("bookId");
        String bookName = query.get("bookName");
        String author = query.get("author");
        String authorId = query.get("authorId");
        String isOffline = CommonUtils.getValue(query, "isOffline", "0");
        String isTop = CommonUtils.getValue(query, "isTop", "0");
        String isVip = CommonUtils.getValue(query, "isVip", "0");
        String wholeSale = CommonUtils.getValue(query, "wholeSale", "0");
        item.QDBookId = Long.parseLong(bookId);
        // BookId is given the same value as QDBookId.
        item.BookId = item.QDBookId;
        item.BookName = bookName;
        item.Author = author;
        item.AuthorId = Long.parseLong(authorId);
        item.IsOffline = Integer.parseInt(isOffline);
        item.IsTop = Integer.parseInt(isTop);
        item.IsVip = Integer.parseInt(isVip);
        item.WholeSale = Integer.parseInt(wholeSale);
        Activity activity = MainApplication.getInstance().getActivity();
        if (activity != null) {
            try {
                BookShelfItem bookShelfItem = new BookShelfItem(item);
                final BookShelfEditDialog dialog = new BookShelfEditDialog(activity, bookShelfItem, "bookshelf");
                // Releasing on dismiss ties the dialog's cleanup to its own lifetime.
                dialog.setOnDismissListener(dialogInterface -> dialog.release());
                dialog.setBookShelfOperateListener(new BookShelfEditDialog.BookShelfOperateListener() {
                    @Override
                    public void moveTop() {

                    }

                    @Override
                    public void refreshData() {

                    }

                    @Override
                    public void delete(BookShelfItem item) {
                    }

                    @Override
                    public void onDownload() {
                        return;
                    }
                });
                // For an offline book (IsOffline 1) the delete action runs directly and the dialog
                // is never shown.
                if (item.IsOffline == 1) {
                    dialog.onDeleteClick();
                } else {
                    dialog.showDialog();
                }
            } catch (Exception e) {
                Log.d(TAG, "showMiniCard error " + Log.getStackTraceString(e));
            }
        }

        hbInvokeResult.setResultData("");
        return hbInvokeResult;
    }

    /**
     * Callable from any thread: the bridge call always runs on the UI thread. isTop is sent as "1"
     * or "0".
     */
    public static void moveTop(long bookId, boolean isTop, BookSelfCallback bookSelfCallback) {
        UiThreadUtil.runOnUiThread(() -> {
            HBFlutterTarget hbFlutterTarget = new HBFlutterTarget();
            Map<String, String> params = new HashMap<>();
            params.put("bookId", bookId + "");
            params.put("isTop", (isTop ? '1' : '0') + "");
            hbFlutterTarget.invoke("/bookshelf/setTop", params).result(new OnInvokeResult() {

                @Override
                public void onResult(HBData hbData) {
                    Log.d(TAG, "moveTop onResult");
                    // The reply's payload is itself an HBData whose code decides the outcome: 0
                    // means success, any other code failure. A null callback makes the reply
                    // ignored.
                    HBData data = (HBData) hbData.getData();
                    if (bookSelfCallback != null) {
                        if (data.getCode() == 0) {
                            bookSelfCallback.onSuccess();
                        } else {
                            bookSelfCallback.onFailed();
                        }
                    }
                }
            });
        });
    }

    /**
     * Same pattern as moveTop, sending only the book id to the delete route.
     */
    public static void deleteBook(long bookId, BookSelfCallback bookSelfCallback) {
        UiThreadUtil.runOnUiThread(() -> {
            HBFlutterTarget hbFlutterTarget = new HBFlutterTarget();
            Map<String, String> params = new HashMap<>();
            params.put("bookId", "" + bookId);
            hbFlutterTarget.invoke("/bookshelf/delete", params).result(new OnInvokeResult() {

                @Override
                public void onResult(HBData hbData) {
                    Log.d(TAG, "delete onResult");
                    HBData data = (HBData) hbData.getData();
                    if (bookSelfCallback != null) {
                        if (data.getCode() == 0) {
                            bookSelfCallback.onSuccess();
                        } else {
                            bookSelfCallback.onFailed();
                        }
                    }
                }
            });
        });
    }

    // 阅读应用提供的同步书架
    private HBInvokeResult bookshelfSync(HBRouteInfo hbRouteInfo) {
        // Answers one page of the local shelf with paging info, display settings, last sync time
        // and per-book progress fields.
        Log.d(TAG, "bookshelfSync");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();

        Map<String, String> query = hbRouteInfo.getQuery();
        // query为null返回异常
        if (query == null) {
            hbInvokeResult.onError(new Throwable("同步书籍异常"));
            return hbInvokeResult;
        }
        //抛到线程池执行
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                // Defaults are page 0 of size 100. Both parses share one try, so if pageIndex
                // fails to parse, pageSize is never read and stays 100. If only pageSize fails,
                // the parsed pageIndex is kept.
                int pageIndex = 0;
                String pageIndexStr = query.get("pageIndex");
                String pageSizeStr = query.get("pageSize");
                int pageSize = 100;
                try {
                    pageIndex = Integer.parseInt(pageIndexStr);
                    pageSize = Integer.parseInt(pageSizeStr);
                } catch (Exception e) {
                    Log.e(TAG, "format number error");
                }

                // For example pageIndex 2 with pageSize 50 starts at entry 100.
                int pageStartIndex = pageIndex * pageSize;

                Map<String, Object> bookShelfMap = new HashMap<>();
                String sortType = QDConfig.getInstance().GetSetting("SettingSortType", "0");
                String showType = QDConfig.getInstance().GetSetting("SettingReadXListType", "0");
                long lastSyncBookShelfTime = QDUserManager.getInstance().getLastSyncBookShelfTime();
                int type = -100;
                // The full local shelf is loaded on every call and sliced below, so each page
                // costs a full read.
                ArrayList<BookShelfItem> localBooks = QDBookShelfManager.getBookShelfBooksByDisplayType(type, 0, false);
                Log.d(TAG, "bookshelfSync size: " + localBooks.size());

                bookShelfMap.put("pageIndex", pageIndex);
                bookShelfMap.put("pageSize", pageSize);
                // total is the whole shelf size, not the number of books in this page.
                bookShelfMap.put("total", localBooks.size());
                // Becomes true only when this page contains the final entry. With 120 books and
                // size 100, page 0 stays false, page 1 (entries 100..119) is true, and page 2 is
                // empty and stays false.
                bookShelfMap.put("isLast", false);
                // Both stored settings must be numeric strings; otherwise the parse throws in the
                // worker and no result data is set.
                bookShelfMap.put("showType", Integer.parseInt(showType));
                bookShelfMap.put("sortType", Integer.valueOf(sortType));
                bookShelfMap.put("lastSyncTime", lastSyncBookShelfTime);

                //bookList
                List<Map<String, Object>> bookList = new ArrayList<>();
                for (int i = pageStartIndex; i < localBooks.size() && i < pageStartIndex + pageSize; i++) {
                    BookShelfItem bookShelfItem = localBooks.get(i);

                    Map<String, Object> bookItemMap = new HashMap<>();

                    BookItem bookItem = bookShelfItem.getBookItem();
                    int newchapterTotal = 0;
                    int orderChapterCurrent = 0;
                    long bookId = bookItem.QDBookId;
                    long bookPositon = bookItem.Position;

                    // Two chapter-manager lookups per book make the page cost grow with pageSize.
                    newchapterTotal = QDChapterManager.getInstance(bookId).getChaptersCount();
                    orderChapterCurrent = QDChapterManager.getInstance(bookId).getChapterIndexByChapterId(bookPositon);

                    //减一
                    if (newchapterTotal > 0 && !bookItem.isJingPai()) {
                        newchapterTotal -= 1;
                    }

                    if (orderChapterCurrent > 0 && !bookItem.isJingPai()) {
                        orderChapterCurrent -= 1;
                    }
                    // For isJingPai books the stored Position itself becomes the chapter order,
                    // cut to int, replacing the index lookup above.
                    if (bookItem.isJingPai()) {
                        try {
                            orderChapterCurrent = Long.valueOf(bookPositon).intValue();
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }

                    }
                    //currentChapterPageOrder <currentChapterPageTotal 1为最后一页
                    int currentChapterPageOrder = 0;

                    // Marks the book as on its last chapter. With total 10: order 9 gives 1 and
                    // order 3 gives 0, and a total of 0 always gives 1. The page total is fixed at
                    // 2 to match this two-state scale.
                    if (orderChapterCurrent + 1 >= newchapterTotal) {
                        currentChapterPageOrder = 1;
                    }

                    bookItemMap.put("currentChapterPageOrder", currentChapterPageOrder);
                    bookItemMap.put("currentChapterPageTotal", 2);
                    bookItemMap.put("bookId", bookItem.QDBookId + "");
                    bookItemMap.put("userId", bookItem.QDUserId + "");
                    bookItemMap.put("bookName", bookItem.BookName);
                    bookItemMap.put("type", bookItem.Type);
                    bookItemMap.put("currentChapterId", bookItem.Position + "");
                    bookItemMap.put("currentChapterOrder", orderChapterCurrent);
                    bookItemMap.put("chapterTotal", newchapterTotal);
                    bookItemMap.put("startScrollY", bookItem.StartScrollY);
                    bookItemMap.put("lastReadTime", bookItem.LastReadTime);
                    bookItemMap.put("lastReadTimeString", bookItem.LastReadTimeString);
                    // Scaled and truncated, so 0.456 becomes 45.
                    bookItemMap.put("readPercent", (int) (bookItem.ReadPercent * 100));
                    bookItemMap.put("categoryId", bookItem.CategoryId);
                    bookItemMap.put("author", bookItem.Author);
                    bookItemMap.put("authorId", bookItem.AuthorId + "");
                    bookItemMap.put("status", bookItem.Status);
                    bookItemMap.put("bookStatus", bookItem.BookStatus);
                    bookItemMap.put("latestChapterId", bookItem.LastChapterId + "");
                    bookItemMap.put("latestChapterName", bookItem.LastChapterName);
                    bookItemMap.put("latestChapterTime", bookItem.LastChapterTime);
                    bookItemMap.put("unReadChapter", bookItem.UnReadChapter);
                    bookItemMap.put("sortTime", bookItem.SortTime);
                    bookItemMap.put("bookDescription", bookItem.BookDescription);
                    bookItemMap.put("isTop", bookItem.IsTop);
                    bookItemMap.put("opTime", bookItem.OpTime);
                    bookItemMap.put("isOffline", bookItem.isOffline() ? 1 : 0);
                    bookItemMap.put("isVip", bookItem.IsVip);
                    bookItemMap.put("enableVoteMonth", bookItem.EnableVoteMonth);
                    bookItemMap.put("enableDonate", bookItem.EnableDonate);
                    bookItemMap.put("enableRecommentTicket", bookItem.EnableRecommentTicket);
                    bookItemMap.put("isPublication", bookItem.isPublication() ? 1 : 0);
                    bookItemMap.put("isJingPai", bookItem.isJingPai() ? 1 : 0);
                    bookItemMap.put("isRec", bookShelfItem.isPreloadBook() ? 1 : 0);
                    bookItemMap.put("wholeSale", bookItem.isWholeSale() ? 1 : 0);
                    bookItemMap.put("sourceBookId", bookItem.SourceBookId + "");
                    bookItemMap.put("channelType", bookItem.getBookChannelType());

                    bookList.add(bookItemMap);

                    if (i == (localBooks.size() - 1)) {
                        bookShelfMap.put("isLast", true);
                    }
                }

                bookShelfMap.put("bookList", bookList);

                // Set from the worker thread, after the same result object has already been
                // returned below.
                hbInvokeResult.setResultData(bookShelfMap);
            }
        });
        // Returns before the worker has filled in the data; only the null-query path above answers
        // synchronously.
        return hbInvokeResult;
    }

    /**
     * Params, including the recommendation string for the book, are built on the calling thread;
     * the bridge call itself is posted to the main handler.
     */
    @Override
    public void addToBookShelf(long bookId, BookSelfCallback callback) {
        HBFlutterTarget hbFlutterTarget = new HBFlutterTarget();
        Map<String, String> params = new HashMap<>();
        params.put("bookId", "" + bookId);
        params.put("intelliRecomInfoStr", IntelligenceProvider.getInstance().getRecommendStr(bookId));
        Log.d(TAG, "addToBookShelf before start");
        handler.post(() -> {
            HBInvokeResult hbInvokeResult = hbFlutterTarget.invoke("/bookshelf/add", params);
            Log.d(TAG, "addToBookShelf start");
            hbInvokeResult.result(new OnInvokeResult() {

                @Override
                public void onResult(HBData hbData) {
                    Log.d(TAG, "addToBookShelf onResult");
                    HBData data = (HBData) hbData.getData();
                    if (callback != null) {
                        // Any non-negative code counts as success and any negative one as failure.
                        // Code 10001 carries a map with bookName, shows the full-shelf toast and
                        // delays onSuccess by 1000 ms.
                        if (data.getCode() >= 0) {
                            if (data.getCode() == 10001) {
                                Map<String, String> map = (Map<String, String>) data.getData();
                                String bookName = map.get("bookName");
                                QDToast.showAtCenter(MainApplication.getInstance(), String.format(MainApplication.getInstance().getString(R.string.bookshelf_full_toast), bookName), QDToast.LENGTH_SHORT);
                                handler.postDelayed(() -> {
                                    callback.onSuccess();
                                }, 1000);
                            } else {
                                callback.onSuccess();
                            }
                            // The progress push below runs only when a callback was given, because
                            // it sits inside the callback check. It needs a stored Position that
                            // is positive or exactly -10000.
                            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(bookId);
                            if (bookItem != null && (bookItem.Position > 0 || bookItem.Position == -10000)) {
                                int newchapterTotal = QDChapterManager.getInstance(bookId, true).getChaptersCount();
                                int orderChapterCurrent = QDChapterManager.getInstance(bookId).getChapterIndexByChapterId(bookItem.Position);
                                //减一
                                if (!bookItem.isJingPai()) {
                                    newchapterTotal -= 1;
                                    if (orderChapterCurrent > 0) {
                                        orderChapterCurrent -= 1;
                                    }
                                }
                                // Progress is pushed as page 0 of 1, with the adjusted chapter
                                // order and total.
                                if (newchapterTotal > 0) {
                                    updateReadProgress(bookId, bookItem.Position, 0, 1, orderChapterCurrent, newchapterTotal);
                                }
                            }
                        } else {
                            callback.onFailed();
                        }
                    }
                }
            });
        });
    }

    /**
     * Every value is sent as a string. The call is posted to the main thread, and the reply is
     * only logged, so callers get no outcome.
     */
    @Override
    public void updateReadProgress(long bookId, long currentChapterId,
                                   int currentChapterPageOrder, int currentChapterPageTotal, int currentChapterOrder, int chapterTotal) {
        HBFlutterTarget hbFlutterTarget = new HBFlutterTarget();
        Map<String, String> params = new HashMap<>();
        params.put("bookId", "" + bookId);
        params.put("currentChapterId", "" + currentChapterId);
        params.put("currentChapterPageOrder", "" + currentChapterPageOrder);
        params.put("currentChapterPageTotal", "" + currentChapterPageTotal);
        params.put("currentChapterOrder", "" + currentChapterOrder);
        params.put("chapterTotal", "" + chapterTotal);
        Log.d(TAG, "updateReadProgress before start");
        handler.post(() -> {
            HBInvokeResult hbInvokeResult = hbFlutterTarget.invoke("/bookshelf/updateReadProgress", params);
            Log.d(TAG, "updateReadProgress start");
            hbInvokeResult.result(new OnInvokeResult() {

                @Override
                public void onResult(HBData hbData) {
                    Log.d(TAG, "updateReadProgress onResult");
                    HBData data = (HBData) hbData.getData();
                    if (data.getCode() == 0) {
                        Log.d(TAG, "updateReadProgress success");
                    } else {
                        Log.d(TAG, "updateReadProgress failed");
                    }
                }
            });
        });
    }

    @Override
    public void isInBookShelf(long bookId, BookSelfCallback callback) {

    }

}
