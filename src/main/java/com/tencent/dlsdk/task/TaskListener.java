package com.tencent.dlsdk.task;

/** Hears downloads change state and make progress; called on the main thread. */
public interface TaskListener {
    void onTaskStateChanged(TaskInfo info);

    void onTaskProgressChanged(TaskInfo info);
}
