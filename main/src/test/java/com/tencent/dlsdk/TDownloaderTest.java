/*
 * Drives TDownloader against a local HTTP server. setUp fills a 50,000-byte payload and serves it
 * at /app.apk, counting requests in hits, and answers /missing.apk with 404 and no body. It then
 * initialises the downloader with the app context and a provider authority built from the package
 * name. Downloads finish off the test thread, so await polls the task info until it reaches SUCC
 * or FAIL. Tests cover a full download with listener states, no second fetch, and deletion. They
 * also cover a 404, an unfetchable URL, and a pause that lands before the server answers.
 */
package com.tencent.dlsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.tencent.dlsdk.download.DownloadConst;
import com.tencent.dlsdk.task.TaskInfo;
import com.tencent.dlsdk.task.TaskListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The reader's ad-app downloads (AdApkManager) go through TDownloader: a file is fetched once,
 * listeners hear its states, and a server error ends the task as FAIL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TDownloaderTest {
    private static final byte[] APK = new byte[50000];

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    @Before
    public void setUp() throws Exception {
        // Each byte is its index cut to 8 bits, so a shifted or truncated file fails the
        // byte-by-byte comparison.
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/app.apk", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.createContext("/missing.apk", exchange -> {
            // A length of -1 sends the 404 with no response body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        Context context = RuntimeEnvironment.getApplication();
        TDownloader.init(context, context.getPackageName() + ".provider");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, returning the first info in an end
     * state; a null info just means the task is not registered yet.
     */
    private TaskInfo await(String url) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            TaskInfo info = TDownloader.getInstance().getDownloadTaskInfo(url);
            if (info != null && (info.state == DownloadConst.DownloadState.SUCC || info.state == DownloadConst.DownloadState.FAIL)) {
                return info;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("download did not end");
    }

    @Test
    public void downloadsTheFileOnceAndTellsListeners() throws Exception {
        final List<DownloadConst.DownloadState> states = new ArrayList<>();
        TDownloader.getInstance().addTaskListener(new TaskListener() {
            @Override
            public void onTaskStateChanged(TaskInfo info) {
                states.add(info.state);
            }

            @Override
            public void onTaskProgressChanged(TaskInfo info) {
            }
        });
        String url = base + "/app.apk";
        // Before any start the downloader knows nothing of this URL.
        assertNull(TDownloader.getInstance().getDownloadTaskInfo(url));

        TDownloader.getInstance().startDownload(url, false);
        TaskInfo info = await(url);

        assertEquals(DownloadConst.DownloadState.SUCC, info.state);
        assertEquals(APK.length, info.totalLength);
        assertEquals(info.totalLength, info.receivedLength);
        assertTrue(info.filePath.endsWith(".apk"));
        assertArrayEquals(APK, Files.readAllBytes(new File(info.filePath).toPath()));

        // Idles the main looper before states are read, so any listener callbacks posted there
        // have run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadConst.DownloadState.QUEUING, states.get(0));
        assertEquals(DownloadConst.DownloadState.SUCC, states.get(states.size() - 1));

        // A finished file is not fetched again.
        TDownloader.getInstance().startDownload(url, false);
        assertEquals(1, hits.get());

        // Deleting must drop the task record and remove the downloaded file.
        TDownloader.getInstance().deleteDownload(url);
        assertNull(TDownloader.getInstance().getDownloadTaskInfo(url));
        assertTrue(!new File(info.filePath).exists());
    }

    @Test
    public void serverErrorEndsInFail() throws Exception {
        String url = base + "/missing.apk";
        TDownloader.getInstance().startDownload(url, false);
        TaskInfo info = await(url);
        assertEquals(DownloadConst.DownloadState.FAIL, info.state);
        assertEquals(404, info.errorCode);
    }

    @Test
    public void aUrlThatCannotBeFetchedEndsInFail() throws Exception {
        // The ftp scheme cannot be fetched, yet await still needs a task info, so the task must
        // exist and end in FAIL.
        String url = "ftp://localhost/app.apk";
        TDownloader.getInstance().startDownload(url, false);
        assertEquals(DownloadConst.DownloadState.FAIL, await(url).state);
    }

    @Test
    public void aPauseBeforeTheReplyStaysPaused() throws Exception {
        // asked opens once the request reaches the server and answer holds the reply back, so the
        // pause lands between request and reply.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        server.createContext("/slow.apk", exchange -> {
            asked.countDown();
            try {
                // Waits at most five seconds, so the handler cannot hang if the release never
                // comes.
                answer.await(5, TimeUnit.SECONDS);
                exchange.sendResponseHeaders(200, APK.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(APK);
                }
            } catch (InterruptedException | IOException e) {
                // On interruption or a write error the exchange is closed without a complete
                // answer.
                exchange.close();
            }
        });
        String url = base + "/slow.apk";
        TDownloader.getInstance().startDownload(url, false);
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        TDownloader.getInstance().pauseDownload(url);
        answer.countDown();
        // Half a second for the late reply to reach the downloader; the task must still read
        // PAUSED, so the reply did not resume it.
        Thread.sleep(500);
        assertEquals(DownloadConst.DownloadState.PAUSED, TDownloader.getInstance().getDownloadTaskInfo(url).state);
    }
}
