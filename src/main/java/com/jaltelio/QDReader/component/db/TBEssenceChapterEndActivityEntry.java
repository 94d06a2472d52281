/*
 * Reads, writes and deletes rows of the essence_chapterendactivity table, addressed by a book id
 * and a chapter id, through the shared QDMainDatabase instance. Each method opens its own cursor
 * or statement and closes it before returning. Database errors are logged and returned as null or
 * false instead of being thrown. The two save methods write the same five columns with REPLACE,
 * one from an entity and one from raw values, and both stamp createTime with the current time.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.EssenceChapterEndActivityEntry;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

import org.json.JSONObject;

public class TBEssenceChapterEndActivityEntry {
    /**
     * Returns the first row matching both ids, built by the entity's cursor constructor. Returns
     * null when no row matches or the query throws, and the cursor is closed in every case.
     */
    public static EssenceChapterEndActivityEntry getEssenceChapterEndActivityEntry(long qdBookId, long chapterId) {
        EssenceChapterEndActivityEntry essenceChapterEndActivityEntry = null;
        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("essence_chapterendactivity", null, "qdBookId=" + qdBookId + " AND chapterId=" + chapterId, null, null, null, null);
            if (cursor.moveToNext()) {
                essenceChapterEndActivityEntry = new EssenceChapterEndActivityEntry(cursor);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return essenceChapterEndActivityEntry;
    }

    public static boolean saveEssenceChapterEndActivityEntry(EssenceChapterEndActivityEntry essenceChapterEndActivityEntry) {
        if (essenceChapterEndActivityEntry == null) {
            // A null entry counts as nothing to save, so it reports success rather than failure.
            return true;
        }
        // REPLACE removes any stored row that clashes on one of the table's unique constraints
        // before inserting, so a clashing save overwrites that row instead of failing.
        try (SQLiteStatement compileStatement = QDMainDatabase.getInstance().compileStatement("REPLACE INTO essence_chapterendactivity (qdBookId,chapterId,jsonContent,expiredTime,createTime)  VALUES (?,?,?,?,?)")) {
            compileStatement.bindLong(1, essenceChapterEndActivityEntry.getQdBookId());
            compileStatement.bindLong(2, essenceChapterEndActivityEntry.getChapterId());
            compileStatement.bindString(3, essenceChapterEndActivityEntry.getJsonContent());
            compileStatement.bindLong(4, essenceChapterEndActivityEntry.getExpiredTime());
            // createTime is the moment of saving in epoch milliseconds, not a value carried by the
            // entity.
            compileStatement.bindLong(5, new Date().getTime());
            // executeInsert yields the new row id, or -1 when no row was written.
            if (compileStatement.executeInsert() == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean saveEssenceChapterEndActivityEntry(long qdBookId, long chapterId, JSONObject jsonContent,long expiredTime){

        try (SQLiteStatement Statement = QDMainDatabase.getInstance().compileStatement("REPLACE INTO essence_chapterendactivity (qdBookId,chapterId,jsonContent,expiredTime,createTime)  VALUES (?,?,?,?,?)")) {
            Statement.bindLong(1, qdBookId);
            Statement.bindLong(2, chapterId);
            // A null JSON object is stored as the text of an empty object, so the column never
            // receives null.
            Statement.bindString(3, jsonContent!=null ? jsonContent.toString() : "{}");
            Statement.bindLong(4, expiredTime);
            Statement.bindLong(5, new Date().getTime());
            if (Statement.executeInsert() == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean delEssenceChapterEndActivityEntry(long qdBookId, long chapterId) {
        try {
            // Returns true only when at least one row was removed, so a key with no stored row
            // yields false even though nothing failed. SQLite matches column names without regard
            // to case, so qdbookid names the same column as qdBookId.
            if (QDMainDatabase.getInstance().delete("essence_chapterendactivity", "qdbookid =" + qdBookId + " AND chapterid=" + chapterId, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    public static boolean delEssenceChapterEndActivityEntry(long qdBookId) {
        try {
            // Removes the rows of every chapter of the book in one statement.
            if (QDMainDatabase.getInstance().delete("essence_chapterendactivity", "qdbookid =" + qdBookId, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
}
