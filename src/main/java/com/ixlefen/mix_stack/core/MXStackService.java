package com.ixlefen.mix_stack.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Keeps the one Flutter engine that every Flutter page of the program shares, and the activity on
 * top, for bridge calls that have no activity at hand.
 */
public class MXStackService {
    public static final String CHANNEL = "mix_stack";

    private static volatile MXStackService sInstance;
    private static Activity sCurrentActivity;

    private Application application;
    private FlutterEngine flutterEngine;
    private MethodChannel channel;

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (sCurrentActivity == activity) {
                sCurrentActivity = null;
            }
        }
    };

    public static MXStackService getInstance() {
        if (sInstance == null) {
            synchronized (MXStackService.class) {
                if (sInstance == null) {
                    sInstance = new MXStackService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Starts the shared engine (once) and begins following the activities.
     */
    public static void init(Application application) {
        MXStackService service = getInstance();
        synchronized (service) {
            if (service.flutterEngine != null) {
                return;
            }
            service.application = application;
            service.flutterEngine = new FlutterEngine(application);
            service.flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            service.channel = new MethodChannel(service.flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
            application.registerActivityLifecycleCallbacks(service.callbacks);
        }
    }

    /**
     * The activity resumed last (or created last, before any resume); null when none is alive.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    MethodChannel getChannel() {
        return channel;
    }

    /**
     * Asks the Flutter side to rebuild the page on top.
     */
    public void forceRefresh() {
        if (channel != null) {
            channel.invokeMethod("forceRefresh", null);
        }
    }

    /**
     * Lets go of the engine; init starts a new one.
     */
    public synchronized void destroy() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        flutterEngine = null;
        channel = null;
        application = null;
    }
}
