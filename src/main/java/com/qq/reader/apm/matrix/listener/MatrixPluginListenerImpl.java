/*
 * Receives Matrix plugin callbacks: lifecycle events are only logged at info level, while each
 * reported issue is queued as a task on APMTaskHandler instead of being handled inline. That task
 * converts the issue into a ResultIssue, logs it as JSON, passes it to mIssueListener when one is
 * set, and then hands it to DataReportHandler for reporting.
 */
package com.qq.reader.apm.matrix.listener;

import android.content.Context;

import com.qq.reader.apm.async.task.APMTaskHandler;
import com.qq.reader.apm.async.task.basic.APMShortTask;
import com.qq.reader.apm.datareporter.DataReportHandler;
import com.qq.reader.apm.datareporter.IIssueListener;
import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.model.ResultIssue;
import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.report.Issue;

public class MatrixPluginListenerImpl implements PluginListener {

    private Context context;
    private IIssueListener mIssueListener;

    public MatrixPluginListenerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void onInit(Plugin plugin) {
        YAPMLog.info("YAPM.MatrixPluginListener", plugin.getTag() + " plugin is inited");
    }

    @Override
    public void onStart(Plugin plugin) {
        YAPMLog.info("YAPM.MatrixPluginListener", plugin.getTag() + " plugin is started");
    }

    @Override
    public void onStop(Plugin plugin) {
        YAPMLog.info("YAPM.MatrixPluginListener", plugin.getTag() + " plugin is stopped");
    }

    @Override
    public void onDestroy(Plugin plugin) {
        YAPMLog.info("YAPM.MatrixPluginListener", plugin.getTag() + " plugin is destroyed");
    }

    @Override
    public void onReportIssue(Issue issue) {
        convertIssue(issue);
    }

    /**
     * The Issue is captured by the anonymous task, and all conversion and reporting happen inside
     * its run method.
     */
    private void convertIssue(final Issue issue) {
        APMShortTask apmShortTask = new APMShortTask() {
            @Override
            public void run() {
                // Starts as null so that, if the conversion throws, the listener and the report
                // step still run, receiving null.
                ResultIssue resultIssue = null;
                try {
                    // 转换issue
                    resultIssue = new ResultIssue(MatrixPluginListenerImpl.this.context, issue);
                    // The replaceAll swaps each escaped "\n" sequence in the JSON for a real
                    // newline plus three tabs, so the issue prints over several indented lines. It
                    // is logged at error level so it appears at the default LOG_LEVEL of 1.
                    YAPMLog.error("YAPM.MatrixPluginListener", "\n" + resultIssue.toEncodedJsonString().replaceAll("\\\\n","\n\t\t\t"));
                } catch (Exception e) {
                    e.printStackTrace();
                    YAPMLog.error("YAPM.MatrixPluginListener", e.getMessage());
                }
                // 回调
                if (mIssueListener != null) {
                    mIssueListener.onReportIssue(resultIssue);
                }
                // Reporting always happens after the listener callback, whether or not the
                // conversion succeeded.
                onConvertFinished(resultIssue);
            }
        };

        APMTaskHandler.getInstance().addTask(apmShortTask);
    }

    /**
     * 转换结束后调用 进行上报
     */
    private void onConvertFinished(ResultIssue resultIssue) {
        // resultIssue may be null here when the conversion failed.
        DataReportHandler.getInstance().report(resultIssue);
    }
}
