/*
 * Base RxJava subscriber that hands each item to onMessage and ignores errors and completion, so
 * subclasses implement only onMessage.
 */
package com.daltetix.websocket;

import io.reactivex.subscribers.ResourceSubscriber;

public abstract class WebSocketSubscriber<T> extends ResourceSubscriber<T> {
    @Override
    public void onNext(T t) {
        onMessage(t);
    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onComplete() {

    }

    public abstract void onMessage(T t);
}
