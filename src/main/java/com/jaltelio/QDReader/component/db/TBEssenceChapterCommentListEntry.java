/*
 * Caches chapter comment data per book and chapter in the main database's essence_chaptercomment
 * table. One save overload records only a total count, and the other stores a JSON document as
 * text. Both stamp the row with the current time and use INSERT OR IGNORE. Lookups return the
 * first row for a book and chapter pair, and deletes work by pair or by whole book.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.EssenceChapterCommentListEntry;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

import org.json.JSONObject;

public class TBEssenceChapterCommentListEntry {
    /**
     * Returns null when no row matches or the query throws. If several rows match, only the first
     * is read.
     */
    public static EssenceChapterCommentListEntry getEssenceChapterCommentListEntry(long qdBookId, long chapterId) {
        Cursor cursor = null;
        EssenceChapterCommentListEntry essence_item = null;
        try {
            cursor = QDMainDatabase.getInstance().query("essence_chaptercomment", null, "qdBookId=" + qdBookId + " AND chapterId=" + chapterId, null, null, null, null);
            if (cursor.moveToNext()) {
                essence_item = new EssenceChapterCommentListEntry(cursor);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return essence_item;
    }

    /**
     * A null entry is skipped and still reported as true.
     */
    public static boolean saveEssenceChapterCommentListEntry(EssenceChapterCommentListEntry commentListEntry) {
        if (commentListEntry != null) {
            SQLiteStatement insertCommentItem = null;
            try {
                insertCommentItem = QDMainDatabase.getInstance().compileStatement("INSERT OR IGNORE INTO essence_chaptercomment (qdBookId,chapterId,jsonContent,count,createTime)  VALUES (?,?,?,?,?)");
                insertCommentItem.bindLong(1, commentListEntry.getQdBookId());
                insertCommentItem.bindLong(2, commentListEntry.getChapterId());
                // jsonContent is set to an empty string; only the count column carries data from
                // this overload.
                insertCommentItem.bindString(3, "");
                insertCommentItem.bindLong(4, commentListEntry.getTotalCount());
                insertCommentItem.bindLong(5, new Date().getTime());
                // A -1 row id is reported as false; the statement is closed in finally either way.
                if (insertCommentItem.executeInsert() == -1) {
                    return false;
                }
            } catch (Exception e) {
                Logger.exception(e);
                return false;
            } finally {
                if (insertCommentItem != null) {
                    insertCommentItem.close();
                }
            }
        }
        return true;
    }

    /**
     * No count column is written here. A null jsonObject leaves the string null, which bindString
     * rejects, so the call logs the exception and returns false.
     */
    public static boolean saveEssenceChapterCommentListEntry(long qdBookId, long chapterId, JSONObject jsonObject) {
        SQLiteStatement insertCommentItem = null;
        try {
            insertCommentItem = QDMainDatabase.getInstance().compileStatement("INSERT OR IGNORE INTO essence_chaptercomment (qdBookId,chapterId,jsonContent,createTime)  VALUES (?,?,?,?)");
            insertCommentItem.bindLong(1, qdBookId);
            insertCommentItem.bindLong(2, chapterId);
            String jsonObjectSrting = null;
            if (jsonObject != null) {
                jsonObjectSrting = jsonObject.toString();
            }
            insertCommentItem.bindString(3, jsonObjectSrting);
            insertCommentItem.bindLong(4, new Date().getTime());
            if (insertCommentItem.executeInsert() != -1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            if (insertCommentItem != null) {
                insertCommentItem.close();
            }
        }
    }

    /**
     * Removes the row for one book and chapter. Returns true only if at least one row was deleted,
     * and false when none was or on error.
     */
    public static boolean delEssenceChapterCommentListEntry(long qdBookId, long chapterId) {
        try {
            if (QDMainDatabase.getInstance().delete("essence_chaptercomment", "qdbookid =" + qdBookId + " AND chapterid=" + chapterId, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    /**
     * Removes the saved entries for every chapter of the book, with the same true and false rules
     * as the pair overload.
     */
    public static boolean delEssenceChapterCommentListEntry(long qdBookId) {
        try {
            if (QDMainDatabase.getInstance().delete("essence_chaptercomment", "qdbookid =" + qdBookId, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }
}
