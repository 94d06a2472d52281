/*
 * Release-mode settings: evil-method, FPS and ANR tracing are off, while startup tracing, page
 * benchmarks and network monitoring stay on. The splash-activity and URL prefix settings return
 * null.
 */
package com.qq.reader.apm.config;

public class ReleaseModeMonitorConfig extends AbsMonitorConfig {
    @Override
    public boolean traceEvilMethodEnable() {
        return false;
    }

    @Override
    public boolean traceFpsEnable() {
        return false;
    }

    @Override
    public boolean traceANREnable() {
        return false;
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
    public String splashActivities() {
        return null;
    }

    @Override
    public String networkMonitorUrlWhiteListPrefix() {
        return null;
    }

    @Override
    public String networkMonitorUrlBlackListPrefix() {
        return null;
    }
}
