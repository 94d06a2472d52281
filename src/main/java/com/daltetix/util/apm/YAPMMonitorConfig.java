package com.daltetix.util.apm;

import com.qq.reader.apm.config.ReleaseModeMonitorConfig;

/**
 * The app's APM switches: the release set, with the splash screen named so that start-up is
 * measured up to the first real page.
 */
public class YAPMMonitorConfig extends ReleaseModeMonitorConfig {
    @Override
    public String splashActivities() {
        return "com.daltetix.pages.SplashActivity";
    }
}
