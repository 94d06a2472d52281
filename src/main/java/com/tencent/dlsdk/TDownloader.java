/*
 * Keeps one TaskInfo per URL in a concurrent map and runs downloads on a pool of two threads, so
 * at most two transfer at once while the rest wait as QUEUING. A second map marks the URLs whose
 * download may go on; pause and delete remove the mark, and the worker checks it before reading
 * and before each write, so a stop takes effect at the next chunk. Every state change and every
 * chunk is passed to TaskManager as task.copy(). init must run first: until it does, startDownload
 * does nothing.
 */
package com.tencent.dlsdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.tencent.dlsdk.download.DownloadConst;
import com.tencent.dlsdk.task.TaskInfo;
import com.tencent.dlsdk.task.TaskListener;
import com.tencent.dlsdk.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files (ad apps) by URL into the app's "dlsdk" directory, one task per URL. A paused
 * task resumes where it stopped (HTTP Range); listeners hear every state change and progress step
 * through TaskManager. With autoInstall a finished apk is handed to the installer through the
 * FileProvider authority given to init.
 */
public class TDownloader {
    private static final int BUFFER = 16 * 1024;
    private static final TDownloader INSTANCE = new TDownloader();

    /**
     * Entries stay until deleteDownload, so a finished, failed or paused task is still found by
     * URL.
     */
    private final Map<String, TaskInfo> tasks = new ConcurrentHashMap<>();
    /**
     * A URL present here is queued or running and may go on; its removal tells the worker to stop.
     * Only the key matters.
     */
    private final Map<String, Boolean> running = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final OkHttpClient client = new OkHttpClient();
    private volatile Context context;
    private volatile String fileProviderAuthority;

    public static void init(Context context, String fileProviderAuthority) {
        // The application context is kept, so the singleton does not hold on to an activity passed
        // in.
        INSTANCE.context = context.getApplicationContext();
        INSTANCE.fileProviderAuthority = fileProviderAuthority;
    }

    public static TDownloader getInstance() {
        return INSTANCE;
    }

    public void addTaskListener(TaskListener listener) {
        TaskManager.getInstance().addTaskListener(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        TaskManager.getInstance().removeTaskListener(listener);
    }

    /** A copy of the task of this URL, or null when it was never started (or was deleted). */
    public TaskInfo getDownloadTaskInfo(String url) {
        // Hands out info.copy() rather than the stored task the worker keeps changing.
        TaskInfo info = url == null ? null : tasks.get(url);
        return info == null ? null : info.copy();
    }

    /** Starts (or resumes) the download of the URL; a finished or running task is left as it is. */
    public void startDownload(final String url, final boolean autoInstall) {
        if (url == null || context == null) {
            return;
        }
        TaskInfo info = tasks.get(url);
        if (info == null) {
            info = new TaskInfo();
            info.url = url;
            info.filePath = new File(getDownloadDir(), fileName(url)).getAbsolutePath();
            // putIfAbsent settles two callers starting the same URL at once: the later one drops
            // its new task and uses the stored one.
            TaskInfo prev = tasks.putIfAbsent(url, info);
            if (prev != null) {
                info = prev;
            }
        }
        // A success counts only while its file is still on disk; if the file is gone the task
        // downloads again from byte 0.
        if (info.state == DownloadConst.DownloadState.SUCC && new File(info.filePath).exists()) {
            return;
        }
        // put returns the previous value, so non-null means the URL is already queued or running
        // and this call stops; the mark is set before queuing, so a pause can stop a task that is
        // still waiting.
        if (running.put(url, Boolean.TRUE) != null) {
            return;
        }
        final TaskInfo task = info;
        setState(task, DownloadConst.DownloadState.QUEUING);
        // A runtime exception in the worker becomes FAIL with code -1 instead of escaping onto the
        // pool thread.
        executor.execute(() -> {
            try {
                run(task, autoInstall);
            } catch (RuntimeException e) {
                fail(task, -1, e.getMessage());
            }
        });
    }

    /** Stops the running download of the URL; the part already received is kept for a resume. */
    public void pauseDownload(String url) {
        TaskInfo info = url == null ? null : tasks.get(url);
        // Only a task that still has its mark turns PAUSED, so pausing a stopped task sends no
        // event; the worker then returns at its next check and the partial file stays.
        if (info != null && running.remove(url) != null) {
            setState(info, DownloadConst.DownloadState.PAUSED);
        }
    }

    /** Stops the download of the URL and deletes its file and task. */
    public void deleteDownload(String url) {
        // Removing the mark as well makes a running worker stop at its next check.
        TaskInfo info = url == null ? null : tasks.remove(url);
        running.remove(url);
        if (info != null) {
            new File(info.filePath).delete();
            setState(info, DownloadConst.DownloadState.DELETED);
        }
    }

    private void run(TaskInfo task, boolean autoInstall) {
        File file = new File(task.filePath);
        // The bytes already on disk are the resume point; e.g. a 3000000-byte partial file sends
        // Range: bytes=3000000-.
        long offset = file.exists() ? file.length() : 0;
        Request.Builder request = new Request.Builder().url(task.url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            // Any code outside 2xx, such as 404, ends as FAIL carrying that code.
            if (!response.isSuccessful() || body == null) {
                fail(task, response.code(), "http " + response.code());
                return;
            }
            // Appends only on 206 Partial Content; a 200 means the whole file came back, so the
            // file is overwritten and counting restarts at 0.
            boolean append = offset > 0 && response.code() == 206;
            task.receivedLength = append ? offset : 0;
            // Total is the resume offset plus the body length, e.g. 3000000 + 2000000 = 5000000;
            // -1 when the server sends no length.
            task.totalLength = body.contentLength() < 0 ? -1 : task.receivedLength + body.contentLength();
            // A pause or delete that came while the request was in flight ends the work here with
            // no further state change.
            if (running.get(task.url) == null) {
                return;
            }
            setState(task, DownloadConst.DownloadState.DOWNLOADING);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[BUFFER];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked before each write, so after a stop the file ends at the last chunk
                    // written.
                    if (running.get(task.url) == null) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.receivedLength += n;
                    // One progress event per read, each of at most 16 KB.
                    TaskManager.getInstance().onTaskProgress(task.url, task.copy());
                }
            }
            // When the length was unknown, the finished count becomes the total.
            if (task.totalLength < 0) {
                task.totalLength = task.receivedLength;
            }
            // The mark goes before SUCC is announced, so a listener calling startDownload from
            // that event does not see the URL as running.
            running.remove(task.url);
            setState(task, DownloadConst.DownloadState.SUCC);
            if (autoInstall) {
                install(file);
            }
        } catch (IOException e) {
            fail(task, -1, e.getMessage());
        }
    }

    /**
     * Clears the mark first so the URL can be started again, then keeps the HTTP code, or -1 for
     * I/O and runtime errors, with its message.
     */
    private void fail(TaskInfo task, int code, String message) {
        running.remove(task.url);
        task.errorCode = code;
        task.errorMsg = message;
        setState(task, DownloadConst.DownloadState.FAIL);
    }

    private void setState(TaskInfo task, DownloadConst.DownloadState state) {
        task.state = state;
        TaskManager.getInstance().onTaskStateChanged(task.url, task.copy());
    }

    private void install(File apk) {
        // Without an authority from init the apk is kept on disk but not opened.
        if (fileProviderAuthority == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, fileProviderAuthority, apk);
        // NEW_TASK is needed because the application context has no activity task; the read grant
        // lets the installer open the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private File getDownloadDir() {
        // External app storage when it is available, else internal files; mkdirs runs on each
        // call, so a removed directory is made again.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base == null ? context.getFilesDir() : base, "dlsdk");
        dir.mkdirs();
        return dir;
    }

    /** A stable name per URL: the URL's MD5, with the apk extension when the URL names an apk. */
    private static String fileName(String url) {
        // The extension test is a substring match on the lowercased URL, so the apk extension
        // anywhere in it counts.
        String ext = url.toLowerCase().contains(DownloadConst.FileType.APK.getExtension())
                ? DownloadConst.FileType.APK.getExtension() : DownloadConst.FileType.UNKNOWN.getExtension();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x pads the 128-bit digest to 32 hex digits, keeping leading zeros; the same URL
            // always maps to the same file, which is what lets a later start resume it.
            return String.format("%032x", new BigInteger(1, md5)) + ext;
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the name falls back to the string's hash in hex.
            return Integer.toHexString(url.hashCode()) + ext;
        }
    }
}
