// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: the native side of
// an engine (old embedding): its message pipe and whether the (absent) Dart app was started.
package io.flutter.view;

import android.content.Context;

import java.nio.ByteBuffer;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterNativeView implements BinaryMessenger {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterPluginRegistry pluginRegistry;

    public FlutterNativeView(Context context) {
        this(context, false);
    }

    /**
     * The isBackgroundView flag is ignored and no native engine is attached in this stub, unlike
     * Flutter, which passes the flag on when it attaches the engine.
     */
    public FlutterNativeView(Context context, boolean isBackgroundView) {
        pluginRegistry = new FlutterPluginRegistry(this, context);
    }

    public void runFromBundle(FlutterRunArguments args) {
        if (args.entrypoint == null) {
            throw new AssertionError("An entrypoint must be specified");
        }
        if (isApplicationRunning()) {
            throw new AssertionError("This Flutter engine instance is already running an application");
        }
        dartExecutor.executeDartEntrypoint(new DartExecutor.DartEntrypoint(args.bundlePath, args.entrypoint));
    }

    public boolean isApplicationRunning() {
        return dartExecutor.isExecutingDart();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        dartExecutor.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartExecutor.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dartExecutor.setMessageHandler(channel, handler);
    }
}
