/*
 * Handler that holds its callback only through a weak reference, so queued messages don't keep the
 * callback's owner reachable. Once the callback has been collected, incoming messages are silently
 * ignored.
 */
package com.jaltelio.QDReader.framework.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends android.os.Handler {
    private WeakReference<Handler.Callback> mWeakReferCallBack;

    public WeakReferenceHandler(Handler.Callback callBack) {
        mWeakReferCallBack = new WeakReference(callBack);
    }

    public WeakReferenceHandler(Looper looper, Handler.Callback callBack) {
        super(looper);
        mWeakReferCallBack = new WeakReference(callBack);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // get() returns null after collection, so it is read once into a local before the check.
        Handler.Callback callBack = mWeakReferCallBack.get();
        if (callBack != null) {
            callBack.handleMessage(msg);
        }
    }
}
