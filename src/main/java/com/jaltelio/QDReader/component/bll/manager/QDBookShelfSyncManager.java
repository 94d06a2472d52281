/*
 * Pushes the shelf's pending local book changes to the server and applies the server's shelf back
 * onto local books and categories. SyncBookShelf drops calls that arrive too soon after the last
 * one. It then builds the request on a pool thread with generatePostBooks, which also snapshots
 * each posted book in mPostedBooks. After a parsed reply, the process* steps run in a fixed order:
 * settle what was sent, map category ids, rebuild categories, update books, then update latest
 * chapters. The outcome goes to the callback and to a beacon report.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.CategoryItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderRefreshBookShelf;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single shared instance. The throttle timestamp is static, and mPostedBooks is overwritten by
 * each request.
 */
public class QDBookShelfSyncManager {

    /**
     * 同步间隔
     */
    private static final long REQUEST_TIME = 5 * 1000;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls still get one
     * object.
     */
    public static synchronized QDBookShelfSyncManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDBookShelfSyncManager();
        }
        return mInstance;
    }

    public interface QDBookShelfClearCallBack {
        /**
         *  所有同步完成
         */
        void onCompleted();

        void clearPageCache();
    }

    public interface QDBookShelfAsyncCallBack {
        /**
         * @param errorCode                  错误代码
         */
        void onCompleted(int errorCode, int timeStamp, String msg);
    }

    /**
     * Wall-clock milliseconds of the last accepted SyncBookShelf call. It is 0 until the first
     * call, so the first call always passes the throttle.
     */
    private static long lastTime = 0;

    private static QDBookShelfSyncManager mInstance;

    /**
     * Status and OpTime of each book as it was put into the last request, keyed by QDBookId.
     */
    private final HashMap<Long, String> mPostedBooks = new HashMap<Long, String>();


    /**
     * Sends the shelf's pending changes (books added, moved or deleted here) to the server on a
     * pool thread and takes the server's shelf back: group ids, groups, books and their latest
     * chapters. A call within REQUEST_TIME of the last one does nothing. callBack, if any, hears
     * 0 (or processHasNewList's code) with the server time, or -1 when the request fails.
     */
    public void SyncBookShelf(final QDBookShelfAsyncCallBack callBack) {
        // The throttle is checked and stamped on the calling thread, before any network work. For
        // example, with lastTime 10,000 a call at 14,999 returns silently, with no callback, while
        // a call at 15,000 proceeds. A failed request still counts against the window.
        long now = System.currentTimeMillis();
        if (now - lastTime < REQUEST_TIME) {
            return;
        }
        lastTime = now;
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                JSONObject post = new JSONObject();
                QDJsonReaderRefreshBookShelf reader = new QDJsonReaderRefreshBookShelf();
                // When building the body throws, no request is sent; resp stays null and the call
                // is treated as failed with an empty message.
                QDHttpResp resp = generatePostBooks(post)
                        ? new QDHttpClient.Builder().build().postJson(BookApi.getBookshelfSyncUrl(), post.toString()) : null;
                if (resp == null || !resp.isSuccess() || !reader.parse(resp.getData())) {
                    String msg = resp == null ? "" : resp.getErrorMessage();
                    report(false, System.currentTimeMillis() - start, 0, msg);
                    if (callBack != null) {
                        callBack.onCompleted(-1, 0, msg);
                    }
                    return;
                }
                // Settles what this request sent before applying server data. processCaseMap must
                // run before processCateInfo: it writes server ids onto locally created
                // categories, which processCateInfo matches by server id when it decides what to
                // update and what to delete.
                processSubmitBooks();
                processSubmitCategories();
                processCaseMap(reader);
                processCateInfo(reader);
                processBookInfo(reader);
                int code = processHasNewList(reader);
                // The stored sync time is the server's clock from the reply, not the device clock.
                QDUserManager.getInstance().setLastSyncBookShelfTime(reader.getServerTime());
                report(true, System.currentTimeMillis() - start, System.currentTimeMillis() - start, "");
                if (callBack != null) {
                    // -20029 means the reply had no latest-chapter list and is reported as 0;
                    // -20003 passes through. The timestamp is converted from milliseconds to
                    // seconds, e.g. 5,000,000 ms becomes 5000.
                    callBack.onCompleted(code == -20029 ? 0 : code, (int) (reader.getServerTime() / 1000), "");
                }
            }
        });
    }

    /**
     * 创建提交到服务器的书籍的JSON内容
     */
    private boolean generatePostBooks(JSONObject oResult) {
        try {
            ArrayList<BookItem> postBooks = QDBookManager.getInstance().getSyncBooks();
            // The snapshot is rebuilt for each request, so processSubmitBooks compares only
            // against what this request actually sent.
            mPostedBooks.clear();

            JSONArray addArray = new JSONArray();
            JSONArray updateArray = new JSONArray();
            JSONArray delArray = new JSONArray();
            for (int i = 0; i < postBooks.size(); i++) {
                BookItem book = postBooks.get(i);
                // The key is Status and OpTime joined by "_", e.g. Status -1 with OpTime 123 gives
                // "-1_123". Books whose Status is not -1, -2 or -3 are recorded here but go into
                // none of the arrays.
                mPostedBooks.put(book.QDBookId, book.Status + "_" + book.OpTime);
                String intelliRecomInfoStr = IntelligenceProvider.getInstance().get(book.QDBookId);
                // -1 goes to addBooks, -2 to updateBooks and -3 to delBooks. Delete entries carry
                // no intelliRecomInfoStr.
                if (book.Status == -1) {
                    JSONObject obj = new JSONObject();
                    obj.put("groupId", book.CategoryId);
                    obj.put("bookId", book.QDBookId);
                    obj.put("opTime", book.OpTime);
                    obj.put("isTop", QDBookManager.getInstance().isTopLocalToServer(book.IsTop));
                    if (!TextUtils.isEmpty(intelliRecomInfoStr))
                        obj.put("intelliRecomInfoStr", intelliRecomInfoStr);
                    addArray.put(obj);
                } else if (book.Status == -2) {
                    JSONObject obj = new JSONObject();
                    obj.put("groupId", book.CategoryId);
                    obj.put("bookId", book.QDBookId);
                    obj.put("opTime", book.OpTime);
                    obj.put("isTop", QDBookManager.getInstance().isTopLocalToServer(book.IsTop));
                    if (!TextUtils.isEmpty(intelliRecomInfoStr))
                        obj.put("intelliRecomInfoStr", intelliRecomInfoStr);
                    updateArray.put(obj);
                } else if (book.Status == -3) {
                    JSONObject obj = new JSONObject();
                    obj.put("groupId", book.CategoryId);
                    obj.put("bookId", book.QDBookId);
                    obj.put("opTime", book.OpTime);
                    obj.put("isTop", QDBookManager.getInstance().isTopLocalToServer(book.IsTop));
                    delArray.put(obj);
                }
            }
            // All three arrays are always present, possibly empty, so a sync with nothing pending
            // still fetches the server shelf.
            oResult.put("addBooks", addArray);
            oResult.put("updateBooks", updateArray);
            oResult.put("delBooks", delArray);

        } catch (Exception e) {
            CosXLog.i("QDBookShelfSyncManager generatePostBooks", e.getMessage());
            Logger.exception(e);
            return false;
        }

        return true;
    }


    /**
     * Copies server ids from the reply onto local categories. The reply Id is taken by absolute
     * value, so a negative id still finds the local category. Entries with no local match are
     * skipped, and it returns true when nothing matched or the reply has no case map.
     */
    private boolean processCaseMap(QDJsonReaderRefreshBookShelf qdJsonReaderRefreshBookShelf) {
        ArrayList<QDJsonReaderRefreshBookShelf.CaseMapItem> caseMapList = qdJsonReaderRefreshBookShelf.getmCaseMapList();
        if (caseMapList == null) {
            return true;
        }

        ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();

        for (int i = 0; i < caseMapList.size(); i++) {
            QDJsonReaderRefreshBookShelf.CaseMapItem caseMapItem = caseMapList.get(i);
            CategoryItem categoryItem = QDCategoryManager.getInstance().getCategoryById(Math.abs(caseMapItem.Id));
            if (categoryItem != null) {
                categoryItem.QDCategoryId = caseMapItem.Sid;
                categoryList.add(categoryItem);
            }
        }

        if (categoryList.size() > 0) {
            return QDCategoryManager.getInstance().UpdateCategoryList(categoryList);
        }

        return true;
    }

    /**
     * Makes local categories match the server list. Each listed category is updated or created
     * with Status 0, then every local category whose QDCategoryId is not listed is deleted. A reply
     * with no category list leaves the local ones as they are. Always returns true.
     */
    private boolean processCateInfo(QDJsonReaderRefreshBookShelf qDJsonReaderRefreshBookShelf) {
        ArrayList<QDJsonReaderRefreshBookShelf.CateInfoItem> cateInfoList = qDJsonReaderRefreshBookShelf.getCateInfoList();
        if (cateInfoList == null) {
            return true;
        }

        ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();

        // Holds the server ids named in this reply. The deletion pass below keeps only local
        // categories whose QDCategoryId is in this set.
        HashSet<Integer> mapCategory = new HashSet<Integer>();

        for (int i = 0; i < cateInfoList.size(); i++) {
            QDJsonReaderRefreshBookShelf.CateInfoItem cateInfoItem = cateInfoList.get(i);

            mapCategory.add(cateInfoItem.Id);

            CategoryItem categoryItem = QDCategoryManager.getInstance().getCategoryByQDCategoryId(cateInfoItem.Id);

            if (categoryItem == null) {
                categoryItem = new CategoryItem();
                categoryItem.QDUserId = QDUserManager.getInstance().getQDUserId();
                categoryItem.QDCategoryId = cateInfoItem.Id;
            }
            categoryItem.Name = cateInfoItem.Name;
            // CreateTime is reset to now for existing categories too, not just new ones.
            categoryItem.CreateTime = System.currentTimeMillis();
            categoryItem.Status = 0;
            categoryList.add(categoryItem);
        }

        if (categoryList.size() > 0) {
            QDCategoryManager.getInstance().UpdateCategoryList(categoryList);
        }

        // This runs after UpdateCategoryList has reloaded the cache, so categories created just
        // above are in this list and survive the check.
        ArrayList<CategoryItem> allCategoryList = QDCategoryManager.getInstance().getAllCategoryList();
        for (int i = 0; i < allCategoryList.size(); i++) {
            CategoryItem categoryItem = allCategoryList.get(i);
            if (!mapCategory.contains(categoryItem.QDCategoryId)) {
                //服务端删除的本地也删除了
                QDCategoryManager.getInstance().DeleteCategorySync(categoryItem.Id);
            }
        }

        return true;
    }

    /**
     * Writes the reply's books through UpdateQDBookList and returns its result. It returns true
     * when the reply has no books.
     */
    private boolean processBookInfo(QDJsonReaderRefreshBookShelf qDJsonReaderRefreshBookShelf) {

        ArrayList<BookItem> bookList = qDJsonReaderRefreshBookShelf.getBookList();
        if (bookList != null && bookList.size() > 0) {
            return QDBookManager.getInstance().UpdateQDBookList(bookList);
        } else {
            return true;
        }


    }

    /**
     * Returns 0 when the latest-chapter list is stored, -20003 when storing it fails, and -20029
     * when the list is null or empty.
     */
    private int processHasNewList(QDJsonReaderRefreshBookShelf qDJsonReaderRefreshBookShelf) {

        ArrayList<QDJsonReaderRefreshBookShelf.HasNewItem> hasNewList = qDJsonReaderRefreshBookShelf.getHasNewList();
        if (hasNewList != null && hasNewList.size() > 0) {
            if (QDBookManager.getInstance().UpdateHasNewList(hasNewList)) {
                return 0;
            } else {
                return -20003;
            }
        } else {
            return -20029;
        }

    }

    /**
     * Clears the pending state only for books still exactly as they were posted. For example, a
     * book posted as "-2_100" but since edited to "-2_105" is skipped and stays pending for the
     * next sync. Added and updated books get Status 0 and are saved; deleted ones are removed.
     */
    private void processSubmitBooks() {

        ArrayList<BookItem> postBooks = QDBookManager.getInstance().getSyncBooks();
        ArrayList<BookItem> submitBooks = new ArrayList<BookItem>();
        ArrayList<Long> deleteBooks = new ArrayList<Long>();
        if (postBooks != null && postBooks.size() > 0) {
            for (int i = 0; i < postBooks.size(); i++) {
                BookItem book = postBooks.get(i);
                // A book absent from the snapshot gets null from the map, which never equals the
                // string, so it is skipped too.
                if (!(book.Status + "_" + book.OpTime).equals(mPostedBooks.get(book.QDBookId))) {
                    continue;
                }
                if (book.Status == -1 || book.Status == -2) {
                    book.Status = 0;
                    submitBooks.add(book);
                } else if (book.Status == -3) {
                    deleteBooks.add(book.QDBookId);
                }
            }

            // Both calls run even when one of the lists is empty.
            QDBookManager.getInstance().DeleteBookSync(deleteBooks);
            QDBookManager.getInstance().UpdateQDBookList(submitBooks);
        }

    }

    /**
     * Unlike processSubmitBooks, there is no snapshot comparison: every category with a negative
     * Status is settled, with -1 and -2 set to 0 and -3 deleted.
     */
    private void processSubmitCategories() {

        ArrayList<CategoryItem> postCategories = QDCategoryManager.getInstance().getSyncCategories();
        ArrayList<CategoryItem> submitCategories = new ArrayList<CategoryItem>();
        if (postCategories != null && postCategories.size() > 0) {

            for (int i = 0; i < postCategories.size(); i++) {
                CategoryItem categoryItem = postCategories.get(i);
                if (categoryItem.Status == -1 || categoryItem.Status == -2) {
                    categoryItem.Status = 0;
                    submitCategories.add(categoryItem);
                } else if (categoryItem.Status == -3) {
                    // postCategories is a separate list built by getSyncCategories, so removing
                    // the item from the manager's cache does not disturb this loop.
                    QDCategoryManager.getInstance().DeleteCategorySync(categoryItem.Id);
                }
            }

            QDCategoryManager.getInstance().UpdateCategoryList(submitCategories);
        }

    }

    /**
     * Only the success flag and the message reach QDBeaconReport, under the event name
     * DEV_SYNCBOOKSHELF.
     */
    private void report(boolean isSucc, long totalTime, long successTime, String errILog) {
        QDBeaconReport.report(isSucc, errILog, "DEV_SYNCBOOKSHELF");
    }

}
