/*
 * Lazily created singleton that relays WebSocket state changes and messages to each observer in
 * its inherited observers collection, one call per observer per event.
 */
package com.daltetix.websocket.websocket;

import com.welvitec.framework.base.HXObservable;

public class WebSocketObservable extends HXObservable<WebSocketObserver> {
    private static WebSocketObservable mInstance;

    public static WebSocketObservable getInstance() {
        if (mInstance == null) {
            mInstance = new WebSocketObservable();
        }
        return mInstance;
    }

    public void notifyStateChange(int state, String errorMessage) {
        for (WebSocketObserver o : observers) {
            o.onStateChange(state, errorMessage);
        }
    }

    public void notifyMessageChange(int code, String message) {
        for (WebSocketObserver o : observers) {
            o.onResult(code, message);
        }
    }
}
