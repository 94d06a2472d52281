/*
 * Declares the Room database for download and statistic data, with one accessor per DAO.
 */
package com.tencent.dlsdk.db.database;

import androidx.room.RoomDatabase;

import com.tencent.dlsdk.db.dao.DownloadDao;
import com.tencent.dlsdk.db.dao.StatInfoDao;

public abstract class DownloadDataBase extends RoomDatabase {
    public abstract DownloadDao getDownloadDao();

    public abstract StatInfoDao getStatisticDao();

}
