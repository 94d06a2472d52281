/*
 * Keeps message reports in one SQLite table until they are sent. addJSON inserts rows in a single
 * transaction and answers the new total row count. generateDataString reads the oldest rows in id
 * order as one JSON array text plus the last id read, and deleteReports removes rows up to that id
 * once the batch has gone out. The one shared instance is built lazily from
 * YWPushSDK.getContext(). The public methods that touch the database are synchronized on it, so no
 * two of them run at once.
 */
package com.ixlefen.push.event.report.disk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.report.disk.IPersistData;
import com.ixlefen.push.util.YWPushLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Reports waiting to be sent, in the SQLite database "ywpush_report.db" (table reports: _id,
 * data). At most MAX_COUNT are kept; beyond that addJSON answers -2 so they are sent at once.
 */
public class ReportDbDao extends SQLiteOpenHelper implements IPersistData {
    public static final int MAX_COUNT = 5000;
    private static final String TABLE = "reports";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ReportDbDao sInstance;

    private ReportDbDao(Context context) {
        // Version 1 is the value onUpgrade compares against; raising it makes onUpgrade drop the
        // table.
        super(context, "ywpush_report.db", null, 1);
    }

    public static ReportDbDao getInstance() {
        if (sInstance == null) {
            synchronized (ReportDbDao.class) {
                if (sInstance == null) {
                    sInstance = new ReportDbDao(YWPushSDK.getContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reports (_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change throws away every stored report and starts with an empty table.
        db.execSQL("DROP TABLE IF EXISTS reports");
        onCreate(db);
    }

    @Override
    public int addJSON(JSONObject json) {
        return addJSON(Collections.singletonList(json));
    }

    @Override
    public synchronized int addJSON(List<JSONObject> list) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Every row of the list goes into one transaction. An exception inside the loop skips
            // setTransactionSuccessful, so endTransaction rolls back all rows of that list.
            db.beginTransaction();
            try {
                for (JSONObject json : list) {
                    ContentValues values = new ContentValues();
                    values.put("data", json.toString());
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // The count is taken after the commit and includes rows from earlier calls. Example:
            // 4990 stored plus 20 added gives 5010, which is above MAX_COUNT, so the answer is -2;
            // exactly 5000 is answered as 5000.
            int count = (int) DatabaseUtils.queryNumEntries(db, TABLE);
            return count > MAX_COUNT ? -2 : count;
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return -1;
        }
    }

    @Override
    public synchronized String[] generateDataString(int limit) {
        Cursor cursor = null;
        try {
            // With "_id ASC" and an AUTOINCREMENT key, the oldest reports come first. The limit
            // goes into the SQL LIMIT clause as text.
            cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "data"}, null, null,
                    null, null, "_id ASC", String.valueOf(limit));
            JSONArray array = new JSONArray();
            String lastId = null;
            while (cursor.moveToNext()) {
                // lastId ends as the highest id of the batch, which is the bound deleteReports
                // takes.
                lastId = cursor.getString(0);
                // A stored row that does not parse as JSON throws here, and the whole call answers
                // null.
                array.put(new JSONObject(cursor.getString(1)));
            }
            // When the table is empty the loop never runs, lastId stays null, and the answer is
            // null rather than an empty array.
            return lastId == null ? null : new String[]{lastId, array.toString()};
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public synchronized int deleteReports(String id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // "_id <= ?" removes only the sent batch. Example: the batch held ids 1 to 50; rows 51
            // and up, added meanwhile, stay for the next batch.
            db.delete(TABLE, "_id <= ?", new String[]{id});
            return (int) DatabaseUtils.queryNumEntries(db, TABLE);
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
            return -1;
        }
    }

    @Override
    public synchronized void deleteAllReports() {
        try {
            getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }
}
