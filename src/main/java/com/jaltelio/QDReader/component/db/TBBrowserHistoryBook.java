/*
 * Keeps a capped, per-user list of recently browsed books in the main database's
 * browser_history_book table. A logged-out user is stored as -1, because getModifiedUserId maps
 * the manager's id 0 to -1. Rows with a NULL QDUserId count as the current user's, and
 * UpgradeHistoryTable_102 or updateHistoryBook claims them. getBookList reads the newest 50 rows
 * and queues a trim of older ones, and addBookToBrowserHistory uses that same list to choose
 * between insert and update.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;

public class TBBrowserHistoryBook {
    public static final int MAX_SIZE = 50;
    public static final long USER_ID_INVALID = -1;

    /**
     * Returns up to MAX_SIZE books for the current user, newest LastReadTime first, or what was
     * read before an exception. Reading also repairs NULL owners and may queue a trim.
     */
    public static ArrayList<BookItem> getBookList() {
        Cursor cursor = null;
        String selection;
        boolean reSave = false;
        ArrayList<BookItem> items = new ArrayList<>();
        try {
            long userId = getModifiedUserId();
            selection = "QDUserId = " + userId + " OR QDUserId IS NULL";
            cursor = QDMainDatabase.getInstance().query("browser_history_book", null,
                    selection, null, null,
                    null, "LastReadTime desc", "0," + MAX_SIZE);
            String[] preKeys = cursor.getColumnNames();
            long modifiedUserId = getUserId();
            while (cursor.moveToNext()) {
                BookItem book = new BookItem(cursor, preKeys);
                items.add(book);
                // The stored id differs from the mapped id only on a NULL row, which reads as 0.
                if (book.QDUserId != userId) {
                    reSave = true;
                }
                // Each returned item gets the raw manager id, so a logged-out caller sees 0 on the
                // items even though rows are queried and stored under -1.
                book.QDUserId = modifiedUserId;
            }
            if (reSave) {
                // Runs on the caller's thread before the trim is queued. It writes the mapped id
                // into every NULL row of the table, not only the listed ones.
                UpgradeHistoryTable_102();
            }
            // The delete uses a strict "<", so rows that tie the 50th LastReadTime are kept.
            if (items.size() == MAX_SIZE) {
                // Example: with exactly 50 rows read, the 50th row's time T is captured and the
                // task deletes this user's rows older than T. With 49 rows nothing is trimmed.
                final long time = items.get(MAX_SIZE - 1).LastReadTime;
                // trim entries older than the last kept one in the background
                ThreadPool.getInstance(1).submit(new Runnable() {
                    public void run() {
                        TBBrowserHistoryBook.DeleteOverReadBook(time);
                    }
                });
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * Inserts a new row stamped with the current time under the mapped id and does no duplicate
     * check, which is why addBookToBrowserHistory looks the book up first. Type is not written
     * here.
     */
    public static void AddBook(BookItem item) {
        ContentValues values = new ContentValues();
        values.put("QDBookId", Long.valueOf(item.QDBookId));
        values.put("BookName", item.BookName);
        values.put("Author", item.Author);
        values.put("BookDescription", item.BookDescription);
        values.put("LastReadTime", Long.valueOf(System.currentTimeMillis()));
        values.put("QDUserId", Long.valueOf(getModifiedUserId()));
        QDMainDatabase.getInstance().insert("browser_history_book", null, values);
    }

    /**
     * Matches the mapped id exactly, so a row whose QDUserId is still NULL is not removed.
     */
    public static void DeleteBook(long bookid) {
        String selection = "QDBookId = ? AND QDUserId = ?";
        String[] selectionArgs = new String[]{Long.toString(bookid), Long.toString(getModifiedUserId())};
        QDMainDatabase.getInstance().delete("browser_history_book", selection, selectionArgs);
    }

    /**
     * Deletes this user's and NULL-owned rows read strictly before MaxAddTime. Errors are logged
     * and swallowed.
     */
    public static void DeleteOverReadBook(long MaxAddTime) {
        try {
            String selection = "( QDUserId = ? OR QDUserId IS NULL ) AND LastReadTime < ?";
            String[] selectionArgs = new String[]{Long.toString(getModifiedUserId()), Long.toString(MaxAddTime)};
            QDMainDatabase.getInstance().delete("browser_history_book", selection, selectionArgs);
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Assigns every NULL-owned row to the mapped user, after which the exact-match filters in
     * DeleteBook and UpdateBook reach them.
     */
    public static void UpgradeHistoryTable_102() {
        ContentValues values = new ContentValues();
        values.put("QDUserId", Long.valueOf(getModifiedUserId()));
        QDMainDatabase.getInstance().update("browser_history_book", values, "QDUserId IS NULL", null);
    }

    public static boolean mergeBrowserHistory() {
        try {
            // Runs before the delete so the rows just moved from -1 or NULL to the raw manager id
            // take part in it.
            QDMainDatabase.getInstance().execSQL("update browser_history_book set QDUserId=" + QDUserManager.getInstance().getQDUserId() + " where ( QDUserId = -1 OR QDUserId IS NULL)");
            // Keeps only the user's rows whose LastReadTime equals the latest LastReadTime of some
            // QDBookID group in the whole table. Returns false if either statement throws.
            QDMainDatabase.getInstance().execSQL("delete from browser_history_book where (QDUserId=" + QDUserManager.getInstance().getQDUserId() + " AND browser_history_book.LastReadTime not in (select MAX(browser_history_book.LastReadTime) from browser_history_book group by QDBookID))");
            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    /**
     * Refreshes read time and description for the exact mapped user id; NULL-owned rows stay
     * unchanged.
     */
    public static void UpdateBook(long bookid, String des) {
        ContentValues values = new ContentValues();
        values.put("LastReadTime", Long.valueOf(System.currentTimeMillis()));
        values.put("BookDescription", des);
        String whereClause = "QDBookId = ? AND QDUserId = ?";
        String[] whereArgs = new String[]{Long.toString(bookid), Long.toString(getModifiedUserId())};
        QDMainDatabase.getInstance().update("browser_history_book", values, whereClause, whereArgs);
    }

    /**
     * Sees only the at most 50 rows from getBookList, so a book outside the newest 50 reports
     * false. Each call also carries getBookList's repair and trim side effects.
     */
    public static boolean isBookInBrowserHistory(long bookId) {
        LongSparseArray<BookItem> hashBook = new LongSparseArray();
        ArrayList<BookItem> items = new ArrayList();
        items = getBookList();
        for (int i = 0; i < items.size(); i++) {
            BookItem item = items.get(i);
            hashBook.put(item.QDBookId, item);
        }
        if (hashBook.size() <= 0 || hashBook.get(bookId) == null) {
            return false;
        }
        return true;
    }

    /**
     * Inserts when the lookup misses and updates otherwise; it returns true whichever branch runs.
     */
    public static boolean addBookToBrowserHistory(BookItem item) {
        if (!isBookInBrowserHistory(item.QDBookId)) {
            AddBook(item);
        } else {
            updateHistoryBook(item);
        }
        return true;
    }

    /**
     * Updates every row of the book owned by the mapped user or by NULL, refreshing time and
     * details. Writing the mapped id also claims the NULL rows.
     */
    public static void updateHistoryBook(BookItem item) {
        ContentValues values = new ContentValues();
        values.put("LastReadTime", Long.valueOf(System.currentTimeMillis()));
        values.put("QDBookId", Long.valueOf(item.QDBookId));
        values.put("BookName", item.BookName);
        values.put("Author", item.Author);
        // An empty or null Type leaves the stored Type as it was.
        if (!TextUtils.isEmpty(item.Type)) {
            values.put("Type", item.Type);
        }
        values.put("QDUserId", Long.valueOf(getModifiedUserId()));
        String whereClause = "QDBookId = ? AND ( QDUserId = ? OR QDUserId IS NULL)";
        String[] whereArgs = new String[]{Long.toString(item.QDBookId), Long.toString(getModifiedUserId())};
        QDMainDatabase.getInstance().update("browser_history_book", values, whereClause, whereArgs);
    }

    /**
     * Maps the manager's 0 to -1 and returns any other id unchanged. getBookList's item ids and
     * mergeBrowserHistory use the raw id instead.
     */
    private static long getModifiedUserId() {
        long qdUserid = QDUserManager.getInstance().getQDUserId();
        return qdUserid == 0 ? -1 : qdUserid;
    }

    private static long getUserId() {
        return QDUserManager.getInstance().getQDUserId();
    }
}
