/*
 * Stores cached lists of paragraph comments in latest_para_comment_list, one row per book,
 * chapter, text range and allOwnSend value. Each row holds a comment list and a total count
 * through ParagraphCommentListEntry. Adding or removing a single comment reads the matching row
 * with the ranged lookup, edits its list and count in memory, and writes the whole row back by its
 * id. The lookup and the ranged deletes pick rows whose stored range lies inside the given range.
 * Failures are logged and returned as null, an empty list or false.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;

import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentListEntry;
import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TBLatestParagraphCommentList {
    /**
     * Collects every row for the book and chapter, whatever its range. The list is empty, not
     * null, when nothing matches or the query fails.
     */
    public static List<ParagraphCommentListEntry> getLatestParagraphCommentItemListEntry(long qdBookId, long chapterId) {
        List<ParagraphCommentListEntry> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = QDMainDatabase.getInstance().query("latest_para_comment_list", null, "qdBookId=" + qdBookId + " AND chapterId=" + chapterId, null, null, null, null);
            while (cursor.moveToNext()) {
                arrayList.add(new ParagraphCommentListEntry(cursor));
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    public static ParagraphCommentListEntry getLatestParagraphCommentItemListEntry(long qdBookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend) {
        ParagraphCommentListEntry paragraphCommentListEntry = null;
        Cursor cursor = null;
        try {
            // A row matches when its range lies within the given one. For start 10 and end 50, a
            // row spanning 12 to 40 matches, while one spanning 5 to 40 does not. Only the first
            // matching row is returned.
            cursor = QDMainDatabase.getInstance().query("latest_para_comment_list", null, "qdBookId=" + qdBookId + " AND chapterId=" + chapterId + " AND startPositionIndex>=" + startPositionIndex + " AND endPositionIndex<=" + endPositionIndex + " AND allOwnSend=" + allOwnSend, null, null, null, null);
            if (cursor.moveToNext()) {
                paragraphCommentListEntry = new ParagraphCommentListEntry(cursor);
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paragraphCommentListEntry;
    }

    public static boolean saveLastestParagraphCommentItemListEntry(ParagraphCommentListEntry paragraphCommentListEntry) {
        if (paragraphCommentListEntry == null) {
            return true;
        }
        try {
            // insert returns -1 when the row could not be written. This is a plain insert rather
            // than the REPLACE used by the other tables, so it does not overwrite a stored row.
            if (QDMainDatabase.getInstance().insert("latest_para_comment_list", null, paragraphCommentListEntry.getContentValues()) == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    public static boolean saveLastestParagraphCommentItem(long qdBookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend, ParagraphCommentItem paragraphCommentItem) {
        // Unlike the entity save, a null comment is reported as failure.
        if (paragraphCommentItem == null) {
            return false;
        }
        try {
            ParagraphCommentListEntry latestParagraphCommentItemListEntry = getLatestParagraphCommentItemListEntry(qdBookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend);
            // When no cached list exists yet, a new row is created holding just this comment, with
            // a total count of 1 and the current time as createTime.
            if (latestParagraphCommentItemListEntry == null) {
                latestParagraphCommentItemListEntry = new ParagraphCommentListEntry();
                latestParagraphCommentItemListEntry.setQDBookId(qdBookId);
                latestParagraphCommentItemListEntry.setChapterId(chapterId);
                latestParagraphCommentItemListEntry.setStartPositionIndex(startPositionIndex);
                latestParagraphCommentItemListEntry.setEndPositionIndex(endPositionIndex);
                latestParagraphCommentItemListEntry.setParagraphId(paragraphId);
                latestParagraphCommentItemListEntry.setAllOwnSend(allOwnSend);
                latestParagraphCommentItemListEntry.setCreateTime(new Date().getTime());
                latestParagraphCommentItemListEntry.setTotalCount(1);
                List<ParagraphCommentItem> arrayList = new ArrayList<>();
                arrayList.add(paragraphCommentItem);
                latestParagraphCommentItemListEntry.setDataList(arrayList);
                if (!saveLastestParagraphCommentItemListEntry(latestParagraphCommentItemListEntry)) {
                    return false;
                }
                return true;
            }
            List<ParagraphCommentItem> dataList = latestParagraphCommentItemListEntry.getDataList();
            if (dataList != null) {
                // New comments go to the front, which keeps the list newest first. If the stored
                // list is null, the comment is not added and the count stays as it is, but the row
                // is still written back.
                dataList.add(0, paragraphCommentItem);
                latestParagraphCommentItemListEntry.setTotalCount(latestParagraphCommentItemListEntry.getTotalCount() + 1);
            }
            // Writes the whole entry back to its own row by id, so the list and the count are
            // replaced together.
            if (QDMainDatabase.getInstance().update("latest_para_comment_list", latestParagraphCommentItemListEntry.getContentValues(), "id=" + latestParagraphCommentItemListEntry.getId(), null) == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }

    public static boolean deleteLastestParagraphCommentItem(long qdBookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend, long commentId) {
        try {
            ParagraphCommentListEntry latestParagraphCommentItemListEntry = getLatestParagraphCommentItemListEntry(qdBookId, chapterId, startPositionIndex, endPositionIndex, paragraphId, allOwnSend);
            if (latestParagraphCommentItemListEntry != null) {
                List<ParagraphCommentItem> dataList = latestParagraphCommentItemListEntry.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    int size = dataList.size();
                    int index = -1;
                    // Linear scan for the first comment whose id equals commentId. index stays -1
                    // when none does.
                    for (int position = 0; position < size; position++) {
                        if (dataList.get(position).getId() == commentId) {
                            index = position;
                            break;
                        }
                    }
                    if (index >= 0 && index < size) {
                        dataList.remove(index);
                        // Removes one match and lowers the count by one. The method returns false
                        // when the entry is missing, its list is empty or the id is absent, so
                        // callers cannot tell those cases from a failed write.
                        latestParagraphCommentItemListEntry.setTotalCount(latestParagraphCommentItemListEntry.getTotalCount() - 1);
                        if (QDMainDatabase.getInstance().update("latest_para_comment_list", latestParagraphCommentItemListEntry.getContentValues(), "id=" + latestParagraphCommentItemListEntry.getId(), null) == -1) {
                            return false;
                        }
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean delLatestParagraphCommentItemListEntry(long qdBookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId) {
        try {
            // Does not filter on allOwnSend, so rows of every allOwnSend value inside the range
            // are removed.
            if (QDMainDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + qdBookId + " AND chapterid=" + chapterId+"" +
                    " AND startPositionIndex>=" + startPositionIndex + " AND endPositionIndex<=" + endPositionIndex, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean delLatestParagraphCommentItemListEntry(long qdBookId, long chapterId, int startPositionIndex, int endPositionIndex, int paragraphId, int allOwnSend) {
        try {
            // Same ranged delete, limited to one allOwnSend value.
            if (QDMainDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + qdBookId + " AND chapterid=" + chapterId+"" +
                    " AND startPositionIndex>=" + startPositionIndex + " AND endPositionIndex<=" + endPositionIndex+" AND allOwnSend=" + allOwnSend, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean delLatestParagraphCommentItemListEntry(long qdBookId) {
        try {
            // Clears all cached lists for the book.
            if (QDMainDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + qdBookId, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
    public static boolean delLatestParagraphCommentItemListEntry(long qdBookId, long chapterId) {
        try {
            // Clears all ranges of one chapter, and returns true only when at least one row was
            // removed.
            if (QDMainDatabase.getInstance().delete("latest_para_comment_list", "qdbookid =" + qdBookId + " AND chapterid=" + chapterId, null) > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.exception(e);
            return false;
        }
    }
}
