/*
 * Runs APM background tasks on one lazily created, shared pool of four threads. addTask passes an
 * ApmTask to the executor, which queues it by ApmTask.compareTo whenever all four threads are
 * busy.
 */
package com.qq.reader.apm.async.task;

import com.qq.reader.apm.async.task.basic.ApmTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步线程池 ，APM中所有异步任务均在此线程池中运行
 */
public class APMTaskHandler {
    private static volatile APMTaskHandler instance;
    /**
     * Core and maximum sizes are equal and the queue is unbounded, so the pool never has more than
     * four threads. A thread that sits idle for 300 seconds exits, core threads included.
     */
    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(4, 4, 300, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(),
            new DefaultThreadFactory("yapm"));

    private APMTaskHandler() {
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    public static APMTaskHandler getInstance() {
        if (instance == null) {
            synchronized (APMTaskHandler.class) {
                if (instance == null) {
                    instance = new APMTaskHandler();
                }
            }
        }
        return instance;
    }

    public void addTask(ApmTask task) {
        threadPoolExecutor.execute(task);
    }

    private static class DefaultThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        DefaultThreadFactory(String poolName) {
            namePrefix = poolName + "-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, namePrefix + threadNumber.getAndIncrement());
            // Threads inherit daemon status from their creator, so this forces non-daemon threads,
            // named yapm-1, yapm-2 and so on.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            return t;
        }
    }
}
