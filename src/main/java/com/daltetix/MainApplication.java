package com.daltetix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.daltetix.login.teenager.TeenagerTimeLimitController;
import com.daltetix.main.AppUseTimeStatController;
import com.orhanobut.hawk.Hawk;

import java.lang.ref.WeakReference;

/**
 * The main program's Application: NativeApplication does the start; this class keeps the instance and the activity
 * on top, which the pages, dialogs and bridges reach through {@link #getActivity()}, and tells the use-time count
 * and the teenager time limit when a page comes up and when the program goes to the background. It keeps the times
 * the program last went to the background and came back (Hawk's "AppBackgroundTime" and "AppForegroundTime", as
 * SystemClock.elapsedRealtime, which a change of the wall clock doesn't move), whose difference the hot-start splash
 * ad reads; its callbacks are registered first, so they are stored before ActivityManager's back-to-foreground
 * listeners run.
 */
public class MainApplication extends NativeApplication {
    /** True from a launch of the process until SplashActivity has run once (a cold start). */
    public static boolean isColdLaunch = true;

    private static MainApplication instance;

    private WeakReference<Activity> topActivity;

    /** Activities started and not yet stopped: the program is in the foreground while there is one. */
    private int startedActivities;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        super.onCreate();
    }

    /** The activity on top (the last one resumed that is not yet destroyed), or null. */
    public Activity getActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    private class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                Hawk.put("AppForegroundTime", SystemClock.elapsedRealtime());
                AppUseTimeStatController.getInstance().onActivityStarted();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
            TeenagerTimeLimitController.Companion.getInstance().onActivityResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                Hawk.put("AppBackgroundTime", SystemClock.elapsedRealtime());
                AppUseTimeStatController.getInstance().onActivityStopped();
                TeenagerTimeLimitController.Companion.getInstance().onBackground(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (getActivity() == activity) {
                topActivity = null;
            }
        }
    }
}
