/*
 * Callbacks that receive socket messages with their code, and connection state changes.
 */
package com.daltetix.websocket.websocket;

public interface WebSocketObserver {
    void onResult(int code, String message);

    void onStateChange(int state, String errorMessage);
}
