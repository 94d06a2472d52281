/*
 * Stores an EPUB book's chapter list in a chapter table reached through the inherited DB()
 * accessor, with extra columns ChapterIndex, Size, StartPoint, EndPoint, Level and IsDownloaded.
 * Inserts are batched in one transaction that commits only if every row succeeds. Updates, batched
 * or single, rewrite these columns by ChapterId inside a transaction, and reads return every row
 * in a fixed order.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class TBEpubChapter extends TBBookBase {
    public TBEpubChapter(long bookId, long userId) {
        super(bookId, userId);
    }

    /**
     * A null or empty list returns true without writing. This insert has no VolumeName column.
     */
    public boolean addChapters(ArrayList<EpubChapterItem> list) {
        SQLiteStatement insert = null;
        try {
            if (list != null) {
                if (list.size() > 0) {
                    insert = DB().compileStatement("insert OR IGNORE into chapter (ChapterId,ChapterName,IsVip,Price,UpdateTime,WordsCount,VolumeCode,ExpiredTime,ShowOrder,ChapterIndex,Size,StartPoint,EndPoint,Level,IsDownloaded)  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    DB().beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        EpubChapterItem item = list.get(i);
                        insert.bindLong(1, item.ChapterId);
                        insert.bindString(2, item.ChapterName);
                        insert.bindLong(3, item.IsVip);
                        insert.bindLong(4, item.Price);
                        insert.bindLong(5, item.UpdateTime);
                        insert.bindLong(6, item.WordsCount);
                        // A null VolumeCode is stored as an empty string here because bindString
                        // rejects null. ChapterName has no such guard, so a null name throws and
                        // rolls the batch back.
                        insert.bindString(7, item.VolumeCode == null ? "" : item.VolumeCode);
                        insert.bindLong(8, item.ExpiredTime);
                        insert.bindLong(9, item.ShowOrder);
                        insert.bindLong(10, item.ChapterIndex);
                        // Size is the only real-valued column. IsDownloaded stores the boolean as
                        // 1 or 0.
                        insert.bindDouble(11, item.Size);
                        insert.bindLong(12, item.getStartPoint());
                        insert.bindLong(13, item.getEndPoint());
                        insert.bindLong(14, item.getLevel());
                        insert.bindLong(15, item.isDownLoad ? 1 : 0);
                        // Returning false here skips setTransactionSuccessful, so endTransaction
                        // in finally discards every row inserted in this call.
                        if (insert.executeInsert() == -1) {
                            return false;
                        }
                    }
                    DB().setTransactionSuccessful();
                }
            }
            return true;
        } catch (Exception e2) {
            Logger.exception(e2);
            return false;
        } finally {
            // The statement is closed before the transaction ends; both steps run whether the
            // method returned true or false.
            if (insert != null) {
                insert.close();
            }
            try {
                DB().endTransaction();
            } catch (Exception e22) {
                Logger.exception(e22);
            }
        }
    }

    /**
     * ContentValues accepts null, so unlike the insert, a null VolumeCode is written here as SQL
     * NULL rather than an empty string.
     */
    public boolean updateChapters(ArrayList<EpubChapterItem> list) {
        try {
            DB().beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                EpubChapterItem item = list.get(i);
                ContentValues values = new ContentValues();
                values.put("ChapterName", item.ChapterName);
                values.put("IsVip", Integer.valueOf(item.IsVip));
                values.put("Price", Integer.valueOf(item.Price));
                values.put("UpdateTime", Long.valueOf(item.UpdateTime));
                values.put("WordsCount", Integer.valueOf(item.WordsCount));
                values.put("VolumeCode", item.VolumeCode);
                // ExpiredTime is rewritten here along with every layout column, so the row takes
                // the item's values for all listed fields.
                values.put("ExpiredTime", Long.valueOf(item.ExpiredTime));
                values.put("ShowOrder", Long.valueOf(item.ShowOrder));
                values.put("ChapterIndex", Integer.valueOf(item.ChapterIndex));
                values.put("Size", Double.valueOf(item.Size));
                values.put("StartPoint", Long.valueOf(item.getStartPoint()));
                values.put("EndPoint", Long.valueOf(item.getEndPoint()));
                values.put("Level", Integer.valueOf(item.getLevel()));
                values.put("IsDownloaded", Integer.valueOf(item.isDownLoad ? 1 : 0));
                DB().update("chapter", values, "ChapterId = " + item.ChapterId, null);
            }
            // Commits only after all items were updated. Any exception, including one from a null
            // list, rolls the batch back and returns false.
            DB().setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            try {
                DB().endTransaction();
            } catch (Exception e2) {
                Logger.exception(e2);
            }
        }
    }

    /**
     * Writes the same column set as updateChapters for one item, in its own transaction. Returns
     * true even when no row has that ChapterId, since the update count is not checked.
     */
    public boolean updateChapter(EpubChapterItem item) {
        try {
            DB().beginTransaction();
            ContentValues values = new ContentValues();
            values.put("ChapterName", item.ChapterName);
            values.put("IsVip", Integer.valueOf(item.IsVip));
            values.put("Price", Integer.valueOf(item.Price));
            values.put("UpdateTime", Long.valueOf(item.UpdateTime));
            values.put("WordsCount", Integer.valueOf(item.WordsCount));
            values.put("VolumeCode", item.VolumeCode);
            values.put("ExpiredTime", Long.valueOf(item.ExpiredTime));
            values.put("ShowOrder", Long.valueOf(item.ShowOrder));
            values.put("ChapterIndex", Integer.valueOf(item.ChapterIndex));
            values.put("Size", Double.valueOf(item.Size));
            values.put("StartPoint", Long.valueOf(item.getStartPoint()));
            values.put("EndPoint", Long.valueOf(item.getEndPoint()));
            values.put("Level", Integer.valueOf(item.getLevel()));
            values.put("IsDownloaded", Integer.valueOf(item.isDownLoad ? 1 : 0));
            DB().update("chapter", values, "ChapterId = " + item.ChapterId, null);
            DB().setTransactionSuccessful();
            return true;
        } catch (Exception e2) {
            Logger.exception(e2);
            return false;
        } finally {
            try {
                DB().endTransaction();
            } catch (Exception e22) {
                Logger.exception(e22);
            }
        }
    }

    /**
     * Returns all chapters ordered by IsVip, VolumeCode, ShowOrder and ChapterId ascending, not by
     * ChapterIndex. On error it returns the chapters read so far.
     */
    public ArrayList<EpubChapterItem> getChapters() {
        Cursor cursor = null;
        ArrayList<EpubChapterItem> array = new ArrayList();
        try {
            cursor = DB().query("chapter", null, null, null,
                    null, null, "IsVip,VolumeCode,ShowOrder,ChapterId");
            while (cursor.moveToNext()) {
                array.add(new EpubChapterItem(cursor));
            }
        } catch (Exception e2) {
            Logger.exception(e2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Deletes every chapter row directly, with no transaction; skipped when DB() returns null.
     */
    public void removeAll() {
        if (DB() != null) {
            DB().execSQL("DELETE FROM chapter");
        }
    }
}
