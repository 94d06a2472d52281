/*
 * Keeps the signed-in user's bookshelf in memory and in step with the local book table, and
 * answers shelf questions from that cache. On first use the singleton loads shelf and preview rows
 * into one list and two sparse maps, one keyed by QDBookId and one by BookId. All three hold the
 * same BookItem objects, so a change made through one is seen through the others. Add, move, pin,
 * position and delete calls write through TBBook or batched QDOperation rows and patch the cached
 * items. Per-book flags live in a key-value extras table and are read back as strings. Status is
 * -1 after a normal add, -4 after a preview add, -2 after a move or pin change and -3 after a
 * server-book delete.
 */
package com.jaltelio.QDReader.component.bll.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LongSparseArray;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.db.TBBook;
import com.jaltelio.QDReader.component.entity.BookFriendGroupInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookRecommendInfo;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderRefreshBookShelf;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.setting.UserPreloadConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.db.QDBookDatabase;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.db.QDOperation;
import com.jaltelio.QDReader.core.db.QDReadStatisticDatabase;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.BookService;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.login.user.QDUserManager;
import com.rentevia.HibridgeManager;
import com.rentevia.PluginType;
import com.rentevia.plugin.AbstractBookShelfPlugin;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QDBookManager {
    /**
     * Row cap passed to both TBBook queries in readBookShelfFromDb, so at most 1000 shelf rows and
     * 1000 preview rows are loaded.
     */
    private static final int LOAD_BOOK_SHELF_COUNT = 1000;
    /**
     * Local pin codes; 2 marks a pin that was removed, as distinct from 0 for never pinned, and
     * each has its own server code below.
     */
    public static final int LOCAL_BOOK_IS_CANCEL_TOP = 2;
    public static final int LOCAL_BOOK_IS_NOT_TOP = 0;
    public static final int LOCAL_BOOK_IS_TOP = 1;
    private static final String TAG = "BookManager";
    /**
     * Server pin codes, the counterparts of the LOCAL_BOOK_* values; isTopLocalToServer and
     * isTopServerToLocal translate between the two sets.
     */
    public static final int SERVER_BOOK_IS_CANCEL_TOP = 0;
    public static final int SERVER_BOOK_IS_NO_TOP = 200;
    public static final int SERVER_BOOK_IS_TOP = 100;
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static QDBookManager mInstance = null;
    /**
     * Cached preview book ids from UserPreloadConfig; filled lazily by isPreloadBook and replaced
     * by savePreViewBookIdToCache.
     */
    private String[] previewIdsList;
    /**
     * Shelf and preview rows in load or append order; holds the same objects as the two maps
     * below, so every removal has to touch all three.
     */
    private ArrayList<BookItem> mBookList = new ArrayList<>();
    private LongSparseArray<BookItem> mQDBookMap = new LongSparseArray<>();
    private LongSparseArray<BookItem> mBookMap = new LongSparseArray<>();
    /**
     * QDBookIds registered through addBookForFlutter; isBookInShelf consults only this list.
     * Single add, remove and contains calls are synchronized by the wrapper.
     */
    private List<Long> mBookInFlutterList = Collections.synchronizedList(new ArrayList<Long>());
    /**
     * Per-id group info; puts run under the instance lock, while get and clear do not take it.
     */
    private LongSparseArray<BookFriendGroupInfo> mBookFrindGroupMap = new LongSparseArray<>();
    /**
     * In-memory flag only; it is not persisted, and within this class it is read only by its
     * getter.
     */
    private boolean mIsADBook = false;
    /**
     * Per-book recommendation caches held only in memory; clear() empties them together with the
     * group info.
     */
    private LongSparseArray<Long> mBookRecommendChapter = new LongSparseArray<>();
    private LongSparseArray<Long> mBookRecommendPreChapter = new LongSparseArray<>();
    private LongSparseArray<BookRecommendInfo> mBookRecommendInfo = new LongSparseArray<>();
    /**
     * In-memory only; it is set and read by callers and never persisted here.
     */
    private BookItem lastReadItem = null;

    /**
     * Private, so the only instance comes from getInstance; the shelf is read from the database
     * before the instance is handed out.
     */
    private QDBookManager() {
        readBookShelfFromDb();
    }

    public void setIsADBook(boolean isADBook) {
        this.mIsADBook = isADBook;
    }

    public boolean getIsADBook() {
        return this.mIsADBook;
    }

    public void setBookRecommendChapter(long bookId, Long chapterId) {
        this.mBookRecommendChapter.put(bookId, chapterId);
    }

    public Long getBookRecommendChapter(long bookId) {
        return this.mBookRecommendChapter.get(bookId);
    }

    public void clearBookRecommendChapter() {
        this.mBookRecommendChapter.clear();
    }

    public void setBookRecommendPreChapter(long bookId, long chapterId) {
        this.mBookRecommendPreChapter.put(bookId, chapterId);
    }

    public Long getBookRecommendPreChapter(long bookId) {
        return this.mBookRecommendPreChapter.get(bookId);
    }

    public void clearBookRecommendPreChapter() {
        this.mBookRecommendPreChapter.clear();
    }

    public void setBookRecommendInfo(long bookId, BookRecommendInfo bookRecommendInfo) {
        this.mBookRecommendInfo.put(bookId, bookRecommendInfo);
    }

    public BookRecommendInfo getBookRecommendInfo(long bookId) {
        return this.mBookRecommendInfo.get(bookId);
    }

    public void clearBookRecommendInfo() {
        this.mBookRecommendInfo.clear();
    }

    /**
     * Empties the four in-memory recommendation and group caches; the shelf list and maps are left
     * untouched.
     */
    public void clear() {
        clearBookRecommendChapter();
        clearBookGroupInfo();
        clearBookRecommendInfo();
        clearBookRecommendPreChapter();
    }

    public synchronized void addBookFriendGroupInfo(long id, BookFriendGroupInfo bookFriendGroupInfo) {
        this.mBookFrindGroupMap.put(id, bookFriendGroupInfo);
    }

    public BookFriendGroupInfo getBookFriendGroupInfo(long id) {
        return this.mBookFrindGroupMap.get(id);
    }

    public void clearBookGroupInfo() {
        this.mBookFrindGroupMap.clear();
    }

    /**
     * The first call builds the instance and so performs the initial database read on the calling
     * thread, using the user id current at that moment.
     */
    public static synchronized QDBookManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDBookManager();
        }
        return mInstance;
    }

    /**
     * Rebuilds the cache: shelf rows (category -100, offset 0, up to 1000), then preview rows
     * appended, then fresh maps filled from the combined list. Any exception is only logged,
     * leaving whatever fields were already assigned.
     */
    private synchronized void readBookShelfFromDb() {
        try {
            this.mBookList = TBBook.getBookList(QDUserManager.getInstance().getQDUserId(), -100, 0, LOAD_BOOK_SHELF_COUNT, false);
            ArrayList<BookItem> bookPreviewList = TBBook.getPreViewedBookList(QDUserManager.getInstance().getQDUserId(), -100, 0, LOAD_BOOK_SHELF_COUNT);
            // If the shelf query yields null, the preview list becomes the whole shelf; if both
            // are null, the loop below throws and the catch only logs.
            if (this.mBookList == null) {
                this.mBookList = bookPreviewList;
            } else if (bookPreviewList != null && bookPreviewList.size() > 0) {
                this.mBookList.addAll(bookPreviewList);
            }
            this.mQDBookMap = new LongSparseArray<>();
            this.mBookMap = new LongSparseArray<>();
            // A later entry with the same key replaces an earlier one in a map, while the list
            // keeps both.
            for (int i = 0; i < this.mBookList.size(); i++) {
                BookItem book = this.mBookList.get(i);
                this.mQDBookMap.put(book.QDBookId, book);
                this.mBookMap.put(book.BookId, book);
            }
            Log.d(TAG, "readBookShelfFromDb: " + this.mBookList.size());
        } catch (Exception e) {
            Log.d(TAG, "readBookShelfFromDb Exception: " + e.getMessage());
        }
    }

    /**
     * Returns the head of the cached list in load or append order, not the order made by the sort
     * methods, which work on separate BookShelfItem lists.
     */
    public BookItem getFirstBookInShelf() {
        if (this.mBookList == null || this.mBookList.size() <= 0) {
            return null;
        }
        return this.mBookList.get(0);
    }

    /**
     * Sort key for the sort-time mode: the newest of SortTime, LastChapterTime and LastReadTime.
     * For example, 5, 9 and 7 give 9, so a new chapter lifts a book even if it was not opened.
     */
    private long getMaxBookItemSortTime(BookItem book) {
        return Math.max(Math.max(book.SortTime, book.LastChapterTime), book.LastReadTime);
    }

    /**
     * Sort key for the last-read mode; chapter updates are ignored, so 5, 9 and 7 give 7.
     */
    private long getMaxBookItemLastReadTime(BookItem book) {
        return Math.max(book.SortTime, book.LastReadTime);
    }

    /**
     * Removes everything stored on disk for each QDBookId, plus the related rows; null or empty
     * input counts as done. Each book's database is closed first, so no open handle remains on the
     * files deleted next. Returns false if any step throws: files already removed stay removed,
     * and the batched row deletes are not applied.
     */
    private boolean deleteQDBookFiles(ArrayList<Long> qdBookIdList) {
        if (qdBookIdList == null || qdBookIdList.size() == 0) {
            return true;
        }
        try {
            long userId = QDUserManager.getInstance().getQDUserId();
            ArrayList<QDOperation> operations = new ArrayList<>();
            for (Long id : qdBookIdList) {
                long qdBookId = id;
                QDBookDatabase.closeDB(qdBookId, userId);
                // Book files may sit directly under the default or txt book root, or in a per-user
                // folder under either, so all four places are tried, followed by the two journal
                // files.
                File file = new File(QDPath.getBookPath() + qdBookId + ".qd");
                if (file.exists()) {
                    file.delete();
                }
                file = new File(QDPath.getBookPath(true) + qdBookId + ".qd");
                if (file.exists()) {
                    file.delete();
                }
                file = new File(QDPath.getBookPath() + userId + "/" + qdBookId + ".qd");
                if (file.exists()) {
                    file.delete();
                }
                file = new File(QDPath.getBookPath(true) + userId + "/" + qdBookId + ".qd");
                if (file.exists()) {
                    file.delete();
                }
                file = new File(QDPath.getBookPath() + userId + "/" + qdBookId + ".qd-journal");
                if (file.exists()) {
                    file.delete();
                }
                file = new File(QDPath.getBookPath(true) + userId + "/" + qdBookId + ".qd-journal");
                if (file.exists()) {
                    file.delete();
                }
                // The whole per-user book directory and epub directory are removed recursively.
                file = new File(QDPath.getBookUserPath(qdBookId, userId));
                if (file.exists()) {
                    FileUtil.deleteAllFiles(file);
                }
                file = new File(QDPath.getEpubBookUserPath(qdBookId, userId));
                if (file.exists()) {
                    FileUtil.deleteAllFiles(file);
                }
                // Purchased-chapter rows are keyed by QDBookId and user; the extras row needs the
                // BookId, so it is queued only while the book is still cached.
                operations.add(new QDOperation("buyedchapterlist", QDOperation.QDOperationType.Delete, null, "qdbookid = " + qdBookId + " and qduserId=" + userId));
                BookItem book = this.mQDBookMap.get(qdBookId);
                if (book != null) {
                    operations.add(new QDOperation("bookextra", QDOperation.QDOperationType.Delete, null, "BookId=" + book.BookId));
                }
            }
            // All queued row deletes are applied together after the file loop, followed by the
            // intelligence records for the same ids.
            QDOperation.applyBatch(operations);
            IntelligenceProvider.getInstance().delete(qdBookIdList);
            return true;
        } catch (Exception e) {
            CosXLog.i("QDBookManager deleteQDBookFiles Exception:", e.getMessage());
            Logger.exception(e);
            return false;
        }
    }

    /**
     * Hard delete for server books: files first (their result is not checked), then the book rows
     * for this user, with cache entries dropped as each id is visited. Cache removal happens
     * before applyBatch, so if the batch throws the books are gone from memory while their rows
     * may remain until the next reload.
     */
    private boolean deleteQDBookFromDB(ArrayList<Long> qdBookIdList) {
        if (qdBookIdList == null || qdBookIdList.size() == 0) {
            return true;
        }
        deleteQDBookFiles(qdBookIdList);
        try {
            long userId = QDUserManager.getInstance().getQDUserId();
            ArrayList<QDOperation> operations = new ArrayList<>();
            for (Long id : qdBookIdList) {
                long qdBookId = id;
                operations.add(new QDOperation("book", QDOperation.QDOperationType.Delete, null, "QDBookId=" + qdBookId + " and qduserId=" + userId));
                BookItem book = this.mQDBookMap.get(qdBookId);
                if (book != null) {
                    this.mQDBookMap.remove(book.QDBookId);
                    this.mBookMap.remove(book.BookId);
                    this.mBookList.remove(book);
                }
            }
            QDOperation.applyBatch(operations);
            return true;
        } catch (Exception e) {
            CosXLog.i("QDBookManager deleteQDBookFromDB Exception:", e.getMessage());
            Logger.exception(e);
            return false;
        }
    }

    /**
     * Adds one book to the table and to all three caches. A nonzero QDBookId that is already
     * cached returns false without touching the database; QDBookId 0 skips that check. When
     * TBBook.addBook fails, the table is queried: an existing row brings the cache in line,
     * overwrites the stored status with this book's status and returns true. The finally block
     * runs on that path and on the fall-through alike, so the insert-failed statistic and log are
     * recorded in both cases.
     */
    private synchronized boolean insertBookToDB(BookItem book) {
        try {
            if (book.QDBookId != 0 && this.mQDBookMap.indexOfKey(book.QDBookId) > -1) {
                return false;
            }
            if (TBBook.addBook(book)) {
                this.mBookList.add(book);
                this.mBookMap.put(book.BookId, book);
                this.mQDBookMap.put(book.QDBookId, book);
                return true;
            }
            Cursor c = null;
            try {
                // Matches on QDBookId alone, without the user id.
                c = QDMainDatabase.getInstance().query("book", null, "QDBookId=" + book.QDBookId, null, null, null, null);
                if (c.getCount() > 0) {
                    // the row already exists: keep the in-memory shelf in step with it
                    TogetherStatistic.statisticBookInsertDBFailedWithExist(book.QDBookId, book.BookName);
                    // contains relies on BookItem equality, while the maps are simply overwritten
                    // with the given object.
                    if (!this.mBookList.contains(book)) {
                        this.mBookList.add(book);
                    }
                    this.mBookMap.put(book.BookId, book);
                    this.mQDBookMap.put(book.QDBookId, book);
                    // Persists the incoming Status onto the existing row so the row matches the
                    // object now in the cache.
                    updateBookStatus(book.QDBookId, book.Status);
                    return true;
                }
            } catch (Exception e) {
                CosXLog.e("QDBookManager insertBookToDB Exception:", e.getMessage());
                Logger.exception(e);
            } finally {
                if (c != null) {
                    c.close();
                }
                TogetherStatistic.statisticBookInsertDBFailed(book.QDBookId, book.BookName);
                CosXLog.i("QDBookManager insertBookToDB Fail!", book.QDBookId + book.BookName);
            }
        } catch (Exception e2) {
            Logger.exception(e2);
        }
        return false;
    }

    /**
     * Only registers the id in the list used by isBookInShelf; nothing is written to the database.
     */
    public void addBookForFlutter(long bookId) {
        this.mBookInFlutterList.add(Long.valueOf(bookId));
    }

    /**
     * Unregisters the id, then runs the full DeleteBook path for it: a server book is soft-deleted
     * and loses its files, and a local book is dropped outright.
     */
    public void deleteBookForFultter(long bookId) {
        this.mBookInFlutterList.remove(Long.valueOf(bookId));
        ArrayList<Long> list = new ArrayList<>();
        list.add(Long.valueOf(bookId));
        getInstance().DeleteBook(list);
    }

    public void clearBookForFlutter() {
        this.mBookInFlutterList.clear();
    }

    /**
     * Moves a book into a category. A pinned book is switched to the cancel-pin code with a fresh
     * SortTime, and every move sets Status -2 and stamps OpTime. The row is written by BookId, and
     * the new values are then copied onto the cached item with that BookId. Returns false for null
     * or a failed update.
     */
    private boolean moveBook(BookItem book, int categoryId) {
        if (book != null) {
            ContentValues values = new ContentValues();
            if (book.IsTop == LOCAL_BOOK_IS_TOP) {
                book.IsTop = LOCAL_BOOK_IS_CANCEL_TOP;
                book.SortTime = System.currentTimeMillis();
                values.put("IsTop", Integer.valueOf(book.IsTop));
                values.put("SortTime", Long.valueOf(book.SortTime));
            }
            book.CategoryId = categoryId;
            book.Status = -2;
            book.OpTime = System.currentTimeMillis();
            values.put("CategoryId", Integer.valueOf(book.CategoryId));
            values.put("Status", Integer.valueOf(book.Status));
            values.put("OpTime", Long.valueOf(book.OpTime));
            if (TBBook.UpdateBookInfoByBookId(book.BookId, values)) {
                BookItem bookItem = this.mBookMap.get(book.BookId);
                if (bookItem != null) {
                    bookItem.IsTop = book.IsTop;
                    bookItem.CategoryId = book.CategoryId;
                    bookItem.Status = book.Status;
                    bookItem.OpTime = book.OpTime;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets Status and OpTime for one row. The id is looked up in mQDBookMap and handed to
     * TBBook.UpdateBookInfo, which other methods call with a QDBookId, so callers pass a QDBookId
     * here. The cache reads the clock separately, so its OpTime can differ slightly from the
     * stored one.
     */
    private boolean updateBookStatus(long bookId, int status) {
        try {
            ContentValues values = new ContentValues();
            values.put("Status", Integer.valueOf(status));
            values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
            if (TBBook.UpdateBookInfo(bookId, values)) {
                BookItem book = this.mQDBookMap.get(bookId);
                if (book != null) {
                    book.Status = status;
                    book.OpTime = System.currentTimeMillis();
                }
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Pins or unpins a book by BookId. Pinning is refused when ten or more cached "qd" or "audio"
     * books are already pinned and the target type is also one of these; other types are never
     * limited. Any accepted change also resets the category to -100 and Status to -2, and stamps
     * SortTime and OpTime. Exceptions are logged and give false.
     */
    public boolean UpdateBookIsTop(long bookId, int isTop, String type) {
        try {
            BookItem book;
            if (isTop == LOCAL_BOOK_IS_TOP) {
                int topCount = 0;
                // Counting stops at ten, since only "at least ten" matters; with 12 pinned qd
                // books the loop breaks at the tenth.
                for (int i = 0; i < this.mBookMap.size(); i++) {
                    book = this.mBookMap.valueAt(i);
                    if (book.IsTop == LOCAL_BOOK_IS_TOP && (book.Type.equalsIgnoreCase("qd") || book.Type.equalsIgnoreCase("audio"))) {
                        topCount++;
                        if (topCount >= 10) {
                            break;
                        }
                    }
                }
                if (topCount >= 10 && (type.equalsIgnoreCase("qd") || type.equalsIgnoreCase("audio"))) {
                    return false;
                }
            }
            ContentValues values = new ContentValues();
            values.put("IsTop", Integer.valueOf(isTop));
            values.put("SortTime", Long.valueOf(System.currentTimeMillis()));
            values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
            values.put("CategoryId", Integer.valueOf(-100));
            values.put("Status", Integer.valueOf(-2));
            // The cache is patched only after the row update succeeds. SortTime and OpTime are
            // read from the clock again, so they may not equal the stored values exactly.
            if (TBBook.UpdateBookInfoByBookId(bookId, values)) {
                book = getBookById(bookId);
                if (book != null) {
                    book.IsTop = isTop;
                    book.CategoryId = -100;
                    book.SortTime = System.currentTimeMillis();
                    book.OpTime = System.currentTimeMillis();
                    book.Status = -2;
                }
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Chooses the comparator pair from "SettingSortType": "0" (the default) sorts by
     * getMaxBookItemSortTime, and any other number sorts by getMaxBookItemLastReadTime. The
     * setting is parsed outside the try, so a non-numeric value throws to the caller. Null or
     * empty lists are left untouched, and exceptions during sorting, such as a concurrent
     * modification, are only logged.
     */
    public void sortBookShelfBooks(List<BookShelfItem> shelfList) {
        int bookShelfSortMode = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0")).intValue();
        if (shelfList != null && shelfList.size() > 0) {
            try {
                if (bookShelfSortMode == 0) {
                    sortBookShelfBooksBySortTime(shelfList);
                } else {
                    sortBookShelfBooksByLastReadTime(shelfList);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    /**
     * Two passes. Each group's books are first sorted newest first, so a group can then be ranked
     * by its first book. The shelf is then ordered with pinned items before unpinned ones, newest
     * first within each set.
     */
    private void sortBookShelfBooksBySortTime(List<BookShelfItem> shelfList) throws ConcurrentModificationException {
        if (shelfList.size() != 0) {
            Comparator<BookItem> comparator = new Comparator<BookItem>() {
                @Override
                public int compare(BookItem book1, BookItem book2) {
                    long book1Sortable = QDBookManager.this.getMaxBookItemSortTime(book1);
                    long book2Sortable = QDBookManager.this.getMaxBookItemSortTime(book2);
                    if (book1Sortable > book2Sortable) {
                        return -1;
                    }
                    if (book1Sortable == book2Sortable) {
                        return 0;
                    }
                    return 1;
                }
            };
            // This pass must run before the outer sort, because the outer comparator reads
            // bookItems.get(0) as the group's newest book.
            for (int i = 0; i < shelfList.size(); i++) {
                BookShelfItem shelfItem = shelfList.get(i);
                if (!shelfItem.isSingleBook()) {
                    Collections.sort(shelfItem.getBookItems(), comparator);
                }
            }
            Collections.sort(shelfList, new Comparator<BookShelfItem>() {
                @Override
                public int compare(BookShelfItem shelfItem1, BookShelfItem shelfItem2) {
                    boolean shelfItem1IsTop;
                    boolean shelfItem2IsTop;
                    long shelfItem1Sortable;
                    long shelfItem2Sortable;
                    // A single-book item uses its own book and a group uses its first book; an
                    // empty or null group counts as unpinned with key 0, so it sinks to the end.
                    if (shelfItem1.isSingleBook()) {
                        shelfItem1IsTop = shelfItem1.getBookItem().IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                        shelfItem1Sortable = QDBookManager.this.getMaxBookItemSortTime(shelfItem1.getBookItem());
                    } else {
                        List<BookItem> bookItems = shelfItem1.getBookItems();
                        if (bookItems == null || bookItems.size() <= 0) {
                            shelfItem1IsTop = false;
                            shelfItem1Sortable = 0;
                        } else {
                            shelfItem1IsTop = bookItems.get(0).IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                            shelfItem1Sortable = QDBookManager.this.getMaxBookItemSortTime(bookItems.get(0));
                        }
                    }
                    if (shelfItem2.isSingleBook()) {
                        shelfItem2IsTop = shelfItem2.getBookItem().IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                        shelfItem2Sortable = QDBookManager.this.getMaxBookItemSortTime(shelfItem2.getBookItem());
                    } else {
                        List<BookItem> bookItems2 = shelfItem2.getBookItems();
                        if (bookItems2 == null || bookItems2.size() <= 0) {
                            shelfItem2IsTop = false;
                            shelfItem2Sortable = 0;
                        } else {
                            shelfItem2IsTop = bookItems2.get(0).IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                            shelfItem2Sortable = QDBookManager.this.getMaxBookItemSortTime(bookItems2.get(0));
                        }
                    }
                    // Pinned before unpinned gives -1, and unpinned against pinned gives 1;
                    // otherwise keys are compared in descending order. Example: pinned with key 9
                    // against unpinned with key 20 gives -1, while two unpinned items with keys 9
                    // and 20 give 1.
                    if (shelfItem1IsTop && !shelfItem2IsTop) {
                        return -1;
                    }
                    if (shelfItem1IsTop || !shelfItem2IsTop) {
                        if (shelfItem1Sortable > shelfItem2Sortable) {
                            return -1;
                        }
                        if (shelfItem1Sortable == shelfItem2Sortable) {
                            return 0;
                        }
                        return 1;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Same two-pass ordering as the sort-time variant, but keyed on the newer of SortTime and
     * LastReadTime, so chapter updates do not move books. Unlike that variant it is public and has
     * no empty-list check, though sorting an empty list does nothing.
     */
    public void sortBookShelfBooksByLastReadTime(List<BookShelfItem> shelfList) throws ConcurrentModificationException {
        Comparator<BookItem> comparator = new Comparator<BookItem>() {
            @Override
            public int compare(BookItem book1, BookItem book2) {
                long book1Sortable = QDBookManager.this.getMaxBookItemLastReadTime(book1);
                long book2Sortable = QDBookManager.this.getMaxBookItemLastReadTime(book2);
                if (book1Sortable > book2Sortable) {
                    return -1;
                }
                if (book1Sortable == book2Sortable) {
                    return 0;
                }
                return 1;
            }
        };
        for (int i = 0; i < shelfList.size(); i++) {
            BookShelfItem shelfItem = shelfList.get(i);
            if (!shelfItem.isSingleBook()) {
                Collections.sort(shelfItem.getBookItems(), comparator);
            }
        }
        Collections.sort(shelfList, new Comparator<BookShelfItem>() {
            @Override
            public int compare(BookShelfItem shelfItem1, BookShelfItem shelfItem2) {
                boolean shelfItem1IsTop;
                boolean shelfItem2IsTop;
                long shelfItem1Sortable;
                long shelfItem2Sortable;
                if (shelfItem1.isSingleBook()) {
                    shelfItem1IsTop = shelfItem1.getBookItem().IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                    shelfItem1Sortable = QDBookManager.this.getMaxBookItemLastReadTime(shelfItem1.getBookItem());
                } else {
                    List<BookItem> bookItems = shelfItem1.getBookItems();
                    if (bookItems == null || bookItems.size() <= 0) {
                        shelfItem1IsTop = false;
                        shelfItem1Sortable = 0;
                    } else {
                        shelfItem1IsTop = bookItems.get(0).IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                        shelfItem1Sortable = QDBookManager.this.getMaxBookItemLastReadTime(bookItems.get(0));
                    }
                }
                if (shelfItem2.isSingleBook()) {
                    shelfItem2IsTop = shelfItem2.getBookItem().IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                    shelfItem2Sortable = QDBookManager.this.getMaxBookItemLastReadTime(shelfItem2.getBookItem());
                } else {
                    List<BookItem> bookItems2 = shelfItem2.getBookItems();
                    if (bookItems2 == null || bookItems2.size() <= 0) {
                        shelfItem2IsTop = false;
                        shelfItem2Sortable = 0;
                    } else {
                        shelfItem2IsTop = bookItems2.get(0).IsTop == QDBookManager.LOCAL_BOOK_IS_TOP;
                        shelfItem2Sortable = QDBookManager.this.getMaxBookItemLastReadTime(bookItems2.get(0));
                    }
                }
                if (shelfItem1IsTop && !shelfItem2IsTop) {
                    return -1;
                }
                if (shelfItem1IsTop || !shelfItem2IsTop) {
                    if (shelfItem1Sortable > shelfItem2Sortable) {
                        return -1;
                    }
                    if (shelfItem1Sortable == shelfItem2Sortable) {
                        return 0;
                    }
                    return 1;
                }
                return 1;
            }
        });
    }

    /**
     * Delegates to TBBook and does not refresh the in-memory shelf.
     */
    public void mergeBookShelf() {
        TBBook.mergeBookIntelligence();
    }

    /**
     * Rebuilds the list and maps from the database; items callers obtained earlier are no longer
     * the cached objects.
     */
    public void reloadAllBooks() {
        readBookShelfFromDb();
    }

    /**
     * Answers from the flutter-registered id list only, not from the cached shelf maps, so a book
     * loaded from the database but never registered reports false.
     */
    public boolean isBookInShelf(long qdBookId) {
        return this.mBookInFlutterList != null ? this.mBookInFlutterList.contains(Long.valueOf(qdBookId)) : false;
    }

    /**
     * Resolves QDBookId to BookId through the cache and reads the "IsPublication" extra; an
     * uncached book reports false.
     */
    public boolean isPublicationBookByQdBookId(long qdBookId) {
        boolean isPublication = false;
        if (this.mQDBookMap != null) {
            BookItem book = this.mQDBookMap.get(qdBookId);
            if (book != null) {
                isPublication = isPublicationBookById(book.BookId);
            }
        }
        return isPublication;
    }

    /**
     * True only when the stored extra parses to exactly 1. A missing or empty value, any other
     * number, or text that fails to parse (the exception is caught) all give false.
     */
    private boolean isPublicationBookById(long bookId) {
        try {
            String isPublication = getInstance().getBookExtraValue(bookId, "IsPublication");
            if (TextUtils.isEmpty(isPublication) || Integer.valueOf(isPublication).intValue() != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
            return false;
        }
    }

    /**
     * Unlike the publication and wholesale checks, this one asks the cached BookItem's isJingPai()
     * instead of the extras table.
     */
    public boolean isJingPaiBookByQDBookId(long qdBookId) {
        boolean isJingPai = false;
        if (this.mQDBookMap != null) {
            BookItem book = this.mQDBookMap.get(qdBookId);
            if (book != null) {
                isJingPai = isJingPaiBook(book);
            }
        }
        return isJingPai;
    }

    private boolean isJingPaiBook(BookItem bookItem) {
        return bookItem != null && bookItem.isJingPai();
    }

    @Deprecated
    private boolean isJingPaiBook(long bookId) {
        try {
            String isJingPai = getInstance().getBookExtraValue(bookId, "IsJingPai");
            if (TextUtils.isEmpty(isJingPai) || Integer.valueOf(isJingPai).intValue() != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
            return false;
        }
    }

    /**
     * Same lookup pattern as the publication check, reading the "WholeSale" extra instead.
     */
    public boolean isWholeSaleBookByQDBookId(long qdBookId) {
        boolean isWholeSale = false;
        if (this.mQDBookMap != null) {
            BookItem book = this.mQDBookMap.get(qdBookId);
            if (book != null) {
                isWholeSale = isWholeSaleBook(book.BookId);
            }
        }
        return isWholeSale;
    }

    private boolean isWholeSaleBook(long bookId) {
        try {
            String wholeSale = getInstance().getBookExtraValue(bookId, "WholeSale");
            if (TextUtils.isEmpty(wholeSale) || Integer.valueOf(wholeSale).intValue() != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            Logger.exception(ex);
            return false;
        }
    }

    /**
     * Takes a BookId. True when the "SourceBookId" extra is numeric and positive, such as "12345";
     * "0", "-1" or a missing value give false.
     */
    public boolean isSeriesBookByIndex(long bookId) {
        try {
            String bookSourceId = getInstance().getBookExtraValue(bookId, "SourceBookId");
            if (StringUtil.isNumeric(bookSourceId) && Long.valueOf(bookSourceId).longValue() > 0) {
                return true;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return false;
    }

    public boolean isSeriesBookByQDBookId(long qdBookId) {
        boolean isSeries = false;
        if (this.mQDBookMap != null) {
            BookItem book = this.mQDBookMap.get(qdBookId);
            if (book != null) {
                isSeries = isSeriesBookByIndex(book.BookId);
            }
        }
        return isSeries;
    }

    /**
     * Linear, case-insensitive match on FilePath; books without a path are skipped, and a null
     * filePath never matches.
     */
    public BookItem getLocalBookByPath(String filePath) {
        if (this.mBookList != null) {
            for (int i = 0; i < this.mBookList.size(); i++) {
                BookItem book = this.mBookList.get(i);
                String bookPath = book.FilePath;
                if (!TextUtils.isEmpty(bookPath) && bookPath.equalsIgnoreCase(filePath)) {
                    return book;
                }
            }
        }
        return null;
    }

    @Deprecated
    public BookItem getBookById(long bookId) {
        if (this.mBookMap != null) {
            return this.mBookMap.get(bookId);
        }
        return null;
    }

    public BookItem getBookByQDBookId(long qdBookId) {
        if (this.mQDBookMap != null) {
            return this.mQDBookMap.get(qdBookId);
        }
        return null;
    }

    /**
     * Returns a new list of cached books with Status -2 or higher, which leaves out -3 and -4
     * rows.
     */
    public ArrayList<BookItem> getBookShelf(int categoryId) {
        ArrayList<BookItem> ret = new ArrayList<>();
        for (int i = 0; i < this.mBookList.size(); i++) {
            BookItem book = this.mBookList.get(i);
            if (book.Status >= -2) {
                ret.add(book);
            }
        }
        return ret;
    }

    /**
     * Same Status filter; the list is new, but its items are the shared cached objects.
     */
    public ArrayList<BookItem> getAllBooks() {
        ArrayList<BookItem> ret = new ArrayList<>();
        for (int i = 0; i < this.mBookList.size(); i++) {
            BookItem book = this.mBookList.get(i);
            if (book.Status >= -2) {
                ret.add(book);
            }
        }
        return ret;
    }

    /**
     * Filters on the cached AutoBuyNextChapter flag, whatever the Status.
     */
    public ArrayList<BookItem> getAutoBuyBooks() {
        ArrayList<BookItem> bookItems = new ArrayList<>();
        for (int i = 0; i < this.mBookList.size(); i++) {
            BookItem bookItem = this.mBookList.get(i);
            if (bookItem.AutoBuyNextChapter) {
                bookItems.add(bookItem);
            }
        }
        return bookItems;
    }

    /**
     * Applies the flag to each QDBookId and returns the ids whose update failed, so an empty
     * result means every update succeeded; a null list throws.
     */
    public ArrayList<Long> updateAutoBuyBooks(ArrayList<Long> qdBookIdList, boolean autoBuyNextChapter) {
        ArrayList<Long> failList = new ArrayList<>();
        for (Long qdBookId : qdBookIdList) {
            long id = qdBookId;
            if (!updateBookAutoBugNextChapter(id, autoBuyNextChapter)) {
                failList.add(Long.valueOf(id));
            }
        }
        return failList;
    }

    /**
     * Adds a file from storage as a local book, or returns the existing entry with the same path.
     * The type comes from the extension: ".umd" gives 3, ".epub" gives 4, anything else gives 2
     * (txt). The name is the file name minus its last extension, so "/books/My.Novel.txt" becomes
     * "My.Novel"; a file name without a dot makes substring(0, -1) throw.
     */
    public BookItem AddLocalBook(String filePath, int categoryId) {
        BookItem result = getLocalBookByPath(filePath);
        if (result != null) {
            return result;
        }
        // 2 = txt, 3 = umd, 4 = epub
        int bookType;
        if (filePath.toLowerCase().endsWith(".umd")) {
            bookType = 3;
        } else {
            bookType = 2;
        }
        if (filePath.toLowerCase().endsWith(".epub")) {
            bookType = 4;
        }
        // The current clock is narrowed to int and offset by 100000000 to form the QDBookId; it is
        // not checked against existing ids.
        long bookId = System.currentTimeMillis();
        boolean added = true;
        if (bookType == 2) {
            result = new BookItem();
            result.BookName = filePath.substring(filePath.lastIndexOf("/") + 1);
            result.BookName = result.BookName.substring(0, result.BookName.lastIndexOf("."));
            result.Cover = "";
            result.QDBookId = ((int) bookId) + 100000000;
            result.FilePath = filePath;
            // Only txt books record the real file size and reset Position3.
            result.FileSize = new File(result.FilePath).length();
            result.Position = 0;
            result.Position2 = 0;
            result.Position3 = 0;
            result.Type = "txt";
            result.CategoryId = categoryId;
            result.SortTime = System.currentTimeMillis();
            result.LastReadTime = System.currentTimeMillis();
            result.Author = "";
            insertBookToDB(result);
        } else if (bookType == 3) {
            result = new BookItem();
            result.BookName = filePath.substring(filePath.lastIndexOf("/") + 1);
            result.BookName = result.BookName.substring(0, result.BookName.lastIndexOf("."));
            result.Cover = "";
            result.QDBookId = ((int) bookId) + 100000000;
            result.FilePath = filePath;
            result.FileSize = 0;
            result.Position = 0;
            result.Position2 = 0;
            result.CategoryId = categoryId;
            result.Type = "umd";
            result.Author = "";
            result.SortTime = System.currentTimeMillis();
            result.LastReadTime = System.currentTimeMillis();
            insertBookToDB(result);
        } else if (bookType == 4) {
            result = new BookItem();
            result.BookName = filePath.substring(filePath.lastIndexOf("/") + 1);
            result.BookName = result.BookName.substring(0, result.BookName.lastIndexOf("."));
            result.Cover = "";
            result.FilePath = filePath;
            result.FileSize = 0;
            result.QDBookId = ((int) bookId) + 100000000;
            result.Position = 0;
            result.Position2 = 0;
            result.Position3 = 0;
            result.CategoryId = categoryId;
            result.Type = "epub";
            result.Author = "";
            result.SortTime = System.currentTimeMillis();
            result.LastReadTime = System.currentTimeMillis();
            insertBookToDB(result);
        } else {
            added = false;
        }
        // The book is looked up again by path, so the result is the cached object after a
        // successful insert and null when the insert did not reach the cache.
        if (added) {
            return getLocalBookByPath(filePath);
        }
        return result;
    }

    /**
     * Builds a BookItem from JSON and rejects rows without a QDBookId before anything is written.
     * The QDCategoryId extra is stored before the add itself, and the second argument is forwarded
     * as the preview flag.
     */
    public boolean AddBook(JSONObject json, boolean sync, AbstractBookShelfPlugin.BookSelfCallback callback) {
        BookItem book = new BookItem(json);
        if (book.QDBookId == 0) {
            return false;
        }
        setBookQDCategoryId(json);
        return AddBook(book, sync, true, true, callback);
    }

    /**
     * Stores four flags as decimal strings in the extras table under BookId; the is*Book checks
     * read them back and treat only "1" as true.
     */
    private void setQDBookPublicationExtraValue(long bookId, BookItem book) {
        if (book != null) {
            int isPublication = book.getIsPublication();
            int isJingPai = book.getIsJingPai();
            int wholeSale = book.getIsWholeSale();
            int channelType = book.getBookChannelType();
            setBookExtraValue(bookId, "IsPublication", String.valueOf(isPublication));
            setBookExtraValue(bookId, "IsJingPai", String.valueOf(isJingPai));
            setBookExtraValue(bookId, "WholeSale", String.valueOf(wholeSale));
            setBookExtraValue(bookId, "ChannelType", String.valueOf(channelType));
        }
    }

    /**
     * Stores the source book id as a string; isSeriesBookByIndex counts a positive number as a
     * series book.
     */
    private void setQDBookSeriesInfoExtraValue(long bookId, BookItem book) {
        if (book != null) {
            setBookExtraValue(bookId, "SourceBookId", String.valueOf(book.SourceBookId));
        }
    }

    /**
     * Missing fields fall back to optLong's 0 and optString's empty string, and are stored as
     * such.
     */
    public void setBookQDCategoryId(JSONObject json) {
        if (json != null) {
            long bookId = json.optLong("BookId");
            String sCategoryId = json.optString("CategoryId");
            setBookExtraValue(bookId, "QDCategoryId", sCategoryId);
        }
    }

    public boolean AddBook(JSONObject json, String sBookType, boolean preview, boolean checkoffline, AbstractBookShelfPlugin.BookSelfCallback callback) {
        BookItem book = new BookItem(json);
        return AddBook(book, preview, checkoffline, true, callback);
    }

    public boolean AddBook(JSONObject json, boolean preview, boolean checkoffline, AbstractBookShelfPlugin.BookSelfCallback callback) {
        BookItem book = new BookItem(json);
        return AddBook(book, preview, checkoffline, true, callback);
    }

    public boolean AddBook(BookItem book, String sBookType, boolean preview, boolean checkoffline, AbstractBookShelfPlugin.BookSelfCallback callback) {
        book.Type = sBookType;
        return AddBook(book, preview, checkoffline, true, callback);
    }

    public boolean AddBook(BookItem book, boolean preview, AbstractBookShelfPlugin.BookSelfCallback callback) {
        return AddBook(book, preview, true, true, callback);
    }

    public boolean AddBook(BookItem book, boolean preview, boolean checkOffLine, AbstractBookShelfPlugin.BookSelfCallback callback) {
        return AddBook(book, preview, checkOffLine, true, callback);
    }

    /**
     * Fetches book details and, inside map, adds the book as a normal shelf entry. A nonzero
     * result code or missing bookInfo gives false. The bean is turned into JSON with Gson and then
     * into a JSONObject so the JSON add path can parse it. Nothing runs until the Flowable is
     * subscribed.
     */
    public Flowable<Boolean> AddBook(final long qdBookId) {
        return RetrofitManager.getInstance().getService(BookService.class).getBookDetail(qdBookId, 1).map(new Function<HttpResult<BookDetailBean>, Boolean>() {
            @Override
            public Boolean apply(HttpResult<BookDetailBean> bookDetailBeanHttpResult) throws Exception {
                if (bookDetailBeanHttpResult.code != 0 || bookDetailBeanHttpResult.data.bookInfo == null) {
                    return Boolean.valueOf(false);
                }
                try {
                    return Boolean.valueOf(QDBookManager.this.AddBook(new JSONObject(GsonWrap.buildGson().toJson(bookDetailBeanHttpResult.data.bookInfo)), false, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Boolean.valueOf(false);
                }
            }
        });
    }

    /**
     * Same as AddBook(long), but the book is added as a preview entry with Status -4.
     */
    public Flowable<Boolean> AddBookPreview(final long qdBookId) {
        return RetrofitManager.getInstance().getService(BookService.class).getBookDetail(qdBookId, 1).map(new Function<HttpResult<BookDetailBean>, Boolean>() {
            @Override
            public Boolean apply(HttpResult<BookDetailBean> bookDetailBeanHttpResult) throws Exception {
                if (bookDetailBeanHttpResult.code != 0 || bookDetailBeanHttpResult.data.bookInfo == null) {
                    return Boolean.valueOf(false);
                }
                try {
                    return Boolean.valueOf(QDBookManager.this.AddBook(new JSONObject(GsonWrap.buildGson().toJson(bookDetailBeanHttpResult.data.bookInfo)), true, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Boolean.valueOf(false);
                }
            }
        });
    }

    /**
     * Central add path. A preview add gets Status -4 and skips the shelf plugin; a normal add gets
     * -1 and notifies the plugin first. When the QDBookId is already cached, the cached item is
     * kept: a preview only refreshes extras, while a normal add also stores Status -1 and records
     * IsOffline, and true is returned without inserting. Otherwise the book is inserted, and
     * extras are written only if the insert succeeded.
     */
    public boolean AddBook(BookItem book, boolean preview, boolean checkOffLine, boolean doSync, AbstractBookShelfPlugin.BookSelfCallback callback) {
        if (preview) {
            book.Status = -4;
        } else {
            book.Status = -1;
            AbstractBookShelfPlugin mBookShelfPlugin = (AbstractBookShelfPlugin) HibridgeManager.getInstance().getPlugin(PluginType.BOOKSHELF);
            if (mBookShelfPlugin != null) {
                mBookShelfPlugin.addToBookShelf(book.QDBookId, callback);
            }
        }
        // These fields are set on the incoming object, so they take effect only when that object
        // is inserted; an already cached book keeps its own category and times.
        book.CategoryId = -100;
        book.AddSource = AddSourceManager.GetAddSource();
        book.OpTime = System.currentTimeMillis();
        book.SortTime = System.currentTimeMillis();
        if (book.QDBookId > 0) {
            BookItem bookItem = this.mQDBookMap.get(book.QDBookId);
            if (bookItem != null) {
                if (preview) {
                    // Extras go under the cached item's BookId, with values taken from the
                    // incoming book.
                    setQDBookPublicationExtraValue(bookItem.BookId, book);
                    setQDBookSeriesInfoExtraValue(bookItem.BookId, book);
                } else {
                    bookItem.Status = -1;
                    updateBookStatus(book.QDBookId, bookItem.Status);
                    setBookExtraValue(bookItem.BookId, "IsOffline", String.valueOf(book.getOffline()));
                    setQDBookPublicationExtraValue(bookItem.BookId, book);
                    setQDBookSeriesInfoExtraValue(bookItem.BookId, book);
                }
                return true;
            }
        }
        boolean ret = insertBookToDB(book);
        if (ret) {
            setBookExtraValue(book.BookId, "IsOffline", String.valueOf(book.getOffline()));
            setQDBookPublicationExtraValue(book.BookId, book);
            setQDBookSeriesInfoExtraValue(book.BookId, book);
        }
        return ret;
    }

    /**
     * Shows a toast when a normal add puts the shelf over its limit. A cloud limit of 0 means
     * 1000, and the test is strict, so with limit 1000 the toast appears at 1001 books.
     */
    private void checkBookShelfFull(BookItem book) {
        if (book.Status == -1) {
            long limit = CloudConfig.getInstance().getBookShelfLimit();
            if (limit == 0) {
                limit = 1000;
            }
            long shelfBookCount = getBookShelf(-100).size();
            if (shelfBookCount > limit) {
                Context ctx = ApplicationContext.getInstance();
                QDToast.showAtCenter(ctx, String.format(ctx.getString(com.jaltelio.QDReader.component.R.string.bookshelf_full_toast), book.BookName), QDToast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Updates the auto-buy flag by QDBookId. The Set column records the user's choice, 1 for on
     * and 2 for off. The cache is patched only after the row update succeeds.
     */
    public boolean updateBookAutoBugNextChapter(long qdBookId, boolean auto) {
        try {
            ContentValues values = new ContentValues();
            values.put("AutoBuyNextChapter", Integer.valueOf(auto ? 1 : 0));
            values.put("AutoBuyNextChapterSet", Integer.valueOf(auto ? 1 : 2));
            values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
            if (TBBook.UpdateBookInfo(qdBookId, values)) {
                BookItem book = this.mQDBookMap.get(qdBookId);
                if (book != null) {
                    book.AutoBuyNextChapter = auto;
                    book.AutoBuyNextChapterSet = auto ? 1 : 2;
                    book.OpTime = System.currentTimeMillis();
                }
                return true;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return false;
    }

    /**
     * Records only the choice marker (1 or 2) and leaves the flag itself unchanged.
     */
    public boolean updateBookAutoBugNextChapterSet(long qdBookId, boolean set) {
        try {
            ContentValues values = new ContentValues();
            values.put("AutoBuyNextChapterSet", Integer.valueOf(set ? 1 : 2));
            values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
            if (TBBook.UpdateBookInfo(qdBookId, values)) {
                BookItem book = this.mQDBookMap.get(qdBookId);
                if (book != null) {
                    book.AutoBuyNextChapterSet = set ? 1 : 2;
                    book.OpTime = System.currentTimeMillis();
                }
                return true;
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return false;
    }

    /**
     * Looks up by BookId. The cache changes before the write, so a failed update leaves memory and
     * table out of step until the next reload.
     */
    public boolean UpdateBookName(int nBookID, String sBookName, String sAuthorName, String sCard) {
        BookItem book = getBookById(nBookID);
        if (book == null) {
            return false;
        }
        book.BookName = sBookName;
        book.Author = sAuthorName;
        book.Cover = sCard;
        ContentValues values = new ContentValues();
        values.put("BookName", sBookName);
        values.put("Author", sAuthorName);
        values.put("Cover", sCard);
        return TBBook.UpdateBookInfoByBookId(nBookID, values);
    }

    /**
     * Saves the reading position. All cached fields, including StartScrollY, change before the
     * write, but the StartScrollY column is written only when updateStartYOffset is true. SortTime
     * and LastReadTime are not touched.
     */
    public boolean UpdateBookPosition(long qdBookId, long chapterIndex, long chapterAbsolutePosition, long chapterPageIndex, float readPercent, int unreadchapter, String Identity, int offset, boolean updateStartYOffset) {
        BookItem book = getBookByQDBookId(qdBookId);
        if (book == null) {
            return false;
        }
        book.Position = chapterIndex;
        book.Position2 = chapterAbsolutePosition;
        book.Position3 = chapterPageIndex;
        book.StartScrollY = offset;
        book.ReadPercent = readPercent;
        book.UnReadChapter = unreadchapter;
        book.OpTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("Position", Long.valueOf(chapterIndex));
        values.put("Position2", Long.valueOf(chapterAbsolutePosition));
        values.put("Position3", Long.valueOf(chapterPageIndex));
        if (updateStartYOffset) {
            values.put("StartScrollY", Integer.valueOf(offset));
        }
        values.put("ReadPercent", Float.valueOf(readPercent));
        values.put("UnReadChapter", Integer.valueOf(unreadchapter));
        values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
        CosXLog.i("updateBookPosition", "bookId: " + qdBookId + ",   chapterId: " + chapterIndex + ",  offset: " + chapterAbsolutePosition);
        return TBBook.UpdateBookInfo(qdBookId, values);
    }

    /**
     * Same as the overload above, without the log line, and it also overwrites the stored Type
     * with the given string.
     */
    public boolean UpdateBookPosition(long qdBookId, long chapterIndex, long chapterAbsolutePosition, long chapterPageIndex, float readPercent, int unreadchapter, String Identity, int offset, boolean updateStartYOffset, String type) {
        BookItem book = getBookByQDBookId(qdBookId);
        if (book == null) {
            return false;
        }
        book.Position = chapterIndex;
        book.Position2 = chapterAbsolutePosition;
        book.Position3 = chapterPageIndex;
        book.StartScrollY = offset;
        book.ReadPercent = readPercent;
        book.UnReadChapter = unreadchapter;
        book.OpTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("Position", Long.valueOf(chapterIndex));
        values.put("Position2", Long.valueOf(chapterAbsolutePosition));
        values.put("Position3", Long.valueOf(chapterPageIndex));
        if (updateStartYOffset) {
            values.put("StartScrollY", Integer.valueOf(offset));
        }
        values.put("ReadPercent", Float.valueOf(readPercent));
        values.put("UnReadChapter", Integer.valueOf(unreadchapter));
        values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
        values.put("Type", type);
        return TBBook.UpdateBookInfo(qdBookId, values);
    }

    /**
     * Updates UnReadChapter only; OpTime is left as it was.
     */
    public boolean UpdateBookUnreadChapterByQDBookId(long qdBookId, int unreadchapter) {
        BookItem book = getBookByQDBookId(qdBookId);
        if (book == null) {
            return false;
        }
        book.UnReadChapter = unreadchapter;
        ContentValues values = new ContentValues();
        values.put("UnReadChapter", Integer.valueOf(unreadchapter));
        return TBBook.UpdateBookInfo(book.QDBookId, values);
    }

    /**
     * Merges a server book list into the cache and table under the instance lock. Ids not yet
     * cached are collected and inserted in one batch; cached ones get server fields copied onto
     * the cached object and are batch-updated. If the batch insert fails, the method returns false
     * before the update batch, though the cached objects have already been changed. Null or empty
     * input returns true.
     */
    public synchronized boolean UpdateQDBookList(ArrayList<BookItem> qdBookList) {
        boolean result = true;
        if (qdBookList == null || qdBookList.size() == 0) {
            return true;
        }
        LongSparseArray<BookItem> addNewBookList = new LongSparseArray<>();
        ArrayList<BookItem> updateQDBooks = new ArrayList<>();
        for (int i = 0; i < qdBookList.size(); i++) {
            BookItem tempBook = qdBookList.get(i);
            BookItem localBook = getInstance().getBookByQDBookId(tempBook.QDBookId);
            if (localBook == null) {
                // Keying by QDBookId means a duplicate id in the input keeps only its last
                // occurrence; pin codes arrive in server form and are translated before storage.
                addNewBookList.put(tempBook.QDBookId, tempBook);
                tempBook.IsTop = isTopServerToLocal(tempBook.IsTop);
            } else {
                localBook.BookName = tempBook.BookName;
                localBook.Author = tempBook.Author;
                localBook.Status = tempBook.Status;
                localBook.BookStatus = tempBook.BookStatus;
                localBook.IsPublication = tempBook.IsPublication;
                localBook.IsJingPai = tempBook.IsJingPai;
                localBook.WholeSale = tempBook.WholeSale;
                localBook.setChannelType(tempBook.getBookChannelType());
                localBook.SourceBookId = tempBook.SourceBookId;
                // CategoryId is copied as received, while IsTop is translated.
                localBook.CategoryId = tempBook.CategoryId;
                localBook.IsTop = isTopServerToLocal(tempBook.IsTop);
                localBook.LastChapterId = tempBook.LastChapterId;
                localBook.LastChapterName = tempBook.LastChapterName;
                localBook.LastChapterTime = tempBook.LastChapterTime;
                // SortTime only moves forward: SortTime 500 with LastChapterTime 800 becomes 800,
                // while a SortTime of 900 stays.
                if (localBook.LastChapterTime > localBook.SortTime) {
                    localBook.SortTime = localBook.LastChapterTime;
                }
                localBook.OpTime = System.currentTimeMillis();
                localBook.Adid = tempBook.Adid;
                updateQDBooks.add(localBook);
            }
        }
        if (addNewBookList.size() > 0) {
            // Inserted items join the caches only when the whole batch succeeds.
            boolean bookResult = TBBook.addBooks(addNewBookList);
            if (bookResult) {
                for (int j = 0; j < addNewBookList.size(); j++) {
                    BookItem book = addNewBookList.valueAt(j);
                    if (book != null) {
                        setQDBookPublicationExtraValue(book.BookId, book);
                        setQDBookSeriesInfoExtraValue(book.BookId, book);
                        this.mBookList.add(book);
                        this.mQDBookMap.put(book.QDBookId, book);
                        this.mBookMap.put(book.BookId, book);
                    }
                }
            } else {
                CosXLog.i("QDBookManager ", "TBBook.addBooks Fail!");
                return bookResult;
            }
        }
        if (updateQDBooks.size() > 0) {
            for (int i = 0; i < updateQDBooks.size(); i++) {
                BookItem localBook = updateQDBooks.get(i);
                if (localBook != null) {
                    // Publication extras are rewritten only when the server value is nonzero, so a
                    // zero never overwrites stored flags; series extras are always rewritten.
                    if (localBook.getIsPublication() != 0) {
                        setQDBookPublicationExtraValue(localBook.BookId, localBook);
                    }
                    setQDBookSeriesInfoExtraValue(localBook.BookId, localBook);
                }
            }
            // The method's result is this batch update's result; the extras writes above are not
            // checked.
            result = TBBook.batchUpdateBook(updateQDBooks);
        }
        return result;
    }

    /**
     * Copies name and author from the given book only when they differ ignoring case, and writes
     * only the changed columns. No change returns true without a write, and an uncached book
     * returns false.
     */
    public boolean UpdateQDBookInfo(BookItem book) {
        BookItem localBook = getBookByQDBookId(book.QDBookId);
        if (localBook == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        if (!StringUtil.equalsIgnoreCase(localBook.BookName, book.BookName)) {
            localBook.BookName = book.BookName;
            values.put("BookName", localBook.BookName);
        }
        if (!StringUtil.equalsIgnoreCase(localBook.Author, book.Author)) {
            localBook.Author = book.Author;
            values.put("Author", localBook.Author);
        }
        if (values.size() > 0) {
            return TBBook.UpdateBookInfo(localBook.QDBookId, values);
        }
        return true;
    }

    /**
     * Sets LastReadTime, SortTime and OpTime to the same value, so opening a book moves it up in
     * sort-time order. An uncached book returns true without any write.
     */
    public boolean UpdateBookReadTimeByQDBookId(long qdBookId, long ReadTime) {
        BookItem book = getBookByQDBookId(qdBookId);
        if (book != null) {
            book.LastReadTime = ReadTime;
            book.SortTime = book.LastReadTime;
            ContentValues values = new ContentValues();
            values.put("LastReadTime", Long.valueOf(book.LastReadTime));
            values.put("SortTime", Long.valueOf(book.SortTime));
            values.put("OpTime", Long.valueOf(book.SortTime));
            if (!TBBook.UpdateBookInfo(qdBookId, values)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rejects incomplete data: a zero id, a null or empty name, or a non-positive time. The row is
     * updated even when the book is not cached, but SortTime is raised and written only when it
     * is; SortTime 100 with chapter time 250 becomes 250.
     */
    public boolean UpdateBookLastChapter(long qdBookId, long lastChapterId, String lastChapterName, long lastChapterTime) {
        if (lastChapterId == 0 || lastChapterName == null || lastChapterName.length() <= 0 || lastChapterTime <= 0) {
            return false;
        }
        BookItem book = getBookByQDBookId(qdBookId);
        if (book != null) {
            book.LastChapterId = lastChapterId;
            book.LastChapterName = lastChapterName;
            book.LastChapterTime = lastChapterTime;
            if (book.SortTime < book.LastChapterTime) {
                book.SortTime = book.LastChapterTime;
            }
        }
        ContentValues values = new ContentValues();
        values.put("LastChapterId", Long.valueOf(lastChapterId));
        values.put("LastChapterName", lastChapterName);
        values.put("LastChapterTime", Long.valueOf(lastChapterTime));
        if (book != null) {
            values.put("SortTime", Long.valueOf(book.SortTime));
        }
        if (!TBBook.UpdateBookInfo(qdBookId, values)) {
            return false;
        }
        return true;
    }

    /**
     * Deletes books by QDBookId. Server books are first marked Status -3 with position, pin,
     * category and read time reset; other books are removed from the cache, and their book,
     * txtchapter and bookextra rows are queued for deletion. After the batch, server books lose
     * their files and are then hard-deleted from table and cache. Uncached ids are skipped, and
     * any exception is logged and gives false.
     */
    public boolean DeleteBook(ArrayList<Long> qdBookIds) {
        boolean ret = false;
        try {
            ArrayList<QDOperation> operations = new ArrayList<>();
            ArrayList<Long> deletedQDBookIds = new ArrayList<>();
            for (int i = 0; i < qdBookIds.size(); i++) {
                BookItem book = getBookByQDBookId(qdBookIds.get(i).longValue());
                if (book != null) {
                    CosXLog.i("QDBookManager DeleteBook QDBookId:", String.valueOf(book.QDBookId));
                    // A book takes the soft-delete branch only with a positive QDBookId and a
                    // non-empty type of "qd", "audio" or "comic"; txt, umd and epub files go to
                    // the outright removal branch.
                    if (book.QDBookId > 0 && !TextUtils.isEmpty(book.Type) && (book.Type.equalsIgnoreCase("qd") || book.Type.equalsIgnoreCase("audio") || book.Type.equalsIgnoreCase("comic"))) {
                        book.Status = -3;
                        book.OpTime = System.currentTimeMillis();
                        book.CategoryId = -100;
                        book.IsTop = LOCAL_BOOK_IS_NOT_TOP;
                        book.Position = 0;
                        book.Position2 = 0;
                        book.Position3 = 0;
                        book.LastReadTime = 0;
                        ContentValues values = new ContentValues();
                        values.put("Status", Integer.valueOf(book.Status));
                        values.put("OpTime", Long.valueOf(book.OpTime));
                        values.put("CategoryId", Integer.valueOf(book.CategoryId));
                        values.put("IsTop", Integer.valueOf(book.IsTop));
                        values.put("Position", Long.valueOf(book.Position));
                        values.put("Position2", Long.valueOf(book.Position2));
                        values.put("Position3", Long.valueOf(book.Position3));
                        values.put("LastReadTime", Long.valueOf(book.LastReadTime));
                        // Soft-delete rows are matched by BookId, while deleteQDBookFromDB later
                        // deletes by QDBookId and user id.
                        operations.add(new QDOperation("book", QDOperation.QDOperationType.Update, values, "BookId=" + book.BookId));
                        deletedQDBookIds.add(Long.valueOf(book.QDBookId));
                    } else {
                        removeLoacalBook(book.BookId);
                        operations.add(new QDOperation("book", QDOperation.QDOperationType.Delete, null, "BookId=" + book.BookId));
                        operations.add(new QDOperation("txtchapter", QDOperation.QDOperationType.Delete, null, "BookId=" + book.BookId));
                        operations.add(new QDOperation("bookextra", QDOperation.QDOperationType.Delete, null, "BookId=" + book.BookId));
                    }
                }
            }
            // Status updates and local deletes are applied in one batch before any files are
            // removed.
            QDOperation.applyBatch(operations);
            if (deletedQDBookIds.size() > 0) {
                deleteQDBookFiles(deletedQDBookIds);
            }
            // Called even when only local books were deleted; an empty list returns at once.
            getInstance().deleteQDBookFromDB(deletedQDBookIds);
            ret = true;
        } catch (Exception e) {
            CosXLog.i("QDBookManager DeleteBook Exception:", e.getMessage());
            Logger.exception(e);
        }
        return ret;
    }

    /**
     * Removes a local book from all three caches. The QDBookId entry is dropped only when it
     * points to this exact object, so another book with the same QDBookId keeps its entry. An
     * unknown BookId removes nothing.
     */
    private void removeLoacalBook(long bookId) {
        BookItem bookItem = null;
        if (this.mBookMap != null) {
            bookItem = this.mBookMap.get(bookId);
            this.mBookMap.remove(bookId);
        }
        if (this.mBookList != null) {
            this.mBookList.remove(bookItem);
        }
        if (bookItem != null && this.mQDBookMap != null && this.mQDBookMap.get(bookItem.QDBookId) == bookItem) {
            this.mQDBookMap.remove(bookItem.QDBookId);
        }
    }

    /**
     * Hard delete by QDBookId, without the Status -3 update that DeleteBook applies first.
     */
    public boolean DeleteBookSync(ArrayList<Long> qdBookIds) {
        return deleteQDBookFromDB(qdBookIds);
    }

    /**
     * Stores newest-chapter info in the table first; only on success are cached books updated and
     * the user's last chapter update time raised. Example: a stored time of 100 with items at 90
     * and 150 sets it to 150; if every item is older, nothing is written.
     */
    public boolean UpdateHasNewList(ArrayList<QDJsonReaderRefreshBookShelf.HasNewItem> HasNewList) {
        boolean ret = TBBook.updateBookHasNewList(HasNewList);
        if (ret) {
            long userMaxTime = QDUserManager.getInstance().getLastChapterUpdateTime();
            long maxTime = userMaxTime;
            for (int i = 0; i < HasNewList.size(); i++) {
                QDJsonReaderRefreshBookShelf.HasNewItem hasNewItem = HasNewList.get(i);
                BookItem book = getBookByQDBookId(hasNewItem.BookId);
                if (book != null && hasNewItem != null) {
                    book.LastChapterId = hasNewItem.ChapterId;
                    book.LastChapterName = hasNewItem.ChapterName;
                    book.LastChapterTime = hasNewItem.ChapterTime;
                    if (hasNewItem.ChapterTime > maxTime) {
                        maxTime = hasNewItem.ChapterTime;
                    }
                }
            }
            if (maxTime > userMaxTime) {
                QDUserManager.getInstance().setLastChapterUpdateTime(maxTime);
            }
        }
        return ret;
    }

    /**
     * Books to upload on sync: server types with Status -3, -2 or -1, which takes in soft-deleted
     * books and leaves out previews (-4).
     */
    public ArrayList<BookItem> getSyncBooks() {
        ArrayList<BookItem> ret = new ArrayList<>();
        for (int i = 0; i < this.mBookList.size(); i++) {
            BookItem book = this.mBookList.get(i);
            if (book.Status > -4 && book.Status < 0 && (book.Type.equalsIgnoreCase("qd") || book.Type.equalsIgnoreCase("audio") || book.Type.equalsIgnoreCase("comic"))) {
                ret.add(book);
            }
        }
        return ret;
    }

    /**
     * Every cached book whose type is not "qd" ignoring case, which takes in audio and comic
     * entries as well as file books.
     */
    public ArrayList<BookItem> getLocalBooks() {
        ArrayList<BookItem> ret = new ArrayList<>();
        for (int i = 0; i < this.mBookList.size(); i++) {
            BookItem book = this.mBookList.get(i);
            if (!book.Type.equalsIgnoreCase("qd")) {
                ret.add(book);
            }
        }
        return ret;
    }

    /**
     * Pass-through to the extras table, keyed by BookId.
     */
    public boolean setBookExtraValue(long bookId, String key, String value) {
        return TBBook.setBookExtraValue(bookId, key, value);
    }

    public String getBookExtraValue(long bookId, String key) {
        return TBBook.getBookExtraValue(bookId, key);
    }

    /**
     * Only null is replaced by defaultValue; an empty stored string is returned as is.
     */
    public String getBookExtraValue(long bookId, String key, String defaultValue) {
        String value = TBBook.getBookExtraValue(bookId, key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Maps ids from the extras table to cached books by BookId and keeps only those whose QDBookId
     * is in the flutter-registered list.
     */
    public ArrayList<BookItem> getBookExtraUpdateBooks(int categoryId) {
        ArrayList<Integer> type3BooksId = TBBook.getBookExtraUpdateBooks(categoryId);
        ArrayList<BookItem> type3Books = new ArrayList<>();
        for (int i = 0; i < type3BooksId.size(); i++) {
            BookItem book = getBookById(type3BooksId.get(i).intValue());
            if (book != null && getInstance().isBookInShelf(book.QDBookId)) {
                type3Books.add(book);
            }
        }
        return type3Books;
    }

    public ArrayList<BookItem> getBookUpdateBooks() {
        return TBBook.getBookUpdateBooks();
    }

    /**
     * One-time shelf migration, gated by "SettingUpgradBookShelf" ("0" or missing means not done).
     * The statements run in one transaction, and endTransaction in finally commits only if
     * setTransactionSuccessful was reached; otherwise the changes roll back. The cache, categories
     * and last sync time are then refreshed and the flag set to "1" whether or not the transaction
     * committed, so the migration is not retried.
     */
    public synchronized void upgradeBookShelf() {
        String isUpgradeDone = QDConfig.getInstance().GetSetting("SettingUpgradBookShelf", "0");
        if (isUpgradeDone == null || isUpgradeDone.equalsIgnoreCase("0")) {
            try {
                QDMainDatabase.getInstance().beginTransaction();
                // Rows with category -100 are deleted first, and any remaining negative categories
                // are then set to 0.
                QDMainDatabase.getInstance().delete("book", "CategoryId=-100", null);
                QDMainDatabase.getInstance().execSQL("update book set CategoryId=0 where CategoryId < 0");
                QDMainDatabase.getInstance().execSQL("update book set QDUserId=" + QDUserManager.getInstance().getQDUserId() + " where type<>'qd'");
                if (QDConfig.getInstance().GetSetting("SettingNewShelf", "1").equalsIgnoreCase("1")) {
                    QDMainDatabase.getInstance().execSQL("update book set CategoryId=0 and Status=-2 where type='qd'");
                    QDMainDatabase.getInstance().execSQL("update book set CategoryId=CategoryType where type='qd' and CategoryType <> 0");
                } else {
                    QDMainDatabase.getInstance().execSQL("update book set CategoryId=0 and Status=-2 where type='qd'");
                }
                QDMainDatabase.getInstance().execSQL("update category set Status=-1");
                QDMainDatabase.getInstance().execSQL("update category set QDUserId=" + QDUserManager.getInstance().getQDUserId() + " where QDUserId=0");
                QDMainDatabase.getInstance().setTransactionSuccessful();
            } catch (Exception e) {
                Logger.exception(e);
            } finally {
                try {
                    QDMainDatabase.getInstance().endTransaction();
                } catch (Exception e2) {
                    Logger.exception(e2);
                }
            }
            readBookShelfFromDb();
            QDCategoryManager.getInstance().reloadCategories();
            QDUserManager.getInstance().clearLastSyncBookShelfTime();
            QDConfig.getInstance().SetSetting("SettingUpgradBookShelf", "1");
        }
    }

    /**
     * Moves book files kept in the "0" user folder into the current user's folder once the preload
     * service reports both statuses as 0. Nothing is requested when the cached shelf is empty.
     */
    public void copyAllBookToUser() {
        if (this.mBookList != null && this.mBookList.size() != 0) {
            BookApi.getPreloadStatusAsync(ApplicationContext.getInstance(), new BookApi.PreloadStatusCallBack() {
                @Override
                public void onSuccess(String bigId, int queueStatus, int preloadStatus) {
                    Logger.e(TAG, "getPreloadStatusAsync onSuccess!");
                    // The shelf is checked again here because the callback runs after the request
                    // returns.
                    if (queueStatus == 0 && preloadStatus == 0 && QDBookManager.this.mBookList != null && QDBookManager.this.mBookList.size() > 0) {
                        // All book and read-statistic databases are closed before copying, so no
                        // open handle refers to files that are then deleted.
                        QDBookDatabase.closeAllDB();
                        QDReadStatisticDatabase.closeAllDB();
                        String DEFAULT_PATH = QDPath.getBookPath();
                        // Each of the three roots (books, txt books, comics) is copied before its
                        // "0/" folder is deleted, and the preload status is reported back after
                        // the last one.
                        FileUtil.copyAllFile(DEFAULT_PATH + "0/", DEFAULT_PATH + QDUserManager.getInstance().getQDUserId() + "/");
                        FileUtil.deleteAllFiles(new File(DEFAULT_PATH + "0/"));
                        String TXT_PATH = QDPath.getBookPath(true);
                        FileUtil.copyAllFile(TXT_PATH + "0/", TXT_PATH + QDUserManager.getInstance().getQDUserId() + "/");
                        FileUtil.deleteAllFiles(new File(TXT_PATH + "0/"));
                        String COMIC_PATH = QDPath.getComicPath();
                        FileUtil.copyAllFile(COMIC_PATH + "0/", COMIC_PATH + QDUserManager.getInstance().getQDUserId() + "/");
                        FileUtil.deleteAllFiles(new File(COMIC_PATH + "0/"));
                        BookApi.setPreloadStatusAsync(ApplicationContext.getInstance());
                    }
                }

                @Override
                public void onError(String bigId, int errorCode) {
                    Logger.e(TAG, "getPreloadStatusAsync onError!");
                }
            });
        }
    }

    /**
     * Linear search of the cached preview ids, filled on first use. An empty result from the
     * config is not kept, so it is fetched again on the next call. A null or empty id gives false.
     */
    public boolean isPreloadBook(String bookId) {
        if (bookId == null || bookId.length() <= 0) {
            return false;
        }
        int i;
        if (this.previewIdsList == null || this.previewIdsList.length <= 0) {
            this.previewIdsList = UserPreloadConfig.getAllPreViewBookIdsList();
            if (this.previewIdsList == null || this.previewIdsList.length == 0) {
                return false;
            }
            for (i = 0; i < this.previewIdsList.length; i++) {
                if (bookId.equals(this.previewIdsList[i])) {
                    return true;
                }
            }
            return false;
        }
        for (i = 0; i < this.previewIdsList.length; i++) {
            if (bookId.equals(this.previewIdsList[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the "FreeBook" setting for a time-limited free window. For entry "123_1000_2000" with
     * the clock at 1500 seconds, the start is not after now and 2000 >= 1500, so the result is
     * true; at 900 or 2100 it is false. Only the first entry for the id is used, an unlisted id
     * gives false, and a malformed entry throws.
     */
    public boolean isFreeBook(String bookId) {
        boolean isFree = false;
        if (bookId != null) {
            if (bookId.length() > 0) {
                String Freebook = QDConfig.getInstance().GetSetting("FreeBook", "");
                if (TextUtils.isEmpty(Freebook)) {
                    return isFree;
                }
                // entries are "bookId_startSeconds_endSeconds", comma separated
                String[] idlist = Freebook.split(",");
                for (int i = 0; i < idlist.length; i++) {
                    String[] idtimelist = idlist[i].split("_");
                    // The id part must match exactly; the window bounds are in seconds, hence the
                    // clock divided by 1000.
                    if (bookId.equals(idtimelist[0])) {
                        if (Long.valueOf(idtimelist[1]).longValue() > System.currentTimeMillis() / 1000) {
                            return isFree;
                        }
                        return Long.valueOf(idtimelist[2]).longValue() >= System.currentTimeMillis() / 1000;
                    }
                }
            }
        }
        return isFree;
    }

    /**
     * Replaces the cached preview ids with a fresh read, which may be null.
     */
    public void savePreViewBookIdToCache() {
        this.previewIdsList = UserPreloadConfig.getAllPreViewBookIdsList();
    }

    /**
     * Removes the id from the logged-in preview list (only while logged in) and from the
     * logged-out list, and refreshes the cached ids if either list changed.
     */
    public void removePreViewBook(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            boolean loginBookId = false;
            if (QDUserManager.getInstance().isLogin()) {
                loginBookId = handleSettingPreViewBookIds(bookId, UserPreloadConfig.getLoginPreViewBookIdsStr(), UserPreloadConfig.getKeyOfSettingPreViewBookIds());
            }
            boolean unloginBookId = handleSettingPreViewBookIds(bookId, UserPreloadConfig.getUnLoginPreViewBookIdsStr(), "SettingPreViewBookIds");
            if (loginBookId || unloginBookId) {
                getInstance().savePreViewBookIdToCache();
            }
        }
    }

    /**
     * Rewrites the comma-separated list without the id and stores it under the given key, so
     * "5,7,9" minus "7" becomes "5,9". The pre-check is a substring test, while the removal
     * matches whole entries and only the first match. True means the setting was rewritten.
     */
    private boolean handleSettingPreViewBookIds(String bookId, String preViewBookIdsStrs, String key) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(preViewBookIdsStrs) || !preViewBookIdsStrs.contains(bookId)) {
            return false;
        }
        String[] ids = preViewBookIdsStrs.split(",");
        List<String> idList = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            idList.add(ids[i]);
        }
        idList.remove(bookId);
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < idList.size(); i++) {
            if (i == idList.size() - 1) {
                sBuffer.append(idList.get(i));
            } else {
                sBuffer.append(idList.get(i));
                sBuffer.append(",");
            }
        }
        QDConfig.getInstance().SetSetting(key, sBuffer.toString());
        return true;
    }

    public BookItem getLastReadItem() {
        return this.lastReadItem;
    }

    public void setLastReadItem(BookItem lastReadItem) {
        this.lastReadItem = lastReadItem;
    }

    /**
     * Audio position: Position and Position2 from the player, read percent, unread count, and
     * LastReadTime set to now; Position3 and SortTime are left alone. The cached LastChapterName
     * is written back unchanged, and the row is matched by BookId.
     */
    public boolean UpdateAudioBookPosition(long qdBookId, int chapterIndex, int chapterAbsolutePosition, float readPercent, int unreadchapter) {
        BookItem book = getBookByQDBookId(qdBookId);
        if (book == null) {
            return false;
        }
        book.Position = chapterIndex;
        book.Position2 = chapterAbsolutePosition;
        book.ReadPercent = readPercent;
        book.UnReadChapter = unreadchapter;
        book.OpTime = System.currentTimeMillis();
        book.LastReadTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("Position", Integer.valueOf(chapterIndex));
        values.put("Position2", Integer.valueOf(chapterAbsolutePosition));
        values.put("ReadPercent", Float.valueOf(readPercent));
        values.put("UnReadChapter", Integer.valueOf(unreadchapter));
        values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
        values.put("LastReadTime", Long.valueOf(System.currentTimeMillis()));
        values.put("LastChapterName", book.LastChapterName);
        return TBBook.UpdateBookInfoByBookId(book.BookId, values);
    }

    /**
     * Same fields and the same BookId-matched write as the audio variant.
     */
    public boolean UpdateComicPosition(long qdBookId, int chapterIndex, int chapterAbsolutePosition, float readPercent, int unreadchapter) {
        BookItem book = getBookByQDBookId(qdBookId);
        if (book == null) {
            return false;
        }
        book.Position = chapterIndex;
        book.Position2 = chapterAbsolutePosition;
        book.ReadPercent = readPercent;
        book.UnReadChapter = unreadchapter;
        book.OpTime = System.currentTimeMillis();
        book.LastReadTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("Position", Integer.valueOf(chapterIndex));
        values.put("Position2", Integer.valueOf(chapterAbsolutePosition));
        values.put("ReadPercent", Float.valueOf(readPercent));
        values.put("UnReadChapter", Integer.valueOf(unreadchapter));
        values.put("OpTime", Long.valueOf(System.currentTimeMillis()));
        values.put("LastReadTime", Long.valueOf(System.currentTimeMillis()));
        values.put("LastChapterName", book.LastChapterName);
        return TBBook.UpdateBookInfoByBookId(book.BookId, values);
    }

    /**
     * Writes the given string as FilePath only when it differs ignoring case. No change returns
     * true, and an uncached book returns false.
     */
    public boolean updateBookFilePath(long qdBookId, String Identity) {
        BookItem localBook = getBookByQDBookId(qdBookId);
        if (localBook == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        if (!StringUtil.equalsIgnoreCase(localBook.FilePath, Identity)) {
            localBook.FilePath = Identity;
            values.put("FilePath", localBook.FilePath);
        }
        if (values.size() > 0) {
            return TBBook.UpdateBookInfo(localBook.QDBookId, values);
        }
        return true;
    }

    public boolean setBookIntelligenceValue(long bookId, String value) {
        return TBBook.setBookIntelligenceValue(bookId, value);
    }

    public String getBookIntelligenceValue(long bookId) {
        return TBBook.getBookIntelligenceValue(bookId);
    }

    public void deleteIntelligence(List<Long> qdBookList) {
        TBBook.deleteIntelligence(qdBookList);
    }

    /**
     * Translates the local pin code for sending: 1 to 100, 2 to 0, any other value to 200.
     */
    public int isTopLocalToServer(int isTop) {
        if (isTop == LOCAL_BOOK_IS_TOP) {
            return SERVER_BOOK_IS_TOP;
        }
        if (isTop == LOCAL_BOOK_IS_CANCEL_TOP) {
            return SERVER_BOOK_IS_CANCEL_TOP;
        }
        return SERVER_BOOK_IS_NO_TOP;
    }

    /**
     * Inverse translation for received data: 100 to 1, 0 to 2, any other value to 0, so an unknown
     * server code means not pinned.
     */
    public int isTopServerToLocal(int isTop) {
        if (isTop == SERVER_BOOK_IS_TOP) {
            return LOCAL_BOOK_IS_TOP;
        }
        if (isTop == SERVER_BOOK_IS_CANCEL_TOP) {
            return LOCAL_BOOK_IS_CANCEL_TOP;
        }
        return LOCAL_BOOK_IS_NOT_TOP;
    }
}
