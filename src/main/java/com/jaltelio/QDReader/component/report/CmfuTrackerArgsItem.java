package com.jaltelio.QDReader.component.report;

/**
 * One key/value argument of a tracked event.
 */
public class CmfuTrackerArgsItem {
    public String key;
    public String value;

    public CmfuTrackerArgsItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * An argument keyed by its numbered type.
     */
    public CmfuTrackerArgsItem(int type, String value) {
        this(String.valueOf(type), value);
    }
}
