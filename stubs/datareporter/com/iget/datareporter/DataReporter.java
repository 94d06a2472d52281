// Stand-in for the iget DataReporter (com.iget.datareporter), which no registry serves and whose native file queue
// cannot load here: a queue kept in memory. Pushed records are handed to the uploader in batches of at most
// reportCount, one batch at a time, every reportingInterval ms (or at once on reaWaken); a batch that failed is
// tried again after retryInterval seconds; records older than expiredTime seconds are dropped.
package com.iget.datareporter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public final class DataReporter {
    private final IReport report;
    private final ArrayDeque<long[]> times = new ArrayDeque<>();
    private final ArrayDeque<byte[]> records = new ArrayDeque<>();
    private List<byte[]> inFlight;
    private List<long[]> inFlightTimes;
    private long inFlightKey;
    private long nextKey;
    private int reportCount = 10;
    private long reportingInterval = 5000;
    private long retryInterval = 2;
    private long expiredTime = 7 * 24 * 3600;
    private int fileMaxSize;
    private HandlerThread thread;
    private Handler handler;

    private DataReporter(IReport report) {
        this.report = report;
    }

    /**
     * uuid, cachePath and encryptKey are ignored. Records live only in this object's memory, and
     * nothing is written under cachePath.
     */
    public static DataReporter makeDataReporter(String uuid, String cachePath, String encryptKey, IReport report) {
        return new DataReporter(report);
    }

    public static void releaseDataReporter(DataReporter reporter) {
        if (reporter != null) {
            reporter.release();
        }
    }

    public synchronized void setReportCount(int count) {
        reportCount = Math.max(1, count);
    }

    public synchronized void setReportingInterval(long intervalMs) {
        reportingInterval = Math.max(1, intervalMs);
    }

    public synchronized void setRetryInterval(long seconds) {
        retryInterval = Math.max(0, seconds);
    }

    public synchronized void setExpiredTime(long seconds) {
        expiredTime = seconds;
    }

    /**
     * Stored but never read, so nothing caps how much the in-memory queue holds.
     */
    public synchronized void setFileMaxSize(int bytes) {
        fileMaxSize = bytes;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new HandlerThread("DataReporter");
        thread.start();
        handler = new Handler(thread.getLooper());
        schedule(reportingInterval);
    }

    public synchronized void push(byte[] data) {
        if (data == null) {
            return;
        }
        records.add(data);
        times.add(new long[]{SystemClock.elapsedRealtime()});
    }

    public synchronized void reaWaken() {
        schedule(0);
    }

    public synchronized void uploadSucess(long key) {
        if (inFlight != null && key == inFlightKey) {
            inFlight = null;
            inFlightTimes = null;
            schedule(reportingInterval);
        }
    }

    public synchronized void uploadFailed(long key) {
        if (inFlight != null && key == inFlightKey) {
            for (int i = inFlight.size() - 1; i >= 0; i--) {
                records.addFirst(inFlight.get(i));
                times.addFirst(inFlightTimes.get(i));
            }
            inFlight = null;
            inFlightTimes = null;
            schedule(retryInterval * 1000);
        }
    }

    /**
     * After this no batch is sent, and records still queued stay in memory until the object is
     * dropped.
     */
    private synchronized void release() {
        if (thread != null) {
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    private void schedule(long delay) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        }, delay);
    }

    private void flush() {
        long key;
        byte[][] batch;
        synchronized (this) {
            if (inFlight != null) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            while (!times.isEmpty() && expiredTime > 0 && now - times.peekFirst()[0] > expiredTime * 1000) {
                times.pollFirst();
                records.pollFirst();
            }
            if (records.isEmpty()) {
                schedule(reportingInterval);
                return;
            }
            inFlight = new ArrayList<>();
            inFlightTimes = new ArrayList<>();
            while (!records.isEmpty() && inFlight.size() < reportCount) {
                inFlight.add(records.pollFirst());
                inFlightTimes.add(times.pollFirst());
            }
            key = ++nextKey;
            inFlightKey = key;
            batch = inFlight.toArray(new byte[0][]);
        }
        report.upload(key, batch);
    }
}
