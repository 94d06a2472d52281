/*
 * Static helpers that read and write a "user" table keyed by QDUserId and a "userextra" key/value
 * table, always through the shared QDMainDatabase instance. Writers report success as a boolean,
 * and readers return null when no row matches or the query throws; caught exceptions are logged
 * with QDLog. UpdateUserCategoryName only updates, so it changes nothing until a row for that id
 * has been written, for example by UpdateUser. SetUserExtra first queries for the pair and then
 * either updates or inserts.
 */
package com.jaltelio.QDReader.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.core.db.QDMainDatabase;
import com.jaltelio.QDReader.core.log.QDLog;

public class TBUser {
    public static boolean UpdateUser(long QDUserId, String UserToken, String CmfuToken) {
        ContentValues values = new ContentValues();
        values.put("QDUserId", QDUserId);
        values.put("UserToken", UserToken);
        values.put("CmfuToken", CmfuToken);

        QDMainDatabase db = QDMainDatabase.getInstance();
        // Success means replace returned a value above zero; only the three given columns are
        // supplied.
        return (db.replace("user", null, values) > 0);
    }

    public static boolean UpdateUserCategoryName(long qduserId, String categoryNames) {
        ContentValues values = new ContentValues();
        values.put("CategoryName", categoryNames);

        QDMainDatabase db = QDMainDatabase.getInstance();
        // The long id is concatenated into the where clause. When no row has that id, 0 rows
        // change and the method returns false without creating one.
        int updatedRows = db.update("user", values, "QDUserId=" + qduserId, null);
        return updatedRows>0;
    }

    public static String GetUserCategoryName(long qduserId) {
        String categoryName = null;
        QDMainDatabase db = QDMainDatabase.getInstance();
        Cursor c = null;
        try {
            c = db.query("user", null, "QDUserId=" + qduserId, null, null, null, null);
            // Only the first matching row is read.
            if (c.moveToNext())
                categoryName = c.getString(c.getColumnIndex("CategoryName"));

        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            // c is still null if query threw before assigning it, hence the check.
            if (c != null)
                c.close();
        }
        return categoryName;
    }

    public static boolean SetAllUserExtra(String key, String value){
        try{
            QDMainDatabase db = QDMainDatabase.getInstance();
            // values are bound as arguments so quotes in them cannot alter the statement
            ContentValues values = new ContentValues();
            // String.valueOf turns a null value into the text "null", so null is stored as that
            // string.
            values.put("Value", String.valueOf(value));
            // This has no QDUserId condition, so every user's row with this key is changed. The
            // row count is ignored, so the method returns true even when no row matched.
            db.update("userextra", values, "Key=?", new String[]{String.valueOf(key)});
        }catch (Exception exception){
            QDLog.exception(exception);
            return false;
        }
        return true;
    }

    public static boolean SetUserExtra(long qduserid, String key, String value) {
        try{
            QDMainDatabase db = QDMainDatabase.getInstance();
            // The existence check picks between update and insert. The cursor is closed before the
            // write.
            Cursor c = db.query("userextra", null, "QDUserId = " + qduserid
                    + " and Key=?", new String[]{String.valueOf(key)}, null, null, null);

            boolean bFindData = false;

            if (c.moveToNext())
                bFindData = true;

            c.close();

            ContentValues values = new ContentValues();
            values.put("QDUserId", qduserid);
            values.put("Key", key);
            values.put("Value", value);

            // The update rewrites QDUserId and Key with the same values and changes only Value.
            if (bFindData) {
                db.update("userextra", values,
                        "QDUserId=" + qduserid + " and Key=?"
                        ,
                        new String[]{String.valueOf(key)});
            } else {
                db.insert("userextra", null, values);
            }
        } catch (Exception e){
            // Any failure in the query or the write is logged and reported as false.
            QDLog.exception(e);
            return false;
        }

        return true;
    }

    public static String GetUserExtra(long qduserid, String key) {
        String value = null;
        QDMainDatabase db = QDMainDatabase.getInstance();

        Cursor c = null;
        try {
            // Uses the same where clause and arguments as SetUserExtra, so it reads back what that
            // method stored. A null key becomes "null" in both places.
            c = db.query("userextra", null, "QDUserId = " + qduserid
                    + " and Key=?", new String[]{String.valueOf(key)}, null, null, null);

            if (c.moveToNext())
                value = c.getString(c.getColumnIndex("Value"));

        } catch (Exception e) {
            QDLog.exception(e);
        } finally {
            if (c != null)
                c.close();
        }

        return value;
    }
}
