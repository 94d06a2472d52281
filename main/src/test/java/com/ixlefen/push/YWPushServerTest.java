/*
 * Checks the push library's network calls against a local HTTP server. Before each test the server
 * starts on a free loopback port, the "ywpush.host" property is pointed at it, and a device is
 * registered. The server's handler runs on its own thread. It stores each request as a path and
 * body pair in a shared queue and always answers with JSON code 0. Each test triggers one library
 * call, takes the matching request from the queue through next(), and asserts on the JSON the
 * library sent.
 */
package com.ixlefen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.ixlefen.push.callback.YWPushBindAliasCallback;
import com.ixlefen.push.callback.YWPushRegisterCallback;
import com.ixlefen.push.event.YWPushEventType;
import com.ixlefen.push.message.YWPushMessage;
import com.ixlefen.push.message.YWPushServerType;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * The push library talks to the push server named by the "ywpush.host" setting: binding the
 * account alias, and sending message reports (a click goes out at once, gzip + Base64 in the
 * "reports" field).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWPushServerTest {
    /**
     * Created again in every setUp and stopped in tearDown, so each test gets its own port.
     */
    private HttpServer server;
    /**
     * The handler thread adds to this queue and the test thread polls it. Index 0 holds the
     * request path and index 1 holds the UTF-8 body. Requests sent during registration land here
     * too, which is why next() filters by path.
     */
    private final BlockingQueue<String[]> requests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port. A backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads the whole body to end of stream before answering, so the recorded string is
            // complete.
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            requests.add(new String[]{exchange.getRequestURI().getPath(), body.toString("UTF-8")});
            // Every path gets the same answer.
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            // The exact length is declared before the body is written, so the response is sent
            // with a fixed length and not chunked.
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        // The real port is only known after binding, so the host is built from getAddress(). It is
        // set before registerPush runs.
        System.setProperty("ywpush.host", "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The qimei and account values given here are the ones the bindAlias test later expects in
        // the request body, so they must be changed together. The empty callbacks mean the
        // registration result itself is not checked.
        YWPushSDK.registerPush(app, "qimei-1", "imei-1", "acc-1", "1.0", 1, false, new YWPushRegisterCallback() {
            @Override
            public void onSuccess(String token) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps a later test from using a server that has already stopped.
        System.clearProperty("ywpush.host");
    }

    /**
     * Polls in 200 ms slices for up to 10 s. Requests to other paths are taken off the queue and
     * dropped. It returns null on timeout, and callers turn that into an assertNotNull failure.
     */
    private String[] next(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            String[] request = requests.poll(200, TimeUnit.MILLISECONDS);
            if (request != null && request[0].equals(path)) {
                return request;
            }
        }
        return null;
    }

    @Test
    public void bindAliasReachesThePushServer() throws Exception {
        YWPushSDK.bindAlias(RuntimeEnvironment.getApplication(), "user42", new YWPushBindAliasCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        String[] request = next("/push/bindAlias");
        assertNotNull("no bindAlias request", request);
        JSONObject body = new JSONObject(request[1]);
        assertEquals("user42", body.getString("alias"));
        assertEquals("qimei-1", body.getString("qimei"));
        assertEquals("acc-1", body.getString("accountId"));
    }

    @Test
    public void clickReportIsSentAtOnceAsGzippedBatch() throws Exception {
        YWPushMessage message = new YWPushMessage();
        message.setId("msg-7");
        message.setServerType(YWPushServerType.JPush);
        YWPushSDK.onPassThroughNotificationClicked(RuntimeEnvironment.getApplication(), message);
        // The click is expected without waiting for any batching interval, so the same 10 s window
        // as bindAlias applies.
        String[] request = next("/push/reportBatchV2");
        assertNotNull("no report batch", request);
        JSONObject batch = new JSONObject(request[1]);
        // Only checks that a sign is present. Its value is not verified.
        assertTrue(batch.getString("sign").length() > 0);
        // Undoes the two encodings in reverse order: first Base64 without line wrapping, then
        // gzip, which yields a JSON array of reports.
        byte[] zipped = Base64.decode(batch.getString("reports"), Base64.NO_WRAP);
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(zipped));
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = gzip.read(buf)) != -1) {
            plain.write(buf, 0, n);
        }
        JSONArray reports = new JSONArray(plain.toString("UTF-8"));
        // Takes the last entry because the batch may also carry earlier reports. The click is
        // expected to be the newest one.
        JSONObject report = reports.getJSONObject(reports.length() - 1);
        assertEquals("msg-7", report.getString("msgId"));
        assertEquals(YWPushEventType.CLICK.getCode(), report.getInt("eventType"));
    }
}
