package com.tencent.dlsdk.db.database;

import android.a.dlsdk.b.b.f;
import android.a.dlsdk.b.b.h;

import com.tencent.dlsdk.db.dao.GlobalSettingDao;
import com.tencent.dlsdk.db.dao.GlobalSettingDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Database with the global-setting and report-log tables. Its setting DAO is created lazily, once
 * per instance.
 */
public class GlobalDataBase_Impl extends GlobalDataBase {
    private volatile GlobalSettingDao settingDao;

    @Override
    protected android.a.dlsdk.b.a.c createOpenHelper(android.a.dlsdk.b.b.a_2 configuration) {
        // The identity string written into room_master_table below must equal the first string
        // passed to this constructor.
        final h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void createAllTables(android.a.dlsdk.b.a.b_2 db) {
                // There is no unique constraint on _uin or _key, so several rows may share the
                // same pair. _id uses AUTOINCREMENT, so ids of deleted rows are not handed out
                // again.
                db.c("CREATE TABLE IF NOT EXISTS `table_global_setting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_uin` TEXT, `_key` TEXT, `_value` TEXT, `data` BLOB)");
                // Without AUTOINCREMENT, SQLite may reuse the largest id after that row is
                // deleted.
                db.c("CREATE TABLE IF NOT EXISTS `table_report_log` (`id` INTEGER NOT NULL, `type` INTEGER, `content` TEXT, PRIMARY KEY(`id`))");
                db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"594aa0cb04934594269068db0c47feb8\")");
            }

            @Override
            public void dropAllTables(android.a.dlsdk.b.a.b_2 db) {
                db.c("DROP TABLE IF EXISTS `table_global_setting`");
                db.c("DROP TABLE IF EXISTS `table_report_log`");
            }

            @Override
            protected void onCreate(android.a.dlsdk.b.a.b_2 db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((f.b_2) mCallbacks.get(_i)).a(db);
                    }
                }
            }

            @Override
            public void onOpen(android.a.dlsdk.b.a.b_2 db) {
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
                // Capacity 5 equals the column count. The boolean is true only for the NOT NULL
                // key, and the last number is 1 only on _id.
                final HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3> _columnsTableGlobalSetting = new HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3>(5);
                _columnsTableGlobalSetting.put("_id", new android.a.dlsdk.b.b.b.a_2.a_3("_id", "INTEGER", true, 1));
                _columnsTableGlobalSetting.put("_uin", new android.a.dlsdk.b.b.b.a_2.a_3("_uin", "TEXT", false, 0));
                _columnsTableGlobalSetting.put("_key", new android.a.dlsdk.b.b.b.a_2.a_3("_key", "TEXT", false, 0));
                _columnsTableGlobalSetting.put("_value", new android.a.dlsdk.b.b.b.a_2.a_3("_value", "TEXT", false, 0));
                _columnsTableGlobalSetting.put("data", new android.a.dlsdk.b.b.b.a_2.a_3("data", "BLOB", false, 0));
                final HashSet<android.a.dlsdk.b.b.b.a_2.b_2> _foreignKeysTableGlobalSetting = new HashSet<android.a.dlsdk.b.b.b.a_2.b_2>(0);
                final HashSet<android.a.dlsdk.b.b.b.a_2.d> _indicesTableGlobalSetting = new HashSet<android.a.dlsdk.b.b.b.a_2.d>(0);
                final android.a.dlsdk.b.b.b.a_2 _infoTableGlobalSetting = new android.a.dlsdk.b.b.b.a_2("table_global_setting", _columnsTableGlobalSetting, _foreignKeysTableGlobalSetting, _indicesTableGlobalSetting);
                final android.a.dlsdk.b.b.b.a_2 _existingTableGlobalSetting = android.a.dlsdk.b.b.b.a_2.a(db, "table_global_setting");
                // A mismatch with the live table throws, so this map must change whenever the
                // CREATE statement does.
                if (!_infoTableGlobalSetting.equals(_existingTableGlobalSetting)) {
                    throw new IllegalStateException("Migration didn't properly handle table_global_setting(com.tencent.dlsdk.db.model.SettingInfo).\n"
                            + " Expected:\n" + _infoTableGlobalSetting + "\n"
                            + " Found:\n" + _existingTableGlobalSetting);
                }
                final HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3> _columnsTableReportLog = new HashMap<String, android.a.dlsdk.b.b.b.a_2.a_3>(3);
                _columnsTableReportLog.put("id", new android.a.dlsdk.b.b.b.a_2.a_3("id", "INTEGER", true, 1));
                _columnsTableReportLog.put("type", new android.a.dlsdk.b.b.b.a_2.a_3("type", "INTEGER", false, 0));
                _columnsTableReportLog.put("content", new android.a.dlsdk.b.b.b.a_2.a_3("content", "TEXT", false, 0));
                final HashSet<android.a.dlsdk.b.b.b.a_2.b_2> _foreignKeysTableReportLog = new HashSet<android.a.dlsdk.b.b.b.a_2.b_2>(0);
                final HashSet<android.a.dlsdk.b.b.b.a_2.d> _indicesTableReportLog = new HashSet<android.a.dlsdk.b.b.b.a_2.d>(0);
                final android.a.dlsdk.b.b.b.a_2 _infoTableReportLog = new android.a.dlsdk.b.b.b.a_2("table_report_log", _columnsTableReportLog, _foreignKeysTableReportLog, _indicesTableReportLog);
                final android.a.dlsdk.b.b.b.a_2 _existingTableReportLog = android.a.dlsdk.b.b.b.a_2.a(db, "table_report_log");
                if (!_infoTableReportLog.equals(_existingTableReportLog)) {
                    throw new IllegalStateException("Migration didn't properly handle table_report_log(com.tencent.dlsdk.report.model.SingleLog).\n"
                            + " Expected:\n" + _infoTableReportLog + "\n"
                            + " Found:\n" + _existingTableReportLog);
                }
            }
        }, "594aa0cb04934594269068db0c47feb8", "3d84ff4a2959eab1a160809cb6c66cee");
        final android.a.dlsdk.b.a.c.b_2 _sqliteConfig = android.a.dlsdk.b.a.c.b_2.a(configuration.b).a(configuration.c).a(_openCallback).a();
        final android.a.dlsdk.b.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    protected android.a.dlsdk.b.b.d createInvalidationTracker() {
        // Must name both tables created above.
        return new android.a.dlsdk.b.b.d(this, "table_global_setting", "table_report_log");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final android.a.dlsdk.b.a.b_2 _db = super.getOpenHelper().a();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            _db.c("DELETE FROM `table_global_setting`");
            _db.c("DELETE FROM `table_report_log`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction because SQLite refuses VACUUM inside a transaction.
            _db.b("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.d()) {
                _db.c("VACUUM");
            }
        }
    }

    @Override
    public GlobalSettingDao getSettingDao() {
        // Double-checked lazy creation. The second check under the lock stops two racing threads
        // from each building a GlobalSettingDaoImpl.
        if (settingDao != null) {
            return settingDao;
        } else {
            synchronized (this) {
                if (settingDao == null) {
                    settingDao = new GlobalSettingDaoImpl(this);
                }
                return settingDao;
            }
        }
    }
}
