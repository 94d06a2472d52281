/*
 * Records when each book's cover was last updated in the cover_update table, keyed by BookId.
 * Callers can load every time into a map, read one book's time, or save a time with INSERT OR
 * REPLACE. All three swallow exceptions and return defaults.
 */
package com.jaltelio.QDReader.component.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.jaltelio.QDReader.core.db.QDMainDatabase;

import java.util.HashMap;

public class TBUpdateCover
{
  /**
   * Only rows with a positive BookId are loaded; if a book id appears twice, the later row
   * overwrites the earlier one in the map.
   */
  public static HashMap<Long, Long> getAllCoverUpdateTime()
  {
    HashMap<Long, Long> map = new HashMap<>();
    Cursor cursor = null;
    try
    {
      cursor = QDMainDatabase.getInstance().query("cover_update", null, "BookId>0", null, null, null, null);
      while (cursor.moveToNext())
      {
        long bookId = cursor.getLong(cursor.getColumnIndex("BookId"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("UpdateCoverTime"));
        map.put(bookId, updateTime);
      }
    }
    catch (Exception e)
    {
      // failures yield whatever was read so far
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return map;
  }
  
  /**
   * Returns 0 when the book has no row or the query fails.
   */
  public static long getCoverUpdateTime(long bookId)
  {
    long updateTime = 0L;
    Cursor cursor = null;
    try
    {
      cursor = QDMainDatabase.getInstance().query("cover_update", null, "BookId=" + bookId, null, null, null, null);
      if (cursor.moveToNext())
      {
        updateTime = cursor.getLong(cursor.getColumnIndex("UpdateCoverTime"));
      }
    }
    catch (Exception e)
    {
      // failures fall back to the default time
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return updateTime;
  }
  
  public static boolean saveCoverUpdateTime(long bookId, long updateTime)
  {
    // Non-positive ids or times are not written but still count as success; for example,
    // updateTime 0 returns true with no database access.
    if ((updateTime <= 0L) || (bookId <= 0L)) {
      return true;
    }
    SQLiteStatement statement = null;
    try
    {
      // OR REPLACE deletes a conflicting row before inserting, so saving again for a key that
      // conflicts overwrites the stored time instead of failing.
      statement = QDMainDatabase.getInstance().compileStatement("INSERT OR REPLACE INTO cover_update (BookId,UpdateCoverTime)  VALUES (?,?)");
      statement.bindLong(1, bookId);
      statement.bindLong(2, updateTime);
      long rowId = statement.executeInsert();
      if (rowId == -1L) {
        return false;
      }
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      if (statement != null) {
        statement.close();
      }
    }
    return true;
  }
}
