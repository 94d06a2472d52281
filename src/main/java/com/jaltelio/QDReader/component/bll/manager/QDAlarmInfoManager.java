/*
 * Pass-through to TBAlarmInfo for reading, saving and deleting AlarmInfo records by type and id.
 * Every data method is static, so callers need no instance; getInstance still builds one lazily
 * under a class lock.
 */
package com.jaltelio.QDReader.component.bll.manager;

import com.jaltelio.QDReader.component.db.TBAlarmInfo;
import com.jaltelio.QDReader.component.entity.AlarmInfo;

import java.util.List;
import java.util.Map;

public class QDAlarmInfoManager
{
  private static QDAlarmInfoManager mInstance;
  
  private QDAlarmInfoManager() {}
  
  public static List<AlarmInfo> getAlarmInfoList(int type, long... ids)
  {
    return TBAlarmInfo.getAlarmInfoList(type, ids);
  }
  
  public static Map<String, Boolean> getAlarmInfoMap(int type, long... ids)
  {
    return TBAlarmInfo.getAlarmInfoMap(type, ids);
  }
  
  public static synchronized QDAlarmInfoManager getInstance()
  {
    if (mInstance == null) {
      mInstance = new QDAlarmInfoManager();
    }
    return mInstance;
  }
  
  public static boolean saveAlarmInfo(AlarmInfo info)
  {
    return TBAlarmInfo.saveAlarmInfo(info);
  }
  
  public static boolean delAlarmInfo(int type, long id)
  {
    return TBAlarmInfo.delAlarmInfo(type, id);
  }
  
  /**
   * The three delAlarmInfo overloads narrow deletion differently, by type and id, by type, id and
   * secondId, or with no arguments, each returning TBAlarmInfo's boolean result.
   */
  public static boolean delAlarmInfo(int type, long id, long secondId)
  {
    return TBAlarmInfo.delAlarmInfo(type, id, secondId);
  }
  
  public static boolean delAlarmInfo()
  {
    return TBAlarmInfo.delAlarmInfo();
  }
}
