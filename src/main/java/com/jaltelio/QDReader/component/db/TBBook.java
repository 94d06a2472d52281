/*
 * Static helpers over the shared QDMainDatabase instance that read and write the book table, plus
 * the bookextra and IntelliInfo key/value tables. Book rows are scoped by QDUserId and
 * intelligence rows by YWGuid, both taken from QDUserManager at call time; the two merge methods
 * move rows stored under id 0 to the current user. Queries turn each cursor row into a BookItem,
 * and multi-row writes run in one transaction that is ended in a finally block. Most methods log
 * errors and return false, null or an empty list, but addBook and the two setters let insert or
 * replace failures propagate.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.collection.LongSparseArray;

import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.json.QDJsonReaderRefreshBookShelf;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.db.QDOperation;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.login.user.QDUserManager;

import java.util.ArrayList;
import java.util.List;

public class TBBook {
    /**
     * Lists 26 columns with 26 placeholders, and addBooks binds indices 1 to 26 in exactly this
     * order, so a column added here needs a matching bind there. BookId is left out; the row id
     * returned by executeInsert is copied into BookItem.BookId instead.
     */
    private static final String ADD_BOOK_SQL = "insert into book (QDBookId,BookName,FilePath,Cover,Type,Position,Position2,Position3,StartScrollY," +
            "LastReadTime,ReadPercent,FileSize,CategoryId,Author,QDUserId,Status,BookStatus," +
            "IsGeneratedChapter,LastChapterId,LastChapterName,LastChapterTime,UnReadChapter," +
            "AddSource,SortTime,IsTop,OpTime" +
            ") " +
            "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public TBBook() {
    }

    /**
     * Matches on bookid alone, with no user filter, unlike UpdateBookInfo. It returns true even
     * when no row matched; false comes only from an exception.
     */
    public static boolean UpdateBookInfoByBookId(long BookId, ContentValues contentValues) {
        try {
            QDMainDatabase.getInstance().update("book", contentValues, "bookid = " + BookId, null);
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }

        return true;
    }

    /**
     * Touches only the row whose qdbookid matches and that belongs to the current user; as in
     * UpdateBookInfoByBookId, zero affected rows still yields true.
     */
    public static boolean UpdateBookInfo(long qdBookId, ContentValues contentValues) {
        try {
            QDMainDatabase.getInstance().update("book", contentValues, "qdbookid = " + qdBookId
                    + " and qduserid=" + QDUserManager.getInstance().getQDUserId(), null);
            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    public static boolean mergeBookShelf() {
        try {
            // Every row stored with QDUserId 0 is reassigned to the current user id, so those
            // books join that user's shelf.
            String sql = "update book set QDUserId=" + QDUserManager.getInstance().getQDUserId()
                    + " where QDUserId=0";
            QDMainDatabase.getInstance().execSQL(sql);

            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    /**
     * A negative result from insert counts as failure, and the same values are then tried once
     * with replace. The id from whichever call succeeds is written back to bookItem.BookId;
     * bookItem is left unchanged when both fail.
     */
    public static boolean addBook(BookItem bookItem) {
        ContentValues bookItemValues = bookItem.getContentValues();
        // Dropping BookId lets the database assign a fresh key rather than reusing the id held in
        // the item.
        bookItemValues.remove("BookId");

        long ret = QDMainDatabase.getInstance().insert("book", null, bookItemValues);
        CosXLog.i("TBBook addBook insert result", String.valueOf(ret));
        if (ret >= 0) {
            bookItem.BookId = ret;
            return true;
        }

        ret = QDMainDatabase.getInstance().replace("book", null, bookItemValues);
        CosXLog.i("TBBook addBook replaceBook result", String.valueOf(ret));
        if (ret >= 0) {
            bookItem.BookId = ret;
            return true;
        }

        return false;
    }

    public static boolean addBooks(LongSparseArray<BookItem> books) {
        SQLiteStatement stmt = null;
        try {
            // One compiled statement is reused for every book; each iteration rebinds all 26
            // slots, so no value carries over from the previous book.
            stmt = QDMainDatabase.getInstance().compileStatement(ADD_BOOK_SQL);
            QDMainDatabase.getInstance().beginTransaction();

            // LongSparseArray keeps its keys sorted, so books are inserted in ascending key order.
            for (int i = 0; i < books.size(); i++) {
                try {
                    // An exception for one book is caught inside the loop, logged and skipped,
                    // leaving that book's BookId unchanged while later books are still inserted.
                    BookItem book = books.get(books.keyAt(i));
                    stmt.bindLong(1, book.QDBookId);
                    stmt.bindString(2, StringUtil.fixNullStringToEmpty(book.BookName));
                    stmt.bindString(3, StringUtil.fixNullStringToEmpty(book.FilePath));
                    stmt.bindString(4, StringUtil.fixNullStringToEmpty(book.Cover));
                    stmt.bindString(5, StringUtil.fixNullStringToEmpty(book.Type));
                    stmt.bindLong(6, book.Position);
                    stmt.bindLong(7, book.Position2);
                    stmt.bindLong(8, book.Position3);
                    stmt.bindLong(9, book.StartScrollY);
                    stmt.bindLong(10, book.LastReadTime);
                    stmt.bindDouble(11, book.ReadPercent);
                    stmt.bindLong(12, book.FileSize);
                    stmt.bindLong(13, book.CategoryId);
                    stmt.bindString(14, StringUtil.fixNullStringToEmpty(book.Author));
                    stmt.bindLong(15, book.QDUserId);
                    stmt.bindLong(16, book.Status);
                    stmt.bindString(17, StringUtil.fixNullStringToEmpty(book.BookStatus));
                    stmt.bindLong(18, book.IsGeneratedChapter);
                    stmt.bindLong(19, book.LastChapterId);
                    stmt.bindString(20, StringUtil.fixNullStringToEmpty(book.LastChapterName));
                    stmt.bindLong(21, book.LastChapterTime);
                    stmt.bindLong(22, book.UnReadChapter);
                    stmt.bindLong(23, book.AddSource);
                    stmt.bindLong(24, book.SortTime);  //加入书架时间
                    stmt.bindLong(25, book.IsTop);   //是否置顶
                    stmt.bindLong(26, book.OpTime);   //修改时间
                    long ret = stmt.executeInsert();
                    CosXLog.i("TBBook addBooks result", String.valueOf(ret));
                    // A negative row id returns false at once, so setTransactionSuccessful is not
                    // reached and the finally block ends the transaction without marking it
                    // successful.
                    if (ret < 0)
                        return false;

                    book.BookId = ret;

                } catch (Exception e) {
                    CosXLog.i("TBBook addBooks", "executeInsert Exception:" + e.getMessage());
                    QDLog.exception(e);
                }
            }

            QDMainDatabase.getInstance().setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            CosXLog.i("TBBook addBooks Exception", e.getMessage());
            QDLog.exception(e);
            return false;
        } finally {
            try {
                // Runs on every exit path, including the early return inside the loop; the
                // statement is closed only after the transaction has ended.
                QDMainDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                QDLog.exception(e);
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Page is zero-based: page 2 with pageSize 20 gives startIndex 40 and the limit "40,20", which
     * skips 40 rows and returns up to 20. There is no ORDER BY, so page contents follow the
     * database's row order. Returns whatever rows were read before any error, often an empty list.
     */
    public static ArrayList<BookItem> getBookList(long userId, int categoryId, int page, int pageSize, boolean all) {
        ArrayList<BookItem> list = new ArrayList<BookItem>();
        Cursor c = null;
        int startIndex = page * pageSize;
        try {

            String strScope = "";
            if (!all) {
                // The scope fragment ends in "and", and the condition below begins with a space;
                // with all set to true the condition is just the user filter. For example, all
                // false gives "Status > -4 and QDUserId=5".
                strScope = "Status > -4 and";
            }

            long start = System.currentTimeMillis();
            // Only -1 changes the query, adding the exclusion of CategoryId -100; any other
            // categoryId value is not used as a filter.
            if (categoryId == -1) {
                c = QDMainDatabase.getInstance().query("book", null, strScope + " QDUserId=" + userId + " and CategoryId <> -100", null, null, null, null, startIndex + "," + pageSize);
            } else {
                c = QDMainDatabase.getInstance().query("book", null, strScope + " QDUserId=" + userId, null, null, null, null, startIndex + "," + pageSize);
            }

            QDLog.d("query:" + (System.currentTimeMillis() - start));

            long start2 = System.currentTimeMillis();

            // Column names are read once and handed to each BookItem so every row is mapped by the
            // same name list.
            String[] states = c.getColumnNames();
            while (c.moveToNext()) {
                BookItem book = new BookItem(c, states);
                list.add(book);
            }

            QDLog.d("add:" + (System.currentTimeMillis() - start2));
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Selects exactly the rows that getBookList with all set to false leaves out, Status = -4,
     * using the same zero-based paging and the same CategoryId -100 rule for categoryId -1.
     */
    public static ArrayList<BookItem> getPreViewedBookList(long userId, int categoryId, int page, int pageSize) {
        ArrayList<BookItem> list = new ArrayList<>();
        Cursor c = null;
        int startIndex = page * pageSize;
        try {
            long start = System.currentTimeMillis();
            if (categoryId == -1) {
                c = QDMainDatabase.getInstance().query("book", null, "Status = -4 and QDUserId=" + userId + " and CategoryId <> -100", null, null, null, null, startIndex + "," + pageSize);
            } else {
                c = QDMainDatabase.getInstance().query("book", null, "Status = -4 and QDUserId=" + userId, null, null, null, null, startIndex + "," + pageSize);
            }

            QDLog.d("query:" + (System.currentTimeMillis() - start));

            long start2 = System.currentTimeMillis();

            String[] states = c.getColumnNames();
            while (c.moveToNext()) {
                BookItem book = new BookItem(c, states);
                list.add(book);
            }

            QDLog.d("add:" + (System.currentTimeMillis() - start2));
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    //批量更新书籍信息
    public static boolean batchUpdateBook(ArrayList<BookItem> books) {
        try {
            // Each book's full content values overwrite the row with its BookId. The first
            // exception stops the loop and returns false before setTransactionSuccessful, so the
            // transaction ends unmarked.
            QDMainDatabase.getInstance().beginTransaction();

            for (BookItem book : books) {
                QDMainDatabase.getInstance().update("book", book.getContentValues(), "bookid = " + book.BookId, null);
            }

            QDMainDatabase.getInstance().setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            CosXLog.i("TBBook", e.getMessage());
            QDLog.exception(e);
            return false;
        } finally {
            try {
                QDMainDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                CosXLog.i("TBBook", e.getMessage());
                QDLog.exception(e);
            }
        }
    }

    /**
     * Sets only the three last-chapter columns on the current user's row with the matching
     * QDBookId; an item with no such row changes nothing and is not reported.
     */
    public static boolean updateBookHasNewList(ArrayList<QDJsonReaderRefreshBookShelf.HasNewItem> hasNewItems) {
        try {
            QDMainDatabase.getInstance().beginTransaction();
            for (int i = 0; i < hasNewItems.size(); i++) {
                QDJsonReaderRefreshBookShelf.HasNewItem item = hasNewItems.get(i);

                ContentValues cv = new ContentValues();
                cv.put("LastChapterId", item.ChapterId);
                cv.put("LastChapterName", item.ChapterName);
                cv.put("LastChapterTime", item.ChapterTime);

                QDMainDatabase.getInstance().update("book", cv, "QDUserId=" + QDUserManager.getInstance().getQDUserId() + " and QDBookId=" + item.BookId, null);
            }
            QDMainDatabase.getInstance().setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        } finally {
            try {
                QDMainDatabase.getInstance().endTransaction();
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    /**
     * The loop returns on its first row, so the result is the first matching Value, or null when
     * nothing matches or the query fails.
     */
    public static String getBookExtraValue(long bookId, String key) {
        Cursor c = null;
        try {
            c = QDMainDatabase.getInstance().query("bookextra", null, "BookId=" + bookId + " and Key='" + key + "'", null, null, null, null);
            while (c.moveToNext()) {
                return c.getString(c.getColumnIndex("Value"));
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    public static boolean setBookExtraValue(long bookId, String key, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", bookId);
        contentValues.put("Key", key);
        contentValues.put("Value", value);
        // Succeeds only for a row id above zero, a stricter test than addBook's ret >= 0.
        long ret = QDMainDatabase.getInstance().replace("bookextra", null, contentValues);

        return ret > 0;
    }

    /**
     * Returns the BookId of every bookextra row whose BookExtraUpdateNoticeCount value, cast to an
     * integer, is greater than max. With max 3, a stored "5" is included and a stored "3" is not.
     */
    public static ArrayList<Integer> getBookExtraUpdateBooks(int max) {
        ArrayList<Integer> list = new ArrayList<>();
        Cursor c = null;
        try {
            String sql = "Key='BookExtraUpdateNoticeCount' and CAST (Value AS int) > " + max;
            c = QDMainDatabase.getInstance().query("bookextra", null, sql, null, null, null, null);
            while (c.moveToNext()) {
                int bookId = c.getInt(c.getColumnIndex("BookId"));
                list.add(bookId);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    public static ArrayList<BookItem> getBookUpdateBooks() {
        ArrayList<BookItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Picks the current user's books that were read at least once (LastReadTime neither 0
            // nor null) and whose LastChapterTime is later than that read. Category -100 and
            // Status -4 and -3 are excluded.
            String sql = "LastReadTime <> 0 and LastReadTime IS NOT NULL " +
                    "and LastReadTime < LastChapterTime " +
                    "and CategoryId <> -100 and Status <> -4 and Status <> -3 and QDUserId=" + QDUserManager.getInstance().getQDUserId();
            c = QDMainDatabase.getInstance().query("book", null, sql, null, null, null, null, null);
            String[] states = c.getColumnNames();
            while (c.moveToNext()) {
                BookItem book = new BookItem(c, states);
                list.add(book);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * With qd true it returns the userId's books of Type 'qd'; with qd false it returns every
     * non-'qd' book of any user, and userId is ignored. lastSort is passed as the ORDER BY clause,
     * and null leaves the order unspecified.
     */
    public static ArrayList<BookItem> getBookByType(boolean qd, String lastSort, long userId) {
        ArrayList<BookItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            String sql;
            if(qd){
                sql = "Type='qd' and QDUserId="+userId;
            } else{
                sql = "Type != 'qd'";
            }
            c = QDMainDatabase.getInstance().query("book", null, sql, null, null, null, lastSort);
            while (c.moveToNext()) {
                // Unlike the list queries above, this uses the BookItem constructor that takes the
                // cursor alone.
                BookItem book = new BookItem(c);
                list.add(book);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    public static ArrayList<BookItem> getBooksBySearch(long userId) {
        ArrayList<BookItem> list = new ArrayList<>();
        Cursor c = null;
        try {
            // Combines the user's 'qd' books outside category -100 with every non-'qd' book,
            // whichever QDUserId it has.
            String sql =
                    "(QDUserId = " + userId + " and Type = 'qd' and CategoryId <> -100) " +
                            "or (Type <> 'qd')";

            c = QDMainDatabase.getInstance().query("book", null, sql, null, null, null, null);

            while (c.moveToNext()) {
                BookItem book = new BookItem(c);
                list.add(book);
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Intelligence rows are keyed by YWGuid instead of QDUserId, and success again means a row id
     * above zero.
     */
    public static boolean setBookIntelligenceValue(long bookId, String intelligenceInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("BookId", bookId);
        contentValues.put("UserId", QDUserManager.getInstance().getYWGuid());
        contentValues.put("Value", intelligenceInfo);
        long ret = QDMainDatabase.getInstance().replace("IntelliInfo", null, contentValues);

        return ret > 0;
    }

    public static String getBookIntelligenceValue(long bookId) {
        Cursor c = null;
        try {
            // Follows the same first-row-or-null pattern as getBookExtraValue, matching UserId
            // against the current YWGuid as quoted text.
            c = QDMainDatabase.getInstance().query("IntelliInfo", null, "BookId=" + bookId + " and UserId='" + QDUserManager.getInstance().getYWGuid() + "'", null, null, null, null);
            while (c.moveToNext()) {
                return c.getString(c.getColumnIndex("Value"));
            }
        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * 登录后，匿名用户的数据合并到新用户
     */
    public static boolean mergeBookIntelligence() {
        try {
            // Rows with UserId 0 receive the current YWGuid, written as a quoted string.
            String sql = "update IntelliInfo set UserId='" + QDUserManager.getInstance().getYWGuid() + "'"
                    + " where UserId=0";
            QDMainDatabase.getInstance().execSQL(sql);

            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        }
    }

    /**
     * Builds one delete per book id for the current YWGuid and applies them together in a single
     * applyBatch call. Failures are only logged, so callers cannot tell whether the rows were
     * removed.
     */
    public static void deleteIntelligence(List<Long> bookIds) {
        try {
            String userId = String.valueOf(QDUserManager.getInstance().getYWGuid());
            ArrayList<QDOperation> operations = new ArrayList<>();
            for (long bookId : bookIds) {
                operations.add(new QDOperation("IntelliInfo", QDOperation.QDOperationType.Delete, null, "BookId=" + bookId + " and UserId='" + userId + "'"));
            }

            QDOperation.applyBatch(operations);
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }
}
