/*
 * Timeout task that logs a message and reports failure for its stored key through
 * IReportCallback.uploadFailed, passing false as the second argument. Callers set the key with
 * setKey before the task runs; run() uses whatever value the key holds at that moment.
 */
package com.ixlefen.dataReporter.runnable;

import com.ixlefen.dataReporter.YWDataReporter;
import com.ixlefen.dataReporter.log.YWReporterLog;

public class TimeOutRunnable implements Runnable {

    private YWDataReporter.IReportCallback iReportCallback;
    /**
     * Zero after clearKey or construction, and run() still reports that value.
     */
    private long key;

    public TimeOutRunnable(YWDataReporter.IReportCallback iReportCallback) {
        this.iReportCallback = iReportCallback;
    }

    public void setKey(long key){
        this.key = key;
    }

    public void clearKey() {
        this.key = 0;
    }

    @Override
    public void run() {
        YWReporterLog.i("ContentValues","time out!" + "key:" + key);
        iReportCallback.uploadFailed(key,false);
    }
}
