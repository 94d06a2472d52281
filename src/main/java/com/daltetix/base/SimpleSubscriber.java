package com.daltetix.base;

import android.util.Log;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * A Flowable subscriber that asks for every item; subclasses handle onNext and may override the rest.
 */
public abstract class SimpleSubscriber<T> implements FlowableSubscriber<T> {
    private static final String TAG = "SimpleSubscriber";

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable t) {
        Log.e(TAG, "onError: " + t);
    }

    @Override
    public void onComplete() {
    }
}
