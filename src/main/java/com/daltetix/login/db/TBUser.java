/*
 * Static helpers read and write the user and userextra tables of the database returned by
 * QDMainDatabase.getInstance(). The user table holds tokens and a category name in rows keyed by
 * QDUserId, while userextra stores key/value pairs per user. Writes report success as a boolean
 * and reads return null when nothing matches. The userextra methods and GetUserCategoryName catch
 * exceptions, log them through QDLog and report failure instead of throwing.
 */
package com.daltetix.login.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.log.QDLog;

public class TBUser
{
  /**
   * Writes the id and both tokens in one replace call and returns true when the returned value is
   * above 0; no exception is caught here, so a database error reaches the caller.
   */
  public static boolean UpdateUser(long userId, String userToken, String cmfuToken)
  {
    ContentValues values = new ContentValues();
    values.put("QDUserId", Long.valueOf(userId));
    values.put("UserToken", userToken);
    values.put("CmfuToken", cmfuToken);
    return QDMainDatabase.getInstance().replace("user", null, values) > 0L;
  }

  /**
   * Changes only CategoryName on rows matching userId and leaves the tokens alone; returns false
   * when no row matched, for example for a user never stored by UpdateUser.
   */
  public static boolean UpdateUserCategoryName(long userId, String categoryName)
  {
    ContentValues values = new ContentValues();
    values.put("CategoryName", categoryName);
    return QDMainDatabase.getInstance().update("user", values, "QDUserId=" + userId, null) > 0;
  }

  /**
   * Reads only the first matching row and returns null when none matches or the query throws; the
   * finally block closes the cursor on every path.
   */
  public static String GetUserCategoryName(long userId)
  {
    Cursor cursor = null;
    try
    {
      cursor = QDMainDatabase.getInstance().query("user", null, "QDUserId=" + userId, null, null, null, null);
      if (cursor.moveToNext())
      {
        return cursor.getString(cursor.getColumnIndex("CategoryName"));
      }
      return null;
    }
    catch (Exception e)
    {
      QDLog.exception(e);
      return null;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Sets Value on the rows of every user that have this key and never creates a row; it returns
   * true even when no row matched, and false only if an exception was caught.
   */
  public static boolean SetAllUserExtra(String key, String value)
  {
    try
    {
      ContentValues values = new ContentValues();
      values.put("Value", value);
      // key is bound as an argument instead of being concatenated into the SQL
      QDMainDatabase.getInstance().update("userextra", values, "Key=?", new String[] { String.valueOf(key) });
      return true;
    }
    catch (Exception e)
    {
      QDLog.exception(e);
    }
    return false;
  }

  public static boolean SetUserExtra(long userId, String key, String value)
  {
    try
    {
      String[] selectionArgs = new String[] { String.valueOf(key) };
      // Acts as an upsert: first probe for an existing row with this userId and key, then update
      // that row or insert a new one.
      Cursor cursor = QDMainDatabase.getInstance().query("userextra", null, "QDUserId = " + userId + " and Key=?", selectionArgs, null, null, null);
      boolean exists = cursor.moveToNext();
      // The probe cursor is closed before writing; if the query or a write throws, the exception
      // is logged and false is returned.
      cursor.close();
      ContentValues values = new ContentValues();
      values.put("QDUserId", Long.valueOf(userId));
      values.put("Key", key);
      values.put("Value", value);
      if (exists)
        QDMainDatabase.getInstance().update("userextra", values, "QDUserId=" + userId + " and Key=?", selectionArgs);
      else
        QDMainDatabase.getInstance().insert("userextra", null, values);
      return true;
    }
    catch (Exception e)
    {
      QDLog.exception(e);
    }
    return false;
  }

  /**
   * Returns Value from the first row for this user and key, or null when the pair is absent or the
   * query fails; it reads what SetUserExtra writes.
   */
  public static String GetUserExtra(long userId, String key)
  {
    Cursor cursor = null;
    try
    {
      cursor = QDMainDatabase.getInstance().query("userextra", null, "QDUserId = " + userId + " and Key=?", new String[] { String.valueOf(key) }, null, null, null);
      if (cursor.moveToNext())
      {
        return cursor.getString(cursor.getColumnIndex("Value"));
      }
      return null;
    }
    catch (Exception e)
    {
      QDLog.exception(e);
      return null;
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
  }
}
