package com.jaltelio.QDReader.core.config;

import com.jaltelio.QDReader.component.setting.CloudConfig;

/**
 * The app's on/off switches of the old screens. Each is read from the cloud config's
 * "CloudSetting" object, where "1" turns a switch on and "0" turns it off.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private static boolean isOn(String name, boolean byDefault) {
        String value = CloudConfig.getInstance().getCloudSetting(name);
        return value == null ? byDefault : "1".equals(value);
    }

    /** The app's main switch: on unless the cloud turns it off. */
    public boolean isEnabled() {
        return isOn("Enable", true);
    }

    /** Whether the shelf brings its reading times up to date each time its tab is shown. */
    public boolean isBookShelfRefreshEnabled() {
        return isOn("EnableBookShelfRefresh", true);
    }

    /** Whether the profile tab's small dot always shows, whatever there is to tell. */
    public boolean isSmallDotsEnabled() {
        return isOn("EnableSmallDots", false);
    }

    /** Whether the profile tab shows its dot for a check-in not yet seen (kept on this device). */
    public boolean isCheckInNotify() {
        return "1".equals(QDConfig.getInstance().GetSetting("SettingCheckInNotify", "0"));
    }

    public void setCheckInNotify(boolean notify) {
        QDConfig.getInstance().SetSetting("SettingCheckInNotify", notify ? "1" : "0");
    }

    /** Whether a message not yet read waits for the reader (kept on this device). */
    public void setMessageNotify(boolean notify) {
        QDConfig.getInstance().SetSetting("SettingMessageNotify", notify ? "1" : "0");
    }
}
