/*
 * Lazily created singleton that passes StatInfoBean saves and deletes through to the statInfoDao
 * of DownloadDatabase.instance. save writes the ticket into the caller's own bean object before
 * inserting it, and a null bean is logged and skipped without touching the database.
 */
package com.tencent.dlsdk.db.dao;

import com.tencent.dlsdk.db.DownloadDatabase;
import com.tencent.dlsdk.stat.bean.StatInfoBean;
import com.tencent.dlsdk.util.Logger2;

public class StatInfoDaoProxy {
  private static volatile StatInfoDaoProxy instance;

  public static StatInfoDaoProxy getInstance() {
    // The volatile field and the second null check inside the lock ensure that only one instance
    // is created when threads race on the first call.
    if (instance == null) {
      synchronized (StatInfoDaoProxy.class){
        if (instance == null) {
          instance = new StatInfoDaoProxy();
        }
      }
    }
    return instance;
  }

  public void save(String downloadTicket, StatInfoBean statInfo) {
    if (statInfo == null) {
      Logger2.warn("STInfoDaoProxy", "<save> statInfo == null abort!");
      return;
    }

    //手动把downloadTicket设置给bean
    statInfo.downloadTicket = downloadTicket;
    DownloadDatabase.instance.statInfoDao().insert(statInfo);
  }

  public void delete(String downloadTicket) {
    DownloadDatabase.instance.statInfoDao().delete(downloadTicket);
  }
}
