package com.ixlefen.cooperate.adsdk.async.task;

import com.ixlefen.cooperate.adsdk.async.task.basic.AdTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the library's background tasks (config requests, database work, downloads) on a small
 * pool; waiting tasks start by priority, highest first.
 */
public class AdTaskHandler {
    private static volatile AdTaskHandler instance;

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());

    private AdTaskHandler() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static AdTaskHandler getInstance() {
        if (instance == null) {
            synchronized (AdTaskHandler.class) {
                if (instance == null) {
                    instance = new AdTaskHandler();
                }
            }
        }
        return instance;
    }

    public void addTask(AdTask task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
