/*
 * Stores two night-mode flags, one for the app and one for the reader, as integer strings in the
 * shared settings, with 0 when unset. It also returns two fixed values used for a night overlay.
 */
package com.jaltelio.QDReader.component.app;

import com.jaltelio.QDReader.core.config.QDConfig;

public class QDThemeManager {
    public static int getQDTheme()
    {
        // Integer.parseInt throws NumberFormatException if the stored setting is not a decimal
        // integer.
        return Integer.parseInt(QDConfig.getInstance().GetSetting("SettingIsNight", "0"));
    }

    public static void setQDTheme(int systemTheme)
    {
        QDConfig.getInstance().SetSetting("SettingIsNight", systemTheme + "");
    }

    public static int getReaderTheme()
    {
        return Integer.parseInt(QDConfig.getInstance().GetSetting("SettingReaderIsNight", "0"));
    }

    public static void setReaderTheme(int readerTheme)
    {
        QDConfig.getInstance().SetSetting("SettingReaderIsNight", readerTheme + "");
    }

    public static int getNightOverlayColor() {
        return 0xff222222;
    }

    public static int getOverlayWindowType() {
        return 1002;
    }
}
