/*
 * Stores and removes statistic rows in table_statistic_info through a Room database. The
 * constructor prepares reusable statements bound to that database. insert runs the upsert adapter
 * inside its own transaction. delete binds a LIKE pattern to a shared statement and returns how
 * many rows were removed. Rows are keyed by download ticket, so storing a second bean with the
 * same ticket replaces the first.
 */
package com.tencent.dlsdk.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.tencent.dlsdk.stat.bean.StatInfoBean;

public class StatisticDao_Impl implements StatInfoDao {
    private final RoomDatabase database;

    /**
     * Upserts one bean per call; bindStatInfo fills its four placeholders in column order.
     */
    private final EntityInsertionAdapter<StatInfoBean> insertionAdapter;

    /**
     * Binds only the ticket, so it targets whichever row shares the bean's primary key.
     */
    private final EntityDeletionOrUpdateAdapter<StatInfoBean> deleteAdapter;

    /**
     * Acquired and released around each delete call so that one compiled statement is reused.
     */
    private final SharedSQLiteStatement deleteLikeStatement;

    public StatisticDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<StatInfoBean>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a duplicate ticket overwrite the existing row instead of
                // failing; a null ticket still fails, because the column is NOT NULL with no
                // default.
                return "INSERT OR REPLACE INTO `table_statistic_info`(`downloadTicket`,`adType`,`scene`,`slot`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StatInfoBean value) {
                bindStatInfo(statement, value);
            }

            public void bindStatInfo(SupportSQLiteStatement statement, StatInfoBean value) {
                // Placeholder indexes are 1-based and follow the column list: 1 ticket, 2 adType,
                // 3 scene, 4 slot.
                if (value.downloadTicket == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.downloadTicket);
                }
                statement.bindLong(2, value.adType);
                if (value.scene == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.scene);
                }
                if (value.slot == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.slot);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<StatInfoBean>(database) {
            @Override
            public String createQuery() {
                // Matches on the primary key only, so the other fields of the passed StatInfoBean are
                // ignored.
                return "DELETE FROM `table_statistic_info` WHERE `downloadTicket` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, StatInfoBean value) {
                bindStatInfo(statement, value);
            }

            public void bindStatInfo(SupportSQLiteStatement statement, StatInfoBean value) {
                if (value.downloadTicket == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.downloadTicket);
                }
            }
        };
        this.deleteLikeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM table_statistic_info WHERE downloadTicket LIKE ?";
            }
        };
    }

    @Override
    public long insert(StatInfoBean statInfo) {
        this.database.beginTransaction();
        try {
            // Returns the SQLite row id of the written row; the transaction commits only if
            // setTransactionSuccessful is reached, so an exception rolls the write back.
            long _result = this.insertionAdapter.insertAndReturnId(statInfo);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes the rows whose download ticket matches the given LIKE pattern
    @Override
    public int delete(String uKey) {
        final SupportSQLiteStatement _stmt = this.deleteLikeStatement.acquire();
        database.beginTransaction();
        try {
            // A null pattern gives LIKE NULL, which is never true, so nothing is deleted and 0 is
            // returned; for example "abc%" removes every ticket starting with abc.
            if (uKey == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, uKey);
            }
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            // Runs after the transaction ends, including on failure, so the shared statement is
            // always handed back for the next call.
            this.deleteLikeStatement.release(_stmt);
        }
    }
}
