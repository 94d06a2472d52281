/*
 * Forwards download state and progress changes to every registered listener on the main thread.
 * Listeners sit in a copy-on-write list, and each event is posted to a main-looper handler, which
 * walks that list when it runs. The notify methods just call the matching on methods.
 */
package com.tencent.dlsdk.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands download changes to the registered listeners, on the main thread. A download is named by
 * its ticket; the notify* and on* forms are the same.
 */
public class TaskManager {
    /**
     * One shared instance, created when the class loads.
     */
    private static final TaskManager INSTANCE = new TaskManager();

    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void addTaskListener(TaskListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    public void onTaskStateChanged(String ticket, final TaskInfo info) {
        // Posted rather than called, so the caller returns before any listener runs, and every
        // listener gets the same info object.
        mainHandler.post(() -> {
            for (TaskListener listener : listeners) {
                listener.onTaskStateChanged(info);
            }
        });
    }

    public void onTaskProgress(String ticket, final TaskInfo info) {
        mainHandler.post(() -> {
            for (TaskListener listener : listeners) {
                listener.onTaskProgressChanged(info);
            }
        });
    }

    public void notifyStateChanged(String ticket, TaskInfo info) {
        onTaskStateChanged(ticket, info);
    }

    public void notifyProgressChanged(String ticket, TaskInfo info) {
        onTaskProgress(ticket, info);
    }
}
