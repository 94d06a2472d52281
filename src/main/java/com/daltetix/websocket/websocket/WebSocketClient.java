/*
 * Holds one process-wide OkHttp WebSocket and passes its events to the callback given to start.
 * start replaces any current socket, reports CONNECTING, then the listener reports OPEN, each text
 * message, and CLOSED or FAILED. start, sendMessage and shutDownSocket share the instance lock,
 * and mOpen is volatile so isOpen reads it without that lock.
 */
package com.daltetix.websocket.websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The one message socket of the app: text frames go to the callback's onResult (code 0), and the
 * connection's changes to onStateChange (see the STATE_ values).
 */
public class WebSocketClient {

    public static final int STATE_CONNECTING = 0;
    public static final int STATE_OPEN = 1;
    public static final int STATE_CLOSED = 2;
    public static final int STATE_FAILED = 3;

    public interface WebSocketCallback {
        void onResult(int code, String message);

        void onStateChange(int state, String errorMessage);
    }

    private static final WebSocketClient INSTANCE = new WebSocketClient();

    private final OkHttpClient mClient = new OkHttpClient();
    private WebSocket mWebSocket;
    private volatile boolean mOpen;

    public static WebSocketClient getInstance() {
        return INSTANCE;
    }

    /** Connects to url, closing an earlier connection first. */
    public synchronized void start(String url, final WebSocketCallback callback) {
        // The old socket is dropped before the new one is assigned, so its later close event finds
        // a different mWebSocket and is ignored.
        shutDownSocket();
        callback.onStateChange(STATE_CONNECTING, null);
        mWebSocket = mClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mOpen = true;
                callback.onStateChange(STATE_OPEN, null);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                callback.onResult(0, text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                synchronized (WebSocketClient.this) {
                    // Events from a socket that start has replaced return here, so they neither
                    // clear mOpen nor report to the callback. After shutDownSocket, mWebSocket is
                    // null, so that socket's close is still reported.
                    if (mWebSocket != null && mWebSocket != webSocket) {
                        return;
                    }
                    mOpen = false;
                }
                callback.onStateChange(STATE_CLOSED, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (WebSocketClient.this) {
                    if (mWebSocket != null && mWebSocket != webSocket) {
                        return;
                    }
                    mOpen = false;
                }
                callback.onStateChange(STATE_FAILED, t.getMessage());
            }
        });
    }

    public boolean isOpen() {
        return mOpen;
    }

    public synchronized void sendMessage(String message) {
        // With no current socket, the message is dropped.
        if (mWebSocket != null) {
            mWebSocket.send(message);
        }
    }

    public synchronized void shutDownSocket() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            mWebSocket.close(1000, null);
            mWebSocket = null;
        }
        mOpen = false;
    }
}
