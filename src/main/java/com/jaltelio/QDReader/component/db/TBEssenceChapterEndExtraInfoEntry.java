/*
 * Caches end-of-chapter comment entries in the essence_chapterendextrainfo table, addressed by
 * book and chapter id, with one lookup, two save paths and two delete scopes. Both save paths bind
 * the same fifteen columns in the same order, map null strings to empty text, and fill updateTime
 * with the current epoch milliseconds. Errors are logged and reported as null or false, and each
 * cursor or statement is closed before the method returns.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.component.entity.EssenceChapterEndExtraInfoEntry;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.Date;

public class TBEssenceChapterEndExtraInfoEntry {
    /**
     * Only the first row of the result is read, so any further rows for the same book and chapter
     * are ignored. Returns null when nothing matches or the query fails.
     */
    public static EssenceChapterEndExtraInfoEntry getEssenceChapterEndExtraInfoEntry(long qdBookId, long chapterId) {
        EssenceChapterEndExtraInfoEntry essenceChapterEndExtraInfoEntry = null;
        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("essence_chapterendextrainfo", null, "qdBookId=" + qdBookId + " AND chapterId=" + chapterId, null, null, null, null);
            if (cursor.moveToNext()) {
                essenceChapterEndExtraInfoEntry = new EssenceChapterEndExtraInfoEntry(cursor);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return essenceChapterEndExtraInfoEntry;
    }

    public static boolean saveEssenceChapterEndExtraInfoEntry(EssenceChapterEndExtraInfoEntry essenceChapterEndExtraInfoEntry) {
        if (essenceChapterEndExtraInfoEntry == null) {
            // Null input is treated as a successful no-op.
            return true;
        }
        // Declared outside the try so that the finally block can close it whether compiling,
        // binding or executing fails.
        SQLiteStatement compileStatement = null;
        try {
            // Placeholder positions follow the column list: 1 is commentId through 14 authorId,
            // then 15 is updateTime. Adding a column means changing the list, the placeholder
            // count and every bind index together, in both save methods.
            compileStatement = QDMainDatabase.getInstance().compileStatement("REPLACE INTO essence_chapterendextrainfo (commentId,qdBookId,chapterId,type,content,createTime,userId,nickName,avatar,likeCount,isLike,isOwn,replyCount,authorId,updateTime)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            compileStatement.bindLong(1, essenceChapterEndExtraInfoEntry.getCommentId());
            compileStatement.bindLong(2, essenceChapterEndExtraInfoEntry.getQdBookId());
            compileStatement.bindLong(3, essenceChapterEndExtraInfoEntry.getChapterId());
            compileStatement.bindLong(4, essenceChapterEndExtraInfoEntry.getType());
            // bindString rejects null, so missing text columns are stored as empty strings. A
            // reader cannot tell an absent value from a blank one.
            compileStatement.bindString(5, essenceChapterEndExtraInfoEntry.getContent() == null ? "" : essenceChapterEndExtraInfoEntry.getContent());
            // createTime is kept as the entity's own text, while the timestamp taken here goes
            // into updateTime.
            compileStatement.bindString(6, essenceChapterEndExtraInfoEntry.getCreateTime() == null ? "" : essenceChapterEndExtraInfoEntry.getCreateTime());
            compileStatement.bindLong(7, essenceChapterEndExtraInfoEntry.getUserId());
            compileStatement.bindString(8, essenceChapterEndExtraInfoEntry.getNickName() == null ? "" : essenceChapterEndExtraInfoEntry.getNickName());
            compileStatement.bindString(9, essenceChapterEndExtraInfoEntry.getAvatar() == null ? "" : essenceChapterEndExtraInfoEntry.getAvatar());
            compileStatement.bindLong(10, essenceChapterEndExtraInfoEntry.getLikeCount());
            compileStatement.bindLong(11, essenceChapterEndExtraInfoEntry.getIsLike());
            compileStatement.bindLong(12, essenceChapterEndExtraInfoEntry.getIsOwn());
            compileStatement.bindLong(13, essenceChapterEndExtraInfoEntry.getReplyCount());
            compileStatement.bindString(14, essenceChapterEndExtraInfoEntry.getAuthorId() == null ? "" : essenceChapterEndExtraInfoEntry.getAuthorId());
            compileStatement.bindLong(15, new Date().getTime());
            // A result of -1 from executeInsert means no row was written.
            if (compileStatement.executeInsert() == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        } finally {
            if (compileStatement != null) {
                compileStatement.close();
            }
        }
    }
    /**
     * Performs the same write as the entity overload but from separate values. Here
     * try-with-resources closes the statement instead of a finally block.
     */
    public static boolean saveEssenceChapterEndExtraInfoEntry(long commentId, long qdBookId,long chapterId,int type,
                                                              String content,String createTime, long userId, String nickName, String avatar, int likeCount, int isLike,
                                                              int isOwn, int replyCount, String authorId){
        try (SQLiteStatement statement = QDMainDatabase.getInstance().compileStatement("REPLACE INTO essence_chapterendextrainfo (commentId,qdBookId,chapterId,type,content,createTime,userId,nickName,avatar,likeCount,isLike,isOwn,replyCount,authorId,updateTime)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)")) {
            statement.bindLong(1, commentId);
            statement.bindLong(2, qdBookId);
            statement.bindLong(3, chapterId);
            statement.bindLong(4, type);
            statement.bindString(5, content == null ? "" : content);
            statement.bindString(6, createTime == null ? "" : createTime);
            statement.bindLong(7,  userId);
            statement.bindString(8,  nickName == null ? "" : nickName);
            statement.bindString(9,  avatar == null ? "" : avatar);
            statement.bindLong(10, likeCount);
            statement.bindLong(11, isLike);
            statement.bindLong(12, isOwn);
            statement.bindLong(13, replyCount);
            statement.bindString(14, authorId == null ? "" : authorId);
            // updateTime records this call, so saving an unchanged comment again still refreshes
            // it.
            statement.bindLong(15, new Date().getTime());
            if (statement.executeInsert() == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean delEssenceChapterEndExtraInfoEntry(long qdBookId, long chapterId) {
        try {
            // Returns true only if a row was deleted. Zero matches returns false without any
            // error.
            if (QDMainDatabase.getInstance().delete("essence_chapterendextrainfo", "qdbookid =" + qdBookId + " AND chapterid=" + chapterId, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    public static boolean delEssenceChapterEndExtraInfoEntry(long qdBookId) {
        try {
            // Removes the rows of all chapters of the book in one statement.
            if (QDMainDatabase.getInstance().delete("essence_chapterendextrainfo", "qdbookid =" + qdBookId, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
}
