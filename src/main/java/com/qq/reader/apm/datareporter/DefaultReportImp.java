/*
 * Uploads batches that DataReporter hands over. The records are joined into one JSON array string,
 * passed through e.e, and sent with a ReportIssueTask on APMTaskHandler. If the reply has code 0,
 * the key is acknowledged through DataReportHandler.uploadSucess. Any other code, an unparseable
 * reply or a connection error leads to uploadFailed. Until allowReport is called, one batch at a
 * time is held back instead of being sent.
 */
package com.qq.reader.apm.datareporter;

import a.o.m.c.e;

import android.content.Context;

import com.iget.datareporter.IReport;
import com.qq.reader.apm.async.listener.APMProtocalTaskListener;
import com.qq.reader.apm.async.task.APMTaskHandler;
import com.qq.reader.apm.async.task.basic.APMProtocalTask;
import com.qq.reader.apm.async.task.sub.ReportIssueTask;
import com.qq.reader.apm.log.YAPMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultReportImp implements IReport {

    private Context context;
    private final static String TAG = "YAPM.DefaultReportImp";
    private volatile boolean allowReport;
    private volatile long waitingKey;
    private volatile byte[][] waitingData;

    public  DefaultReportImp (Context context) {
        this.context = context;
    }

    @Override
    public synchronized void upload(final long key, final byte[][] data) {
        // Only one batch is held. A later call before allowReport replaces the earlier key and
        // data.
        if (!allowReport) {
            waitingKey = key;
            waitingData = data;
            YAPMLog.warn(TAG, "Developer not allow to report data，waiting. key is [%d]", key);
            return;
        }
        // An empty batch is acknowledged as a success right away, with no request sent.
        if (data.length > 0) {
            StringBuilder builderData = new StringBuilder();
            builderData.append("[");
            // For example, records {"a":1} and {"b":2} become [{"a":1},{"b":2}]. Commas go only
            // between records.
            for (int i = 0; i< data.length; i++) {
                builderData.append(new String(data[i]));
                if (i != data.length -1) {
                    builderData.append(",");
                }
            }
            builderData.append("]");
            YAPMLog.info(TAG, "size:%s", data.length);
            YAPMLog.info(TAG, builderData.toString());
            reportToServer(key, e.e(builderData.toString()));
        } else {
            DataReportHandler.getInstance().uploadSucess(key);
        }
    }

    /**
     * 允许上报
     */
    public synchronized void allowReport() {
        // The flag is set before the replay, so the call to upload takes the sending branch
        // instead of storing the batch again. Synchronized methods are reentrant, so calling
        // upload here does not block.
        allowReport = true;

        if (waitingData != null) {
            upload(waitingKey, waitingData);
            // The held batch is cleared only after upload returns, so it is sent once.
            waitingKey = 0;
            waitingData = null;
        }
    }


    /**
     * 上报到后台
     * @param key
     * @param builderData
     */
    private void reportToServer(final long key, String builderData) {

        ReportIssueTask task = new ReportIssueTask(context, new APMProtocalTaskListener() {
            @Override
            public void onConnectionRecieveData(APMProtocalTask apmTask, String result) {
                YAPMLog.info(TAG, "ReaderIssueReportTask ,onConnectionRecieveData:" + result);

                try {
                    JSONObject object = new JSONObject(result);
                    // optInt returns 0 when "code" is missing, so a reply with no code counts as a
                    // success.
                    int code = object.optInt("code");
                    if (code == 0) {
                        DataReportHandler.getInstance().uploadSucess(key);
                    } else {
                        DataReportHandler.getInstance().uploadFailed(key);
                    }

                } catch (JSONException e) {
                    // A reply that is not a JSON object counts as a failed upload.
                    e.printStackTrace();
                    DataReportHandler.getInstance().uploadFailed(key);
                }
            }

            @Override
            public void onConnectionError(APMProtocalTask apmTask, Exception exception) {
                YAPMLog.info(TAG, "ReaderIssueReportTask ,onConnectionError");
                DataReportHandler.getInstance().uploadFailed(key);
            }
        }, builderData);

        // The task is only queued here. The listener above reports the result later.
        APMTaskHandler.getInstance().addTask(task);
    }


}
