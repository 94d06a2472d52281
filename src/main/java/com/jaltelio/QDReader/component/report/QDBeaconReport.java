/*
 * Maps channel strings to ids and sends named beacon events through BeaconReportManager, with
 * optional fail-code, cost and size parameters.
 */
package com.jaltelio.QDReader.component.report;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.useraction.BeaconReportManager;

import java.util.HashMap;
import java.util.regex.Pattern;

public class QDBeaconReport
{
  public static final String TYPE_A35 = "A35";
  public static final String TYPE_A36 = "A36";
  public static final String TYPE_A37 = "A37";
  public static final String TYPE_DEV_BOOKSTORE = "DEV_Bookstore";
  public static final String TYPE_DEV_BUY_CHAPTER = "DEV_BuyChapter";
  public static final String TYPE_DEV_CHARGE = "DEV_Charge";
  public static final String TYPE_DEV_FIND = "DEV_FindShow";
  public static final String TYPE_DEV_GETCHAPTERLIST = "DEV_GETCHAPTERLIST";
  public static final String TYPE_DEV_LOGIN = "DEV_LOGIN";
  public static final String TYPE_DEV_READER_SHOW = "DEV_ReaderShow";
  public static final String TYPE_DEV_SYNCBOOKSHELF = "DEV_SYNCBOOKSHELF";
  public static final String TYPE_DEV_ShowBook = "DEV_ShowBook";
  public static final String TYPE_DEV_USER_SHOW = "DEV_UserShow";
  private static HashMap<String, String> mHashMap = new HashMap();
  private static Pattern mPattern = Pattern.compile("[0-9]+");

  static
  {
    initData();
  }

  private static void checkEmpty()
  {
    // The table is rebuilt whenever it is null or empty, before any lookup.
    if ((mHashMap == null) || (mHashMap.size() < 1))
    {
      mHashMap = new HashMap();
      initData();
    }
  }

  public static String getChannelId(String channel)
  {
    checkEmpty();
    // The channel must not be null. Trimming lets " 123 " match as "123".
    String trimmed = channel.trim();
    if (mHashMap.containsKey(trimmed))
      return mHashMap.get(trimmed);
    // Unmapped numeric channels are passed through as they are
    if (mPattern.matcher(trimmed).matches())
      return trimmed;
    // Anything neither mapped nor all digits falls back to this id. For example, "abc" and "12a"
    // both return "9999999".
    return "9999999";
  }

  private static void initData()
  {
  }

  public static void report(boolean success, String failCode, String eventName)
  {
    // Without a fail code the event is sent with a null parameter map, not an empty one.
    HashMap params = null;
    if (!TextUtils.isEmpty(failCode))
    {
      params = new HashMap();
      params.put("param_FailCode", failCode);
    }
    BeaconReportManager.getInstance().onBeaconReport(eventName, success, params, false);
  }

  /**
   * As report(success, failCode, eventName), with the time the operation took (ms) and the bytes it moved;
   * a negative value means unknown and is left out.
   */
  public static void report(boolean success, long cost, long size, String failCode, String eventName)
  {
    HashMap<String, String> params = new HashMap<>();
    if (!TextUtils.isEmpty(failCode))
      params.put("param_FailCode", failCode);
    // Zero counts as known, so a cost of 0 is sent as "0". Only negative values are left out.
    if (cost >= 0)
      params.put("param_Cost", String.valueOf(cost));
    if (size >= 0)
      params.put("param_Size", String.valueOf(size));
    // An empty map is sent as null, matching the shorter overload. For example, report(true, -1,
    // -1, null, "X") sends no parameters.
    BeaconReportManager.getInstance().onBeaconReport(eventName, success, params.isEmpty() ? null : params, false);
  }
}
