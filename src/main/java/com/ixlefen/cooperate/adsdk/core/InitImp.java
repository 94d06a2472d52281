/*
 * Guards the start with two static flags that all callers share. realInit sets initRunning and
 * builds an InitTask whose callback either sets init on success or only clears initRunning on
 * error. It then forwards the result to the caller's callback. Once init is true, every later
 * realInit returns at once.
 */
package com.ixlefen.cooperate.adsdk.core;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.InitCallback;
import com.ixlefen.cooperate.adsdk.InitConfiguration;
import com.ixlefen.cooperate.adsdk.async.task.AdTaskHandler;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdTask;
import com.ixlefen.cooperate.adsdk.async.task.sub.InitTask;
import com.ixlefen.cooperate.adsdk.model.Error;

/**
 * State of the library's start: running while the InitTask works, initialised once it succeeded.
 * A failed start may be tried again.
 */
public class InitImp {
    private static volatile boolean init;
    private static volatile boolean initRunning;

    public static boolean isInit() {
        return init;
    }

    public static boolean isInitRunning() {
        return initRunning;
    }

    /** Runs the InitTask on this thread, or on the task pool when async. */
    public static synchronized void realInit(Context context, InitConfiguration configuration,
                                             final InitCallback callback, boolean async) {
        // This also drops a call made while a start is still running, and that call's callback is
        // never invoked.
        if (init || initRunning) {
            return;
        }
        initRunning = true;
        InitTask task = new InitTask(context, configuration, new InitCallback() {
            @Override
            public void onSuccess() {
                init = true;
                initRunning = false;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Error error) {
                // init stays false, so a later realInit can try again.
                initRunning = false;
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
        // An async start is queued at PRIORITY_IMMEDIATELY. A sync start runs in this thread while
        // the class lock is held, so other realInit calls wait for it.
        if (async) {
            task.setPriority(AdTask.PRIORITY_IMMEDIATELY);
            AdTaskHandler.getInstance().addTask(task);
        } else {
            task.run();
        }
    }
}
