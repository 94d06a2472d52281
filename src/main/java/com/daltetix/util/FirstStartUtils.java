/*
 * Reports whether this is the current user's first app open of the calendar day, and records the
 * open when it is. The stored time sits under a key prefixed with the user's guid, so each user
 * has their own day. The call itself uses up the flag, so a second call on the same day returns
 * false.
 */
package com.daltetix.util;

import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;

public class FirstStartUtils {

    //打开应用后，是否是每天第一次
    public static boolean getIsFirstStart() {
        String str = QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "SettingLastOpenAppTime", "0");
        long lastOpenAppTime = 0;
        try {
            lastOpenAppTime = Long.parseLong(str);
        } catch (Exception e) {
            // A missing or unparsable value leaves 0, whose date differs from today, so the call
            // counts as first.
            QDLog.exception(e);
        }
        boolean isFirstStart = false;
        if (!QDRequestLimit.getDateString(lastOpenAppTime).equalsIgnoreCase(QDRequestLimit.getDateString(System.currentTimeMillis()))) {
            isFirstStart = true;
            QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid() + "SettingLastOpenAppTime", String.valueOf(System.currentTimeMillis()));
        }
        return isFirstStart;
    }
}
