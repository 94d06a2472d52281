/*
 * Measures main-thread messages by installing a Printer as the main looper's message logger. The
 * looper prints a line before and after it dispatches each message, and the time between the two
 * lines is that message's cost. Both this path and jankDetected go through report, which captures
 * the main thread's stack and hands it to the registered handler.
 */
package com.ixlefen.monitor;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

/**
 * Watches the main thread: a message that runs longer than BLOCK_THRESHOLD_MS is reported with the
 * main thread's stack (level 1); a jank the Flutter side detects is reported with its own level.
 */
public class BlockMonitorManager {
    public static final long BLOCK_THRESHOLD_MS = 700;
    public static final int LEVEL_NATIVE_BLOCK = 1;

    public interface SendMessageToFlutterHandler {
        void send(YWCallStackInfo info, int level);
    }

    private static final BlockMonitorManager INSTANCE = new BlockMonitorManager();

    private SendMessageToFlutterHandler handler;
    private boolean started;

    public static BlockMonitorManager getInstance() {
        return INSTANCE;
    }

    public void setSendMessageToFlutterHandler(SendMessageToFlutterHandler handler) {
        this.handler = handler;
    }

    public synchronized void startMonitor() {
        if (started) {
            return;
        }
        started = true;
        // Replaces any printer set on the main looper earlier; the started flag keeps it from
        // being installed twice.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            // Set and read only inside println on the main looper's thread. Zero means no dispatch
            // is being timed.
            private long start;

            @Override
            public void println(String x) {
                if (x == null) {
                    return;
                }
                if (x.startsWith(">>>>> Dispatching")) {
                    start = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && start > 0) {
                    long cost = SystemClock.uptimeMillis() - start;
                    // Reset so that a Finished line with no matching Dispatching line is ignored.
                    start = 0;
                    if (cost >= BLOCK_THRESHOLD_MS) {
                        report(LEVEL_NATIVE_BLOCK, cost);
                    }
                }
            }
        });
    }

    /**
     * The Flutter side saw a frame take timeout milliseconds.
     */
    public void jankDetected(int level, double timeout) {
        report(level, (long) timeout);
    }

    private void report(int level, long cost) {
        SendMessageToFlutterHandler h = handler;
        if (h == null) {
            return;
        }
        // On the level-1 path this runs on the main thread right after the slow message ends, so
        // the stack shows the logger call rather than the code that blocked.
        StackTraceElement[] stack = Looper.getMainLooper().getThread().getStackTrace();
        h.send(new YWCallStackInfo(System.currentTimeMillis(), cost, stack), level);
    }
}
