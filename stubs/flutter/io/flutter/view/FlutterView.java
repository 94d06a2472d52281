// Stand-in for the Flutter engine (io.flutter), which no registry serves and which cannot run here: the view that
// would show the Dart app (old embedding). It draws nothing: once the app runs and the view is attached it
// reports its (empty) first frame. Route and lifecycle changes go out on the engine's channels.
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import io.flutter.app.FlutterPluginRegistry;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

public class FlutterView extends SurfaceView implements BinaryMessenger {
    private final FlutterNativeView mNativeView;
    private final MethodChannel mNavigationChannel;
    private final BasicMessageChannel<String> mLifecycleChannel;
    private final List<FirstFrameListener> mFirstFrameListeners = new ArrayList<>();
    private boolean mFirstFrameShown;

    public interface FirstFrameListener {
        void onFirstFrame();
    }

    public FlutterView(Context context) {
        this(context, null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        this(context, attrs, null);
    }

    public FlutterView(Context context, AttributeSet attrs, FlutterNativeView nativeView) {
        super(context, attrs);
        mNativeView = nativeView != null ? nativeView : new FlutterNativeView(context.getApplicationContext());
        mNavigationChannel = new MethodChannel(this, "flutter/navigation", JSONMethodCodec.INSTANCE);
        mLifecycleChannel = new BasicMessageChannel<>(this, "flutter/lifecycle", StringCodec.INSTANCE);
        if (context instanceof Activity) {
            mNativeView.getPluginRegistry().attach((Activity) context);
        }
    }

    /** Lets go of the engine: the plugins lose their activity and no first frame is reported any more. */
    public void destroy() {
        // In this stub the native view is kept and not destroyed, and its reference stays set,
        // unlike Flutter, whose destroy also destroys the native view and drops it.
        mNativeView.getPluginRegistry().detach();
        mFirstFrameListeners.clear();
        mFirstFrameShown = true;
    }

    public FlutterNativeView getFlutterNativeView() {
        return mNativeView;
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return mNativeView.getPluginRegistry();
    }

    public void runFromBundle(FlutterRunArguments args) {
        mNativeView.runFromBundle(args);
        showFirstFrameWhenReady();
    }

    public void setInitialRoute(String route) {
        mNavigationChannel.invokeMethod("setInitialRoute", route);
    }

    public void pushRoute(String route) {
        mNavigationChannel.invokeMethod("pushRoute", route);
    }

    public void popRoute() {
        mNavigationChannel.invokeMethod("popRoute", null);
    }

    public void onStart() {
        mLifecycleChannel.send("AppLifecycleState.inactive");
    }

    public void onPostResume() {
        mLifecycleChannel.send("AppLifecycleState.resumed");
    }

    public void onPause() {
        mLifecycleChannel.send("AppLifecycleState.inactive");
    }

    public void onStop() {
        mLifecycleChannel.send("AppLifecycleState.paused");
    }

    public void addFirstFrameListener(FirstFrameListener listener) {
        mFirstFrameListeners.add(listener);
    }

    public void removeFirstFrameListener(FirstFrameListener listener) {
        mFirstFrameListeners.remove(listener);
    }

    /** Called when the first frame is shown; tells the first-frame listeners. */
    public void onFirstFrame() {
        for (FirstFrameListener listener : new ArrayList<>(mFirstFrameListeners)) {
            listener.onFirstFrame();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showFirstFrameWhenReady();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFirstFrameShown = false;
    }

    private void showFirstFrameWhenReady() {
        // This stub reports the first frame itself, posted once the app runs and the view is
        // attached, unlike Flutter, where the engine reports it after it has actually rendered a
        // frame.
        if (mFirstFrameShown || !mNativeView.isApplicationRunning() || !isAttachedToWindow()) {
            return;
        }
        mFirstFrameShown = true;
        post(new Runnable() {
            @Override
            public void run() {
                onFirstFrame();
            }
        });
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        mNativeView.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        mNativeView.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        mNativeView.setMessageHandler(channel, handler);
    }
}
