package com.daltetix.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.pages.SplashActivity;
import com.ixlefen.readx.floatwindow.ActivityManager;
import com.jaltelio.QDReader.core.util.SPUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.MethodChannel;
import mainserver.Accounts;
import mainserver.MainServer;
import start.Phone;

/**
 * Base of the jobs that run from the program's start (the manifest's MainApplication, then the splash) on a phone's
 * device, with the server stand-in (stubs/server/mainserver) on a free loopback port and the program's hosts pointed
 * at it as tools/start.sh does. What the server logs is kept in {@link #serverLog}.
 */
@RunWith(Phone.class)
public abstract class StartedJobTest {
    private static HttpServer server;
    protected static Accounts accounts;
    protected static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            PrintStream stdout = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public synchronized void write(int b) {
                    serverLog.write(b);
                    stdout.write(b);
                }
            }, true));
            accounts = new Accounts(MainServer.findData());
            server = MainServer.start(0, MainServer.findData(), accounts);
        }
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        String[][] settings = {{"api.host", host}, {"config.host", host + "/api"}, {"ywad.host", host + "/api"},
                {"ywlogin.host", host}, {"ywpay.host", host}, {"ywpush.host", host}, {"hxad.host", host + "/api/"},
                {"apm.host", host + "/api"}, {"cos.host", host + "/cos"}};
        for (String[] s : settings) {
            System.setProperty(s[0], s[1]);
        }
    }

    /**
     * A new process, as each start is: what an earlier test's program left in this JVM's statics is emptied (the
     * settings read afresh, no pages tracked, a cold launch in the foreground).
     */
    @Before
    public void newProcess() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SPUtil.class, "SP_UTILS_MAP")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ActivityManager.class, "sActivitiesRefs")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(ActivityManager.class, "sActivitiesOrderRefs")).clear();
        ReflectionHelpers.setStaticField(ActivityManager.class, "foreground", true);
        MainApplication.isColdLaunch = true;
    }

    /** Agrees on the splash's privacy step: the shell that it opens, set up. */
    protected static Activity consent() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /** The activity that an intent of the program names (by class or by action), set up. */
    protected static Activity open(Intent intent) {
        assertNotNull(intent);
        if (intent.getComponent() == null) {
            intent.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0).activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What the native side answers a call that Dart makes on a channel (played at the engine's Dart end). */
    protected static Object dart(String channel, String method, Object arguments) {
        Object[] got = {"no answer"};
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
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    /** A HiBridge route that the Flutter side invokes; the data of its answer (which may come later) in the array. */
    protected static Object[] bridge(String route) {
        Object[] data = new Object[1];
        new MethodChannel(HxFlutterManager.getInstance().getDefaultEngine().getDartExecutor().getDartSide(), "com.ixlefen.hibridge")
                .invokeMethod("invoke", java.util.Collections.singletonMap("url", route), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        data[0] = ((Map<?, ?>) result).get("data");
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        data[0] = "error " + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        data[0] = "notImplemented";
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    /** Waits (running the main looper) until the condition holds, at most 20 seconds; whether it does. */
    protected static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
