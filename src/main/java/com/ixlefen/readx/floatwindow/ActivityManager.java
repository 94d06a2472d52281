/*
 * Tracks each activity's lifecycle state through a single Application callback that
 * initApplication registers; until that call every query sees empty state. A weak map holds the
 * states (created 1, started 2, resumed 3) and a linked list holds creation order, and
 * onActivityDestroyed removes an activity from both. A static foreground flag is updated from
 * pause, resume and stop events, and its transitions run registered Runnables. Back-to-foreground
 * listeners run on a start while the flag is false. Back-to-background listeners run on a stop
 * that leaves no activity started or resumed.
 */
package com.ixlefen.readx.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 管理应用内所有Activity。
 */
public class ActivityManager {

    private static final String TAG = ActivityManager.class.getSimpleName();

    private static final int ACTIVITY_CREATED = 1;
    private static final int ACTIVITY_STARTED = 2;
    private static final int ACTIVITY_RESUMED = 3;

    /**
     * Weak keys let an activity be collected even if it is never reported as destroyed; values are
     * one of the three state constants.
     */
    private static final WeakHashMap<Activity, Integer> sActivitiesRefs = new WeakHashMap<>();

    /**
     * Strong references in creation order; getTopActivity uses the last element to break ties.
     */
    private static final LinkedList<Activity> sActivitiesOrderRefs = new LinkedList<>();

    /**
     * Task id of the first activity created after registration; 0 means none yet.
     */
    private static long sFirstTaskId = 0;

    /**
     * Starts true, so the first activity started after launch fires no back-to-foreground
     * callback.
     */
    private static boolean foreground = true;

    private static List<Runnable> back2backgroundListeners = new ArrayList<>();

    private static List<Runnable> back2foregroundListeners = new ArrayList<>();

    /**
     * 返回由 Activity 生命周期回调记录的前台状态。
     */
    public static boolean getIsForeground() {
        return foreground;
    }

    public static void initApplication(Application application) {
        application.registerActivityLifecycleCallbacks(sLifecycleCallback);
    }

    /**
     * Every stored state is positive, so this returns every tracked activity. The order follows
     * the weak map's iteration, not creation order.
     */
    public static Activity[] getAllActivities() {
        ArrayList<Activity> activities = new ArrayList<>();
        Iterator<Map.Entry<Activity, Integer>> it = sActivitiesRefs.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Activity, Integer> entry = it.next();
            Activity activity = entry.getKey();
            int state = entry.getValue();
            if (activity == null || state <= 0) continue;
            activities.add(activity);
        }
        return activities.toArray(new Activity[activities.size()]);
    }

    /**
     * Among resumed activities it returns the most recently created one if it is resumed;
     * otherwise it returns the last resumed activity seen in map order. It returns null when none
     * is resumed.
     */
    public static Activity getTopActivity() {
        Activity candidate = null;
        Iterator<Map.Entry<Activity, Integer>> it = sActivitiesRefs.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<Activity, Integer> entry = it.next();
            Activity activity = entry.getKey();
            int state = entry.getValue();
            if (activity == null || state != ACTIVITY_RESUMED) continue;
            candidate = activity;
            if (sActivitiesOrderRefs.getLast() == activity) return activity;
        }
        return candidate;
    }

    /**
     * Matches the exact class only, so subclasses do not count; an activity in any tracked state
     * matches.
     */
    public static boolean hasActivity(Class<? extends Activity> clazz) {
        for (Activity activity : sActivitiesRefs.keySet()) {
            if (activity.getClass() == clazz) return true;
        }
        return false;
    }


    /**
     * Asks the system for running processes and examines only the first one with foreground
     * importance. The result is true only when that process's name equals this package name, and
     * false for a null or empty list.
     */
    public static boolean isAppForeground(Context context) {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.size() == 0) {
            return false;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return appProcess.processName.equals(context.getPackageName());
            }
        }
        return false;
    }

    /**
     * @see #addBack2backgroundListener(Runnable)
     */
    @Deprecated
    public static void setBack2backgroundListener(Runnable back2backgroundListener) {
        addBack2backgroundListener(back2backgroundListener);
    }

    /**
     * A listener already in the list, by equals, is not added again, so it runs once per
     * transition.
     */
    public static void addBack2backgroundListener(Runnable back2backgroundListener) {
        if (!back2backgroundListeners.contains(back2backgroundListener)) {
            back2backgroundListeners.add(back2backgroundListener);
        }
    }

    public static void addBack2foregroundListener(Runnable back2foregroundListener) {
        if (!back2foregroundListeners.contains(back2foregroundListener)) {
            back2foregroundListeners.add(back2foregroundListener);
        }
    }

    public static void removeBack2foregroundListener(Runnable back2foregroundListener) {
        back2foregroundListeners.remove(back2foregroundListener);
    }

    public static void removeAllBack2foregroundListener() {
        back2foregroundListeners.clear();
    }

    public static void removeAllBack2backgroundListener() {
        back2backgroundListeners.clear();
    }

    public static void removeAllListener(){
        back2foregroundListeners.clear();
        back2backgroundListeners.clear();
    }

    private static final Application.ActivityLifecycleCallbacks sLifecycleCallback = new Application.ActivityLifecycleCallbacks() {


        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sActivitiesRefs.put(activity, ACTIVITY_CREATED);
            sActivitiesOrderRefs.add(activity);
            if (sFirstTaskId == 0) {
                sFirstTaskId = activity.getTaskId();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            sActivitiesRefs.put(activity, ACTIVITY_STARTED);
            // The flag is false here only after a pause saw another process in the foreground or a
            // stop left nothing started; onActivityResumed then sets it back to true.
            if (!foreground) {
                Log.d(TAG, "检测到应用回到前台");
                notifyBack2Foreground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sActivitiesRefs.put(activity, ACTIVITY_RESUMED);
            foreground = true;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A pause only ever clears the flag, and only when the system reports this package is
            // not the foreground process.
            sActivitiesRefs.put(activity, ACTIVITY_STARTED);
            if (back2foregroundListeners != null) {
                boolean isAppForeground = ActivityManager.isAppForeground(activity);
                if (!isAppForeground) {
                    foreground = false;
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The stopping activity is demoted first, so the scan below does not count it as
            // started.
            sActivitiesRefs.put(activity, ACTIVITY_CREATED);
            boolean isAnyStarted = false;
            Iterator<Map.Entry<Activity, Integer>> it = sActivitiesRefs.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<Activity, Integer> entry = it.next();
                Activity trackedActivity = entry.getKey();
                int state = entry.getValue();
                if (trackedActivity != null && state != ACTIVITY_CREATED) {
                    isAnyStarted = true;
                }
            }
            // During a configuration change the flag stays true, so recreating an activity does
            // not report a move to the background.
            foreground = isAnyStarted || activity.isChangingConfigurations();
            // This fires on every stop that leaves nothing started, except a configuration
            // change, even if a pause had already set foreground to false.
            if (!foreground) {
                Log.d(TAG, "检测到应用退到后台");
                notifyBack2background();
            }
        }

        private void notifyBack2background() {
            if (back2backgroundListeners == null) return;
            for (Runnable listener : back2backgroundListeners) {
                if (listener != null) listener.run();
            }
        }

        private void notifyBack2Foreground() {
            if (back2foregroundListeners == null) return;
            for (Runnable listener : back2foregroundListeners) {
                if (listener != null) listener.run();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // ignore
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing the activity from the order list as well keeps getTopActivity's
            // last-element check limited to live activities.
            sActivitiesRefs.remove(activity);
            sActivitiesOrderRefs.remove(activity);
        }
    };

}
