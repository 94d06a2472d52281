/*
 * Hands each ReaderTask to a cached thread pool picked by the task's name, creating the pool on
 * first use, so tasks with different names never share threads. addTask wraps the task so it runs
 * at its own priority and the worker thread's old priority comes back afterwards. A
 * RuntimeException is logged instead of reaching the pool. Every caller shares the singleton and
 * its name-to-pool map.
 */
package com.ixlefen.component.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs ReaderTasks off the main thread, one cached pool per task name, so that e.g. network tasks
 * don't wait behind database tasks.
 */
public class ReaderTaskHandler {
    private static volatile ReaderTaskHandler sInstance;

    /**
     * Read and written only inside the synchronized poolFor, because a HashMap does not guard
     * itself against concurrent access.
     */
    private final Map<String, ExecutorService> pools = new HashMap<>();

    public static ReaderTaskHandler getInstance() {
        if (sInstance == null) {
            synchronized (ReaderTaskHandler.class) {
                if (sInstance == null) {
                    sInstance = new ReaderTaskHandler();
                }
            }
        }
        return sInstance;
    }

    public void addTask(final ReaderTask task) {
        if (task == null) {
            return;
        }
        poolFor(task.getTaskName()).execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                int old = thread.getPriority();
                thread.setPriority(task.getPriority());
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e("ReaderTaskHandler", task.getTaskName() + " failed: " + e);
                } finally {
                    // Pool threads are reused, so without this the next task on the thread would
                    // inherit this task's priority.
                    thread.setPriority(old);
                }
            }
        });
    }

    private synchronized ExecutorService poolFor(String name) {
        // A null name maps to the same pool as an empty name.
        String key = name == null ? "" : name;
        ExecutorService pool = pools.get(key);
        // A pool that was shut down would reject execute, so it is replaced by a fresh one under
        // the same key.
        if (pool == null || pool.isShutdown()) {
            pool = Executors.newCachedThreadPool();
            pools.put(key, pool);
        }
        return pool;
    }
}
