/*
 * Declares insert and delete by download ticket for StatInfoBean records.
 */
package com.tencent.dlsdk.db.dao;

import com.tencent.dlsdk.stat.bean.StatInfoBean;

public interface StatInfoDao {

  long insert(StatInfoBean statInfoBean);

  int delete(String downloadTicket);
}
