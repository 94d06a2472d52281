/*
 * Stores and queries reading-position records in the bookmark table, covering both local entries
 * keyed by BookId and entries that carry a server MarkID and a State flag. Instance methods reach
 * the table through DB() from TBBookBase, while static methods use QDMainDatabase.getInstance()
 * and add the BookId condition to the where clause themselves. State works as a lifecycle: rows
 * read as pending have State 0, the sync helpers set 1 and the delete helpers set 2, so State 2
 * rows are hidden from active reads until updateBookMarks purges them. Batch writers wrap their
 * loops in a transaction that is marked successful only after every step has run.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.ArrayList;

/**
 * 书签表
 */
public class TBBookMark extends TBBookBase
{

    /**
     * The account and book ids are handed to the base class, which is where DB() comes from; no
     * state is kept here.
     */
    public TBBookMark(long acccountId, long QDBookId)
    {
        super(acccountId, QDBookId);
    }

    /**
     * 添加书签，已存在时更新并返回0，出错返回-1
     */
    public long addBookMark(QDBookMarkItem data)
    {
        // -1 stays the result if anything throws, so callers can tell failure (-1) from an update
        // (0) and from a new row id (positive).
        long num = -1;
        try
        {
            // Short-circuit order matters: the MarkID match runs first, and the position match
            // runs only when no MarkID row was found. Each check updates the matching row as a
            // side effect, so an existing mark is overwritten in place instead of duplicated.
            if (!checkBookMarkID(data) && !checkBookMarkPosition(data))
            {
                ContentValues values = data.getContentValues();
                // The ID key is dropped so the database assigns a fresh row id rather than reusing
                // the item's in-memory ID.
                values.remove("ID");
                num = DB().insert("bookmark", null, values);
            }
            else
            {
                num = 0;
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        return num;
    }

    /**
     * 判断本地书签是否添加
     */
    public static boolean checkLocalBookMarkExists(long bookId, long position, long position2)
    {
        Cursor cursor = null;
        try
        {
            // Matches on book plus both position fields and ignores State, so a row already marked
            // State 2 still counts as existing here.
            cursor = QDMainDatabase.getInstance().query("bookmark", null, "BookId = " + bookId + " And Position=" + position + " And Position2=" + position2, null, null, null, "CreateTime desc");
            // True as soon as one matching row exists; the close in finally still runs after this
            // return.
            return cursor.moveToNext();
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 获取本地书签
     */
    public static ArrayList<QDLocalBookMarkItem> getLocalBookMarks(long bookId)
    {
        Cursor cursor = null;
        ArrayList<QDLocalBookMarkItem> markItems = new ArrayList<QDLocalBookMarkItem>();
        try
        {
            // Newest first by CreateTime, with no State filter, so rows of every state for the
            // book are returned.
            cursor = QDMainDatabase.getInstance().query("bookmark", null, "BookId = " + bookId, null, null, null, "CreateTime desc");
            while (cursor.moveToNext())
            {
                markItems.add(new QDLocalBookMarkItem(cursor));
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    public static boolean addLocalBookMark(QDLocalBookMarkItem item)
    {
        ContentValues values = item.getContentValues();
        // The key removed here is "Id", while the instance methods remove "ID".
        values.remove("Id");

        // insert reports failure as -1, so any row id of zero or more counts as success. Nothing
        // here catches exceptions, so they reach the caller.
        return QDMainDatabase.getInstance().insert("bookmark", null, values) >= 0;
    }

    public static boolean delLocalBookMark(QDLocalBookMarkItem item)
    {
        boolean result = false;
        try
        {
            // Hard delete by primary key; the result is false both when no row matched and when
            // the delete threw.
            if (QDMainDatabase.getInstance().delete("bookmark", "id = " + item.Id, null) > 0)
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            QDLog.exception(e);
        }
        return result;
    }

    public static void delLocalBookMark(ArrayList<QDLocalBookMarkItem> items) throws Exception
    {
        try
        {
            // All deletes share one transaction. If any delete throws, the exception is logged and
            // rethrown, so setTransactionSuccessful is skipped and the batch is not committed.
            QDMainDatabase.getInstance().beginTransaction();
            for (QDLocalBookMarkItem item : items)
            {
                QDMainDatabase.getInstance().delete("bookmark", "id = " + item.Id, null);
            }
            QDMainDatabase.getInstance().setTransactionSuccessful();
        }
        catch (Exception e)
        {
            QDLog.exception(e);
            throw e;
        }
        finally
        {
            QDMainDatabase.getInstance().endTransaction();
        }
    }

    /**
     * 判断书签是否存在，存在则更新
     */
    private boolean checkBookMarkID(QDBookMarkItem item)
    {
        // -1 means the item has no server id, so matching by MarkID is skipped.
        if (item.MarkID == -1)
        {
            return false;
        }
        Cursor cursor = null;
        try
        {
            cursor = DB().query("bookmark", null, "MarkID=" + item.MarkID, null, null, null, "CreateTime");
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                QDBookMarkItem tempData = new QDBookMarkItem(cursor);
                ContentValues values = item.getContentValues();
                // Both ID and State are removed, so the stored row keeps its own State (for
                // example 1) while its other columns take the incoming values.
                values.remove("ID");
                values.remove("State");
                // The update targets the ID of the first row in CreateTime order, so only the
                // oldest row with that MarkID is touched when several share it.
                DB().update("bookmark", values, "ID=" + tempData.ID, null);
                return true;
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 判断位置是否已经添加到书签中，存在则更新
     */
    private boolean checkBookMarkPosition(QDBookMarkItem data)
    {
        Cursor cursor = null;
        try
        {
            // A position match requires Position, Position2, StartPos (taken from StartIndex) and
            // Type to all be equal, and State 2 rows never match, so a deleted mark at the same
            // spot gets a new row instead.
            cursor = DB().query("bookmark", null, "Position=" + data.Position + " and Position2=" + data.Position2 + " and StartPos=" + data.StartIndex + " and Type=" + data.Type + " and State<>2", null, null, null, "CreateTime");
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                QDBookMarkItem tempData = new QDBookMarkItem(cursor);
                ContentValues values = data.getContentValues();
                values.remove("ID");
                // Unlike the MarkID path, State is not removed here, so the incoming item's State
                // overwrites the stored one.
                DB().update("bookmark", values, "ID=" + tempData.ID, null);
                return true;
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * 判断指定位置的书签是否存在，不做更新
     */
    public boolean checkBookMarkPositionNotUpdate(QDBookMarkItem data)
    {
        Cursor cursor = null;
        try
        {
            // Same match as checkBookMarkPosition except that StartPos is not compared, so any
            // start offset at that position counts; nothing is written.
            cursor = DB().query("bookmark", null,
                    "Position=" + data.Position +
                            " and Position2=" + data.Position2 +
                            " and Type=" + data.Type +
                            " and State<>2", null, null, null, "CreateTime");
            if (cursor.getCount() > 0)
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 获取未删除的书签：第一个类型1书签及全部类型2书签
     */
    public ArrayList<QDBookMarkItem> getBookMarks()
    {
        Cursor cursor = null;
        ArrayList<QDBookMarkItem> markItems = new ArrayList<QDBookMarkItem>();
        try
        {
            ArrayList<QDBookMarkItem> autoItems = new ArrayList<QDBookMarkItem>();
            // Rows come sorted by Position ascending, so the first Type 1 row met below is the one
            // with the lowest Position.
            cursor = DB().query("bookmark", null, "State <> 2", null, null, null, "Position ASC");
            while (cursor.moveToNext())
            {
                autoItems.add(new QDBookMarkItem(cursor));
            }

            boolean autoFlay = false;
            // Keeps only the first Type 1 row. For example, with Type 1 rows at Position 3 and 5
            // and a Type 2 row at 7, the result is [Type 1 at 3, Type 2 at 7].
            for (QDBookMarkItem item : autoItems)
            {
                if (autoFlay == false && item.Type == 1)
                {
                    markItems.add(item);
                    autoFlay = true;
                }
            }

            // A second pass appends every Type 2 row in Position order, so the Type 1 entry always
            // comes first in the list. Rows of other types are dropped.
            for (QDBookMarkItem item : autoItems)
            {
                if (item.Type == 2)
                {
                    markItems.add(item);
                }
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    /**
     * 获取指定类型的书签
     */
    public ArrayList<QDBookMarkItem> getBookMarks(int type)
    {
        Cursor cursor = null;
        ArrayList<QDBookMarkItem> markItems = new ArrayList<QDBookMarkItem>();
        try
        {
            // No State filter, so State 2 rows of this type are included, newest first.
            cursor = DB().query("bookmark", null, "Type == " + type, null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                markItems.add(new QDBookMarkItem(cursor));
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    /**
     * 获取划线 笔记
     */
    public ArrayList<QDBookMarkItem> getBookMarkLineAndNote()
    {
        Cursor cursor = null;
        ArrayList<QDBookMarkItem> markItems = new ArrayList<QDBookMarkItem>();
        try
        {
            // Types 3 and 4 are read together, newest first, leaving out State 2 rows.
            cursor = DB().query("bookmark", null, "(Type == 3 OR Type == 4) AND State <> 2", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                markItems.add(new QDBookMarkItem(cursor));
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    /**
     * 将书签更新为同步状态
     */
    public boolean updateBookMarkToSync(QDBookMarkItem data)
    {
        // The passed item is changed in place before the write, so the caller's object also shows
        // State 1 afterward.
        data.State = 1;
        return updateBookMark(data);
    }

    /**
     * 获取类型2书签数量
     */
    public int getBookMarkCount()
    {
        Cursor cursor = null;
        try
        {
            // Counts every Type 2 row whatever its State, including State 2 rows not yet purged.
            cursor = DB().query("bookmark", null, "Type == 2", null, null, null, "CreateTime DESC");
            return cursor.getCount();
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * 获取最后一个未同步的书签
     */
    public QDBookMarkItem getBookMarkByTime(long time)
    {
        Cursor cursor = null;
        try
        {
            // The time argument is not used; the result is the newest State 0 row by CreateTime,
            // or null when none exists or the query fails.
            cursor = DB().query("bookmark", null, "State=0", null, null, null, "CreateTime DESC");
            if (cursor.moveToNext())
            {
                return new QDBookMarkItem(cursor);
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 根据标识更新书签
     */
    public boolean updateBookMark(QDBookMarkItem data)
    {
        ContentValues values = data.getContentValues();
        // ID is used only in the where clause and is kept out of the written columns.
        values.remove("ID");

        // The match by local row id is tried first. Only if no row changed is the server MarkID
        // tried, and only when MarkID is positive, so items with MarkID 0 or -1 and a stale ID
        // return false.
        int res = DB().update("bookmark", values, "ID = " + data.ID, null);
        if (res > 0)
        {
            return true;
        }

        if (data.MarkID > 0)
        {
            res = DB().update("bookmark", values, "MarkID = " + data.MarkID, null);
            if (res > 0)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * 将书签更新为删除状态
     */
    public boolean updateBookMarkToDelete(QDBookMarkItem data)
    {
        data.State = 2;
        return updateBookMark(data);
    }

    /**
     * 将书签列表更新为删除状态
     */
    public boolean updateBookMarkToDelete(ArrayList<QDBookMarkItem> data) throws Exception
    {
        // Starts false, so an empty list returns false.
        boolean result = false;
        try
        {
            DB().beginTransaction();

            for (QDBookMarkItem item : data)
            {
                item.State = 2;
                // Each call overwrites result, so the return value reflects only the last item's
                // update. Exceptions are not caught here: they skip setTransactionSuccessful and
                // reach the caller.
                result = updateBookMark(item);
            }

            DB().setTransactionSuccessful();
        }
        finally
        {
            DB().endTransaction();
        }

        return result;
    }

    /**
     * 将书签更新为删除标识
     */
    public boolean updateMarkLineToDelete(QDBookMarkItem data)
    {
        data.State = 2;
        // Writes only what getDeleteContentValues supplies, matched by ID alone; unlike
        // updateBookMark there is no MarkID fallback.
        ContentValues values = data.getDeleteContentValues();
        int res = DB().update("bookmark", values, "ID = " + data.ID, null);
        return res > 0;
    }

    /**
     * 更新书签为同步状态
     */
    public void updateBookMarkToSync(ArrayList<QDBookMarkItem> list) throws Exception
    {
        try
        {
            DB().beginTransaction();
            for (QDBookMarkItem item : list)
            {
                // Each item is set to State 1 in memory and written through updateBookMark.
                // Per-item results are ignored, and only an exception stops the batch.
                item.State = 1;
                updateBookMark(item);
            }

            DB().setTransactionSuccessful();
        }
        finally
        {
            DB().endTransaction();
        }

    }

    /**
     * 获取待同步的书签
     */
    public ArrayList<QDBookMarkItem> getBookMarkNotSync()
    {
        Cursor cursor = null;
        ArrayList<QDBookMarkItem> markItems = new ArrayList<QDBookMarkItem>();
        try
        {
            // State 0 rows, newest first, make up the list of pending marks.
            cursor = DB().query("bookmark", null, "State=0", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                markItems.add(new QDBookMarkItem(cursor));
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    /**
     * 获取同步书签服务器标识，逗号分隔
     */
    public String getBookMarkSyncIDs()
    {
        String syncIDs = "";
        Cursor cursor = null;
        try
        {
            cursor = DB().query("bookmark", null, "State=1", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                // MarkIDs of State 1 rows are joined newest first, so rows with MarkID 11, 12 and
                // 13 give "11,12,13,", trimmed below to "11,12,13".
                syncIDs += cursor.getInt(cursor.getColumnIndex("MarkID")) + ",";
            }

            // The trim runs only when at least one row was read; with no rows, or when the query
            // fails, the result stays an empty string.
            if (syncIDs.endsWith(","))
            {
                syncIDs = syncIDs.substring(0, syncIDs.length() - 1);
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return syncIDs;
    }

    /**
     * 获取删除书签标识，逗号分隔
     */
    public String getBookMarkDelIDs()
    {
        String delIDs = "";
        Cursor cursor = null;
        try
        {
            // Same joining as getBookMarkSyncIDs, but over State 2 rows.
            cursor = DB().query("bookmark", null, "State=2", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                delIDs += cursor.getInt(cursor.getColumnIndex("MarkID")) + ",";
            }

            if (delIDs.endsWith(","))
            {
                delIDs = delIDs.substring(0, delIDs.length() - 1);
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return delIDs;
    }

    /**
     * 获取删除书签
     */
    public ArrayList<QDBookMarkItem> getDeleteBookMarks()
    {
        Cursor cursor = null;
        ArrayList<QDBookMarkItem> markItems = new ArrayList<QDBookMarkItem>();
        try
        {
            // Returns full rows for State 2, newest first, for callers that need more than the
            // MarkIDs.
            cursor = DB().query("bookmark", null, "State=2", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                markItems.add(new QDBookMarkItem(cursor));
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    /**
     * 获取自动创建的书签
     */
    private ArrayList<QDBookMarkItem> getAutoBookMarks()
    {
        Cursor cursor = null;
        ArrayList<QDBookMarkItem> markItems = new ArrayList<QDBookMarkItem>();
        try
        {
            // Type 1 rows of every State, newest first.
            cursor = DB().query("bookmark", null, "Type=1", null, null, null, "CreateTime DESC");
            while (cursor.moveToNext())
            {
                markItems.add(new QDBookMarkItem(cursor));
            }
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return markItems;
    }

    /**
     * 删除书签
     */
    public void removeBookMarks(ArrayList<QDBookMarkItem> list) throws Exception
    {
        try
        {
            DB().beginTransaction();

            for (QDBookMarkItem item : list)
            {
                // Physical delete by local ID, unlike updateBookMarkToDelete, which only sets
                // State 2 and keeps the row.
                DB().delete("bookmark", "ID=" + item.ID, null);
            }

            DB().setTransactionSuccessful();
        }
        finally
        {
            DB().endTransaction();
        }

    }

    /**
     * 更新书签
     */
    public boolean updateBookMarks(ArrayList<QDBookMarkItem> localBookMark, ArrayList<Long> syncIds)
    {
        boolean result = true;

        try
        {
            // The three steps run in one transaction, and their order matters. State 2 rows are
            // purged first, then the given items are inserted as new rows, then rows are removed
            // by server id. An inserted item whose MarkID is in syncIds is therefore deleted again
            // in the same batch.
            DB().beginTransaction();

            //清空删除状态的书签
            DB().delete("bookmark", "State=2", null);
            //写入书签
            for (QDBookMarkItem item : localBookMark)
            {
                ContentValues values = item.getContentValues();
                // ID is removed, so every item becomes a new row even if a row with that ID
                // already exists.
                values.remove("ID");
                DB().insert("bookmark", null, values);
            }

            //按服务器标识删除书签
            for (Long item : syncIds)
            {
                // Deletes every row carrying that MarkID, whatever its State.
                DB().delete("bookmark", "MarkID=" + item, null);
            }
            DB().setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            QDLog.exception(ex);
            // Any failure returns false, and setTransactionSuccessful is skipped, so the batch is
            // not marked successful.
            result = false;
        }
        finally
        {
            try
            {
                // endTransaction has its own catch, so a failure while closing the transaction is
                // logged but does not change the returned result.
                DB().endTransaction();
            }
            catch (Exception ex)
            {
                QDLog.exception(ex);
            }
        }
        return result;
    }
}
