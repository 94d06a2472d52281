/*
 * Keeps one WebSocket per process to a log server and forwards text lines to it once the handshake
 * completes. open swaps in a new socket and clears the open flag. The listener callbacks set the
 * flag on open and clear it on closing or failure, but closing and failure only count for the
 * socket currently held. send and checkStatus both read that flag, so text sent before onOpen
 * fires is dropped rather than queued.
 */
package com.jaltelio.QDReader.core.weblog;

import android.os.Build;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 底层websocket实现类
 */

class LoggerImpl extends WebSocketListener {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance from any
     * thread.
     */
    private static volatile LoggerImpl sInstance = null;
    private WebSocket mWebSocket;
    /**
     * Set to true only in onOpen; open, onClosing and onFailure set it back to false.
     */
    private boolean isOpen = false;

    public static LoggerImpl getInstance() {
        if (sInstance == null) {
            synchronized (LoggerImpl.class) {
                if (sInstance == null) {
                    sInstance = new LoggerImpl();
                }
            }
        }
        return sInstance;
    }

    private LoggerImpl() {
    }

    /**
     * Each call builds a new client, cancels the old mWebSocket and replaces it. The 30 s ping
     * keeps the connection alive, and a missed pong fails the socket.
     */
    public void open(final String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(30, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        if (mWebSocket != null) {
            mWebSocket.cancel();
        }
        // Cleared before the new socket exists, so send stays a no-op until onOpen fires for it.
        isOpen = false;
        // This same listener gets the callbacks for every socket it has created, including
        // cancelled ones, which is why the callbacks compare against mWebSocket.
        mWebSocket = client.newWebSocket(request, this);
        // 关闭客户端相关线程池
        client.dispatcher().executorService().shutdown();
    }

    public void send(final String msg) {
        // Text arriving while not open is discarded, not buffered.
        if (isOpen) {
            mWebSocket.send(msg);
        }
    }

    public void close() {
    }

    /**
     * Right after open returns this still gives 0, and gives 1 only once onOpen has run.
     */
    public int checkStatus() {
        if (mWebSocket == null || !isOpen) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        Log.d("775", "onOpen: ");
        isOpen = true;
        // The first line each connection sends names the device model, so the server can tell
        // devices apart.
        webSocket.send("--- " + Build.MODEL + " 连接成功 ---");
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        super.onMessage(webSocket, bytes);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        Log.d("775", "onClosing: code = " + code + ",reason = " + reason);
        // A late onClosing from a socket that open already replaced must not clear the flag of its
        // successor.
        if (webSocket == mWebSocket) {
            isOpen = false;
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        Log.d("775", "onClosed: code = " + code + ",reason = " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        Log.d("775", "onFailure: ", t);
        // Any failure of the current socket clears the flag.
        if (webSocket == mWebSocket) {
            isOpen = false;
        }
    }
}
