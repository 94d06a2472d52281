/*
 * Builds and starts Matrix monitoring from an AbsMonitorConfig through a process-wide singleton.
 * initMatrix stores the application and wraps the config as Matrix's IDynamicConfig. It reads one
 * sampling decision per feature from DeviceInfo and registers the plugin listener. It then adds
 * each plugin only when both its config flag and its sample hit are true, and finally initializes
 * Matrix and starts all plugins. FPS, evil-method and ANR tracing share one TracePlugin with
 * startup tracing turned off, while startup tracing gets its own YWStartupTracePlugin.
 */
package com.qq.reader.apm.matrix;

import android.app.Application;

import com.qq.reader.apm.config.AbsMonitorConfig;
import com.qq.reader.apm.info.DeviceInfo;
import com.qq.reader.apm.log.YAPMLog;
import com.qq.reader.apm.matrix.listener.MatrixPluginListenerImpl;
import com.qq.reader.apm.matrix.startup.YWStartupTracePlugin;
import com.qq.reader.apm.netmonitor.config.NetMonitorConfig;
import com.qq.reader.apm.netmonitor.plugin.NetPlugin;
import com.qq.reader.apm.pagebenchmark.PageBenchmarkPlugin;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.mrs.plugin.IDynamicConfig;

public class MatrixHandler {
    
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MatrixHandler matrixHandler;
    private MatrixPluginListenerImpl pluginListener;
    private IDynamicConfig dynamicConfig;
    public Application application = null;

    private MatrixHandler() {

    }

    /**
     * The unsynchronized first check skips the lock once the instance exists, and the second check
     * inside the lock stops two racing threads from each creating one.
     */
    public static MatrixHandler getInstance() {
        if (matrixHandler == null) {
            synchronized (MatrixHandler.class) {
                if (matrixHandler == null) {
                    matrixHandler = new MatrixHandler();
                }
            }
        }
        return matrixHandler;
    }

    /**
     * The listener is created once, with whatever application is set at that moment, and is reused
     * on every later call even if the application field changes.
     */
    private MatrixPluginListenerImpl getPluginListener() {
        if (pluginListener == null) {
            pluginListener = new MatrixPluginListenerImpl(application);
        }
        return pluginListener;
    }

    public void initMatrix(Application application, AbsMonitorConfig config) {
        // This must be assigned before getPluginListener runs below, since the listener captures
        // the application when it is first created.
        this.application = application;
        dynamicConfig = convertFromMonitorConfig(config);
        // Each sampling decision is read once and reused for both the log line and the enable
        // checks, so the logged values match what is actually enabled.
        boolean startUpSampleHit = DeviceInfo.isStartUpSampleHit();
        boolean fpsSampleHit = DeviceInfo.isFpsSampleHit();
        boolean evilMethodSampleHit = DeviceInfo.isEvilMethodSampleHit();
        boolean anrMethodSampleHit = DeviceInfo.isANRMethodSampleHit();
        boolean netMonitorSampleHit = DeviceInfo.isNetMonitorSampleHit();
        boolean pageBenchmarkSampleHit =  DeviceInfo.isPageBenchmarkSampleHit();
        Matrix.Builder builder = new Matrix.Builder(application);
        builder.patchListener(getPluginListener());

        // Logs each feature's config flag next to its sample hit, which shows whether a disabled
        // feature was turned off by config or by sampling.
        YAPMLog.info("YAPM.MatrixHandler", "fpsEnable:%s,sampleHit:%s\nevilMethodEnable:%s,sampleHit:%s\nanrEnable:%s,sampleHit:%s\nstartupEnable:%s,sampleHit:%s\nnetMonitorEnable:%s,sampleHit:%s\npageBenchmarkEnable:%s,sampleHit:%s",
                config.traceFpsEnable(),fpsSampleHit,
                config.traceEvilMethodEnable(),evilMethodSampleHit,
                config.traceANREnable(),anrMethodSampleHit,
                config.traceStartUpEnable(), startUpSampleHit,
                config.networkMonitorEnable(),netMonitorSampleHit,
                config.pageBenchmarkEnable(), pageBenchmarkSampleHit);

        // trace plugin----start
        boolean fpsEnable = config.traceFpsEnable() && fpsSampleHit;
        // A feature runs only when both are true; for example, traceFpsEnable true with
        // fpsSampleHit false leaves FPS off.
        boolean evilMethodTraceEnable = config.traceEvilMethodEnable() && evilMethodSampleHit;
        boolean anrTraceEnable = config.traceANREnable() && anrMethodSampleHit;
        // If all three are off, no TracePlugin is added at all.
        if (fpsEnable || evilMethodTraceEnable || anrTraceEnable) {
            // Startup tracing is disabled here because a separate YWStartupTracePlugin with its
            // own config handles it.
            TraceConfig traceConfig = new TraceConfig.Builder()
                    .dynamicConfig(dynamicConfig)
                    .enableFPS(fpsEnable)
                    .enableEvilMethodTrace(evilMethodTraceEnable)
                    .enableStartup(false)
                    .enableAnrTrace(anrTraceEnable)
                    .isDebug(false)
                    .isDevEnv(false)
                    .build();

            YAPMLog.info("YAPM.MatrixHandler", "Fps、EvilMethod、Anr TraceConfig:%s", traceConfig.toString());
            builder.plugin(new TracePlugin(traceConfig));
        }

        if (startUpSampleHit && config.traceStartUpEnable()) {
            // A blank or whitespace-only value is turned into null, so "  " trims to "" and
            // becomes null, while " A " becomes "A".
            String splashActivities = config.splashActivities();
            if (splashActivities != null) {
                splashActivities = splashActivities.trim();
                if (splashActivities.length() == 0) {
                    splashActivities = null;
                }
            }
            // This config sets only dynamicConfig, the startup flag, the splash activities and the
            // debug and dev-environment flags.
            TraceConfig traceConfig = new TraceConfig.Builder()
                    .dynamicConfig(dynamicConfig)
                    .enableStartup(true)
                    .splashActivities(splashActivities)
                    .isDebug(false)
                    .isDevEnv(false)
                    .build();

            YAPMLog.info("YAPM.MatrixHandler", "Startup TraceConfig:%s", traceConfig.toString());
            builder.plugin(new YWStartupTracePlugin(traceConfig));
        }
        // trace plugin----end

        // network plugin----start
        if (netMonitorSampleHit && config.networkMonitorEnable()) {

            // URL prefix black and white lists are passed straight from the monitor config to the
            // network plugin.
            NetMonitorConfig netMonitorConfig = new NetMonitorConfig.Builder()
                    .urlPrefixBlackList(config.networkMonitorUrlBlackListPrefix())
                    .urlPrefixWhiteList(config.networkMonitorUrlWhiteListPrefix())
                    .build();

            YAPMLog.info("YAPM.MatrixHandler", "netMonitorConfig:%s", netMonitorConfig.toString());
            NetPlugin netPlugin = new NetPlugin(netMonitorConfig);
            builder.plugin(netPlugin);
        }
        // network plugin----end

        //pagebenchmark
        if(config.pageBenchmarkEnable() && pageBenchmarkSampleHit){
            // Page benchmarking needs no config and is added only when both the flag and its
            // sample hit are true.
            PageBenchmarkPlugin pageBenchmarkPlugin = new PageBenchmarkPlugin();
            builder.plugin(pageBenchmarkPlugin);
        }

        // Matrix is initialized even when no plugin was chosen, with only the listener attached,
        // and the plugins start right after init.
        Matrix.init(builder.build());
        Matrix.with().startAllPlugins();
    }

    /**
     * The wrapper holds the config and calls its methods on every lookup, so Matrix sees the
     * config's current return values rather than a snapshot. Unrecognized keys, and every String,
     * long and float lookup, return the caller's default.
     */
    private IDynamicConfig convertFromMonitorConfig(final AbsMonitorConfig iMonitorConfig) {
        return new IDynamicConfig() {
            @Override
            public String get(String key, String defStr) {
                return defStr;
            }

            // Maps the trace and file-IO enable keys to the matching config flags; any other key
            // returns defBool.
            @Override
            public boolean get(String key, boolean defBool) {
                // fps
                if (IDynamicConfig.ExptEnum.clicfg_matrix_trace_fps_enable.name().equals(key)) {
                    return iMonitorConfig.traceFpsEnable();
                    // EvilMethodTrace
                } else if (IDynamicConfig.ExptEnum.clicfg_matrix_trace_evil_method_enable.name().equals(key)) {
                    return iMonitorConfig.traceEvilMethodEnable();
                    // AnrTrace
                } else if (IDynamicConfig.ExptEnum.clicfg_matrix_trace_anr_enable.name().equals(key)) {
                    return iMonitorConfig.traceANREnable();
                    // startUp
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_trace_startup_enable.name().equals(key)) {
                    return iMonitorConfig.traceStartUpEnable();

                    // detect file io in main thread
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_file_io_main_thread_enable.name().equals(key)) {
                    return iMonitorConfig.detectMainThreadFileIO();
                    //check small syscall buffer read/write
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_small_buffer_enable.name().equals(key)) {
                    return iMonitorConfig.detectSmallBuffer();
                    // detect repeat read one file
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_repeated_read_enable.name().equals(key)) {
                    return iMonitorConfig.detectRepeatReadSameFile();
                    // detect closeable leak
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_closeable_leak_enable.name().equals(key)) {
                    return  iMonitorConfig.detectClosableLeak();
                }

                return defBool;
            }

            // Maps the FPS time-slice, evil-method threshold and file-IO threshold keys to config
            // values; for example, the evil-method threshold key returns evilMethodThreshold(),
            // and any other key returns defInt.
            @Override
            public int get(String key, int defInt) {
                // fps 时间切片
                if (IDynamicConfig.ExptEnum.clicfg_matrix_trace_fps_time_slice.name().equals(key)) {
                    return iMonitorConfig.fpsTimeSlice();
                    // evilMethod
                } else if (IDynamicConfig.ExptEnum.clicfg_matrix_trace_evil_method_threshold.name().equals(key)) {
                    return iMonitorConfig.evilMethodThreshold();

                    // the threshold of file io main thread stack dump
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_main_thread_enable_threshold.name().equals(key)) {
                    return iMonitorConfig.fileMainThreadTriggerThreshold();

                    // the file's buffer size  threshold.
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_small_buffer_threshold.name().equals(key)) {
                    return iMonitorConfig.fileBufferSmallThreshold();

                    // the repeat times  threshold.
                }else if (IDynamicConfig.ExptEnum.clicfg_matrix_io_repeated_read_threshold.name().equals(key)) {
                    return  iMonitorConfig.fileRepeatReadTimesThreshold();
                }

                return defInt;
            }

            // No long keys are mapped, so this always returns defLong.
            @Override
            public long get(String key, long defLong) {
                return defLong;
            }

            @Override
            public float get(String key, float defFloat) {
                return defFloat;
            }
        };
    }
}
