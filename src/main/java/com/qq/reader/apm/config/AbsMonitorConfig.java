/*
 * Makes the thresholds and the I/O, SQL, resource and heap-dump switches final, so every mode
 * shares the same values. The six trace and monitor switches and the three string settings of
 * IMonitorConfig are left to subclasses. ioMonitorEnable and every detection flag here return
 * false.
 */
package com.qq.reader.apm.config;

public abstract class AbsMonitorConfig implements IMonitorConfig {
    public final int evilMethodThreshold() {
        return 700;
    }

    public final int fpsTimeSlice() {
        return 6000;
    }

    public final boolean ioMonitorEnable() {
        return false;
    }

    public final int fileMainThreadTriggerThreshold() {
        return 500;
    }

    public final boolean detectSmallBuffer() {
        return false;
    }

    public final int fileBufferSmallThreshold() {
        return 4096;
    }


    public final boolean detectClosableLeak() {
        return false;
    }


    public final boolean detectRepeatReadSameFile() {
        return false;
    }


    public final int fileRepeatReadTimesThreshold() {
        return 5;
    }

    public final boolean detectMainThreadFileIO() {
        return false;
    }

    public final boolean dumpHprof() {
        return false;
    }


    public final boolean sqlMonitorEnable() {
        return false;
    }

    public final boolean resourceMonitorEnable() {
        return false;
    }
}
