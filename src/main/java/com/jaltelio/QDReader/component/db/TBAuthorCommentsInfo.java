/*
 * Stores author-comment data per book chapter in the authorcomment table of QDMainDatabase. A row
 * is looked up by qdBookId and chapterId and stored as the entity's JSON form with a creation
 * time. Deletes work for one chapter or a whole book. Database errors are logged and turned into
 * null or false.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.AuthorCommentsInfo;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

public class TBAuthorCommentsInfo {

    public static AuthorCommentsInfo getAuthorCommentsInfo(long qdBookId, long chapterId){
        AuthorCommentsInfo authorCommentsInfo = null;
        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("authorcomment", null, "qdBookId="+qdBookId+" AND chapterId="+chapterId, null, null, null, null);
            // Only the first matching row is read. The result is null when none exists or the
            // query throws.
            if (cursor.moveToNext()) {
                authorCommentsInfo = new AuthorCommentsInfo(cursor);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return authorCommentsInfo;
    }

    public static boolean saveAuthorCommentsInfo(AuthorCommentsInfo info) {
        if (info != null) {
            SQLiteStatement statement = null;
            long ret = -1;
            try {
                // INSERT OR IGNORE keeps an existing row when a unique constraint conflicts, so
                // saving again does not refresh its stored content.
                statement = QDMainDatabase.getInstance().compileStatement("INSERT OR IGNORE INTO authorcomment"
                                + " (qdBookId,chapterId,jsonContent,createTime) "
                                + " VALUES (?,?,?,?)");
                statement.bindLong(1, info.getQdBookId());
                statement.bindLong(2, info.getChapterId());
                // The whole entity is serialized through parseToJSON, not just one field.
                statement.bindString(3, info.parseToJSON().toString());
                statement.bindLong(4, new Date().getTime());

                ret = statement.executeInsert();
            } catch (Exception e) {
                Logger.exception(e);
            } finally {
                if (null != statement) {
                    statement.close();
                }
            }
            if (ret == -1) {
                return false;
            }
        }
        return true;
    }

    public static boolean delAuthorCommentsInfo(long qdBookId, long chapterId) {
        try {
            // Deletes a single chapter's entry and returns true only when a row was removed.
            int ret = QDMainDatabase.getInstance().delete("authorcomment", "qdbookid =" + qdBookId+ " AND chapterid="+chapterId, null);
            if (ret > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

    public static boolean delAuthorCommentsInfo(long qdBookId) {
        try {
            // Removes every chapter's entry for the book at once.
            int ret = QDMainDatabase.getInstance().delete("authorcomment", "qdbookid =" + qdBookId, null);
            if (ret > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return false;
    }

}
