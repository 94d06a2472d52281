/*
 * Lazily created singleton that owns a general-purpose HandlerThread. Tasks run on it in time
 * order, optionally after a delay, and a pending task can be cancelled by passing the same
 * Runnable instance to removeTask.
 */
package com.ixlefen.push.event.report;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 通用任务队列
 */
public class ReportManager {
    private static volatile ReportManager sInstance;

    private Handler mTaskHandler;

    public static ReportManager getInstance() {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager();
                }
            }
        }
        return sInstance;
    }

    private ReportManager() {
        HandlerThread thread = new HandlerThread("TaskHandlerThread",
                1);
        thread.start();
        mTaskHandler = new Handler(thread.getLooper());
    }


    public void addTask(Runnable task) {
        addTaskDelay(task, 0);
    }


    public void addTaskDelay(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        mTaskHandler.postDelayed(task, delayMillis);
    }

    /**
     * Removes only queued runs of that exact Runnable; a task that is already running is not
     * stopped.
     */
    public void removeTask(Runnable task) {
        mTaskHandler.removeCallbacks(task);
    }

}
