/*
 * Stores a book's chapter list in the chapter table reached through the inherited mDB; the
 * constructor only hands bookId and userId to TBBookBase. Batch inserts and batch updates each run
 * in one transaction that commits only if every row succeeds. Reads return all rows in a fixed
 * sort order.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.core.log.QDLog;

import java.util.ArrayList;

public class TBChapter extends TBBookBase {
    public TBChapter(long bookId, long userId) {
        super(bookId, userId);
    }

    /**
     * Returns true for a null or empty list without writing anything.
     */
    public boolean addChapters(ArrayList<ChapterItem> list) {
        SQLiteStatement insert = null;
        try {
            if (list != null) {
                if (list.size() > 0) {
                    // The statement is compiled once and rebound for each item. OR IGNORE skips a
                    // row that hits a constraint instead of raising an error.
                    insert = mDB.compileStatement("insert OR IGNORE into chapter (ChapterId,ChapterName,IsVip,Price,UpdateTime,WordsCount,VolumeCode,VolumeName,ExpiredTime,ShowOrder,publishTime)  values (?,?,?,?,?,?,?,?,?,?,?)");
                    mDB.beginTransaction();
                    for (int i = 0; i < list.size(); i++) {
                        ChapterItem item = list.get(i);
                        insert.bindLong(1, item.ChapterId);
                        // bindString rejects null, so a null ChapterName, VolumeCode or VolumeName
                        // throws, is logged, and the whole batch rolls back.
                        insert.bindString(2, item.ChapterName);
                        insert.bindLong(3, item.IsVip);
                        insert.bindLong(4, item.Price);
                        insert.bindLong(5, item.UpdateTime);
                        insert.bindLong(6, item.WordsCount);
                        insert.bindString(7, item.VolumeCode);
                        insert.bindString(8, item.VolumeName);
                        insert.bindLong(9, item.ExpiredTime);
                        insert.bindLong(10, item.ShowOrder);
                        insert.bindLong(11, item.publishTime);
                        // Returning here skips setTransactionSuccessful, so endTransaction in
                        // finally rolls back every row inserted earlier in this call.
                        if (insert.executeInsert() == -1) {
                            return false;
                        }
                    }
                    mDB.setTransactionSuccessful();
                }
            }
            return true;
        } catch (Exception e2) {
            QDLog.exception(e2);
            return false;
        } finally {
            try {
                mDB.endTransaction();
            } catch (Exception e22) {
                QDLog.exception(e22);
            }
            if (insert != null) {
                insert.close();
            }
        }
    }

    /**
     * Rewrites the listed fields of each chapter matched by ChapterId; ExpiredTime keeps its
     * stored value. An id with no row is passed over without error, and a null list throws inside
     * the transaction and yields false.
     */
    public boolean updateChapters(ArrayList<ChapterItem> list) {
        try {
            mDB.beginTransaction();
            int i = 0;
            while (i < list.size()) {
                ChapterItem item = list.get(i);
                ContentValues values = new ContentValues();
                values.put("ChapterName", item.ChapterName);
                values.put("IsVip", Integer.valueOf(item.IsVip));
                values.put("Price", Integer.valueOf(item.Price));
                values.put("UpdateTime", Long.valueOf(item.UpdateTime));
                values.put("WordsCount", Integer.valueOf(item.WordsCount));
                values.put("VolumeCode", item.VolumeCode);
                values.put("VolumeName", item.VolumeName);
                values.put("ShowOrder", Long.valueOf(item.ShowOrder));
                values.put("publishTime", Long.valueOf(item.publishTime));
                mDB.update("chapter", values, "ChapterId = " + item.ChapterId, null);
                i++;
            }
            // Reached only when every update ran without throwing; one exception rolls back all
            // earlier updates in the batch.
            mDB.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            QDLog.exception(e);
            return false;
        } finally {
            try {
                mDB.endTransaction();
            } catch (Exception e2) {
                QDLog.exception(e2);
            }
        }
    }

    /**
     * Returns all chapters sorted by IsVip, then VolumeCode, ShowOrder and ChapterId, each
     * ascending. On error it returns the chapters read so far.
     */
    public ArrayList<ChapterItem> getChapters() {
        Cursor cursor = null;
        ArrayList<ChapterItem> array = new ArrayList();
        try {
            cursor = mDB.query("chapter", null, null, null, null,
                    null, "IsVip,VolumeCode,ShowOrder,ChapterId");
            while (cursor.moveToNext()) {
                array.add(new ChapterItem(cursor));
            }
        } catch (Exception e2) {
            QDLog.exception(e2);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Clears every chapter row outside any transaction; does nothing when mDB is null.
     */
    public void removeAll() {
        if (mDB != null) {
            mDB.execSQL("DELETE FROM chapter");
        }
    }
}
