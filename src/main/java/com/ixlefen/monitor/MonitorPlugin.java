/*
 * Bridges a Flutter app to native performance monitors. A method channel takes commands: screen
 * refresh rate, memory and CPU snapshots, start and stop of sampling, and jank reports from Dart.
 * An event channel streams periodic CPU and memory samples. Attaching to the engine registers both
 * channels, captures the application context and installs callbacks on the block and app-metrics
 * managers, whose results are posted to the main thread before reaching Dart. The event sink is
 * the state shared by the stream callbacks and the sampling callback, so samples are delivered
 * only while Dart listens, and detaching clears the handlers and stops sampling.
 */
package com.ixlefen.monitor;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * FPS, CPU, 内存，卡顿方案
 */
public class MonitorPlugin
        implements FlutterPlugin, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {

    /**
     * Used for outgoing calls to Dart ("jank_info", "memory_usage_extremum") as well as for
     * incoming commands.
     */
    private MethodChannel methodChannel;
    /**
     * Set by onListen and cleared by onCancel and on detach; null means no Dart listener, so
     * samples arriving then are dropped.
     */
    private EventChannel.EventSink eventSink;
    /**
     * Application context, needed by getMaxFps to reach the window service.
     */
    private Context context;

    //FlutterMethodChannel必须在主线程中调用
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        methodChannel =
                new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.ixlefen.monitor.command");
        methodChannel.setMethodCallHandler(this);

        final EventChannel eventChannel =
                new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.ixlefen.monitor.data");
        eventChannel.setStreamHandler(this);

        // Assigned before setupAppMetricsMonitor, which hands it to the metrics manager.
        this.context = flutterPluginBinding.getApplicationContext();
        setupAndStartBlockMonitor();
        setupAppMetricsMonitor(this.context);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            // Replies with the highest refresh rate as an int, e.g. 120 on a display that offers
            // 60 Hz and 120 Hz modes.
            case "get_max_fps": {
                result.success(getMaxFps());
                break;
            }

            //<editor-fold desc="Metric：Memory、CPU">
            case "memory_snapshot": {
                result.success(AppMetricsMonitorManager.getInstance().memorySnapshot());
                break;
            }
            case "cpu_snapshot": {
                result.success(AppMetricsMonitorManager.getInstance().cpuSnapshot());
                break;
            }
            // Start and stop reply true once the manager call returns; the reply does not tell
            // whether sampling was already in that state.
            case "start": {
                AppMetricsMonitorManager.getInstance().startSampling();
                result.success(true);
                break;
            }
            case "stop": {
                AppMetricsMonitorManager.getInstance().stopSampling();
                result.success(true);
                break;
            }
            //</editor-fold>
            case "jank_detected": {
                // Arguments must be a map holding an integer "level" and a floating-point
                // "timeout"; both keys must be present, since unboxing a missing value throws.
                final int level = (int)((HashMap) call.arguments).get("level");
                final double timeout = (double)((HashMap) call.arguments).get("timeout");
                BlockMonitorManager.getInstance().jankDetected(level, timeout);
                result.success(true);
                break;
            }
            // Unknown method names get notImplemented, which Dart sees as a
            // MissingPluginException.
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        // A new EventChannel with the same messenger and name is enough to clear the stream
        // handler, because the registration is keyed by channel name.
        new EventChannel(binding.getBinaryMessenger(), "com.ixlefen.monitor.data").setStreamHandler(null);
        eventSink = null;
        // Clearing both manager handlers stops native callbacks from reaching the channels after
        // detach.
        BlockMonitorManager.getInstance().setSendMessageToFlutterHandler(null);
        AppMetricsMonitorManager.getInstance().setMonitorHandler(null);
        AppMetricsMonitorManager.getInstance().stopSampling();
    }

    private void setupAndStartBlockMonitor() {
        // The block monitor is set up only on Android 5.0 (API 21) and later; on older devices no
        // "jank_info" calls are made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BlockMonitorManager.getInstance()
                    .setSendMessageToFlutterHandler(new BlockMonitorManager.SendMessageToFlutterHandler() {
                        @Override
                        public void send(YWCallStackInfo info, int level) {
                            // Copies the stack info map so that adding "level" leaves the map
                            // returned by dictionaryValue unchanged.
                            HashMap map = new HashMap(info.dictionaryValue());
                            map.put("level", level);
                            // Posting to the main looper lets this callback be invoked from any
                            // thread.
                            uiThreadHandler.post(
                                    () -> methodChannel.invokeMethod("jank_info", map));
                        }
                    });
            BlockMonitorManager.getInstance().startMonitor();
        }
    }

    private void setupAppMetricsMonitor(Context context) {
        // The manager receives the application context before the sampling handler is installed.
        AppMetricsMonitorManager.getInstance().setup(context);
        AppMetricsMonitorManager.getInstance()
                .setMonitorHandler(new AppMetricsMonitorManager.MonitorHandler() {
                    @Override
                    public void samplingHandler(final double cpuUsage, final double memoryUsage) {
                        final Map map = new HashMap();
                        map.put("cpuUsage", cpuUsage);
                        map.put("memoryUsage", memoryUsage);
                        uiThreadHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The sink is checked inside the posted runnable, on the
                                        // main thread, because onCancel may clear it between
                                        // posting and running.
                                        if (eventSink != null) {
                                            eventSink.success(map);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void activePeriodMemoryReportHandler(final double min, final double max) {
                        final Map map = new HashMap();
                        map.put("min", min);
                        map.put("max", max);
                        uiThreadHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends the minimum and maximum memory usage of an active
                                        // period; no result is awaited.
                                        methodChannel.invokeMethod("memory_usage_extremum", map);
                                    }
                                });
                    }
                });
    }

    // 获取屏幕刷新率
    private int getMaxFps() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Below API 23 Display.Mode is unavailable, so the current refresh rate is returned,
        // truncated, e.g. 59.94 becomes 59.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return (int) display.getRefreshRate();
        }

        // Starts at -1 so any real mode wins; if no modes were reported the method would return
        // -1.
        float maxRefreshRate = -1;
        for (Display.Mode mode : display.getSupportedModes()) {
            float refreshRate = mode.getRefreshRate();
            if (refreshRate > maxRefreshRate) {
                maxRefreshRate = refreshRate;
            }
        }
        return (int) maxRefreshRate;
    }

    //<editor-fold desc="EventChannel Callback">
    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        this.eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    //</editor-fold>
}
