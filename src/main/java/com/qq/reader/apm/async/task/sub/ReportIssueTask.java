/*
 * Posts one issue report to the report URL set in the constructor. The form-encoded body holds
 * source=android and puts the URL-encoded issue text in the log field.
 */
package com.qq.reader.apm.async.task.sub;

import android.content.Context;

import com.qq.reader.apm.async.listener.APMProtocalTaskListener;
import com.qq.reader.apm.async.task.basic.APMProtocalTask;
import com.qq.reader.apm.constants.ServerUrlConstants;
import com.qq.reader.apm.log.YAPMLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ReportIssueTask extends APMProtocalTask {

    private String issueString;

    public ReportIssueTask(Context context, APMProtocalTaskListener listener, String issueString) {
        super(context, listener);
        this.issueString = issueString;
        setUrl(ServerUrlConstants.URL_REPORT_ISSUE);
    }

    @Override
    protected String getRequestContent() {
        try {
            // The field is overwritten with its encoded form, so each call encodes the current
            // value again; run calls this hook once per execution.
            issueString = URLEncoder.encode(issueString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        YAPMLog.info("ReportIssueTask", "getRequestContent() issuestring:" + issueString);
        StringBuilder sb = new StringBuilder();
        sb.append("source=android&log=");
        sb.append(issueString);
        return sb.toString();
    }

    @Override
    protected String getContentType() {
        // Returns a constant, so being called from the superclass constructor before issueString
        // is set has no effect on the result.
        return "application/x-www-form-urlencoded; charset=utf-8";
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
