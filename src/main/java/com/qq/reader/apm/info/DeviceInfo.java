/*
 * Holds device identifiers and decides, per feature, whether this device is sampled. Each
 * isXxxSampleHit method picks a percentage from YAPMInfo.environment and passes it to isSampleHit.
 * isSampleHit puts both the device-id hash and the current day into 100/rate buckets. A device is
 * sampled on the days when its bucket matches the day's bucket. getUsedMemory reports heap in use.
 */
package com.qq.reader.apm.info;

import android.content.Context;
import android.text.TextUtils;

import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.sampling.HashUtil;

/**
 * 设备信息
 */
public class DeviceInfo {
  public static volatile String qimei = "";
  public static String androidId;
  /** imei号 */
  private static String imei = "";
  /** mac地址 */
  private static String mac = "";

  /** 返回设备imei */
  public static String getImei() {
    return imei;
  }

  /** 返回mac地址 */
  public static String getMac() {
    return mac;
  }

  /**
   * @return memory used by the app
   */
  public static long getUsedMemory(Context application) {
    long result;
    try {
      Runtime t = Runtime.getRuntime();
      // Dividing by 1048576 (1024 * 1024) converts bytes to whole MiB, rounded down. The method
      // returns -1 if this throws.
      result = (t.totalMemory() - t.freeMemory()) / 1048576L;
    } catch (Exception e) {
      e.printStackTrace();
      result = -1;
    }

    return result;
  }

  /**
   * 是否启动时间命中采样
   * @return
   */
  public static boolean isStartUpSampleHit() {
    // Environments 1 and 2 sample every device (rate 100). Any other value uses 50 percent.
    int sampleRate = 50;
    if (YAPMInfo.environment == 1 || YAPMInfo.environment == 2) {
      sampleRate = 100;
    }

    return isSampleHit(sampleRate);
  }

  /**
   * 是否FPS采样命中采样
   * @return
   */
  public static boolean isFpsSampleHit() {
    int sampleRate = 1;
    if (YAPMInfo.environment == 1 || YAPMInfo.environment == 2) {
      sampleRate = 100;
    }

    return isSampleHit(sampleRate);
  }

  /**
   * 耗时方法监控
   * @return
   */
  public static boolean isEvilMethodSampleHit() {
    int sampleRate = 5;
    if (YAPMInfo.environment == 1 || YAPMInfo.environment == 2) {
      sampleRate = 100;
    }

    return isSampleHit(sampleRate);
  }

  /**
   * ANR 方法监控
   * @return
   */
  public static boolean isANRMethodSampleHit() {
    int sampleRate = 20;
    if (YAPMInfo.environment == 1 || YAPMInfo.environment == 2) {
      sampleRate = 100;
    }

    return isSampleHit(sampleRate);
  }

  /**
   * 网络请求采样
   * @return
   */
  public static boolean isNetMonitorSampleHit() {
    // This method uses three tiers: environment 1 gives 20, environment 2 gives 100, and anything
    // else gives 1.
    int sampleRate = 1;
    if (YAPMInfo.environment == 1) {
      sampleRate = 20;
    } else if (YAPMInfo.environment == 2) {
      sampleRate = 100;
    }

    return isSampleHit(sampleRate);
  }

  /**
   * 页面列表耗时采样
   * @return
   */
  public static boolean isPageBenchmarkSampleHit() {
    int sampleRate = 5;
    if (YAPMInfo.environment == 1) {
      sampleRate = 50;
    } else if (YAPMInfo.environment == 2) {
      sampleRate = 100;
    }

    return isSampleHit(sampleRate);
  }


  /**
   * 根据qimei 采样
   * @param sampleRate
   * @return
   */
  private static boolean isSampleHit(int sampleRate) {
    // qimei 为空时使用 androidId
    String id = qimei;
    if (TextUtils.isEmpty(id)) {
      id = androidId;
    }

    // Returns false when there is no id or the rate is outside 1..100. This also keeps 100 /
    // sampleRate from dividing by zero.
    if (TextUtils.isEmpty(id) || sampleRate <= 0 || sampleRate > 100) {
      return false;
    }

    int qimeiHash = HashUtil.hashBytes(id.getBytes());
    boolean isSampleHit;

    // With rate 20 there are 100/20 = 5 buckets. A hash of 37 gives bucket 2, and the device is
    // hit on each day whose day count since the epoch mod 5 is also 2. That is one day in five, or
    // about 20% of devices on any given day. Integer division rounds: rate 30 gives 3 buckets,
    // about 33%. Rate 100 gives 1 bucket, so every device is always hit.
    int id_index = Math.abs(qimeiHash) % (100 / sampleRate);
    long time_index = (System.currentTimeMillis() / 1000 / 86400) % (100 / sampleRate);
    isSampleHit = (id_index == time_index);

    YAPMLog.info("YAPM.DeviceInfo", "qimeiHash:%1s,isSampleHit:%2s,sampleRate:%3s,id_index:%4s,time_index:%5s",qimeiHash,isSampleHit,sampleRate,id_index,time_index);
    return isSampleHit;
  }

}
