/*
 * Exercises the performance monitor's start-up and its okhttp call hooks. The first test starts
 * YAPM with a built configuration and reads the static info holders it fills: app, device, user
 * and environment. It then checks qimei updates and that AppInfo follows foreground state through
 * an activity's lifecycle. The other two tests each run a local HTTP server and give
 * NetWorkTracker a default config before any tracked call. One checks that HookOkHttpCall.execute
 * and enqueue send a POST unchanged and return the real answer. The other registers a listener in
 * HookCallPool and reads the http time from the issue reported for a finished call.
 */
package com.qq.reader.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.qq.reader.apm.info.AppInfo;
import com.qq.reader.apm.info.DeviceInfo;
import com.qq.reader.apm.info.UserInfo;
import com.qq.reader.apm.info.YAPMInfo;
import com.qq.reader.apm.netmonitor.config.NetMonitorConfig;
import com.qq.reader.apm.netmonitor.hook.HookCallPool;
import com.qq.reader.apm.netmonitor.hook.HookEventListener;
import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.qq.reader.apm.netmonitor.hook.NetWorkCallIssue;
import com.qq.reader.apm.netmonitor.hook.NetWorkTracker;
import com.qq.reader.apm.netmonitor.listeners.NetworkListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app starts the performance monitor in FastBootUtil.initYAPM and later hands it the qimei;
 * every HTTP client of the app sends its calls through HookOkHttpCall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YAPMTest {

    @Test
    public void startFillsTheReportInfoAndFollowsTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // The qimei starts empty here and is supplied later through updateQimei.
        YAPM.start(new YAPMConfiguration.Builder()
                .setAppId("app-1")
                .setApplication(app)
                .setEnvironment(2)
                .setAndroidId("android-1")
                .setChannel("channel-1")
                .setQimei("")
                .setUid("42")
                .build());

        assertEquals("app-1", AppInfo.appId);
        assertEquals("channel-1", AppInfo.channel);
        assertEquals("android-1", DeviceInfo.androidId);
        assertEquals("42", UserInfo.uid);
        assertEquals(2, YAPMInfo.environment);

        YAPM.updateQimei("qimei-1");
        // An empty qimei does not overwrite the one already set, so "qimei-1" stays.
        YAPM.updateQimei("");
        assertEquals("qimei-1", DeviceInfo.qimei);

        // No activity has run yet, so the app counts as background.
        assertFalse(AppInfo.isForeground());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // setup drives the activity through create, start and resume, and that alone is expected
        // to set foreground.
        assertTrue(AppInfo.isForeground());
        // Pausing and stopping the only activity takes the app back to background.
        activity.pause().stop();
        assertFalse(AppInfo.isForeground());
    }

    @Test
    public void trackedCallGoesOutUnchanged() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/echo", exchange -> {
            // The echo joins method, path with query, the X-Test header and the body, e.g. "POST
            // /echo?a=1 v payload", so one string shows whether the hook changed anything.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            NetWorkTracker.setConfig(new NetMonitorConfig.Builder().build());
            String url = "http://localhost:" + server.getAddress().getPort() + "/echo?a=1";
            Request request = new Request.Builder().url(url).header("X-Test", "v")
                    .post(RequestBody.create(MediaType.parse("text/plain"), "payload")).build();
            // try-with-resources closes the response and frees its connection before the async
            // half reuses the same request.
            try (Response response = HookOkHttpCall.execute(new OkHttpClient().newCall(request))) {
                assertEquals(200, response.code());
                assertEquals("POST /echo?a=1 v payload", response.body().string());
            }

            // enqueue answers on another thread; the future carries the body or the failure back,
            // and get waits at most ten seconds.
            CompletableFuture<String> answer = new CompletableFuture<>();
            HookOkHttpCall.enqueue(new OkHttpClient().newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    answer.completeExceptionally(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    answer.complete(response.body().string());
                }
            });
            assertEquals("POST /echo?a=1 v payload", answer.get(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void trackedCallReportsItsHttpTime() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/ok", exchange -> {
            byte[] body = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CompletableFuture<NetWorkCallIssue> finished = new CompletableFuture<>();
        // The listener completes the future with the first issue HookCallPool delivers; later
        // completions are ignored.
        NetworkListener listener = finished::complete;
        // Registered before the call so its report is not missed, and unregistered in finally so
        // it does not leak into other tests.
        HookCallPool.register(listener);
        try {
            NetWorkTracker.setConfig(new NetMonitorConfig.Builder().build());
            // the monitor's event listener on the client, which stamps the call's steps
            OkHttpClient client = new OkHttpClient.Builder().eventListener(new HookEventListener()).build();
            Request request = new Request.Builder().url("http://localhost:" + server.getAddress().getPort() + "/ok").build();
            // Closing the response ends the call, after which its issue is expected to reach the
            // listener.
            HookOkHttpCall.execute(client.newCall(request)).close();
            JSONObject report = finished.get(10, TimeUnit.SECONDS).generateJsonObject();
            // The report is JSON with a transactions array; the first entry's http field is the
            // measured time, which must not be negative.
            long http = report.getJSONArray("transactions").getJSONObject(0).getLong("http");
            assertTrue("http time " + http, http >= 0);
        } finally {
            HookCallPool.unregister(listener);
            server.stop(0);
        }
    }
}
