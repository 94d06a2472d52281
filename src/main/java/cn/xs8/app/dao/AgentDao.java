/*
 * Keeps one click count per book id in the local SQLite table clickagent. Each instance opens a
 * writable database through AgentHelper in its constructor and keeps that connection until close()
 * is called. updateOrInsert adds one to a book's count or creates its row, query reads every row
 * as ClickAgent objects, and reset either deletes all rows or sets every count to zero.
 */
package cn.xs8.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.xs8.app.content.ClickAgent;

import java.util.ArrayList;
import java.util.List;

class AgentDao {

    private static final String TABLE_NAME = "clickagent";
    /**
     * Column names for clickagent; _ID comes from BaseColumns.
     */
    private final class Columns implements BaseColumns {
        public static final String BID = "bid";
        public static final String COUNT = "count";
    }

    /**
     * Opened once by the constructor and used by every method until close().
     */
    private SQLiteDatabase database;

    AgentDao(Context context) {
        final AgentHelper helper = new AgentHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * Called from AgentHelper.onCreate. It builds CREATE TABLE clickagent (_id INTEGER PRIMARY KEY
     * AUTOINCREMENT,bid CHAR,count INTEGER), which puts no unique constraint on bid.
     */
    static final void create(final SQLiteDatabase db){

        StringBuilder  buf = new StringBuilder();

        buf.append("CREATE TABLE ");
        buf.append(TABLE_NAME);
        buf.append(" (");
        buf.append(Columns._ID);
        buf.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        buf.append(Columns.BID);
        buf.append(" CHAR,");
        buf.append(Columns.COUNT);
        buf.append(" INTEGER");
        buf.append(")");

        db.execSQL(buf.toString());
    }

    /**
     * The read and the write run in one transaction so they commit together. For example, a bid
     * stored with count 3 becomes 4, and an unseen bid gets a new row with count 1. If several
     * rows share a bid, moveToFirst makes only the first one count.
     */
    void updateOrInsert(String bid) {
        database.beginTransaction();
        Cursor cursor = database.query(TABLE_NAME, null, Columns.BID+"=?", new String[]{bid},null, null,null);
        if (cursor.moveToFirst()){
            int count = cursor.getInt(cursor.getColumnIndex(Columns.COUNT));
            int _id = cursor.getInt(cursor.getColumnIndex(Columns._ID));
            cursor.close();
            ContentValues cv =new ContentValues();
            cv.put(Columns.COUNT,count+1);
            // The update matches on the _id just read, so only that row changes.
            database.update(TABLE_NAME,cv,Columns._ID+"=?",new String[]{""+_id});
        }else {
            cursor.close();
            ContentValues cv =new ContentValues();
            cv.put(Columns.COUNT,1);
            cv.put(Columns.BID,bid);
            database.insert(TABLE_NAME,null,cv);
        }
        // Marking the transaction successful is what lets endTransaction commit it; without this
        // call the write is rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * true deletes every row; false keeps the rows and sets each count to 0.
     */
    void reset(boolean delete){
        if (delete){
            database.delete(TABLE_NAME,null,null);
        }else {
            ContentValues cv = new ContentValues();
            cv.put(Columns.COUNT, 0);
            database.update(TABLE_NAME, cv, null, null);
        }
    }

    /**
     * Rows come back in cursor order, because no sort is given; an empty table gives an empty
     * list.
     */
    List<ClickAgent> query(){
        List<ClickAgent> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
        int bidIndex = cursor.getColumnIndex(Columns.BID);
        int countIndex = cursor.getColumnIndex(Columns.COUNT);

        while (cursor.moveToNext()){
            String bid = cursor.getString(bidIndex);
            int count = cursor.getInt(countIndex);
            ClickAgent ca = new ClickAgent(bid,count);
            list.add(ca);
        }
        cursor.close();
        return list;
    }

    void close(){
        // Checking isOpen first means a second close() call does nothing.
        if (database.isOpen()){
            database.close();
        }
    }
}
