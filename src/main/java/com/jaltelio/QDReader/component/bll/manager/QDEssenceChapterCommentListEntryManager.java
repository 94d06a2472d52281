/*
 * Delegates storage of a chapter's comment-list entry, keyed by book id and chapter id, to
 * TBEssenceChapterCommentListEntry, through one shared instance.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBEssenceChapterCommentListEntry;
import com.jaltelio.QDReader.component.entity.EssenceChapterCommentListEntry;

import org.json.JSONObject;

public class QDEssenceChapterCommentListEntryManager {

    private static QDEssenceChapterCommentListEntryManager mInstance;

    private QDEssenceChapterCommentListEntryManager() {

    }

    /**
     * Lazily creates the single instance under the class lock; the constructor is private.
     */
    public static synchronized QDEssenceChapterCommentListEntryManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDEssenceChapterCommentListEntryManager();
        }
        return mInstance;
    }

    /**
     * Looks up the single entry for the given book and chapter.
     */
    public EssenceChapterCommentListEntry getEssenceChapterCommentListEntry(long bookId, long chapterId) {
        return TBEssenceChapterCommentListEntry.getEssenceChapterCommentListEntry(bookId, chapterId);
    }

    public boolean saveEssenceChapterCommentListEntry(EssenceChapterCommentListEntry entry) {
        return TBEssenceChapterCommentListEntry.saveEssenceChapterCommentListEntry(entry);
    }

    /**
     * Stores the entry for the given book and chapter from a raw JSON object; the boolean is the
     * table's result.
     */
    public boolean saveEssenceChapterCommentListEntry(long bookId, long chapterId, JSONObject json) {
        return TBEssenceChapterCommentListEntry.saveEssenceChapterCommentListEntry(bookId, chapterId, json);
    }

    /**
     * Removes the entry for one book and chapter.
     */
    public boolean delEssenceChapterCommentListEntry(long bookId, long chapterId) {
        return TBEssenceChapterCommentListEntry.delEssenceChapterCommentListEntry(bookId, chapterId);
    }

    /**
     * The one-argument overload removes the entries for a whole book rather than a single chapter.
     */
    public boolean delEssenceChapterCommentListEntry(long bookId) {
        return TBEssenceChapterCommentListEntry.delEssenceChapterCommentListEntry(bookId);
    }

}
