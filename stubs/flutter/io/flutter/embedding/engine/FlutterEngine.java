// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: an engine that
// renders nothing; it holds the Dart executor whose channels the plugins use.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // As the engine does at its start: the plugins that the Flutter tool lists in GeneratedPluginRegistrant attach.
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant").getMethod("registerWith", FlutterEngine.class).invoke(null, this);
        } catch (ReflectiveOperationException e) {
            android.util.Log.e("FlutterEngine", "plugins not registered", e);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Context getContext() {
        return context;
    }

    /** The engine holds no native resources here: nothing to free. */
    public void destroy() {
    }
}
