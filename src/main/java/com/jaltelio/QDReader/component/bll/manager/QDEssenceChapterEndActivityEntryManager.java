/*
 * Delegates storage of a chapter's end-of-chapter activity entry, keyed by book id and chapter id,
 * to TBEssenceChapterEndActivityEntry, through one shared instance.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBEssenceChapterEndActivityEntry;
import com.jaltelio.QDReader.component.entity.EssenceChapterEndActivityEntry;

import org.json.JSONObject;

public class QDEssenceChapterEndActivityEntryManager {

    private static QDEssenceChapterEndActivityEntryManager mInstance;

    private QDEssenceChapterEndActivityEntryManager() {

    }

    /**
     * Lazily creates the single instance under the class lock; the constructor is private.
     */
    public static synchronized QDEssenceChapterEndActivityEntryManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDEssenceChapterEndActivityEntryManager();
        }
        return mInstance;
    }

    /**
     * Looks up the single entry for the given book and chapter.
     */
    public EssenceChapterEndActivityEntry getEssenceChapterEndActivityEntry(long bookId, long chapterId) {
        return TBEssenceChapterEndActivityEntry.getEssenceChapterEndActivityEntry(bookId, chapterId);
    }

    public boolean saveEssenceChapterEndActivityEntry(EssenceChapterEndActivityEntry entry) {
        return TBEssenceChapterEndActivityEntry.saveEssenceChapterEndActivityEntry(entry);
    }

    /**
     * Stores the entry from JSON and passes mOldLastFetchTime through to the table unchanged.
     */
    public boolean saveEssenceChapterEndActivityEntry(long bookId, long chapterId, JSONObject json, long mOldLastFetchTime) {
        return TBEssenceChapterEndActivityEntry.saveEssenceChapterEndActivityEntry(bookId, chapterId, json, mOldLastFetchTime);
    }

    /**
     * Removes the entry for one book and chapter.
     */
    public boolean delEssenceChapterEndActivityEntry(long bookId, long chapterId) {
        return TBEssenceChapterEndActivityEntry.delEssenceChapterEndActivityEntry(bookId, chapterId);
    }

    /**
     * The one-argument overload removes the entries for a whole book rather than a single chapter.
     */
    public boolean delEssenceChapterEndActivityEntry(long bookId) {
        return TBEssenceChapterEndActivityEntry.delEssenceChapterEndActivityEntry(bookId);
    }

}
