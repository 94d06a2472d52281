/*
 * Lazily creates one process-wide Handler on its own HandlerThread. Tasks passed to addTask run
 * one at a time in the order they were posted, which serializes the database reads and writes sent
 * through it.
 */
package com.ixlefen.push.event.report;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 使用同一个本地线程来进行数据库读写，异步处理
 *
 */
public class ReportDBHandler {
    private Handler mDBHandler;
    private static volatile ReportDBHandler instance;

    public static ReportDBHandler getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportDBHandler();
                }
            }
        }
        return instance;
    }

    private ReportDBHandler() {
        HandlerThread thread = new HandlerThread("ReportDBHandlerThread",
                1);
        thread.start();
        mDBHandler = new Handler(thread.getLooper());
    }

    /**
     * A null task is ignored instead of being posted.
     */
    public void addTask(Runnable task) {
        if (task == null) {
            return;
        }
        mDBHandler.post(task);
    }

}
