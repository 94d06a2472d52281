/*
 * Singleton activity-lifecycle observer; it only gets callbacks after init registers it. Created
 * and resumed activities become the weakly held top activity. A count of started activities turns
 * the first start and the last stop into foreground and background calls to the listeners. A stop
 * caused by a configuration change, such as rotation, is remembered, so the restart that follows
 * reports no switch.
 */
package com.ixlefen.cooperate.adsdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixlefen.cooperate.adsdk.interf.AppStatusSwitchListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the host's activities: which one is on top (for ads that need an Activity) and when the
 * app goes to the background or comes back (the config is refreshed then).
 */
public class ActLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final ActLifecycle INSTANCE = new ActLifecycle();

    private final List<AppStatusSwitchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Held weakly so an activity that has finished can still be garbage-collected.
     */
    private WeakReference<Activity> topActivity;
    private int startedCount;
    private boolean changingConfigurations;
    private boolean registered;

    public static ActLifecycle getInstance() {
        return INSTANCE;
    }

    /** Starts following the activities of AdApplication's application; later calls do nothing. */
    public synchronized void init() {
        Application application = AdApplication.getApplication();
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    /** The resumed (or last resumed) activity, or null. */
    public Activity getActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    public void addAppStatusSwitchListener(AppStatusSwitchListener listener) {
        // Ignores null and a listener that is already added; the copy-on-write list lets listeners
        // be added while a notification loops.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count goes 0→1 on the first start and listeners get true; a second activity's start
        // (1→2) reports nothing. After a rotation the count is also 0, but the flag set in
        // onActivityStopped suppresses the report, and it is then cleared.
        if (startedCount++ == 0 && !changingConfigurations) {
            for (AppStatusSwitchListener listener : listeners) {
                listener.onAppStatusSwitched(true);
            }
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        changingConfigurations = activity.isChangingConfigurations();
        // The count is only lowered when it is above 0, so a stop without a matching start, such
        // as one for an activity started before registration, can't make it negative.
        if (startedCount > 0 && --startedCount == 0 && !changingConfigurations) {
            for (AppStatusSwitchListener listener : listeners) {
                listener.onAppStatusSwitched(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only clears the reference when the destroyed activity is the one held, so destroying an
        // older activity keeps the newer top.
        if (getActivity() == activity) {
            topActivity = null;
        }
    }
}
