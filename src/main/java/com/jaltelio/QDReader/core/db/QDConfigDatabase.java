/*
 * Opens the "QDConfig" database in the app's database folder and keeps one shared instance of it.
 * It holds the setting table, keyed by Key, and the HxMustPopupInfo table, keyed by md5.
 * createTables, upgradeDB and checkDataBase override hooks of QDBaseDatabase.
 */
package com.jaltelio.QDReader.core.db;

import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.sql.QDBaseDatabase;

/**
 * The settings database: key/value settings and the must-popup records.
 */
public class QDConfigDatabase extends QDBaseDatabase {
    private static final int DataBaseVersion = 1;
    private static final String CREATE_SETTING = "create table if not exists setting (Key text primary key, Value text);";
    private static final String CREATE_MUST_POPUP = "create table if not exists HxMustPopupInfo (md5 text primary key, endTime text);";

    private static QDConfigDatabase mInstance;

    public static synchronized QDConfigDatabase getInstance() {
        // A new instance is built whenever the old one has no open connection, so a closed or
        // failed database is reopened on the next call.
        if (mInstance == null || mInstance.mDB == null || !mInstance.mDB.isOpen()) {
            mInstance = new QDConfigDatabase();
        }
        return mInstance;
    }

    private QDConfigDatabase() {
        try {
            openDataBase(ApplicationContext.getInstance().getDatabasePath("QDConfig"));
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    @Override
    protected void createTables() {
        if (mDB == null) {
            return;
        }
        // Both statements use "if not exists", so running them on an existing database changes
        // nothing.
        mDB.execSQL(CREATE_SETTING);
        mDB.execSQL(CREATE_MUST_POPUP);
    }

    @Override
    protected void upgradeDB() {
        if (mDB != null && mDB.getVersion() != DataBaseVersion) {
            // Only the version number is written; no table is changed here.
            mDB.setVersion(DataBaseVersion);
        }
    }

    @Override
    protected void checkDataBase() {
        createTables();
    }
}
