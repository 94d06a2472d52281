/*
 * Answers "first time today" questions by comparing getDateString of a stored timestamp with
 * getDateString of the current time. getIsFirstStart and getIsFirstReadingStart store the current
 * time when the two differ, so only the first answer per day is true. The ad pair splits the check
 * from the write, so setGdtAdShowedToday has to be called once the ad has been shown.
 */
package com.jaltelio.QDReader.readerengine.utils;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.login.user.QDUserManager;

public class FirstStartUtils {
    private static boolean hasInit;
    private static boolean sIsTodayFirstStart;

    public static boolean getIsFirstStart() {
        // The app-start answer is cached in statics until onDestroy, so calls within one session
        // return the same value even after the stored time changes.
        if (hasInit) return sIsTodayFirstStart;
        String lastStartTime = QDConfig.getInstance().GetSetting("SettingLastOpenAppTime", "0");
        long lastTime = 0L;
        try {
            // An unparsable stored value leaves 0, whose date differs from today's, so it counts
            // as a first start.
            lastTime = Long.parseLong(lastStartTime);
        } catch (Exception e) {
            QDLog.exception(e);
        }

        String lastDate = QDRequestLimit.getDateString(lastTime);
        String currentDate = QDRequestLimit.getDateString(System.currentTimeMillis());
        boolean isTodayFirstStart = false;
        if (!lastDate.equalsIgnoreCase(currentDate)) {
            QDConfig.getInstance().SetSetting("SettingLastOpenAppTime",
                    String.valueOf(System.currentTimeMillis()));
            isTodayFirstStart = true;
        }
        hasInit = true;
        sIsTodayFirstStart = isTodayFirstStart;
        return isTodayFirstStart;
    }

    public static void onDestroy() {
        hasInit = false;
        sIsTodayFirstStart = false;

    }

    public static boolean getIsFirstReadingStart() {
        // Keyed by the user's guid and not cached, so it returns true once per day for each user.
        String lastStartTime = QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "SettingLastOpenReadingTime", "0");
        long lastTime = 0L;
        try {
            lastTime = Long.parseLong(lastStartTime);
        } catch (Exception e) {
            QDLog.exception(e);
        }

        String lastDate = QDRequestLimit.getDateString(lastTime);
        String currentDate = QDRequestLimit.getDateString(System.currentTimeMillis());
        if (!lastDate.equalsIgnoreCase(currentDate)) {
            QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid() + "SettingLastOpenReadingTime", String.valueOf(System.currentTimeMillis()));
            return true;
        }
        return false;
    }

    public static boolean isGdtADNotShowToday() {
        // Read from Hawk, not QDConfig, under a guid-suffixed key. It defaults to 0 when never
        // set, which counts as not shown today.
        long mLastShowTime = Hawk.get("SettingLastGdtADOpenTime_" + QDUserManager.getInstance().getYWGuid(), 0L);

        String lastDate = QDRequestLimit.getDateString(mLastShowTime);
        String currentDate = QDRequestLimit.getDateString(System.currentTimeMillis());

        return !lastDate.equalsIgnoreCase(currentDate);
    }

    public static void setGdtAdShowedToday() {
        Hawk.put("SettingLastGdtADOpenTime_" + QDUserManager.getInstance().getYWGuid(), System.currentTimeMillis());
    }
}
