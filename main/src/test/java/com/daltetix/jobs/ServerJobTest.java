package com.daltetix.jobs;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.daltetix.common.gson.GsonWrap;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.util.QDHttpUtils;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.qq.reader.apm.datareporter.DataReportHandler;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Flowable;
import mainserver.Accounts;
import mainserver.MainServer;
import start.Phone;

/**
 * Base of the main program's job tests: the server stand-in (stubs/server/mainserver) on a free loopback port,
 * started once, and the program pointed at it as its start does it (Host's API host, the login, pay and push
 * hosts, the monitor that QDHttpClient reports each request to, QDHttpUtils' headers and cookies, RetrofitManager), on a
 * phone's device (Phone). Requests go through the program's own API classes.
 */
@RunWith(Phone.class)
@Config(application = Application.class)
public abstract class ServerJobTest {

    private static HttpServer server;
    protected static Accounts accounts;
    private static int names;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    protected Application app;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) {
            accounts = new Accounts(MainServer.findData());
            server = MainServer.start(0, MainServer.findData(), accounts);
        }
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        ApplicationContext.setApplicationContext(app);
        Host.setApiHost(host);
        System.setProperty("ywlogin.host", host);
        System.setProperty("ywpay.host", host);
        System.setProperty("ywpush.host", host);
        System.setProperty("cos.host", host + "/cos");
        QDHttpUtils.initHttpConfig(app);
        RetrofitManager.getInstance().init(QDHttpClient.getYOKHttpClient().getOKHttpClient(), Host.getApiHost(), GsonWrap.buildGson());
        DataReportHandler.getInstance().init(app);
        // a new start's event bus: its poster to the main thread still waits for a message that an earlier test's
        // looper dropped at that test's end, and would deliver nothing to the main thread until it came
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        logout();
    }

    /** No account logged in. */
    protected void logout() {
        QDConfig.getInstance().SetSetting("SettingYWKey", "");
        QDConfig.getInstance().SetSetting("SettingYWGuid", "");
    }

    /** A new account, logged in: its ticket stands where the program keeps it after a login. */
    protected Accounts.Account login() {
        Accounts.Account a = accounts.login(accounts.register("reader" + (++names) + "-" + System.nanoTime(), "pw"));
        QDConfig.getInstance().SetSetting("SettingYWKey", a.ywKey);
        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(a.id));
        return a;
    }

    /** What the native side answers a call that Dart makes on a channel of the Flutter engine. */
    protected static Object dartCalls(String channel, String method, Object arguments) {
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
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    /**
     * Whether the cloud config has been reloaded since this call. A validated login reloads it, and its answer comes
     * on the main thread: a test that ends on a login waits for it, so that it doesn't land in the next test's start.
     */
    protected BooleanSupplier configReloaded() {
        AtomicBoolean reloaded = new AtomicBoolean();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloaded.set(true);
            }
        }, new IntentFilter(CloudConfig.CLOUD_CONFIG_UPDATED));
        return reloaded::get;
    }

    /** The blocking API calls refuse the main thread, so they run on a worker, as the program's pool does. */
    protected <T> T offMain(Callable<T> call) throws Exception {
        return worker.submit(call).get(20, TimeUnit.SECONDS);
    }

    /** What an asynchronous API call hands its QDHttpCallBack (success or error), delivered on the main looper. */
    protected QDHttpResp callback(java.util.function.Consumer<QDHttpCallBack> call) throws Exception {
        QDHttpResp[] got = new QDHttpResp[1];
        call.accept(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                got[0] = resp;
            }

            @Override
            public void onError(QDHttpResp resp) {
                got[0] = resp;
            }
        });
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(got[0]);
        return got[0];
    }

    /** The first item of a Retrofit service's Flowable, which is delivered on the main looper. */
    protected <T> T first(Flowable<T> flowable) throws Exception {
        Object[] got = new Object[1];
        flowable.subscribe(v -> got[0] = v, e -> got[0] = e);
        for (long end = System.currentTimeMillis() + 20000; got[0] == null && System.currentTimeMillis() < end; ) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (got[0] instanceof Throwable) {
            throw new AssertionError("request failed", (Throwable) got[0]);
        }
        assertNotNull(got[0]);
        @SuppressWarnings("unchecked")
        T t = (T) got[0];
        return t;
    }
}
