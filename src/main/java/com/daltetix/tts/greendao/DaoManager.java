/*
 * An eagerly created singleton that opens the writable "chapterInfo" database through
 * ReadxDbHelper on the first getDao call. It wraps that database in a DaoSession, which is cached
 * and returned on every later call.
 */
package com.daltetix.tts.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.jaltelio.QDReader.framework.core.ApplicationContext;

public class DaoManager {

    private static DaoManager instance = new DaoManager();
    private DaoSession daoSession;

    public static DaoManager getInstance() {
        return instance;
    }


    public DaoSession getDao() {
        // The database is opened once, and the same DaoSession is handed to all callers after
        // that.
        if (daoSession == null) {
            SQLiteDatabase writableDatabase = new ReadxDbHelper(ApplicationContext.getInstance(), "chapterInfo", null)
                    .getWritableDatabase();
            daoSession = new DaoMaster(writableDatabase).newSession();
        }
        return daoSession;
    }
}
