/*
 * Runs QDHttpClient against a local HTTP server that records each request's raw bytes, decoded
 * body and content type. The server answers 404 with no body under /missing and a fixed JSON
 * success body everywhere else. Every request goes through offMain on a single worker thread and
 * is awaited, so the recorded fields are read only after the server has handled the call. The
 * tests cover GET success and failure, a download over a leftover partial file, JSON versus form
 * posting under the static POST_JSON_DEFAULT flag, and a gzip upload.
 */
package com.ixlefen.library.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.sun.net.httpserver.HttpServer;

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
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * The API classes talk to their server through QDHttpClient: JSON answers come back as QDHttpResp,
 * and with JSON posting switched on the form values go as a JSON object.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QDHttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * volatile because the server's handler thread writes these fields and the test thread reads
     * them after offMain returns.
     */
    private volatile String lastBody;
    private volatile byte[] lastBytes;
    private volatile String lastContentType;
    /**
     * One thread, so requests run one at a time in the order they are submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            lastBytes = buf.toByteArray();
            lastBody = new String(lastBytes, StandardCharsets.UTF_8);
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean missing = exchange.getRequestURI().getPath().startsWith("/missing");
            byte[] answer = (missing ? "" : "{\"code\":0,\"data\":\"ok\"}").getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, as in the 404 answer; 0 would
            // instead mean chunked output of unknown length.
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length == 0 ? -1 : answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        worker.shutdownNow();
        // The static flag is reset after every test, so a failing JSON-posting test cannot change
        // how later tests post.
        HttpRequestSetting.POST_JSON_DEFAULT = false;
    }

    /** Requests must not run on the main thread, so they run on a worker as the pool does. */
    private QDHttpResp offMain(Callable<QDHttpResp> call) throws Exception {
        // The 20-second limit makes a hung request fail the test; an exception thrown inside the
        // call comes back wrapped in ExecutionException.
        return worker.submit(call).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void getAnswersWithServerJsonAndErrorsFail() throws Exception {
        // Caching is off, so each GET reaches the server.
        final QDHttpClient client = new QDHttpClient.Builder().setUseCache(false).build();
        QDHttpResp ok = offMain(() -> client.get(base + "/api/info"));
        assertTrue(ok.isSuccess());
        assertEquals("ok", ok.getJson().getString("data"));

        QDHttpResp missing = offMain(() -> client.get(base + "/missing"));
        assertFalse(missing.isSuccess());
    }

    @Test
    public void resumeAnsweredWholeKeepsOnlyTheServedFile() throws Exception {
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.json");
        // A .temp file beside the target holds partial text. The server ignores any range and
        // sends the whole body, so the finished file must hold only that body.
        Files.write(new File(file.getPath() + ".temp").toPath(), "partial".getBytes(StandardCharsets.UTF_8));
        final QDHttpClient client = new QDHttpClient.Builder().setUseCache(false).build();
        assertTrue(offMain(() -> client.download(base + "/book", file.getPath(), false)).isSuccess());
        assertEquals("{\"code\":0,\"data\":\"ok\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void jsonPostingSendsTheFormValuesAsJson() throws Exception {
        HttpRequestSetting.POST_JSON_DEFAULT = true;
        final QDHttpClient client = new QDHttpClient.Builder().build();
        final ContentValues values = new ContentValues();
        values.put("bookId", "1001");
        QDHttpResp resp = offMain(() -> client.post(base + "/api/buy", values));
        assertTrue(resp.isSuccess());
        // startsWith allows a charset parameter after the media type.
        assertTrue(lastContentType.startsWith("application/json"));
        assertEquals("1001", new JSONObject(lastBody).getString("bookId"));

        // With the flag off, a newly built client must send the same values url-encoded as
        // bookId=1001.
        HttpRequestSetting.POST_JSON_DEFAULT = false;
        final QDHttpClient formClient = new QDHttpClient.Builder().build();
        offMain(() -> formClient.post(base + "/api/buy", values));
        assertEquals("bookId=1001", lastBody);
    }

    @Test
    public void gzipUploadSendsFieldsAndFileCompressed() throws Exception {
        final QDHttpClient client = new QDHttpClient.Builder().build();
        final ContentValues values = new ContentValues();
        values.put("bookId", "1001");
        final byte[] file = "chapter text".getBytes(StandardCharsets.UTF_8);
        assertTrue(offMain(() -> client.post(base + "/api/upload", values, file, true)).isSuccess());
        // The whole recorded body must be gzip data; once it is inflated, both the form value and
        // the file bytes must be somewhere inside.
        String sent = new String(new GZIPInputStream(new ByteArrayInputStream(lastBytes)).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(sent, sent.contains("1001") && sent.contains("chapter text"));
    }
}
