/*
 * Counts the app's started activities and logs the package name when the count rises from zero or
 * falls back to it; only the start and stop events are used.
 */
package com.jaltelio.QDReader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jaltelio.QDReader.core.log.QDLog;

/** Follows the app's activities: logs when the app comes to the front and when it goes to the background. */
class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private int started;

    AppLifecycleCallbacks(Application application) {
        this.application = application;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count, so only the move from 0 to 1 logs. A switch
        // between two activities starts the new one before the old one stops, so the count stays
        // above zero.
        if (started++ == 0) {
            QDLog.d(application.getPackageName() + " comes to the front");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero if a stop arrives without a matching
        // start.
        if (started > 0 && --started == 0) {
            QDLog.d(application.getPackageName() + " goes to the background");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
