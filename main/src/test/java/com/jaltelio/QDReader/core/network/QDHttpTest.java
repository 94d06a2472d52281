/*
 * Runs QDHttp against a local HTTP server that setUp starts on a free loopback port. The server
 * records the last Cookie header it received and always answers the same JSON body, with 404 for
 * paths under /missing and 200 otherwise. A test can therefore check both what the client sent and
 * how it judged the answer. tearDown stops the server after each test.
 */
package com.jaltelio.QDReader.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The web engine's requests go through QDHttp: the answer comes back as QDHttpResp, requests carry
 * the program's cookies, and cookies the server sets are sent again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QDHttpTest {
    private HttpServer server;
    private String base;
    /**
     * Volatile because the server's handler thread writes it and the test thread reads it after
     * the request returns.
     */
    private volatile String lastCookie;

    @Before
    public void setUp() throws Exception {
        ApplicationContext.setApplicationContext(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and the real port is read back into base below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastCookie = exchange.getRequestHeaders().getFirst("Cookie");
            boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
            byte[] answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getReturnsTheAnswerAndSendsTheCookies() {
        QDHttpCookie.getInstance().setCustomerCookie(Collections.singletonList("sid=abc; Path=/"));
        QDHttpResp resp = new QDHttp().get(base + "/config");
        assertTrue(resp.isSuccess());
        assertEquals("{\"code\":0}", resp.getData());
        // The message argument prints the header actually sent if the check fails.
        assertTrue(lastCookie, lastCookie.contains("sid=abc"));

        // Replacing the customer cookie must also drop the old value from later requests, not just
        // add the new one.
        QDHttpCookie.getInstance().setCustomerCookie(Collections.singletonList("sid=def"));
        new QDHttp().get(base + "/config");
        assertTrue(lastCookie, lastCookie.contains("sid=def") && !lastCookie.contains("sid=abc"));
    }

    @Test
    public void aFailedRequestIsNoSuccess() {
        QDHttpResp resp = new QDHttp().get(base + "/missing");
        assertFalse(resp.isSuccess());
        assertEquals(404, resp.getCode());

        // With the server stopped the connection itself fails, and that must come back as a
        // response that is no success instead of an exception.
        server.stop(0);
        assertFalse(new QDHttp().get(base + "/config").isSuccess());
    }
}
