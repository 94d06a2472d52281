/*
 * Static front end that posts every open, send and close onto one background HandlerThread,
 * created on first use. LoggerImpl's open, send and close therefore run on that single thread, in
 * posting order. checkStatus is the exception: it reads the connection state on the caller's
 * thread and turns it into a display string.
 */
package com.jaltelio.QDReader.core.weblog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

/**
 * workerThread
 * websocket封装类
 */

public class WebLogger {

    /**
     * volatile lets the double-checked locking in getWorkHandler publish the Handler safely.
     */
    private static volatile Handler sHandler = null;

    public static void open(final String url) {
        // Returns before the socket exists, so a send posted right after runs later but is dropped
        // until the handshake completes.
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                LoggerImpl.getInstance().open(url);
            }
        });
    }

    public static void close() {
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                LoggerImpl.getInstance().close();
            }
        });

    }

    public static void send(final String msg) {
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                LoggerImpl.getInstance().send(msg);
            }
        });
    }

    public static String checkStatus() {
        // 1 means a socket exists and has opened; anything else shows as disconnected.
        if (LoggerImpl.getInstance().checkStatus() == 1) {
            return "已连接";
        }
        return "已断开";
    }

    private static Handler getWorkHandler() {
        if (sHandler == null) {
            synchronized (WebLogger.class) {
                if (sHandler == null) {
                    // Background priority keeps logging traffic from competing with the UI thread.
                    HandlerThread handlerThread = new HandlerThread("webLog", Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    sHandler = new Handler(handlerThread.getLooper());
                }
            }
        }
        return sHandler;
    }

}
