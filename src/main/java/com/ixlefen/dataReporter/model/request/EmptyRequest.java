/*
 * A ReportRequest whose run() does nothing, so executing it opens no connection and never calls
 * its listener.
 */
package com.ixlefen.dataReporter.model.request;

import com.ixlefen.dataReporter.listener.ReportListener;

public class EmptyRequest extends ReportRequest{

    public EmptyRequest(String url, String contentValues, ReportListener reportListener) {
        super(url, contentValues, reportListener);
    }

    @Override
    public void run() {

    }
}
