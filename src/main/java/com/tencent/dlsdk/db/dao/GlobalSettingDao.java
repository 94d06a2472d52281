/*
 * Declares the operations for GlobalSetting rows: insert, delete by uin, key and value together,
 * and read of the full table.
 */
package com.tencent.dlsdk.db.dao;

import com.tencent.dlsdk.db.entity.GlobalSetting;

import java.util.List;

public interface GlobalSettingDao {
  long insert(GlobalSetting globalSetting);

  int delete(String uin, String key, String value);

  List<GlobalSetting> queryAll();
}
