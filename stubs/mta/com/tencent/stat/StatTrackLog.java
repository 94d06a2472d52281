// Stand-in for the MTA analytics SDK (com.tencent.stat, com.tencent.mta), which no registry serves. Analytics:
// calls are accepted and dropped. Its trail of log lines kept with crash reports.
package com.tencent.stat;

public final class StatTrackLog {
    private StatTrackLog() {
    }

    public static void log(String msg) {
    }
}
