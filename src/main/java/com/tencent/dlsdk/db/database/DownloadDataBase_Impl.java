/*
 * Builds and manages the SQLite file behind DownloadDataBase. Its open helper creates three tables
 * on first open, checks their schema after a migration, and records a schema hash that Room
 * compares on every open. The invalidation tracker watches the same three tables, and
 * clearAllTables empties them in one transaction. The two DAO getters lazily create one DAO each
 * per database instance. Room's base class calls createOpenHelper and createInvalidationTracker
 * itself, so table names must stay consistent across createAllTables, dropAllTables,
 * validateMigration, the tracker and clearAllTables.
 */
package com.tencent.dlsdk.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.dlsdk.db.dao.DownloadDao;
import com.tencent.dlsdk.db.dao.DownloadInfoDao;
import com.tencent.dlsdk.db.dao.StatInfoDao;
import com.tencent.dlsdk.db.dao.StatisticDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class DownloadDataBase_Impl extends DownloadDataBase {
    /**
     * Volatile so that the unlocked first read in getDownloadDao sees a fully built DAO published
     * by another thread.
     */
    private volatile DownloadDao downloadDao;

    /**
     * Plays the same lazy, double-checked role as downloadDao, for getStatisticDao.
     */
    private volatile StatInfoDao statisticDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is the schema version. Of the two strings passed after the delegate,
        // the first must equal the value createAllTables writes into room_master_table. Room reads
        // the stored value when opening and refuses an existing file whose value matches neither
        // string.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The report_info-prefixed columns repeat the statistic table's four columns
                // inside a download row. All four are nullable here, unlike adType there, so a row
                // can leave them null. downloadTicket is the primary key in both tables.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_download_info` (`downloadTicket` TEXT NOT NULL, `downloadURL` TEXT, `taskId` TEXT, `createTime` INTEGER NOT NULL, `downloadEndTime` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `fileMd5` TEXT, `fileName` TEXT, `fileAbsPath` TEXT, `fileRootDir` TEXT, `receivedLength` INTEGER NOT NULL, `totalLength` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `errorMsg` TEXT, `via` TEXT, `channelId` TEXT, `appId` INTEGER NOT NULL, `apkId` INTEGER NOT NULL, `packageName` TEXT, `appName` TEXT, `versionCode` INTEGER NOT NULL, `autoInstallBySDK` INTEGER NOT NULL, `fileDownloadByYYB` INTEGER NOT NULL, `fileType` INTEGER, `downloader` INTEGER, `downloadState` INTEGER, `report_infodownloadTicket` TEXT, `report_infoadType` INTEGER, `report_infoscene` TEXT, `report_infoslot` TEXT, PRIMARY KEY(`downloadTicket`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_statistic_info` (`downloadTicket` TEXT NOT NULL, `adType` INTEGER NOT NULL, `scene` TEXT, `slot` TEXT, PRIMARY KEY(`downloadTicket`))");
                // id is AUTOINCREMENT, so SQLite does not reuse an id even after rows are deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_install_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `versionCode` INTEGER NOT NULL, `installStartTime` INTEGER NOT NULL, `cancelByUser` INTEGER NOT NULL, `downloader` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // A single fixed-id row holds the schema hash; OR REPLACE keeps it a single row if
                // this runs again.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ff45569a6fdb6c3dc594b69381e56e2c\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // room_master_table is left in place; createAllTables overwrites its row when the
                // tables are rebuilt.
                db.execSQL("DROP TABLE IF EXISTS `table_download_info`");
                db.execSQL("DROP TABLE IF EXISTS `table_statistic_info`");
                db.execSQL("DROP TABLE IF EXISTS `table_install_record`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Runs after the tables exist and hands each registered Room callback the new
                // database, in registration order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stored before the tracker is initialised, so the tracker and the callbacks that
                // follow work on this connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // Each expected column is given by name, type affinity, NOT NULL flag and
                // primary-key position (0 when not in the key); the map holds the 30 columns
                // created above. TableInfo.equals compares this with what TableInfo.read finds in
                // the file, and any difference aborts with an exception that shows both forms.
                final HashMap<String, TableInfo.Column> _columnsTableDownloadInfo = new HashMap<String, TableInfo.Column>(30);
                // Position 1 matches PRIMARY KEY(`downloadTicket`), and TEXT NOT NULL gives the
                // true flag.
                _columnsTableDownloadInfo.put("downloadTicket", new TableInfo.Column("downloadTicket", "TEXT", true, 1));
                _columnsTableDownloadInfo.put("downloadURL", new TableInfo.Column("downloadURL", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("taskId", new TableInfo.Column("taskId", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("downloadEndTime", new TableInfo.Column("downloadEndTime", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileMd5", new TableInfo.Column("fileMd5", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("fileAbsPath", new TableInfo.Column("fileAbsPath", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("fileRootDir", new TableInfo.Column("fileRootDir", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("receivedLength", new TableInfo.Column("receivedLength", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("totalLength", new TableInfo.Column("totalLength", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("via", new TableInfo.Column("via", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("appId", new TableInfo.Column("appId", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("apkId", new TableInfo.Column("apkId", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("autoInstallBySDK", new TableInfo.Column("autoInstallBySDK", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileDownloadByYYB", new TableInfo.Column("fileDownloadByYYB", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileType", new TableInfo.Column("fileType", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("downloader", new TableInfo.Column("downloader", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("report_infodownloadTicket", new TableInfo.Column("report_infodownloadTicket", "TEXT", false, 0));
                // Declared nullable here, so a file where this column is NOT NULL would fail
                // validation, even though the statistic table's adType is NOT NULL.
                _columnsTableDownloadInfo.put("report_infoadType", new TableInfo.Column("report_infoadType", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("report_infoscene", new TableInfo.Column("report_infoscene", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("report_infoslot", new TableInfo.Column("report_infoslot", "TEXT", false, 0));
                // The expected schema declares no foreign keys or indices for this table.
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableDownloadInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableDownloadInfo = new TableInfo("table_download_info", _columnsTableDownloadInfo, _foreignKeysTableDownloadInfo, _indicesTableDownloadInfo);
                final TableInfo _existingTableDownloadInfo = TableInfo.read(db, "table_download_info");
                if (!_infoTableDownloadInfo.equals(_existingTableDownloadInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle table_download_info(com.tencent.dlsdk.download.model.DownloadInfo).\n"
                            + " Expected:\n" + _infoTableDownloadInfo + "\n"
                            + " Found:\n" + _existingTableDownloadInfo);
                }
                // The same check for the statistic table: its four columns must match the
                // statement in createAllTables, including adType being NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsTableStatisticInfo = new HashMap<String, TableInfo.Column>(4);
                _columnsTableStatisticInfo.put("downloadTicket", new TableInfo.Column("downloadTicket", "TEXT", true, 1));
                _columnsTableStatisticInfo.put("adType", new TableInfo.Column("adType", "INTEGER", true, 0));
                _columnsTableStatisticInfo.put("scene", new TableInfo.Column("scene", "TEXT", false, 0));
                _columnsTableStatisticInfo.put("slot", new TableInfo.Column("slot", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableStatisticInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableStatisticInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableStatisticInfo = new TableInfo("table_statistic_info", _columnsTableStatisticInfo, _foreignKeysTableStatisticInfo, _indicesTableStatisticInfo);
                final TableInfo _existingTableStatisticInfo = TableInfo.read(db, "table_statistic_info");
                if (!_infoTableStatisticInfo.equals(_existingTableStatisticInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle table_statistic_info(com.tencent.dlsdk.report.model.StatInfo).\n"
                            + " Expected:\n" + _infoTableStatisticInfo + "\n"
                            + " Found:\n" + _existingTableStatisticInfo);
                }
                final HashMap<String, TableInfo.Column> _columnsTableInstallRecord = new HashMap<String, TableInfo.Column>(6);
                // id is both NOT NULL and at primary-key position 1, matching the AUTOINCREMENT
                // column.
                _columnsTableInstallRecord.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableInstallRecord.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
                _columnsTableInstallRecord.put("versionCode", new TableInfo.Column("versionCode", "INTEGER", true, 0));
                _columnsTableInstallRecord.put("installStartTime", new TableInfo.Column("installStartTime", "INTEGER", true, 0));
                _columnsTableInstallRecord.put("cancelByUser", new TableInfo.Column("cancelByUser", "INTEGER", true, 0));
                _columnsTableInstallRecord.put("downloader", new TableInfo.Column("downloader", "INTEGER", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableInstallRecord = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableInstallRecord = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableInstallRecord = new TableInfo("table_install_record", _columnsTableInstallRecord, _foreignKeysTableInstallRecord, _indicesTableInstallRecord);
                final TableInfo _existingTableInstallRecord = TableInfo.read(db, "table_install_record");
                if (!_infoTableInstallRecord.equals(_existingTableInstallRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle table_install_record(com.tencent.dlsdk.report.model.InstallRecord).\n"
                            + " Expected:\n" + _infoTableInstallRecord + "\n"
                            + " Found:\n" + _existingTableInstallRecord);
                }
            }
        }, "ff45569a6fdb6c3dc594b69381e56e2c", "04750530ea9f47091f15cff9406120d8");
        // The helper gets the context, the database name and the callback above, so opening the
        // file goes through RoomOpenHelper and therefore through this delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory comes from the configuration, so whoever built the database chooses the
        // SQLite implementation.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Every table is listed so that observers of any of them are notified after writes; a
        // table left out here would change without notifying its observers.
        return new InvalidationTracker(this, "table_download_info", "table_statistic_info", "table_install_record");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database allows them, since this deletes and
        // vacuums synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit or roll back together; no foreign keys are declared, so
            // their order does not matter.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_download_info`");
            _db.execSQL("DELETE FROM `table_statistic_info`");
            _db.execSQL("DELETE FROM `table_install_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, even on failure, and moves
            // write-ahead-log pages into the main file before VACUUM compacts it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; if the caller holds an outer transaction,
            // endTransaction leaves it open and the vacuum is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DownloadDao getDownloadDao() {
        // In this double-checked locking, the volatile read avoids the lock once the DAO exists,
        // and the second check under the lock stops two threads from each building one.
        if (downloadDao != null) {
            return downloadDao;
        } else {
            synchronized (this) {
                if (downloadDao == null) {
                    downloadDao = new DownloadInfoDao(this);
                }
                return downloadDao;
            }
        }
    }

    @Override
    public StatInfoDao getStatisticDao() {
        if (statisticDao != null) {
            return statisticDao;
        } else {
            synchronized (this) {
                // Follows the same pattern as getDownloadDao; StatisticDao_Impl receives this
                // database and prepares its statements against it.
                if (statisticDao == null) {
                    statisticDao = new StatisticDao_Impl(this);
                }
                return statisticDao;
            }
        }
    }
}
