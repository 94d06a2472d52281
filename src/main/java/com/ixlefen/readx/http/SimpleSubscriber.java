package com.ixlefen.readx.http;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscription;

/**
 * Subscriber for the Flowables of the http services: requests every item at once; errors are
 * printed unless a subclass handles them.
 */
public abstract class SimpleSubscriber<T> implements FlowableSubscriber<T> {

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
