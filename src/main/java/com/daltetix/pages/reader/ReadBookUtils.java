/*
 * Static helpers for the reader screen. statisticReadExposure gathers the current font, size,
 * traditional-script, night, page-turn and background settings into one read statistic and skips
 * it if anything throws. getScreenOffTime and setScreenOffTime read and write the system
 * screen-off timeout, logging failures instead of throwing. initSettingWakeLock applies the user's
 * keep-awake choice, either through the window's keep-screen-on flag or through that system
 * timeout.
 */
package com.daltetix.pages.reader;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.view.dialog.ReadGlobalConfigDialog;
import com.daltetix.MainApplication;

public class ReadBookUtils {
    /**
     * 埋点
     *
     * @param dQBookId
     */
    public static void statisticReadExposure(String dQBookId) {
        try {
            String fontCode = QDReaderUserSetting.getInstance().getSettingFont();
            // The reported size is a step index, not pixels. A size of 20 gives (20 - 12) / 2 = 4,
            // and integer division also maps 21 to 4.
            String fontSize = "" + (QDReaderUserSetting.getInstance().getSettingFontSize() - 12) / 2;
            // A Big5 setting that is not numeric makes parseInt throw. The catch below then drops
            // the whole statistic.
            String tradStatus = "" + ReadGlobalConfigDialog.getStatisticFontId(Integer.parseInt(QDReaderUserSetting.getInstance().getSettingBig5()));
            String nightStatus = "" + QDReaderUserSetting.getInstance().getSettingIsNight();
            String turningEffect = "" + ReadGlobalConfigDialog.getStatisticEffectId(QDReaderUserSetting.getInstance().getSettingPageSwitch());
            // A stored background of -1 means the theme's background is used: it is reported as
            // "t" plus its id, or "t-1" if the theme has none. Any other value is reported as "t"
            // plus that value.
            String readingBk = QDReaderUserSetting.getInstance().getSettingBackImage() == -1 ? (ThemeManager.getInstance().getCurrentReaderBg() != null ? "t" + ThemeManager.getInstance().getCurrentReaderBg().getReaderBgId() : "t-1") : "t" + QDReaderUserSetting.getInstance().getSettingBackImage();

            TogetherStatistic.statisticRead(
                    "" + dQBookId,
                    fontCode, fontSize, tradStatus, nightStatus, turningEffect, readingBk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统字段
     */
    public static int getScreenOffTime() {
        // Returns 0 when the setting cannot be read.
        int screenOffTime = 0;
        try {
            screenOffTime = Settings.System.getInt(MainApplication.getInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return screenOffTime;
    }

    /**
     * 设置系统字段
     * @param screenOffTime
     */
    public static void setScreenOffTime(int screenOffTime) {
        try {
            // Writing system settings can throw, for example SecurityException without the
            // write-settings permission. The exception is logged and the timeout stays unchanged.
            Settings.System.putInt(MainApplication.getInstance().getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, screenOffTime);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 阅读设置保持唤醒屏幕时间
     */
    public static void initSettingWakeLock(Activity activity, int settingWakeLock) {
        // 0 clears FLAG_KEEP_SCREEN_ON and 1 sets it. 2, 5 and 10 set the system
        // timeout in minutes (120000 ms = 2 min), and any other value falls back to 2 minutes.
        switch (settingWakeLock) {
            // Although default is listed first, Java still runs it only when no case matches.
            // Cases 2, 5 and 10 change only the timeout and leave any earlier keep-screen-on flag
            // as it was.
            default:
                ReadBookUtils.setScreenOffTime(120000);
                break;
            case 0:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
                ReadBookUtils.setScreenOffTime(120000);
                break;
            case 5:
                ReadBookUtils.setScreenOffTime(300000);
                break;
            case 10:
                ReadBookUtils.setScreenOffTime(600000);
                break;
        }
    }
}
