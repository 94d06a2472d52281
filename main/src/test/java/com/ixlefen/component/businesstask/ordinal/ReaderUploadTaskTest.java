/*
 * A local HttpServer on a free loopback port stands in for the upload endpoint. It keeps the
 * request body in received and answers "stored", with status 500 when the path starts with /fail
 * and 200 otherwise. The test uploads one temp file through ReaderUploadTask.run and checks the
 * listener's uploadSuccess, the sent content and the multipart filename. It then checks that the
 * failing path reaches connectionError. The assertions follow run() directly, so run has to finish
 * its listener calls before it returns.
 */
package com.ixlefen.component.businesstask.ordinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The dump upload sends its file to the given url and reports the answer, or the failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReaderUploadTaskTest {
    /**
     * TemporaryFolder creates the dump file in a fresh folder and deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    /**
     * volatile because the server's handler thread writes this field and the test thread reads it.
     */
    private volatile String received;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            // Reads the whole request body until read returns -1, so the complete multipart body
            // is kept.
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            received = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            // Only the path decides failure, so url("/fail") makes the same upload get a 500.
            boolean fail = exchange.getRequestURI().getPath().startsWith("/fail");
            byte[] answer = "stored".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the answer bytes, so the client reads exactly "stored".
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            // Closing the response body ends the exchange.
            out.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges, so each test gets its own
        // server and port.
        server.stop(0);
    }

    private String url(String path) {
        // The port comes from the running server, since it is only chosen at create time.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void uploadsTheFileAndReportsSuccessOrError() throws Exception {
        File file = tmp.newFile("dump.zip");
        Files.write(file.toPath(), "zipdata".getBytes(StandardCharsets.UTF_8));
        UploadFileData data = new UploadFileData();
        data.setFileName("dump.zip");
        data.setFilePath(file.getAbsolutePath());
        data.setMediaType("application/zip");
        List<UploadFileData> files = new ArrayList<>();
        files.add(data);
        final String[] result = new String[1];
        final Exception[] error = new Exception[1];
        ReaderUploadTaskListener listener = new ReaderUploadTaskListener() {
            @Override
            public void uploadSuccess(InputStream stream, List<UploadFileData> uploadFileDatas) {
                try {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[64];
                    int n;
                    while ((n = stream.read(b)) != -1) {
                        buf.write(b, 0, n);
                    }
                    // Decodes the whole streamed answer, so "stored" means the server's body
                    // arrived complete.
                    result[0] = buf.toString("UTF-8");
                } catch (Exception e) {
                    error[0] = e;
                }
            }

            @Override
            public void connectionError(Exception e, List<UploadFileData> uploadFileDatas) {
                error[0] = e;
            }
        };

        ReaderUploadTask task = new ReaderUploadTask(files, listener);
        // The url has to be set before run, because run posts to it.
        task.setUrl(url("/upload"));
        task.run();
        assertEquals("stored", result[0]);
        assertNull(error[0]);
        assertTrue(received.contains("zipdata"));
        // The multipart part has to carry the name set through setFileName.
        assertTrue(received.contains("filename=\"dump.zip\""));

        // result is reset so the null check below proves the failing run never called
        // uploadSuccess. error is not reset, since the first run left it null.
        result[0] = null;
        ReaderUploadTask failing = new ReaderUploadTask(files, listener);
        failing.setUrl(url("/fail"));
        failing.run();
        assertNull(result[0]);
        assertNotNull(error[0]);
    }
}
