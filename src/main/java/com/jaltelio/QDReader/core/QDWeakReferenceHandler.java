/*
 * Passes each message to a Handler.Callback held only weakly, so queued messages do not keep the
 * callback reachable. Once it is collected, incoming messages are dropped without error.
 */
package com.jaltelio.QDReader.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its callback only through a weak reference.
 */

public class QDWeakReferenceHandler extends Handler {
    private WeakReference<Callback> mWeakReferCallBack;

    /**
     * Binds to the calling thread's Looper, which must exist when this runs.
     */
    public QDWeakReferenceHandler(Callback callback) {
        mWeakReferCallBack = new WeakReference<>(callback);
    }

    public QDWeakReferenceHandler(Looper looper, Callback callback){
        super(looper);
        mWeakReferCallBack = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback's boolean result is ignored here.
        Callback callback = mWeakReferCallBack.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
