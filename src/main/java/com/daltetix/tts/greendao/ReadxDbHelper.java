package com.daltetix.tts.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the TTS and recommendation database. The schema has one version; on a newer schema the
 * tables are made again.
 */
public class ReadxDbHelper extends DaoMaster.OpenHelper {

    public ReadxDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
