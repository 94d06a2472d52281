/*
 * Global environment value. DeviceInfo raises sampling rates when it is 1 or 2.
 */
package com.qq.reader.apm.info;

public class YAPMInfo {
  /**
   * 运行环境，影响采样率
   */
  public static int environment = 0;
}
