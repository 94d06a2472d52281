package com.ixlefen.component.task;

import java.io.Serializable;
import java.util.UUID;

/**
 * A unit of background work for ReaderTaskHandler: runs the given runnable (or a subclass's run) on
 * the pool named by getTaskName, at its thread priority.
 */
public abstract class ReaderTask implements Runnable, Serializable {
    private static final long serialVersionUID = 1L;

    private transient Runnable mRunnable;
    private String mUUID = UUID.randomUUID().toString();
    private int mPriority = Thread.NORM_PRIORITY;

    public ReaderTask() {
    }

    public ReaderTask(Runnable runnable) {
        mRunnable = runnable;
    }

    @Override
    public void run() {
        if (mRunnable != null) {
            mRunnable.run();
        }
    }

    public abstract String getTaskName();

    public String getUUID() {
        return mUUID;
    }

    public void setUUID(String uuid) {
        mUUID = uuid;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * Thread priority while the task runs, Thread.MIN_PRIORITY to Thread.MAX_PRIORITY.
     */
    public void setPriority(int priority) {
        mPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority));
    }
}
