/*
 * Exercises the native Flutter router by calling its method channels from the Dart end of the
 * default engine, so the native handlers run as they would for Dart code. dartCalls sends one call
 * and returns whatever its Result captured. args builds the argument map, and nextStarted pops the
 * next activity the application started. The tests cover registering and opening routes, a
 * navigateTo that arrives before the navigator service is connected, and the error screen that an
 * uncaught Dart exception opens once the stored host type is dev.
 */
package com.daltetix.flutter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.flutter.bridge.HXNavigatorSingleton;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.flutter.mixstack.HxFlutterTransparentActivity;
import com.daltetix.hx_navigator.HXNavigatorServiceManager;
import com.daltetix.hx_navigator.IHxNavigatorInterface;
import com.daltetix.pages.NotFoundPageActivity;
import com.jaltelio.QDReader.core.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * Jobs 5 and 48 from the program's start: the Flutter side (played here at the engine's Dart end) registers its
 * pages with the native router and navigates through it; an uncaught Dart error shows the error screen on a debug
 * host.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeJobTest {

    /** What the native side answers a call that Dart makes on the channel. */
    static Object dartCalls(String channel, String method, Object arguments) {
        // A one-slot array lets the anonymous Result store the answer. It keeps "no answer" if
        // none of the three callbacks has run by the time the looper is idle.
        Object[] got = {"no answer"};
        // The channel is built on the executor's Dart side, so invokeMethod reaches the handlers
        // registered natively under that channel name, as a call from Dart would.
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), channel)
                .invokeMethod(method, arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        got[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        got[0] = "error " + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        got[0] = "notImplemented";
                    }
                });
        // The reply can arrive through the main looper, so idling it before reading got[0] lets
        // the callback run.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads the varargs as key, value pairs: args("url", "/author/7") gives {url=/author/7}.
        // An odd count throws an index-out-of-range exception, and a non-String key throws a
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void flutterPagesAreRegisteredAndOpenedThroughTheNativeRouter() {
        // Both calls answer 1. The registered pattern "/author/:id" is what makes "/author/7" a
        // known route, and that route opens as an intent with the main page action and the path in
        // its route extra.
        assertEquals(1, dartCalls("hx_navigator", "registPaths", args("paths", Arrays.asList("/author/:id", "/modal/gift"))));
        assertEquals(1, dartCalls("hx_navigator", "navigateTo", args("url", "/author/7")));
        Intent page = nextStarted();
        assertEquals("com.daltetix.flutter.main.page", page.getAction());
        assertEquals("/author/7", page.getStringExtra("route"));

        dartCalls("hx_navigator", "navigateTo", args("url", "/modal/gift"));
        Intent modal = nextStarted();
        assertEquals(HxFlutterTransparentActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals("/modal/gift", modal.getStringExtra("route"));
        // The native side has no handler for popAll on this channel, so the Result gets
        // notImplemented.
        assertEquals("notImplemented", dartCalls("hx_navigator", "popAll", Collections.emptyMap()));
    }

    @Test
    public void aCallThatComesBeforeTheServiceConnectsIsServedOnceItHas() {
        dartCalls("hx_navigator", "registPaths", args("paths", Collections.singletonList("/author/:id")));
        // Registering null leaves the router without a service, so the navigateTo below arrives
        // while nothing can serve it.
        HXNavigatorServiceManager.getInstance().register(IHxNavigatorInterface.class, null); // not connected yet
        new Handler(Looper.getMainLooper()).post(() -> HXNavigatorSingleton.getInstance().init()); // its connection, due on the main thread
        dartCalls("hx_navigator", "navigateTo", args("url", "/author/7"));
        // idleFor runs the posted init and moves the clock on by a second, giving the held call
        // time to be served once the service connects.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent page = nextStarted();
        assertEquals("/author/7", page == null ? null : page.getStringExtra("route"));
    }

    @Test
    public void anUncaughtDartErrorShowsTheErrorScreenOnADebugHost() {
        Context app = RuntimeEnvironment.getApplication();
        // The dev host type is committed before anything reads it, so Host treats this run as a
        // debug host.
        app.getSharedPreferences(Host.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putInt(Host.KEY_HOST_TYPE, Host.TYPE_DEV).commit();
        Robolectric.buildActivity(NotFoundPageActivity.class).setup();
        dartCalls("app.channel", "exception.unCatch", args("exception", "StateError: bad state", "stack", "#0 main (main.dart:3)"));

        Intent screen = nextStarted();
        assertEquals(FlutterExceptionActivity.class.getName(), screen.getComponent().getClassName());
        FlutterExceptionActivity shown = Robolectric.buildActivity(FlutterExceptionActivity.class, screen).setup().get();
        assertEquals("StateError: bad state", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("#0 main (main.dart:3)", ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
    }
}
