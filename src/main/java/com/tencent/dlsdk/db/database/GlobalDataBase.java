/*
 * Declares the Room database for global settings and exposes its settings DAO.
 */
package com.tencent.dlsdk.db.database;

import androidx.room.RoomDatabase;

import com.tencent.dlsdk.db.dao.GlobalSettingDao;

public abstract class GlobalDataBase extends RoomDatabase {
    public abstract GlobalSettingDao getSettingDao();

}
