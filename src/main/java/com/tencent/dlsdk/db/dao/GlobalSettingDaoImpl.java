/*
 * Stores GlobalSetting entries in table_global_setting through Room, with the same structure as
 * DownloadInfoDao but for a five-column table that has a numeric _id and a blob column. The
 * constructor prepares the statement objects once. insert writes one entity in a transaction,
 * delete removes the rows that match an exact uin, key and value triple, and queryAll rebuilds
 * every row from a cursor.
 */
package com.tencent.dlsdk.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.dlsdk.db.entity.GlobalSetting;

import java.util.ArrayList;
import java.util.List;

public class GlobalSettingDaoImpl implements GlobalSettingDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter insertionAdapter;
  private final EntityDeletionOrUpdateAdapter deletionAdapter;
  private final EntityDeletionOrUpdateAdapter updateAdapter;
  /**
   * Holds the three-condition DELETE used by delete(uin, key, value).
   */
  private final SharedSQLiteStatement updateValueQuery;

  public GlobalSettingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<GlobalSetting>(database) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity with id 0 inserts NULL into _id and lets
        // SQLite assign the key when _id is an integer primary key. Any other id is written as
        // given, and OR REPLACE replaces a conflicting row instead of raising an error.
        return "INSERT OR REPLACE INTO `table_global_setting`(`_id`,`_uin`,`_key`,`_value`,`data`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalSetting value) {
        bindValues(stmt, value);
      }

      // Parameter 1 is the id. The strings at 2 to 4 and the data blob at 5 bind NULL when absent.
      public void bindValues(SupportSQLiteStatement stmt, GlobalSetting value) {
        stmt.bindLong(1, value.id);
        if (value.uin == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uin);
        }
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.value);
        }
        if (value.data == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.data);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<GlobalSetting>(database) {
      @Override
      public String createQuery() {
        // Matches on _id alone, so the entity's other fields play no part in the delete.
        return "DELETE FROM `table_global_setting` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalSetting value) {
        bindValues(stmt, value);
      }

      public void bindValues(SupportSQLiteStatement stmt, GlobalSetting value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<GlobalSetting>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `table_global_setting` SET `_id` = ?,`_uin` = ?,`_key` = ?,`_value` = ?,`data` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GlobalSetting value) {
        bindValues(stmt, value);
      }

      // Binds the five new values, then the same id again as parameter 6 for the WHERE clause, so
      // the row is found by its current id.
      public void bindValues(SupportSQLiteStatement stmt, GlobalSetting value) {
        stmt.bindLong(1, value.id);
        if (value.uin == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uin);
        }
        if (value.key == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.value);
        }
        if (value.data == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindBlob(5, value.data);
        }
        stmt.bindLong(6, value.id);
      }
    };
    this.updateValueQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The placeholders run in the order _value, _uin, _key, which is not the parameter order
        // of delete.
        final String _query = "DELETE FROM table_global_setting WHERE _value = ? AND _uin =? AND _key =?";
        return _query;
      }
    };
  }

  /**
   * Returns the row ID of the written row. On failure, setTransactionSuccessful is skipped and
   * endTransaction rolls the write back.
   */
  @Override
  public long insert(GlobalSetting globalSetting) {
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(globalSetting);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes the rows whose _value, _uin and _key all equal the arguments and returns the number
   * removed. Because `= NULL` is never true in SQL, passing null for any argument deletes nothing
   * and returns 0.
   */
  @Override
  public int delete(String uin, String key, String value) {
    final SupportSQLiteStatement _stmt = updateValueQuery.acquire();
    database.beginTransaction();
    try {
      // Index 1 takes value rather than uin, to match the placeholder order in the SQL. Reordering
      // these bindings would match different rows.
      int _argIndex = 1;
      if (value == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, value);
      }
      _argIndex = 2;
      if (uin == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uin);
      }
      _argIndex = 3;
      if (key == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, key);
      }
      int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      updateValueQuery.release(_stmt);
    }
  }

  /**
   * Reads every setting into a new list; an empty table yields an empty list.
   */
  @Override
  public List<GlobalSetting> queryAll() {
    final String _sql = "SELECT * FROM table_global_setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfUin = _cursor.getColumnIndexOrThrow("_uin");
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("_key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("_value");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final List<GlobalSetting> _result = new ArrayList<GlobalSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GlobalSetting _item;
        _item = new GlobalSetting();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.uin = _cursor.getString(_cursorIndexOfUin);
        _item.key = _cursor.getString(_cursorIndexOfKey);
        _item.value = _cursor.getString(_cursorIndexOfValue);
        // A NULL data column reads back as a null array, so a setting saved with null data returns
        // with null data.
        _item.data = _cursor.getBlob(_cursorIndexOfData);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when a column lookup throws, so the cursor is closed and the pooled query
      // released.
      _cursor.close();
      _statement.release();
    }
  }
}
