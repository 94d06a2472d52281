/*
 * Keeps a chapter's essence comment count in step between the server, a local database record and
 * a ChapterContentItem. For today's data, performChapterComment takes the count from the given
 * JSON and replaces the stored record; otherwise it reads the stored record.
 * loadChapterCommentByApi fetches the count from the server and stores it the same way. Each store
 * first deletes the existing record and saves a new one only for a positive count.
 */
package com.jaltelio.QDReader.component.bll;

import com.jaltelio.QDReader.component.api.ChapterCommentApi;
import com.jaltelio.QDReader.component.bll.manager.QDEssenceChapterCommentListEntryManager;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.EssenceChapterCommentListEntry;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

public class QDEssenceChapterCommentListEntryLoader {
    private long mQDBookId = 0L;
    private long mChapterId = 0L;

    /**
     * JSON key read by performChapterComment for today's count.
     */
    public static final String TAG_CHAPTER_COMMENT_COUNT = "chapterCommentCount";

    public QDEssenceChapterCommentListEntryLoader(long qdBookId, long chapterId) {
        mQDBookId = qdBookId;
        mChapterId = chapterId;
    }

    /**
     * A null json with isToday returns early and leaves item unchanged. For today the json's
     * chapter comment count replaces the stored entry and is applied to item.
     */
    public void performChapterComment(ChapterContentItem item, JSONObject json, boolean isToday) {
        if ((json == null) && (isToday))
            return;
        EssenceChapterCommentListEntry entry = null;
        if (isToday) {
            // optInt returns 0 when the key is absent, which deletes the stored entry and still
            // applies the entry returned for a count of 0.
            entry = handleChapterCommentByJson(json.optInt(TAG_CHAPTER_COMMENT_COUNT));
        } else {
            //从数据库获取
            entry = loadChapterCommentByDB();
        }
        // The database lookup may return null, in which case item is left unchanged.
        if (entry != null) {
            item.setCommentItems(entry.getChapterCommentItems());
            item.setChapterCommentSize(entry.getTotalCount());
        }
    }

    public EssenceChapterCommentListEntry loadChapterCommentByApi() {
        EssenceChapterCommentListEntry entry = null;
        // Any exception is logged and null is returned; a non-zero server code also yields null.
        try {
            QDHttpResp chapterCommentResponse = ChapterCommentApi.getChapterCommentSingle(mQDBookId, mChapterId);
            if ((chapterCommentResponse != null) && (chapterCommentResponse.isSuccess())) {
                JSONObject jsonChapterComments = chapterCommentResponse.getJson();
                if ((jsonChapterComments != null) && (jsonChapterComments.optInt("code") == 0)) {
                    JSONObject jsonData = jsonChapterComments.optJSONObject("data");
                    if (jsonData != null) {
                        entry = handleChapterCommentByJson(jsonData.optInt("total"));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return entry;
    }

    /**
     * Always returns a non-null entry. With totalCount 0 or less, nothing is saved and the
     * returned entry keeps its default fields. Example: total 5 saves and returns an entry with
     * count 5; total 0 only deletes the stored record.
     */
    private EssenceChapterCommentListEntry handleChapterCommentByJson(int totalCount) {
        EssenceChapterCommentListEntry entry = new EssenceChapterCommentListEntry();
        try {
            long bookId = this.mQDBookId;
            long chapterId = this.mChapterId;

            // Deleting before saving leaves at most one stored record per book and chapter.
            QDEssenceChapterCommentListEntryManager
                    .getInstance()
                    .delEssenceChapterCommentListEntry(bookId, chapterId);

            if (totalCount > 0)
            {
                entry.setTotalCount(totalCount);
                entry.setQdBookId(bookId);
                entry.setChapterId(chapterId);
                QDEssenceChapterCommentListEntryManager
                        .getInstance()
                        .saveEssenceChapterCommentListEntry(entry);
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return entry;
    }

    public EssenceChapterCommentListEntry loadChapterCommentByDB() {
        return QDEssenceChapterCommentListEntryManager
                .getInstance()
                .getEssenceChapterCommentListEntry(mQDBookId, mChapterId);
    }
}
