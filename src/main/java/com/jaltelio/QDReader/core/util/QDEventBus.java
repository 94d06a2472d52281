package com.jaltelio.QDReader.core.util;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The old screens' event bus: an object registers while it is alive and unregisters when it goes.
 * Subscribers are held weakly, so a screen that forgets to unregister is not kept alive.
 */
public class QDEventBus {
    private static final QDEventBus INSTANCE = new QDEventBus();
    private final Set<Object> subscribers = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));

    public static QDEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
