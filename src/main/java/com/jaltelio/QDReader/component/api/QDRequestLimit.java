/*
 * Throttles several background requests by storing, in QDConfig settings, the epoch-millisecond
 * time each last ran as a decimal string. Each check method reads its key and says whether the
 * request may go now. The matching set method stamps the current time, or "0" on reset, which
 * makes the next check pass. Nothing here sends a request, so a check keeps passing until its set
 * method writes a new stamp.
 */
package com.jaltelio.QDReader.component.api;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QDRequestLimit {

    public QDRequestLimit() {
    }

    /**
     * Formats the value as a yyyyMMdd day in the default time zone, and the checks compare these
     * strings to detect a new calendar day. A fresh formatter per call means no SimpleDateFormat
     * instance, which is not thread-safe, is shared.
     */
    public static String getDateString(long date) {
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMdd");
        return simpledateformat.format(new Date(date));
    }

    /**
     * Passes on any new calendar day, or within the same day once 4 hours (14400000 ms) have
     * passed. Example: stamped at 09:00, it returns false at 12:00 and true at 13:00; stamped at
     * 23:00 yesterday, it returns true at 00:30. A missing or unparsable stamp leaves lastTime at
     * 0, whose date never matches today, so the check passes.
     */
    public static boolean checkR1Limit() {
        String storedTime = QDConfig.getInstance().GetSetting("SettingLastR1RequestTime", "0");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(storedTime);
        } catch (Exception exception) {
            Logger.exception(exception);
        }
        if (!getDateString(lastTime).equalsIgnoreCase(getDateString(System.currentTimeMillis())))
            return true;
        long now = System.currentTimeMillis();
        // lastTime >= now lets through a stamp at or after the current clock, for instance after
        // the clock moved back, instead of blocking it.
        return now >= lastTime + 14400000 || lastTime >= now;
    }

    /**
     * Same rule as checkR1Limit with a 5-minute window (300000 ms): stamped at 10:00, it returns
     * false until 10:05.
     */
    public static boolean checkGetConfLimit() {
        String storedTime = QDConfig.getInstance().GetSetting("SettingLastGetConfRequestTime", "0");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(storedTime);
        } catch (Exception exception) {
            Logger.exception(exception);
        }
        if (!getDateString(lastTime).equalsIgnoreCase(getDateString(System.currentTimeMillis())))
            return true;
        long now = System.currentTimeMillis();
        return now >= lastTime + 300000 || lastTime >= now;
    }

    //检查是否需要获取每日阅读
    public static boolean checkDailyReadingLimit() {
        // There is no time window inside a day. A new day passes and also sets
        // SettingFirstDailyReadingRequestToday to "1". Otherwise a stored sid that differs from
        // SettingSiteTypeId passes. Otherwise it passes only when the network is reachable or wifi
        // and SettingReOpenApp is anything but "false".
        String storedTime = QDConfig.getInstance().GetSetting("SettingLastDailyReadingRequestTime", "0");
        String sid = QDConfig.getInstance().GetSetting("SettingLastDailyReadingRequestSid", "-1");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(storedTime);
        } catch (Exception exception) {
            Logger.exception(exception);
        }
        if (!getDateString(lastTime).equalsIgnoreCase(getDateString(System.currentTimeMillis()))) {
            QDConfig.getInstance().SetSetting("SettingFirstDailyReadingRequestToday", "1");
            return true;
        }
        if (!sid.equals(QDConfig.getInstance().GetSetting("SettingSiteTypeId", "0"))) {
            return true;
        }
        if (NetworkUtil.isNetworkReachable() || NetworkUtil.getNetWorkType().equalsIgnoreCase("wifi")) {
            if (!QDConfig.getInstance().GetSetting("SettingReOpenApp", "true").equals("false")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Same 5-minute same-day rule as checkGetConfLimit, on the check-in key.
     */
    public static boolean inspectCheckInLimit() {
        String storedTime = QDConfig.getInstance().GetSetting("SettingLastCheckInRequestTime", "0");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(storedTime);
        } catch (Exception exception) {
            Logger.exception(exception);
        }
        if (!getDateString(lastTime).equalsIgnoreCase(getDateString(System.currentTimeMillis())))
            return true;
        long now = System.currentTimeMillis();
        return now >= lastTime + 300000 || lastTime >= now;
    }

    /**
     * Same 4-hour same-day rule as checkR1Limit, on the push-host key.
     */
    public static boolean checkGetPushHostLimit() {
        String storedTime = QDConfig.getInstance().GetSetting("SettingLastGetPushHostRequestTime", "0");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(storedTime);
        } catch (Exception exception) {
            Logger.exception(exception);
        }
        if (!getDateString(lastTime).equalsIgnoreCase(getDateString(System.currentTimeMillis())))
            return true;
        long now = System.currentTimeMillis();
        return now >= lastTime + 14400000 || lastTime >= now;
    }

    public static void setR1Limit() {
        setR1Limit(false);
    }

    /**
     * reset writes "0", read back as epoch 0, so the next check passes at once; otherwise the
     * current time opens a new window.
     */
    public static void setR1Limit(boolean reset) {
        if (reset)
            QDConfig.getInstance().SetSetting("SettingLastR1RequestTime", "0");
        else
            QDConfig.getInstance()
                    .SetSetting("SettingLastR1RequestTime", String.valueOf(System.currentTimeMillis()));
    }

    public static void setGetConfLimit() {
        setGetConfLimit(false);
    }

    public static void setDailyReadingLimit() {
        setDailyReadingLimit(false);
    }

    public static void setCheckInLimit() {
        setCheckInLimit(false);
    }

    public static void setCheckInLimit(boolean reset) {
        if (reset)
            QDConfig.getInstance().SetSetting("SettingLastCheckInRequestTime", "0");
        else
            QDConfig.getInstance()
                    .SetSetting("SettingLastCheckInRequestTime", String.valueOf(System.currentTimeMillis()));
    }

    public static void setGetConfLimit(boolean reset) {
        if (reset)
            QDConfig.getInstance().SetSetting("SettingLastGetConfRequestTime", "0");
        else
            QDConfig.getInstance()
                    .SetSetting("SettingLastGetConfRequestTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Stamps only the time; the sid compared by checkDailyReadingLimit is written separately by
     * setDailyReadingSid.
     */
    public static void setDailyReadingLimit(boolean reset) {
        if (reset) {
            QDConfig.getInstance().SetSetting("SettingLastDailyReadingRequestTime", "0");
        } else {
            QDConfig.getInstance()
                    .SetSetting("SettingLastDailyReadingRequestTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void setDailyReadingSid(String sid) {
        QDConfig.getInstance().SetSetting("SettingLastDailyReadingRequestSid", sid);
    }

    public static void setGetPushHostLimit() {
        setGetPushHostLimit(false);
    }

    public static void setGetPushHostLimit(boolean reset) {
        if (reset)
            QDConfig.getInstance().SetSetting("SettingLastGetPushHostRequestTime", "0");
        else
            QDConfig.getInstance()
                    .SetSetting("SettingLastGetPushHostRequestTime", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Elapsed time only, with no new-day pass: a stamp later than now keeps this false until 4
     * hours after that stamp. A missing or unparsable stamp counts as 0 and passes.
     */
    public static boolean checkGetMessageConfigLimit() {
        String lastMessageConfigRequestTime = QDConfig.getInstance().GetSetting("SettingLastMessageConfigRequestTime", "0");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(lastMessageConfigRequestTime);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return System.currentTimeMillis() - lastTime >= 14400000;
    }

    public static void setGetMessageConfigLimit() {
        QDConfig.getInstance().SetSetting("SettingLastMessageConfigRequestTime", String.valueOf(System.currentTimeMillis()));
    }
}
