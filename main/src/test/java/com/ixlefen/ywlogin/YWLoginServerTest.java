/*
 * Runs account login against a local HTTP server named by the "ywlogin.host" property and set up
 * before the library is initialized. The handler parses form bodies sent to the account-login
 * path. It remembers the last form in lastForm and answers success only for the user "good". The
 * auto-check path answers nextAction 1 and every other path answers code 0 with empty data.
 * Callbacks are delivered through the main looper, so waitFor keeps idling it until an
 * AtomicReference is set or 10 s pass.
 */
package com.ixlefen.ywlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.util.Base64;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.login.YWLoginManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Account login against the login server named by the "ywlogin.host" setting: the password travels
 * encoded, a good answer stores the auto-login session and reaches onSuccess, an error code reaches
 * onError with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWLoginServerTest {
    private HttpServer server;
    /**
     * Written by the handler thread and read by the tests. Both sides lock on the map itself.
     */
    private final Map<String, String> lastForm = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            // Default answer for any path not handled below.
            String answer = "{\"code\":0,\"data\":{}}";
            if (path.equals("/sdk/login/account")) {
                Map<String, String> form = new HashMap<>();
                // Splits the form body into name and value pairs. Only values are URL-decoded. A
                // pair without '=', or with an empty name, is skipped.
                for (String pair : body.toString("UTF-8").split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                synchronized (lastForm) {
                    lastForm.clear();
                    lastForm.putAll(form);
                }
                // The "good" user gets a full session, with ywGuid 1001 and ywKey "k1", which
                // later tests reuse. Any other user gets code -1101 and a message.
                answer = "good".equals(form.get("username"))
                        ? "{\"code\":0,\"data\":{\"ywGuid\":1001,\"ywKey\":\"k1\",\"autoLoginSessionKey\":\"sess-9\",\"autoLoginExpiredTime\":99}}"
                        : "{\"code\":-1101,\"message\":\"wrong password\"}";
            } else if (path.equals("/sdk/login/autocheck")) {
                // The response code stays 0. The value the test expects in its callback is the
                // nextAction field.
                answer = "{\"code\":0,\"data\":{\"nextAction\":1}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // The property is set after the server has its port and before init.
        System.setProperty("ywlogin.host", "http://127.0.0.1:" + server.getAddress().getPort());
        ContentValues cv = new ContentValues();
        cv.put("appid", "10");
        cv.put("areaid", "1");
        cv.put("source", "test");
        YWLogin.init(RuntimeEnvironment.getApplication(), cv, HostType.PTLOGIN);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("ywlogin.host");
    }

    /**
     * Each round runs the pending main-looper tasks and then sleeps 20 ms. If nothing arrives in
     * 10 s it returns with the reference still null, and the caller's assertion fails.
     */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Logs in with the good password, as the login page does, and returns the answer. */
    private static JSONObject logIn() throws InterruptedException {
        // setup() takes the activity to resumed, so it can serve as the login page's host.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<JSONObject> success = new AtomicReference<>();
        YWLogin.pwdLogin(activity, "good", "s3cret", new DefaultYWCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                success.set(data);
            }
        });
        waitFor(success);
        return success.get();
    }

    @Test
    public void passwordLoginStoresTheSession() throws Exception {
        JSONObject success = logIn();
        assertNotNull("no login answer", success);
        assertEquals("k1", success.getJSONObject("data").getString("ywKey"));
        // The session key from the answer is expected to be stored under this login-data key.
        assertEquals("sess-9", YWLoginManager.getInstance().getLoginData("YWLogin_AutoLoginSessionKey", ""));
        String sent;
        synchronized (lastForm) {
            sent = lastForm.get("password");
        }
        // The password arrived as Base64 without wrapping. Decoding it as UTF-8 must give back the
        // plain password.
        assertEquals("s3cret", new String(Base64.decode(sent, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicReference<String> error = new AtomicReference<>();
        YWLogin.pwdLogin(activity, "bad", "nope", new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                error.set(code + ":" + msg);
            }
        });
        waitFor(error);
        // The code and message are joined as "code:msg", so this checks both at once.
        assertEquals("-1101:wrong password", error.get());
    }

    @Test
    public void renewalAnsweredWithANextActionReachesTheCallback() throws Exception {
        // Logs in first so there is a session to check. The 1001 and "k1" below match that answer.
        assertNotNull("no login answer", logIn());
        final AtomicReference<Integer> status = new AtomicReference<>();
        YWLogin.autoCheckLoginStatus(1001, "k1", new DefaultYWCallback() {
            @Override
            public void onAutoCheckLoginStatus(int code, String message, JSONObject data) {
                status.set(code);
            }
        });
        waitFor(status);
        // The callback's code is expected to equal the server's nextAction of 1.
        assertEquals(Integer.valueOf(1), status.get());
    }

    @Test
    public void accountCheckWithoutTheServerReachesOnError() throws Exception {
        // Stopping the server first makes the request fail to connect.
        server.stop(0);
        final AtomicReference<Integer> error = new AtomicReference<>();
        YWLogin.checkAccount("13800000000", 101, new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                error.set(code);
            }
        });
        waitFor(error);
        assertEquals(Integer.valueOf(-20001), error.get());
    }
}
