/*
 * A single shared instance gathers this process's CPU and memory figures. Snapshots are computed
 * on the caller's thread. Sampling runs a self-reposting task on its own handler thread and folds
 * each used-memory reading into a running minimum and maximum, which stopSampling reports. CPU
 * usage is a delta from the previous reading, and that baseline is shared by snapshots and
 * samples, so a cpuSnapshot taken while sampling shortens the next sample's window. The instance
 * lock guards the sampling flag, the min/max pair and the CPU baseline.
 */
package com.ixlefen.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * CPU and memory of this process: snapshots on demand, and while sampling a sample every second plus
 * the lowest and highest memory of the sampling period when it stops.
 */
public class AppMetricsMonitorManager {
    private static final long SAMPLE_INTERVAL_MS = 1000;
    /**
     * The divisor that turns bytes into megabytes; it is a double so the divisions keep their
     * fractions.
     */
    private static final double MB = 1024 * 1024;

    public interface MonitorHandler {
        /**
         * cpuUsage as a fraction of one core (0..cores), memoryUsage in MB.
         */
        void samplingHandler(double cpuUsage, double memoryUsage);

        /**
         * Lowest and highest memory (MB) seen while sampling.
         */
        void activePeriodMemoryReportHandler(double min, double max);
    }

    private static final AppMetricsMonitorManager INSTANCE = new AppMetricsMonitorManager();

    private Context context;
    private MonitorHandler monitorHandler;
    private Handler samplingHandler;
    private boolean sampling;
    private double minMemory;
    private double maxMemory;
    private long lastCpuTime;
    private long lastWallTime;

    public static AppMetricsMonitorManager getInstance() {
        return INSTANCE;
    }

    public void setup(Context context) {
        // Stores the application context rather than the one passed in. Without setup,
        // memorySnapshot leaves out availMemory and lowMemory.
        this.context = context.getApplicationContext();
    }

    public void setMonitorHandler(MonitorHandler monitorHandler) {
        this.monitorHandler = monitorHandler;
    }

    /**
     * Used and max heap, native heap and (after setup) the device's available memory, in MB.
     */
    public Map<String, Object> memorySnapshot() {
        Map<String, Object> map = new HashMap<>();
        Runtime runtime = Runtime.getRuntime();
        map.put("usedMemory", usedMemory());
        map.put("maxMemory", runtime.maxMemory() / MB);
        map.put("nativeHeap", android.os.Debug.getNativeHeapAllocatedSize() / MB);
        if (context != null) {
            android.app.ActivityManager manager =
                    (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
                manager.getMemoryInfo(info);
                map.put("availMemory", info.availMem / MB);
                map.put("lowMemory", info.lowMemory);
            }
        }
        return map;
    }

    /**
     * CPU used by this process since the previous snapshot, as a fraction of one core.
     */
    public Map<String, Object> cpuSnapshot() {
        Map<String, Object> map = new HashMap<>();
        map.put("cpuUsage", cpuUsage());
        return map;
    }

    public synchronized void startSampling() {
        if (sampling) {
            return;
        }
        sampling = true;
        // The minimum starts at the largest double and the maximum at zero, so the first sample
        // sets both. If the maximum is still 0 at stop, no sample ran and no report is made.
        minMemory = Double.MAX_VALUE;
        maxMemory = 0;
        // Resets the CPU baseline so the first sample measures only its own interval, not the time
        // since some older reading.
        cpuUsage();
        // The handler thread is created on the first start only and is reused by later starts.
        if (samplingHandler == null) {
            HandlerThread thread = new HandlerThread("AppMetricsMonitor");
            thread.start();
            samplingHandler = new Handler(thread.getLooper());
        }
        samplingHandler.postDelayed(sampleTask, SAMPLE_INTERVAL_MS);
    }

    public synchronized void stopSampling() {
        if (!sampling) {
            return;
        }
        sampling = false;
        // Removes a pending sample. A sample already running sees sampling as false under the lock
        // and returns without reposting.
        samplingHandler.removeCallbacks(sampleTask);
        MonitorHandler h = monitorHandler;
        if (h != null && maxMemory > 0) {
            h.activePeriodMemoryReportHandler(minMemory, maxMemory);
        }
    }

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            // Both readings are taken outside the lock; the check below discards them if sampling
            // stopped in the meantime.
            double memory = usedMemory();
            double cpu = cpuUsage();
            synchronized (AppMetricsMonitorManager.this) {
                if (!sampling) {
                    return;
                }
                minMemory = Math.min(minMemory, memory);
                maxMemory = Math.max(maxMemory, memory);
            }
            MonitorHandler h = monitorHandler;
            if (h != null) {
                h.samplingHandler(cpu, memory);
            }
            samplingHandler.postDelayed(this, SAMPLE_INTERVAL_MS);
        }
    };

    private static double usedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / MB;
    }

    private synchronized double cpuUsage() {
        long cpu = Process.getElapsedCpuTime();
        long wall = SystemClock.elapsedRealtime();
        double usage = 0;
        if (lastWallTime > 0 && wall > lastWallTime) {
            // CPU milliseconds divided by wall milliseconds. For example, 500 ms of CPU over 1000
            // ms of wall time gives 0.5, and several busy threads can push the value above 1. The
            // first call, while lastWallTime is 0, returns 0.
            usage = (double) (cpu - lastCpuTime) / (wall - lastWallTime);
        }
        lastCpuTime = cpu;
        lastWallTime = wall;
        return usage;
    }
}
