package com.tencent.dlsdk.db.database;

import android.a.dlsdk.b.b.f;

import com.tencent.dlsdk.db.dao.GlobalSettingDao;

/**
 * Declares the setting DAO, which GlobalDataBase_Impl creates lazily.
 */
public abstract class GlobalDataBase extends f {
    public abstract GlobalSettingDao getSettingDao();

}
