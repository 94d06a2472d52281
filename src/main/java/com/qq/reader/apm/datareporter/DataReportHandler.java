/*
 * Singleton that queues issue reports in a DataReporter store and passes upload results back to
 * it. Call init first: it posts setup of the reporter to the main-thread Handler, and every later
 * call (report, uploadSucess, uploadFailed, allowReport) is posted to the same handler. Those
 * calls therefore run on the main looper, after setup and in the order they were posted. The
 * reporter hands stored batches to DefaultReportImp.upload. That class then calls uploadSucess or
 * uploadFailed with the batch key, depending on the server reply.
 */
package com.qq.reader.apm.datareporter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.iget.datareporter.DataReporter;
import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.model.ResultIssue;
import com.qq.reader.apm.utils.ProcessUtil;

import java.io.File;

public class DataReportHandler {

    private static final String TAG = "YAPM.DataReportHandler";
    private static final String KEY = "ypamKey";
    /**
     * Set inside init's posted runnable, so it stays null until that runnable has run on the main
     * thread.
     */
    private static String MATRIX_DATA_FILE_DIR_PATH;
    private Handler handler = new Handler(Looper.getMainLooper());
    private DefaultReportImp reportImpl;
    private Application application;
    private boolean initalized = false;
    private DataReporter mDataReporter;
    private static volatile DataReportHandler dataReporterHandler;

    private DataReportHandler() {}


    public static DataReportHandler getInstance() {
        if (dataReporterHandler == null) {
            synchronized (DataReportHandler.class) {
                if (dataReporterHandler == null) {
                    dataReporterHandler = new DataReportHandler();
                }
            }
        }
        return dataReporterHandler;
    }


    /**
     * Only the first call has any effect. Later calls just log.
     */
    public void init(final Application application) {
        if (!initalized) {
            this.application = application;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String uuid = getUuid();
                    // Resolves to "<filesDir>/datareport/<uuid>", so each process keeps its
                    // records in its own directory.
                    MATRIX_DATA_FILE_DIR_PATH = application.getFilesDir() + File.separator + "datareport" + File.separator + uuid;
                    mDataReporter = DataReporter.makeDataReporter(uuid, MATRIX_DATA_FILE_DIR_PATH, KEY, getReportImpl());
                    mDataReporter.setReportCount(15);
                    // 3600 * 24 * 2 = 172800.
                    mDataReporter.setExpiredTime(3600 * 24 * 2);
                    mDataReporter.setReportingInterval(5000);
                    mDataReporter.start();
                }
            });
            // Set on the caller's thread right away, so a second init is ignored even before the
            // posted setup has run.
            initalized = true;
        } else {
            YAPMLog.info(TAG, "DataReportHandler has already initalized.");
        }
    }

    private String getUuid() {
        // Colons in the process name become underscores. For example, "com.app:remote" gives
        // "uuid_apm_com.app_remote".
        return "uuid_apm_" + ProcessUtil.getProcessName(application.getApplicationContext()).replaceAll(":", "_");
    }

    /**
     * Created lazily and then reused. The instance given to the reporter in init is the same one
     * that allowReport unblocks later.
     */
    private DefaultReportImp getReportImpl() {
        if (reportImpl == null) {
             reportImpl = new DefaultReportImp(application.getApplicationContext());
        }
        return reportImpl;
    }

    /**
     * 上报 对象
     * @param resultIssue 上报issue的model
     */
    public void report(final ResultIssue resultIssue) {
        if (resultIssue == null) {
            return;
        }

        if (shouldReport(resultIssue)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    YAPMLog.info(TAG, "report");
                    // Each record is the issue's JSON text as bytes. DefaultReportImp later joins
                    // these records into a JSON array.
                    mDataReporter.push(resultIssue.toJsonString().getBytes());
                }
            });
        }

    }

    /**
     * 给采集平台上报成功的key
     * @param key
     */
    public void uploadSucess(final long key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mDataReporter.uploadSucess(key);
            }
        });

    }

    /**
     * 通知上传服务器失败的key
     * @param key
     */
    public void uploadFailed(final long key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mDataReporter.uploadFailed(key);
            }
        });
    }

    /**
     * 允许上报
     */
    public void allowReport() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                getReportImpl().allowReport();
            }
        });
    }

    /**
     * 返回是否上报，目前总是上报
     * @param resultIssue
     * @return
     */
    private boolean shouldReport(ResultIssue resultIssue) {
        return true;
    }

}
