/*
 * Callback pair through which a report request signals success or failure.
 */
package com.ixlefen.dataReporter.listener;

public interface ReportListener {

    void reportSucceed();

    void reportFailed();
}
