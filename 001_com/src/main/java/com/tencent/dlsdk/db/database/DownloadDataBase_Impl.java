package com.tencent.dlsdk.db.database;

import android.a.dlsdk.b.b.f;
import android.a.dlsdk.b.b.h;

import com.tencent.dlsdk.db.dao.DownloadDao;
import com.tencent.dlsdk.db.dao.DownloadInfoDao;
import com.tencent.dlsdk.db.dao.StatInfoDao;
import com.tencent.dlsdk.db.dao.StatisticDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Database with the download, statistic and install-record tables. Each DAO is created lazily, at
 * most one per instance.
 */
public class DownloadDataBase_Impl extends DownloadDataBase {
    /**
     * volatile so the unlocked read in the getters sees a fully built DAO published by another
     * thread.
     */
    private volatile DownloadDao downloadDao;

    private volatile StatInfoDao statisticDao;

    @Override
    protected android.a.dlsdk.b.a.c createOpenHelper(android.a.dlsdk.b.b.a_2 configuration) {
        // The identity string written into room_master_table in createAllTables must equal the
        // first string passed to this constructor, and both change together with the schema.
        final h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void createAllTables(android.a.dlsdk.b.a.b_2 db) {
                // Each column here has a matching entry in validateMigration. Adding, renaming or
                // retyping a column in only one place makes validation throw.
                db.c("CREATE TABLE IF NOT EXISTS `table_download_info` (`downloadTicket` TEXT NOT NULL, `downloadURL` TEXT, `taskId` TEXT, `createTime` INTEGER NOT NULL, `downloadEndTime` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `fileMd5` TEXT, `fileName` TEXT, `fileAbsPath` TEXT, `fileRootDir` TEXT, `receivedLength` INTEGER NOT NULL, `totalLength` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `errorMsg` TEXT, `via` TEXT, `channelId` TEXT, `appId` INTEGER NOT NULL, `apkId` INTEGER NOT NULL, `packageName` TEXT, `appName` TEXT, `versionCode` INTEGER NOT NULL, `autoInstallBySDK` INTEGER NOT NULL, `fileDownloadByYYB` INTEGER NOT NULL, `fileType` INTEGER, `downloader` INTEGER, `downloadState` INTEGER, `report_infodownloadTicket` TEXT, `report_infoadType` INTEGER, `report_infoscene` TEXT, `report_infoslot` TEXT, PRIMARY KEY(`downloadTicket`))");
                // downloadTicket as primary key is what lets the INSERT OR REPLACE in
                // StatisticDao_Impl keep one row per ticket.
                db.c("CREATE TABLE IF NOT EXISTS `table_statistic_info` (`downloadTicket` TEXT NOT NULL, `adType` INTEGER NOT NULL, `scene` TEXT, `slot` TEXT, PRIMARY KEY(`downloadTicket`))");
                db.c("CREATE TABLE IF NOT EXISTS `table_install_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT, `versionCode` INTEGER NOT NULL, `installStartTime` INTEGER NOT NULL, `cancelByUser` INTEGER NOT NULL, `downloader` INTEGER)");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ff45569a6fdb6c3dc594b69381e56e2c\")");
            }

            @Override
            public void dropAllTables(android.a.dlsdk.b.a.b_2 db) {
                // Only the three entity tables are dropped here; room_master_table is left in
                // place.
                db.c("DROP TABLE IF EXISTS `table_download_info`");
                db.c("DROP TABLE IF EXISTS `table_statistic_info`");
                db.c("DROP TABLE IF EXISTS `table_install_record`");
            }

            @Override
            protected void onCreate(android.a.dlsdk.b.a.b_2 db) {
                // mCallbacks may be null. Its size is read once, before the loop starts.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((f.b_2) mCallbacks.get(_i)).a(db);
                    }
                }
            }

            @Override
            public void onOpen(android.a.dlsdk.b.a.b_2 db) {
                // Callbacks run only after mDatabase is set and the invalidation tracker is
                // initialised.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((f.b_2) mCallbacks.get(_i)).b(db);
                    }
                }
            }

            @Override
            protected void validateMigration(android.a.dlsdk.b.a.b_2 db) {
                // Capacity 30 equals the column count. In each entry the boolean is true exactly
                // where the CREATE statement says NOT NULL. The last number is 1 only on the
                // primary-key column, downloadTicket.
                final HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3> _columnsTableDownloadInfo = new HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3>(30);
                _columnsTableDownloadInfo.put("downloadTicket", new android.a.dlsdk.b.b.b.a_2.a_3("downloadTicket", "TEXT", true, 1));
                _columnsTableDownloadInfo.put("downloadURL", new android.a.dlsdk.b.b.b.a_2.a_3("downloadURL", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("taskId", new android.a.dlsdk.b.b.b.a_2.a_3("taskId", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("createTime", new android.a.dlsdk.b.b.b.a_2.a_3("createTime", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("downloadEndTime", new android.a.dlsdk.b.b.b.a_2.a_3("downloadEndTime", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileSize", new android.a.dlsdk.b.b.b.a_2.a_3("fileSize", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileMd5", new android.a.dlsdk.b.b.b.a_2.a_3("fileMd5", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("fileName", new android.a.dlsdk.b.b.b.a_2.a_3("fileName", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("fileAbsPath", new android.a.dlsdk.b.b.b.a_2.a_3("fileAbsPath", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("fileRootDir", new android.a.dlsdk.b.b.b.a_2.a_3("fileRootDir", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("receivedLength", new android.a.dlsdk.b.b.b.a_2.a_3("receivedLength", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("totalLength", new android.a.dlsdk.b.b.b.a_2.a_3("totalLength", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("errorCode", new android.a.dlsdk.b.b.b.a_2.a_3("errorCode", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("errorMsg", new android.a.dlsdk.b.b.b.a_2.a_3("errorMsg", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("via", new android.a.dlsdk.b.b.b.a_2.a_3("via", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("channelId", new android.a.dlsdk.b.b.b.a_2.a_3("channelId", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("appId", new android.a.dlsdk.b.b.b.a_2.a_3("appId", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("apkId", new android.a.dlsdk.b.b.b.a_2.a_3("apkId", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("packageName", new android.a.dlsdk.b.b.b.a_2.a_3("packageName", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("appName", new android.a.dlsdk.b.b.b.a_2.a_3("appName", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("versionCode", new android.a.dlsdk.b.b.b.a_2.a_3("versionCode", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("autoInstallBySDK", new android.a.dlsdk.b.b.b.a_2.a_3("autoInstallBySDK", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileDownloadByYYB", new android.a.dlsdk.b.b.b.a_2.a_3("fileDownloadByYYB", "INTEGER", true, 0));
                _columnsTableDownloadInfo.put("fileType", new android.a.dlsdk.b.b.b.a_2.a_3("fileType", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("downloader", new android.a.dlsdk.b.b.b.a_2.a_3("downloader", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("downloadState", new android.a.dlsdk.b.b.b.a_2.a_3("downloadState", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("report_infodownloadTicket", new android.a.dlsdk.b.b.b.a_2.a_3("report_infodownloadTicket", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("report_infoadType", new android.a.dlsdk.b.b.b.a_2.a_3("report_infoadType", "INTEGER", false, 0));
                _columnsTableDownloadInfo.put("report_infoscene", new android.a.dlsdk.b.b.b.a_2.a_3("report_infoscene", "TEXT", false, 0));
                _columnsTableDownloadInfo.put("report_infoslot", new android.a.dlsdk.b.b.b.a_2.a_3("report_infoslot", "TEXT", false, 0));
                // Both sets are empty, matching the CREATE statement, which declares no foreign
                // keys or indices.
                final HashSet<android.a.dlsdk.b.b.b.a_2.b_2> _foreignKeysTableDownloadInfo = new HashSet<android.a.dlsdk.b.b.b.a_2.b_2>(0);
                final HashSet<android.a.dlsdk.b.b.b.a_2.d> _indicesTableDownloadInfo = new HashSet<android.a.dlsdk.b.b.b.a_2.d>(0);
                final android.a.dlsdk.b.b.b.a_2 _infoTableDownloadInfo = new android.a.dlsdk.b.b.b.a_2("table_download_info", _columnsTableDownloadInfo, _foreignKeysTableDownloadInfo, _indicesTableDownloadInfo);
                final android.a.dlsdk.b.b.b.a_2 _existingTableDownloadInfo = android.a.dlsdk.b.b.b.a_2.a(db, "table_download_info");
                // Any difference from the live table throws, and the message holds both
                // descriptions for comparison.
                if (!_infoTableDownloadInfo.equals(_existingTableDownloadInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle table_download_info(com.tencent.dlsdk.download.model.DownloadInfo).\n"
                            + " Expected:\n" + _infoTableDownloadInfo + "\n"
                            + " Found:\n" + _existingTableDownloadInfo);
                }
                // Four columns, with the same convention as above. adType is the only NOT NULL
                // column besides the key.
                final HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3> _columnsTableStatisticInfo = new HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3>(4);
                _columnsTableStatisticInfo.put("downloadTicket", new android.a.dlsdk.b.b.b.a_2.a_3("downloadTicket", "TEXT", true, 1));
                _columnsTableStatisticInfo.put("adType", new android.a.dlsdk.b.b.b.a_2.a_3("adType", "INTEGER", true, 0));
                _columnsTableStatisticInfo.put("scene", new android.a.dlsdk.b.b.b.a_2.a_3("scene", "TEXT", false, 0));
                _columnsTableStatisticInfo.put("slot", new android.a.dlsdk.b.b.b.a_2.a_3("slot", "TEXT", false, 0));
                final HashSet<android.a.dlsdk.b.b.b.a_2.b_2> _foreignKeysTableStatisticInfo = new HashSet<android.a.dlsdk.b.b.b.a_2.b_2>(0);
                final HashSet<android.a.dlsdk.b.b.b.a_2.d> _indicesTableStatisticInfo = new HashSet<android.a.dlsdk.b.b.b.a_2.d>(0);
                final android.a.dlsdk.b.b.b.a_2 _infoTableStatisticInfo = new android.a.dlsdk.b.b.b.a_2("table_statistic_info", _columnsTableStatisticInfo, _foreignKeysTableStatisticInfo, _indicesTableStatisticInfo);
                final android.a.dlsdk.b.b.b.a_2 _existingTableStatisticInfo = android.a.dlsdk.b.b.b.a_2.a(db, "table_statistic_info");
                if (!_infoTableStatisticInfo.equals(_existingTableStatisticInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle table_statistic_info(com.tencent.dlsdk.report.model.StatInfo).\n"
                            + " Expected:\n" + _infoTableStatisticInfo + "\n"
                            + " Found:\n" + _existingTableStatisticInfo);
                }
                // id is the AUTOINCREMENT key, and downloader is the only nullable INTEGER column.
                final HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3> _columnsTableInstallRecord = new HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3>(6);
                _columnsTableInstallRecord.put("id", new android.a.dlsdk.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsTableInstallRecord.put("packageName", new android.a.dlsdk.b.b.b.a_2.a_3("packageName", "TEXT", false, 0));
                _columnsTableInstallRecord.put("versionCode", new android.a.dlsdk.b.b.b.a_2.a_3("versionCode", "INTEGER", true, 0));
                _columnsTableInstallRecord.put("installStartTime", new android.a.dlsdk.b.b.b.a_2.a_3("installStartTime", "INTEGER", true, 0));
                _columnsTableInstallRecord.put("cancelByUser", new android.a.dlsdk.b.b.b.a_2.a_3("cancelByUser", "INTEGER", true, 0));
                _columnsTableInstallRecord.put("downloader", new android.a.dlsdk.b.b.b.a_2.a_3("downloader", "INTEGER", false, 0));
                final HashSet<android.a.dlsdk.b.b.b.a_2.b_2> _foreignKeysTableInstallRecord = new HashSet<android.a.dlsdk.b.b.b.a_2.b_2>(0);
                final HashSet<android.a.dlsdk.b.b.b.a_2.d> _indicesTableInstallRecord = new HashSet<android.a.dlsdk.b.b.b.a_2.d>(0);
                final android.a.dlsdk.b.b.b.a_2 _infoTableInstallRecord = new android.a.dlsdk.b.b.b.a_2("table_install_record", _columnsTableInstallRecord, _foreignKeysTableInstallRecord, _indicesTableInstallRecord);
                final android.a.dlsdk.b.b.b.a_2 _existingTableInstallRecord = android.a.dlsdk.b.b.b.a_2.a(db, "table_install_record");
                if (!_infoTableInstallRecord.equals(_existingTableInstallRecord)) {
                    throw new IllegalStateException("Migration didn't properly handle table_install_record(com.tencent.dlsdk.report.model.InstallRecord).\n"
                            + " Expected:\n" + _infoTableInstallRecord + "\n"
                            + " Found:\n" + _existingTableInstallRecord);
                }
            }
        }, "ff45569a6fdb6c3dc594b69381e56e2c", "04750530ea9f47091f15cff9406120d8");
        final android.a.dlsdk.b.a.c.b_2 _sqliteConfig = android.a.dlsdk.b.a.c.b_2.a(configuration.b).a(configuration.c).a(_openCallback).a();
        final android.a.dlsdk.b.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.a.dlsdk.b.b.d createInvalidationTracker() {
        // Lists every table created above, so a new table must be added here too.
        return new android.a.dlsdk.b.b.d(this, "table_download_info", "table_statistic_info", "table_install_record");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final android.a.dlsdk.b.a.b_2 _db = super.getOpenHelper().a();
        try {
            // The three deletes commit together. If one throws, success is never marked and none
            // of the deletes is kept.
            super.beginTransaction();
            _db.c("DELETE FROM `table_download_info`");
            _db.c("DELETE FROM `table_statistic_info`");
            _db.c("DELETE FROM `table_install_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after endTransaction, outside the transaction, because
            // SQLite refuses VACUUM inside an open transaction. They also run when a delete threw.
            _db.b("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.d()) {
                _db.c("VACUUM");
            }
        }
    }

    @Override
    public DownloadDao getDownloadDao() {
        // Double-checked locking. The unlocked read serves the common case, and the second check
        // under the lock keeps two racing threads from each creating a DownloadInfoDao.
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
        // Same double-checked pattern, yielding one StatisticDao_Impl per database.
        if (statisticDao != null) {
            return statisticDao;
        } else {
            synchronized (this) {
                if (statisticDao == null) {
                    statisticDao = new StatisticDao_Impl(this);
                }
                return statisticDao;
            }
        }
    }
}
