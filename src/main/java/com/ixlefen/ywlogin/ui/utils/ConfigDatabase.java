package com.ixlefen.ywlogin.ui.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlefen.ywlogin.YWLoginApplication;

/**
 * Database of the login screens' settings ("ywlogin_config.db"): table setting with the unique
 * text column Key and the text column Value.
 */
public class ConfigDatabase extends SQLiteOpenHelper {
    private static ConfigDatabase sHelper;

    private ConfigDatabase(Context context) {
        super(context, "ywlogin_config.db", null, 1);
    }

    public static synchronized SQLiteDatabase getInstance() {
        if (sHelper == null) {
            sHelper = new ConfigDatabase(YWLoginApplication.getInstance());
        }
        return sHelper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE setting (Key TEXT PRIMARY KEY, Value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
