/*
 * Refreshes a stored "abnormal screen" flag at most once per expiry window. checkAbnormalScreen
 * reads the flag and the last check time from QDConfig and stamps the new time.
 * refreshAbnormalScreen then queries on a pool thread and stores the answer. Only when the answer
 * differs from the old flag does it update the user setting and post an abnormal-change event.
 */
package com.jaltelio.QDReader.readerengine.utils;

import com.jaltelio.QDReader.component.api.AbnormalScreen;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

public class AbnormalScreenUtil {

    private static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;
    private static final long THREE_DAY = 3 * 24 * 60 * 60 * 1000L;

    public static void checkAbnormalScreen() {


        boolean isAbnormalScreen = Boolean.valueOf(QDConfig.getInstance().GetSetting("IsAbnormalScreen", "false"));
        // Once the flag is stored as true, no further checks run.
        if (isAbnormalScreen) return;

        // Only a false flag reaches this line, so the window used here is THREE_DAY.
        long expire = isAbnormalScreen ? ONE_WEEK : THREE_DAY;

        long lastGetTime = Long.parseLong(QDConfig.getInstance().GetSetting("GetAbnormalScreenTime", "0"));

        if (System.currentTimeMillis() - lastGetTime < expire) return;

        // The time is stamped before the background query runs, so the next check waits a full
        // window whatever the query returns.
        QDConfig.getInstance().SetSetting("GetAbnormalScreenTime", "" + System.currentTimeMillis());

        refreshAbnormalScreen(isAbnormalScreen);
    }

    private static void refreshAbnormalScreen(final boolean isAbnormal) {
        ThreadPool.getInstance(2).submit(new Runnable() {
            @Override
            public void run() {
                boolean abnormalScreen = AbnormalScreen.isAbnormalScreen();
                QDConfig.getInstance().SetSetting("IsAbnormalScreen", "" + abnormalScreen);
                if (abnormalScreen != isAbnormal) {
                    QDReaderUserSetting.getInstance().setIsAbnormal(abnormalScreen);
                    BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_ABNORMAL_CHANGE));
                }
            }
        });
    }
}
