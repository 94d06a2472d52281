/*
 * Hands out the EventBus default instance, so every post and subscriber shares it.
 */
package com.jaltelio.QDReader.core.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The program's one event bus.
 */
public final class BusProvider {
    private BusProvider() {
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
