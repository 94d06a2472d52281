/*
 * Per-mode switches. AbsMonitorConfig's fixed thresholds are not declared here, so code holding
 * only this type cannot reach them.
 */
package com.qq.reader.apm.config;

public interface IMonitorConfig {

    boolean traceEvilMethodEnable();

    boolean traceFpsEnable();

    boolean traceANREnable();

    boolean traceStartUpEnable();

    boolean pageBenchmarkEnable();

    boolean networkMonitorEnable();

    String splashActivities();

    String networkMonitorUrlWhiteListPrefix();

    String networkMonitorUrlBlackListPrefix();
}
