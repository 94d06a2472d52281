/*
 * Maps DownloadInfo objects to rows of table_download_info and back through Room, with the
 * embedded StatInfoBean flattened into four report_info columns. The constructor builds the
 * statement adapters once. insert and deleteByTicketLike then each run one statement inside a
 * transaction, and queryAll reads every row through a cursor and rebuilds the objects. The column
 * order in the SQL strings, the 1-based bind indexes and the cursor column names must stay in
 * step, so adding a field means editing the SQL, both bind methods and queryAll together.
 * Enum-like fields pass through DbTypeConverters in both directions, so a value survives a round
 * trip only when each converter pair agrees.
 */
package com.tencent.dlsdk.db.dao;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.tencent.dlsdk.db.converter.DbTypeConverters;
import com.tencent.dlsdk.download.info.DownloadInfo;
import com.tencent.dlsdk.stat.bean.StatInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements DownloadDao; the adapter fields and the shared statement are created once per
 * instance and reused by every call on the same RoomDatabase.
 */
public class DownloadInfoDao implements DownloadDao {
  /**
   * Supplies the transactions that wrap each write and the query method that opens the cursor in
   * queryAll.
   */
  private final RoomDatabase database;
  /**
   * Fills the 30 parameters of the INSERT OR REPLACE statement from one DownloadInfo; insert uses
   * it.
   */
  private final EntityInsertionAdapter insertionAdapter;
  /**
   * Deletes the single row whose downloadTicket equals the entity's own.
   */
  private final EntityDeletionOrUpdateAdapter deletionAdapter;
  /**
   * Rewrites all 30 columns of the row whose downloadTicket equals the entity's own.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapter;
  /**
   * Reusable DELETE with a LIKE filter; deleteByTicketLike acquires it and releases it around each
   * call.
   */
  private final SharedSQLiteStatement deleteLikeQuery;

  public DownloadInfoDao(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DownloadInfo>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that collides with an existing one on a uniqueness constraint
        // replaces it instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `table_download_info`(`downloadTicket`,`downloadURL`,`taskId`,`createTime`,`downloadEndTime`,`fileSize`,`fileMd5`,`fileName`,`fileAbsPath`,`fileRootDir`,`receivedLength`,`totalLength`,`errorCode`,`errorMsg`,`via`,`channelId`,`appId`,`apkId`,`packageName`,`appName`,`versionCode`,`autoInstallBySDK`,`fileDownloadByYYB`,`fileType`,`downloader`,`downloadState`,`report_infodownloadTicket`,`report_infoadType`,`report_infoscene`,`report_infoslot`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        bindValues(stmt, value);
      }

      // Binds parameters 1 to 30 in the column order of the insert SQL. Nullable strings go in as
      // SQL NULL, while primitives are bound directly, so for example a fileSize of 0 is stored as
      // 0 and not as NULL.
      public void bindValues(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.downloadTicket == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.downloadTicket);
        }
        if (value.downloadURL == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.downloadURL);
        }
        if (value.taskId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskId);
        }
        stmt.bindLong(4, value.createTime);
        stmt.bindLong(5, value.downloadEndTime);
        stmt.bindLong(6, value.fileSize);
        if (value.fileMd5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileMd5);
        }
        if (value.fileName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fileName);
        }
        if (value.fileAbsPath == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fileAbsPath);
        }
        if (value.fileRootDir == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fileRootDir);
        }
        stmt.bindLong(11, value.receivedLength);
        stmt.bindLong(12, value.totalLength);
        stmt.bindLong(13, value.errorCode);
        if (value.errorMsg == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.errorMsg);
        }
        if (value.via == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.via);
        }
        if (value.channelId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.channelId);
        }
        stmt.bindLong(17, value.appId);
        stmt.bindLong(18, value.apkId);
        if (value.packageName == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.appName);
        }
        stmt.bindLong(21, value.versionCode);
        final int _tmp;
        // Booleans are stored as 1 or 0, and queryAll reads any nonzero value back as true.
        _tmp = value.autoInstallBySDK ? 1 : 0;
        stmt.bindLong(22, _tmp);
        final int _tmpByYyb;
        _tmpByYyb = value.fileDownloadByYYB ? 1 : 0;
        stmt.bindLong(23, _tmpByYyb);
        // These three fields are stored as integers from DbTypeConverters and come back through
        // the matching to* methods in queryAll.
        stmt.bindLong(24, DbTypeConverters.fileTypeToInt(value.fileType));
        stmt.bindLong(25, DbTypeConverters.downloaderToInt(value.downloader));
        stmt.bindLong(26, DbTypeConverters.downloadStateToInt(value.downloadState));
        StatInfoBean _tmpStatInfoBean = value.reportInfo;
        // A null reportInfo writes NULL into all four report_info columns, which is the exact
        // pattern queryAll treats as no bean. A non-null bean always binds adType as a number, so
        // it reads back as a bean even when all of its strings are null.
        if (_tmpStatInfoBean != null) {
          if (_tmpStatInfoBean.downloadTicket == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpStatInfoBean.downloadTicket);
          }
          stmt.bindLong(28, _tmpStatInfoBean.adType);
          if (_tmpStatInfoBean.scene == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpStatInfoBean.scene);
          }
          if (_tmpStatInfoBean.slot == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpStatInfoBean.slot);
          }
        } else {
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
      @Override
      public String createQuery() {
        // A null downloadTicket binds NULL, and `= NULL` matches no row, so such an entity deletes
        // nothing.
        return "DELETE FROM `table_download_info` WHERE `downloadTicket` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        bindValues(stmt, value);
      }

      public void bindValues(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.downloadTicket == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.downloadTicket);
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(database) {
      @Override
      public String createQuery() {
        // Parameters 1 to 30 carry the new column values and parameter 31 is the WHERE key. OR
        // REPLACE lets the update overwrite a row it collides with instead of failing.
        return "UPDATE OR REPLACE `table_download_info` SET `downloadTicket` = ?,`downloadURL` = ?,`taskId` = ?,`createTime` = ?,`downloadEndTime` = ?,`fileSize` = ?,`fileMd5` = ?,`fileName` = ?,`fileAbsPath` = ?,`fileRootDir` = ?,`receivedLength` = ?,`totalLength` = ?,`errorCode` = ?,`errorMsg` = ?,`via` = ?,`channelId` = ?,`appId` = ?,`apkId` = ?,`packageName` = ?,`appName` = ?,`versionCode` = ?,`autoInstallBySDK` = ?,`fileDownloadByYYB` = ?,`fileType` = ?,`downloader` = ?,`downloadState` = ?,`report_infodownloadTicket` = ?,`report_infoadType` = ?,`report_infoscene` = ?,`report_infoslot` = ? WHERE `downloadTicket` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        bindValues(stmt, value);
      }

      // Uses the same 30 bindings, in the same order, as the insert adapter, and then adds the key
      // as parameter 31.
      public void bindValues(SupportSQLiteStatement stmt, DownloadInfo value) {
        if (value.downloadTicket == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.downloadTicket);
        }
        if (value.downloadURL == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.downloadURL);
        }
        if (value.taskId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.taskId);
        }
        stmt.bindLong(4, value.createTime);
        stmt.bindLong(5, value.downloadEndTime);
        stmt.bindLong(6, value.fileSize);
        if (value.fileMd5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileMd5);
        }
        if (value.fileName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.fileName);
        }
        if (value.fileAbsPath == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.fileAbsPath);
        }
        if (value.fileRootDir == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.fileRootDir);
        }
        stmt.bindLong(11, value.receivedLength);
        stmt.bindLong(12, value.totalLength);
        stmt.bindLong(13, value.errorCode);
        if (value.errorMsg == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.errorMsg);
        }
        if (value.via == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.via);
        }
        if (value.channelId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.channelId);
        }
        stmt.bindLong(17, value.appId);
        stmt.bindLong(18, value.apkId);
        if (value.packageName == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.appName);
        }
        stmt.bindLong(21, value.versionCode);
        final int _tmp;
        _tmp = value.autoInstallBySDK ? 1 : 0;
        stmt.bindLong(22, _tmp);
        final int _tmpByYyb;
        _tmpByYyb = value.fileDownloadByYYB ? 1 : 0;
        stmt.bindLong(23, _tmpByYyb);
        stmt.bindLong(24, DbTypeConverters.fileTypeToInt(value.fileType));
        stmt.bindLong(25, DbTypeConverters.downloaderToInt(value.downloader));
        stmt.bindLong(26, DbTypeConverters.downloadStateToInt(value.downloadState));
        StatInfoBean _tmpStatInfoBean = value.reportInfo;
        if (_tmpStatInfoBean != null) {
          if (_tmpStatInfoBean.downloadTicket == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpStatInfoBean.downloadTicket);
          }
          stmt.bindLong(28, _tmpStatInfoBean.adType);
          if (_tmpStatInfoBean.scene == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpStatInfoBean.scene);
          }
          if (_tmpStatInfoBean.slot == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindString(30, _tmpStatInfoBean.slot);
          }
        } else {
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
        // The WHERE key comes from the same downloadTicket field as parameter 1. The statement
        // therefore finds a row by the ticket it already holds and cannot move a row to a
        // different ticket.
        if (value.downloadTicket == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.downloadTicket);
        }
      }
    };
    this.deleteLikeQuery = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The argument is used as a LIKE pattern, so % and _ inside a ticket act as wildcards and
        // the match ignores ASCII case. For example, 'abc%' removes every row whose ticket starts
        // with abc.
        final String _query = "DELETE FROM table_download_info WHERE downloadTicket LIKE ?";
        return _query;
      }
    };
  }

  /**
   * Writes one row in its own transaction and returns the row ID from insertAndReturnId. If
   * binding or the insert throws, setTransactionSuccessful is skipped, endTransaction in finally
   * rolls the write back, and the exception reaches the caller.
   */
  @Override
  public long insert(DownloadInfo downloadInfo) {
    database.beginTransaction();
    try {
      long _result = insertionAdapter.insertAndReturnId(downloadInfo);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Deletes every row whose downloadTicket matches the given LIKE pattern and returns how many
   * rows were removed. A null ticket binds NULL, and LIKE NULL matches nothing, so the call
   * returns 0.
   */
  @Override
  public int deleteByTicketLike(String ticket) {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteLikeQuery.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (ticket == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, ticket);
      }
      int _result = _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
      deleteLikeQuery.release(_stmt);
    }
  }

  /**
   * Loads the whole table into a new list, one DownloadInfo per row in cursor order. An empty
   * table gives an empty list, not null.
   */
  @Override
  public List<DownloadInfo> queryAll() {
    final String _sql = "SELECT * FROM table_download_info";
    // Pooled query object with no bind arguments; it is released in finally together with the
    // cursor close.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column makes
      // getColumnIndexOrThrow throw, so a schema without one of these names fails here rather than
      // reading the wrong data.
      final int _cursorIndexOfDownloadTicket = _cursor.getColumnIndexOrThrow("downloadTicket");
      final int _cursorIndexOfDownloadURL = _cursor.getColumnIndexOrThrow("downloadURL");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfDownloadEndTime = _cursor.getColumnIndexOrThrow("downloadEndTime");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfFileMd5 = _cursor.getColumnIndexOrThrow("fileMd5");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfFileAbsPath = _cursor.getColumnIndexOrThrow("fileAbsPath");
      final int _cursorIndexOfFileRootDir = _cursor.getColumnIndexOrThrow("fileRootDir");
      final int _cursorIndexOfReceivedLength = _cursor.getColumnIndexOrThrow("receivedLength");
      final int _cursorIndexOfTotalLength = _cursor.getColumnIndexOrThrow("totalLength");
      final int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
      final int _cursorIndexOfErrorMsg = _cursor.getColumnIndexOrThrow("errorMsg");
      final int _cursorIndexOfVia = _cursor.getColumnIndexOrThrow("via");
      final int _cursorIndexOfChannelId = _cursor.getColumnIndexOrThrow("channelId");
      final int _cursorIndexOfAppId = _cursor.getColumnIndexOrThrow("appId");
      final int _cursorIndexOfApkId = _cursor.getColumnIndexOrThrow("apkId");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfAutoInstallBySDK = _cursor.getColumnIndexOrThrow("autoInstallBySDK");
      final int _cursorIndexOfFileDownloadByYYB = _cursor.getColumnIndexOrThrow("fileDownloadByYYB");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfDownloader = _cursor.getColumnIndexOrThrow("downloader");
      final int _cursorIndexOfDownloadState = _cursor.getColumnIndexOrThrow("downloadState");
      final int _cursorIndexOfReportInfodownloadTicket = _cursor.getColumnIndexOrThrow("report_infodownloadTicket");
      final int _cursorIndexOfReportInfoadType = _cursor.getColumnIndexOrThrow("report_infoadType");
      final int _cursorIndexOfReportInfoscene = _cursor.getColumnIndexOrThrow("report_infoscene");
      final int _cursorIndexOfReportInfoslot = _cursor.getColumnIndexOrThrow("report_infoslot");
      // Sized from getCount so the list does not need to grow while rows are added.
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatInfoBean _tmpStatInfoBean;
        // The embedded bean is null only when all four report_info columns are NULL, which matches
        // how a null reportInfo is bound. If any one of them is set, a bean is built, and the
        // other columns read as null strings or, for adType, as 0.
        if (_cursor.isNull(_cursorIndexOfReportInfodownloadTicket) && _cursor.isNull(_cursorIndexOfReportInfoadType) && _cursor.isNull(_cursorIndexOfReportInfoscene) && _cursor.isNull(_cursorIndexOfReportInfoslot)) {
          _tmpStatInfoBean = null;
        } else {
          _tmpStatInfoBean = new StatInfoBean();
          _tmpStatInfoBean.downloadTicket = _cursor.getString(_cursorIndexOfReportInfodownloadTicket);
          _tmpStatInfoBean.adType = _cursor.getInt(_cursorIndexOfReportInfoadType);
          _tmpStatInfoBean.scene = _cursor.getString(_cursorIndexOfReportInfoscene);
          _tmpStatInfoBean.slot = _cursor.getString(_cursorIndexOfReportInfoslot);
        }
        final DownloadInfo _item;
        _item = new DownloadInfo();
        _item.downloadTicket = _cursor.getString(_cursorIndexOfDownloadTicket);
        _item.downloadURL = _cursor.getString(_cursorIndexOfDownloadURL);
        _item.taskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.downloadEndTime = _cursor.getLong(_cursorIndexOfDownloadEndTime);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileAbsPath = _cursor.getString(_cursorIndexOfFileAbsPath);
        _item.fileRootDir = _cursor.getString(_cursorIndexOfFileRootDir);
        _item.receivedLength = _cursor.getLong(_cursorIndexOfReceivedLength);
        _item.totalLength = _cursor.getLong(_cursorIndexOfTotalLength);
        _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
        _item.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        _item.via = _cursor.getString(_cursorIndexOfVia);
        _item.channelId = _cursor.getString(_cursorIndexOfChannelId);
        _item.appId = _cursor.getLong(_cursorIndexOfAppId);
        _item.apkId = _cursor.getLong(_cursorIndexOfApkId);
        _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.appName = _cursor.getString(_cursorIndexOfAppName);
        _item.versionCode = _cursor.getInt(_cursorIndexOfVersionCode);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAutoInstallBySDK);
        // Any nonzero integer counts as true; for example, a stored 2 reads back as true.
        _item.autoInstallBySDK = _tmp != 0;
        final int _tmpByYyb;
        _tmpByYyb = _cursor.getInt(_cursorIndexOfFileDownloadByYYB);
        _item.fileDownloadByYYB = _tmpByYyb != 0;
        // Turns the stored integers back into typed values through DbTypeConverters, the reverse
        // of the bind step.
        _item.fileType = DbTypeConverters.toFileType(_cursor.getInt(_cursorIndexOfFileType));
        _item.downloader = DbTypeConverters.toDownloader(_cursor.getInt(_cursorIndexOfDownloader));
        _item.downloadState = DbTypeConverters.toDownloadState(_cursor.getInt(_cursorIndexOfDownloadState));
        _item.reportInfo = _tmpStatInfoBean;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on normal return and on exception, so neither the cursor nor the pooled query is
      // leaked when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
