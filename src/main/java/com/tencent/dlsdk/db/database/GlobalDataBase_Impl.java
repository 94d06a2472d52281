/*
 * Builds and manages the SQLite file behind GlobalDataBase, which holds settings rows and report
 * log rows. The open helper creates both tables and writes the schema hash checked on each open.
 * After a migration it compares the file's schema with the expected one. The tracker,
 * clearAllTables and dropAllTables name the same two tables, and getSettingDao lazily creates one
 * settings DAO per database instance.
 */
package com.tencent.dlsdk.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.tencent.dlsdk.db.dao.GlobalSettingDao;
import com.tencent.dlsdk.db.dao.GlobalSettingDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class GlobalDataBase_Impl extends GlobalDataBase {
    /**
     * Volatile so that the unlocked read in getSettingDao sees a fully constructed DAO.
     */
    private volatile GlobalSettingDao settingDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. The first string after the delegate must equal the hash inserted into
        // room_master_table below, or Room refuses an existing file whose stored hash matches
        // neither string.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // _id is AUTOINCREMENT, so deleted ids are not reused; data holds raw bytes beside
                // the three text columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_global_setting` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `_uin` TEXT, `_key` TEXT, `_value` TEXT, `data` BLOB)");
                // Unlike _id above, id here has no AUTOINCREMENT. As an INTEGER primary key it
                // aliases the rowid, so an insert without an id gets the next rowid, which can
                // reuse a deleted maximum.
                db.execSQL("CREATE TABLE IF NOT EXISTS `table_report_log` (`id` INTEGER NOT NULL, `type` INTEGER, `content` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // One fixed-id row; OR REPLACE keeps it a single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"594aa0cb04934594269068db0c47feb8\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `table_global_setting`");
                // room_master_table stays; its row is rewritten when createAllTables runs again.
                db.execSQL("DROP TABLE IF EXISTS `table_report_log`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // Called once the tables exist; each registered callback gets the new database in
                // order.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Set before the tracker initialises, so both the tracker and the callbacks use
                // this connection.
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
                // primary-key position. The result is compared with TableInfo.read for the file,
                // and a mismatch throws with both schemas in the message.
                final HashMap<String, TableInfo.Column> _columnsTableGlobalSetting = new HashMap<String, TableInfo.Column>(5);
                _columnsTableGlobalSetting.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsTableGlobalSetting.put("_uin", new TableInfo.Column("_uin", "TEXT", false, 0));
                _columnsTableGlobalSetting.put("_key", new TableInfo.Column("_key", "TEXT", false, 0));
                _columnsTableGlobalSetting.put("_value", new TableInfo.Column("_value", "TEXT", false, 0));
                // Checked with BLOB affinity, matching the column type in createAllTables.
                _columnsTableGlobalSetting.put("data", new TableInfo.Column("data", "BLOB", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableGlobalSetting = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableGlobalSetting = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableGlobalSetting = new TableInfo("table_global_setting", _columnsTableGlobalSetting, _foreignKeysTableGlobalSetting, _indicesTableGlobalSetting);
                final TableInfo _existingTableGlobalSetting = TableInfo.read(db, "table_global_setting");
                if (!_infoTableGlobalSetting.equals(_existingTableGlobalSetting)) {
                    throw new IllegalStateException("Migration didn't properly handle table_global_setting(com.tencent.dlsdk.db.model.SettingInfo).\n"
                            + " Expected:\n" + _infoTableGlobalSetting + "\n"
                            + " Found:\n" + _existingTableGlobalSetting);
                }
                final HashMap<String, TableInfo.Column> _columnsTableReportLog = new HashMap<String, TableInfo.Column>(3);
                // NOT NULL at primary-key position 1, matching `id` INTEGER NOT NULL with PRIMARY
                // KEY(`id`).
                _columnsTableReportLog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsTableReportLog.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
                _columnsTableReportLog.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTableReportLog = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTableReportLog = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTableReportLog = new TableInfo("table_report_log", _columnsTableReportLog, _foreignKeysTableReportLog, _indicesTableReportLog);
                final TableInfo _existingTableReportLog = TableInfo.read(db, "table_report_log");
                if (!_infoTableReportLog.equals(_existingTableReportLog)) {
                    throw new IllegalStateException("Migration didn't properly handle table_report_log(com.tencent.dlsdk.report.model.SingleLog).\n"
                            + " Expected:\n" + _infoTableReportLog + "\n"
                            + " Found:\n" + _existingTableReportLog);
                }
            }
        }, "594aa0cb04934594269068db0c47feb8", "3d84ff4a2959eab1a160809cb6c66cee");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both tables are watched, so observers hear of writes to either one.
        return new InvalidationTracker(this, "table_global_setting", "table_report_log");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit or roll back together.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `table_global_setting`");
            _db.execSQL("DELETE FROM `table_report_log`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the deletes failed; the full checkpoint folds the write-ahead log into
            // the main file before VACUUM.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside a transaction, so it is skipped while an outer transaction is
            // still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public GlobalSettingDao getSettingDao() {
        // Double-checked locking keeps GlobalSettingDaoImpl to one instance per database, without
        // locking after the first call.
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
