package com.ixlefen.library.http.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its callback weakly, so queued messages don't keep it alive. Posted runnables
 * run as with any Handler.
 */
public class YWeakReferenceHandler extends Handler {
    private final WeakReference<Handler.Callback> callbackRef;

    public YWeakReferenceHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
