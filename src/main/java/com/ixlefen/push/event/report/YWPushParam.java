/*
 * Holds process-wide mutable static parameters; the IPStrategy object is created once, when the
 * class loads.
 */
package com.ixlefen.push.event.report;

import com.ixlefen.push.ipv6.IPStrategy;

public class YWPushParam {
    public static String ACCOUNT_ID;
    public static int APP_VERSION_CODE;
    public static String APP_VERSION_NAME;
    public static String IMEI;
    public static String Q_IMEI;
    public static IPStrategy sIpStrategy = new IPStrategy();
}
