package com.tencent.dlsdk.db.dao;

import android.a.dlsdk.b.b.b_2;
import android.a.dlsdk.b.b.c;
import android.a.dlsdk.b.b.f;
import android.a.dlsdk.b.b.j;

import com.tencent.dlsdk.report.model.StatInfo;

/**
 * Writes and deletes rows of table_statistic_info, which is keyed by downloadTicket.
 */
public class StatisticDao_Impl implements StatInfoDao {
    private final f database;

    private final c insertionAdapter;

    private final b_2 deleteAdapter;

    private final j deleteLikeStatement;

    public StatisticDao_Impl(f database) {
        this.database = database;
        this.insertionAdapter = new c<StatInfo>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a second insert with an existing downloadTicket overwrites that
                // row instead of failing on the primary key.
                return "INSERT OR REPLACE INTO `table_statistic_info`(`downloadTicket`,`adType`,`scene`,`slot`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(android.a.dlsdk.b.a.f statement, StatInfo value) {
                bindStatInfo(statement, value);
            }

            public void bindStatInfo(android.a.dlsdk.b.a.f statement, StatInfo value) {
                // Placeholders are 1-based and follow the column order in the query above.
                if (value.downloadTicket == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.downloadTicket);
                }
                // adType has no null branch because its column is NOT NULL.
                statement.a(2, value.adType);
                if (value.scene == null) {
                    statement.a(3);
                } else {
                    statement.a(3, value.scene);
                }
                if (value.slot == null) {
                    statement.a(4);
                } else {
                    statement.a(4, value.slot);
                }
            }
        };
        this.deleteAdapter = new b_2<StatInfo>(database) {
            @Override
            public String createQuery() {
                // Matches on the primary key only, so the other fields of the passed StatInfo are
                // ignored.
                return "DELETE FROM `table_statistic_info` WHERE `downloadTicket` = ?";
            }

            @Override
            public void bind(android.a.dlsdk.b.a.f statement, StatInfo value) {
                bindStatInfo(statement, value);
            }

            public void bindStatInfo(android.a.dlsdk.b.a.f statement, StatInfo value) {
                if (value.downloadTicket == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.downloadTicket);
                }
            }
        };
        this.deleteLikeStatement = new j(database) {
            @Override
            public String createQuery() {
                // The argument is a LIKE pattern. A % or _ in it matches any run of characters or
                // any single character, so one call can remove several rows.
                return "DELETE FROM table_statistic_info WHERE downloadTicket LIKE ?";
            }
        };
    }

    @Override
    public long insert(StatInfo statInfo) {
        this.database.beginTransaction();
        try {
            long _result = this.insertionAdapter.insertAndReturnId(statInfo);
            // Reached only if the insert returns. An exception skips this line, and the finally
            // ends the transaction without committing.
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes the rows whose download ticket matches the given LIKE pattern
    @Override
    public int delete(String uKey) {
        // Acquired before the transaction starts and released last in finally, so it is given back
        // even when the delete throws.
        final android.a.dlsdk.b.a.f _stmt = this.deleteLikeStatement.acquire();
        database.beginTransaction();
        try {
            if (uKey == null) {
                _stmt.a(1);
            } else {
                _stmt.a(1, uKey);
            }
            final int _result = _stmt.a();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            this.deleteLikeStatement.release(_stmt);
        }
    }
}
