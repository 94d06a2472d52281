/*
 * Callback that receives each ResultIssue to be reported.
 */
package com.qq.reader.apm.datareporter;

import com.qq.reader.apm.model.ResultIssue;

public interface IIssueListener {

    public void onReportIssue(ResultIssue resultIssue);
}
