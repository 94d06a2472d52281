/*
 * Gray-release settings that return the same value as DebugModeMonitorConfig for every method.
 * FPS, ANR, evil-method and startup tracing, page benchmarks and network monitoring are on, and
 * the splash-activity and URL prefix settings are null.
 */
package com.qq.reader.apm.config;

public class GrayReleaseModeMonitorConfig extends AbsMonitorConfig {

    @Override
    public boolean traceFpsEnable() {
        return true;
    }

    @Override
    public boolean traceANREnable() {
        return true;
    }

    @Override
    public boolean traceEvilMethodEnable() {
        return true;
    }

    @Override
    public boolean traceStartUpEnable() {
        return true;
    }

    @Override
    public boolean pageBenchmarkEnable() {
        return true;
    }

    @Override
    public boolean networkMonitorEnable() {
        return true;
    }

    @Override
    public String networkMonitorUrlBlackListPrefix() {
        return null;
    }

    @Override
    public String networkMonitorUrlWhiteListPrefix() {
        return null;
    }

    @Override
    public String splashActivities() {
        return null;
    }
}
