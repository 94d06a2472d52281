/*
 * Delegates reads, deletes and saves of a chapter's end-of-chapter extra-info entry to
 * TBEssenceChapterEndExtraInfoEntry, through one shared instance.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBEssenceChapterEndExtraInfoEntry;
import com.jaltelio.QDReader.component.entity.EssenceChapterEndExtraInfoEntry;

public class QDEssenceChapterEndExtraInfoEntryManager {

    private static QDEssenceChapterEndExtraInfoEntryManager mInstance;

    private QDEssenceChapterEndExtraInfoEntryManager() {

    }

    /**
     * Lazily creates the single instance under the class lock; the constructor is private.
     */
    public static synchronized QDEssenceChapterEndExtraInfoEntryManager getInstance() {
        if (mInstance == null) {
            mInstance = new QDEssenceChapterEndExtraInfoEntryManager();
        }
        return mInstance;
    }

    /**
     * Looks up the single entry for the given book and chapter.
     */
    public EssenceChapterEndExtraInfoEntry getEssenceChapterEndExtraInfoEntry(long bookId, long chapterId) {
        return TBEssenceChapterEndExtraInfoEntry.getEssenceChapterEndExtraInfoEntry(bookId, chapterId);
    }

    /**
     * Removes the entry for one book and chapter.
     */
    public boolean delEssenceChapterEndExtraInfoEntry(long bookId, long chapterId) {
        return TBEssenceChapterEndExtraInfoEntry.delEssenceChapterEndExtraInfoEntry(bookId, chapterId);
    }

    public boolean saveEssenceChapterEndExtraInfoEntry(EssenceChapterEndExtraInfoEntry entry) {
        // A null entry returns false without touching the table.
        if (entry == null) return false;
        return TBEssenceChapterEndExtraInfoEntry.saveEssenceChapterEndExtraInfoEntry(entry);
    }

}
