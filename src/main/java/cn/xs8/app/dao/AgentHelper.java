/*
 * Opens or creates the database bookagent at version 1 and builds the clickagent table only when
 * the database is first created, through AgentDao.create. onUpgrade is empty, so raising VERSION
 * changes no schema.
 */
package cn.xs8.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AgentHelper extends SQLiteOpenHelper {

    private static final String NAME = "bookagent";

    private static final int VERSION = 1;

    public AgentHelper(Context context) {
        super(context, NAME,null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AgentDao.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
