/*
 * Sets up the process-wide application object. On attach it works out which process it is running
 * in, and for the main, ":game" and ":crash" processes it hands itself to ApplicationContext.
 * onCreate then starts networking, startup tasks, lifecycle callbacks, three services and optional
 * push registration, but only in the main process. AdInitializer.init runs in every process.
 * attachBaseContext must run first because onCreate reads the processName and isMainProcess fields
 * it fills in.
 */
package com.jaltelio.QDReader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.multidex.MultiDex;

import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.other.AdInitializer;
import com.jaltelio.QDReader.other.ContextTaskRunner;
import com.jaltelio.QDReader.service.DaemonService;
import com.daltetix.service.DailyWorksService;
import com.daltetix.service.QDSocketWorkService;
import com.tencent.android.tpush.XGPushManager;

public class BaseApplication extends Application {

    private String packageName;
    //判断主进程的依据
    private String processName;
    //是否主进程
    private boolean isMainProcess = false;

    /**
     * Static, so a second registerXgPush call in the same process is skipped; it stays false when
     * registration throws, so a later call would try again.
     */
    private static boolean pushRegistered = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // MultiDex is installed before anything else runs in this process, so classes in secondary
        // dex files can be loaded by the steps that follow.
        MultiDex.install(this);

        // The main process is named exactly like the package, and other processes add a suffix:
        // for package "a.b", the process "a.b" is main and "a.b:game" is not.
        processName = getCurrentProcessName(this);
        packageName = getPackageName();
        if (processName != null) {
            isMainProcess = processName.equals(packageName);
            if (isMainProcess
                || processName.equals(packageName + ":game")
                || processName.equals(packageName + ":crash")) {
                ApplicationContext.setApplicationContext(this);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (processName != null && isMainProcess) {
            startBackgroundServices();
        }
        AdInitializer.init(this);
    }

    private void startBackgroundServices() {
        // 开关配置
        if (!AppConfig.getInstance().isEnabled()) {
        }

        // Http初始化
        QDHttp.init(this);

        // 任务初始化
        new ContextTaskRunner(this).run();

        // 生命周期发生变化时的回调
        registerLifecycleCallbacks();

        // All three service starts and push registration share one try block. An exception from
        // any of them skips the steps after it and is logged instead of crashing startup.
        try {
            startService(new Intent(this, QDSocketWorkService.class));
            startService(new Intent(this, DailyWorksService.class));
            startService(new Intent(this, DaemonService.class));

            //注册推送服务
            if (CloudConfig.getInstance().isPushEnabled()) {
                registerXgPush();
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    private void registerXgPush() {
        if (!pushRegistered) {
            try {
                // The current user id is turned into text and passed to registerPush together with
                // the application context.
                XGPushManager.registerPush(getApplicationContext(), String.valueOf(QDUserManager.getInstance().getQDUserId()));
                pushRegistered = true;
            } catch (Exception ex) {
                QDLog.exception(ex);
            }
        }
    }

    /**
     * activity生命周期监听
     */
    private void registerLifecycleCallbacks() {

        // Activity lifecycle callbacks exist from API 14 on; on older systems no callbacks are
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new AppLifecycleCallbacks(this));
        }
    }

    /**
     * Scans the running app processes for one whose pid equals this process's pid and returns its
     * name. If none matches it returns "unknown", which never equals the package name, so the
     * process is treated as not the main one.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = ((ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo process : activityManager
            .getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "unknown";
    }

}
