/*
 * Base for per-book tables: it keeps the book and user ids and opens that pair's QDBookDatabase,
 * logging any failure, so mDB may start as null.
 */
package com.jaltelio.QDReader.component.db;

import com.jaltelio.QDReader.core.db.QDBookDatabase;
import com.jaltelio.QDReader.framework.core.log.Logger;

public class TBBookBase {
    private long mQDBookId;
    private long mQDUserId;

    protected QDBookDatabase mDB;

    TBBookBase(long qdBookId, long qdUserId) {
        mQDBookId = qdBookId;
        mQDUserId = qdUserId;

        try {
            mDB = QDBookDatabase.getInstance(qdBookId, qdUserId);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Fetches a new instance when the cached one is null or closed, and still returns null if that
     * fetch throws.
     */
    QDBookDatabase DB() {
        if (mDB == null || !mDB.isOpen()) {
            try {
                mDB = QDBookDatabase.getInstance(mQDBookId, mQDUserId);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }

        return mDB;
    }
}
