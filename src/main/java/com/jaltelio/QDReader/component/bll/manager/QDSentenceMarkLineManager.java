/*
 * Keeps one shared manager for the most recently requested book and user pair. Sentence mark-line
 * reads and writes go through a TBSentenceMarkLine bound to that pair. Asking for a different book
 * or user replaces the shared instance, while references taken earlier keep the old pair. Reads
 * and adds catch and log exceptions, but delete and update return the table's result and let any
 * exception through.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBSentenceMarkLine;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

public class QDSentenceMarkLineManager {
    private static QDSentenceMarkLineManager mInstance = null;
    private static long mQDBookId = 0;
    private static long mQDUserId = 0;
    private TBSentenceMarkLine mTbSentenceMarkLine;

    public static synchronized QDSentenceMarkLineManager getInstance(long qdBookId, long qdUserId) {
        // Rebuilds when either id changes. For example, after book 5 and user 1, a call with book
        // 6 and user 1 creates a new instance and records 6 and 1.
        if (mInstance == null || mQDUserId != qdUserId || mQDBookId != qdBookId) {
            mInstance = new QDSentenceMarkLineManager(qdBookId, qdUserId);
            mQDBookId = qdBookId;
            mQDUserId = qdUserId;
        }
        return mInstance;
    }

    private QDSentenceMarkLineManager(long qdBookId, long qdUserId) {
        mTbSentenceMarkLine = new TBSentenceMarkLine(qdBookId, qdUserId);
    }

    public ArrayList<QDBookMarkItem> getSentenceMarkLineList() {
        // Preset to an empty list so that a failed read returns an empty list to the caller
        // instead of propagating the exception.
        ArrayList<QDBookMarkItem> mBookMarkList = new ArrayList<QDBookMarkItem>();
        try {
            mBookMarkList = mTbSentenceMarkLine.getSentenceMarkLineList();
        } catch (Exception ex) {
            Logger.exception(ex);
        }
        return mBookMarkList;
    }

    public void addSentenceMarkLine(QDBookMarkItem bookMark) {
        try {
            long id = mTbSentenceMarkLine.addSentenceMarkLine(bookMark);
            // The generated id is copied back only when positive; otherwise bookMark.ID keeps
            // whatever value it had.
            if (id > 0) {
                bookMark.ID = id;
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    public boolean deleteSentenceMarkLine(QDBookMarkItem bookMark) {
        return mTbSentenceMarkLine.deleteSentenceMarkLine(bookMark);
    }

    public boolean updateSentenceMarkLine(QDBookMarkItem bookMark) {
        return mTbSentenceMarkLine.updateSentenceMarkLine(bookMark);
    }

}
