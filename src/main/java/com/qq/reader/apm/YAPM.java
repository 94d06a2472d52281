package com.qq.reader.apm;

import android.text.TextUtils;

import com.qq.reader.apm.datareporter.DataReportHandler;
import com.qq.reader.apm.info.AppInfo;
import com.qq.reader.apm.info.DeviceInfo;
import com.qq.reader.apm.info.UserInfo;
import com.qq.reader.apm.info.YAPMInfo;
import com.qq.reader.apm.lifecycle.AppLifecycleMonitor;
import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.matrix.MatrixHandler;

/**
 * Entry point of the performance monitor: fills the shared app, device and user info from the
 * configuration, starts the issue reporter and the Matrix plugins.
 */
public class YAPM {
    private static final String TAG = "YAPM";
    private static volatile boolean started;

    public static synchronized void start(YAPMConfiguration configuration) {
        if (started) {
            YAPMLog.warn(TAG, "YAPM has already started.");
            return;
        }
        if (configuration == null || configuration.application == null) {
            throw new IllegalArgumentException("configuration and its application must not be null");
        }
        YAPMLog.setLogLevel(configuration.logLevel);
        YAPMInfo.environment = configuration.environment;
        AppInfo.appId = configuration.appId;
        AppInfo.channel = configuration.channel;
        DeviceInfo.androidId = configuration.androidId;
        if (configuration.qimei != null) {
            DeviceInfo.qimei = configuration.qimei;
        }
        if (configuration.uid != null) {
            UserInfo.uid = configuration.uid;
        }
        AppLifecycleMonitor.getInstance().init(configuration.application);
        DataReportHandler.getInstance().init(configuration.application);
        if (configuration.allowReportImmediately) {
            DataReportHandler.getInstance().allowReport();
        }
        if (configuration.monitorConfig != null) {
            MatrixHandler.getInstance().initMatrix(configuration.application, configuration.monitorConfig);
        }
        started = true;
        YAPMLog.info(TAG, "YAPM started, appId:%s, environment:%d", configuration.appId, configuration.environment);
    }

    /** Whether start has run: until then (and in trial mode, where the app never starts it) nothing reports. */
    public static boolean isStarted() {
        return started;
    }

    /** The qimei arrives after start; later issues and the sampling use it. */
    public static void updateQimei(String qimei) {
        if (!TextUtils.isEmpty(qimei)) {
            DeviceInfo.qimei = qimei;
        }
    }
}
