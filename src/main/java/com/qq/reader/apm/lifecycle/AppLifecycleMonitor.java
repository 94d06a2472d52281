/*
 * Tracks whether the app is in the foreground by counting started minus stopped activities through
 * a callback that init registers once. When the count goes from 0 to 1, onStateChanged(true) is
 * sent to every IAppForeground in listeners. When it goes from 1 to 0, onStateChanged(false) is
 * sent. isAppInForeground simply checks whether the count is above 0.
 */
package com.qq.reader.apm.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qq.reader.apm.log.YAPMLog;

import java.util.HashSet;
import java.util.Set;

public class AppLifecycleMonitor {
    private static volatile AppLifecycleMonitor appLifecycleMonitor;
    private volatile boolean isInit = false;
    private final Set<IAppForeground> listeners = new HashSet<>();
    private final APMActivityLifecycleCallback apmActivityLifecycleCallback = new APMActivityLifecycleCallback();
    /**
     * Counts onActivityStarted and onActivityStopped, not resumes. When moving from A to B, B
     * starts before A stops: A started (1), B started (2), A stopped (1). The count never reaches
     * 0, so no background event fires.
     */
    private int appInForegroundResumeCount = 0;


    private AppLifecycleMonitor() {}

    public static AppLifecycleMonitor getInstance() {
        if (appLifecycleMonitor == null) {
            synchronized (AppLifecycleMonitor.class) {
                if (appLifecycleMonitor==null) {
                    appLifecycleMonitor=new AppLifecycleMonitor();
                }
            }
        }
        return appLifecycleMonitor;
    }

    public void init(Application application) {
        // A repeat init returns early, so the callback is not registered twice. Registering twice
        // would double every count.
        if (isInit) {
            YAPMLog.error("YAPM.AppLifecycleMonitor", "has inited!");
            return;
        }
        application.registerActivityLifecycleCallbacks(apmActivityLifecycleCallback);
        isInit = true;
    }

    public boolean isAppInForeground() {
        return appInForegroundResumeCount > 0;
    }


    private final class APMActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            appInForegroundResumeCount++;

            dispatchForground();
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            appInForegroundResumeCount--;

            dispatchBackground();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    private void dispatchForground() {
        if (appInForegroundResumeCount == 1) { // 切回前台
            // Iteration holds the listeners lock, so code that changes the set under the same lock
            // cannot change it during dispatch.
            synchronized (listeners) {
                for (IAppForeground listener : listeners) {
                    listener.onStateChanged(true);
                }
            }
        }
    }

    private void dispatchBackground() {
        if (appInForegroundResumeCount == 0) { // 切到后台
            synchronized (listeners) {
                for (IAppForeground listener : listeners) {
                    listener.onStateChanged(false);
                }
            }
        }
    }
}
