/*
 * Checks a publish request and returns a result code at once. A background thread then reads the
 * video file in fixed chunks and posts a progress callback to the main thread after each chunk,
 * followed by one completion callback. The publishing flag turns away a second publishVideo until
 * the worker clears it. canclePublish only sets a flag that the read loop tests before each chunk.
 * The completion result carries PUBLISH_RESULT_UPLOAD_FAILED, and its message tells whether the
 * read finished, was cancelled or hit an IOException. The listener is read at delivery time, so
 * removeListener drops any callbacks still queued.
 */
package com.ixlefen.vodupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the cloud video-on-demand publish client. The cloud upload service and its protocol
 * are not available here, so this client checks the request as the real one does (signature, video
 * file, one publish at a time), reads the file reporting progress, and then reports that the upload
 * failed (PUBLISH_RESULT_UPLOAD_FAILED). Listener calls arrive on the main thread.
 */
public class TXUGCPublish {
    /**
     * The chunk is 64 * 1024 = 65536 bytes. A 200000-byte file therefore reports progress at
     * 65536, 131072, 196608 and 200000.
     */
    private static final int CHUNK = 64 * 1024;

    /**
     * Bound to the main looper, so every listener call runs on the UI thread even though the
     * worker thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String customKey;
    private int appId;
    /**
     * These three fields are volatile because the worker thread and the caller's thread both read
     * and write them.
     */
    private volatile TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean publishing;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context, String customKey) {
        this.customKey = customKey;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        listener = null;
    }

    public void canclePublish() {
        // Sets a flag only. The chunk being read still finishes, and completion still arrives,
        // with the message "publish cancelled".
        cancelled = true;
    }

    /**
     * 0 when the publish started; otherwise the reason it could not (see TXUGCPublishTypeDef).
     */
    public int publishVideo(final TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_PUBLISH_PARAM_EMPTY;
        }
        if (TextUtils.isEmpty(param.signature)) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_SIGNATURE_EMPTY;
        }
        if (TextUtils.isEmpty(param.videoPath) || !new File(param.videoPath).isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_FILE_NOT_EXIST;
        }
        // Tested after the request checks, so a bad request gets its own code even while another
        // publish is running.
        if (publishing) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_PUBLISHING;
        }
        publishing = true;
        // Reset for each new publish, so a cancel aimed at an earlier publish does not stop this
        // one at once.
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload(param);
            }
        }, "TXUGCPublish").start();
        // Returns as soon as the thread starts; all later outcomes come only through the listener.
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    private void upload(TXUGCPublishTypeDef.TXPublishParam param) {
        File video = new File(param.videoPath);
        // The length is read once and passed as totalBytes in every progress call.
        final long total = video.length();
        long done = 0;
        // Kept as the message when the whole file is read with no cancel and no error.
        String message = "video upload service not available";
        InputStream in = null;
        try {
            in = new FileInputStream(video);
            byte[] buf = new byte[CHUNK];
            int n;
            // cancelled is tested before each read, so a cancel stops the loop before the next
            // chunk is read.
            while (!cancelled && (n = in.read(buf)) != -1) {
                done += n;
                // Copied into a final local because the posted Runnable runs later, while done
                // keeps growing.
                final long current = done;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read once into a local, so a removeListener between the
                        // null test and the call cannot leave a call on null.
                        TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
                        if (l != null) {
                            l.onPublishProgress(current, total);
                        }
                    }
                });
            }
            // Also true when the cancel came after the last read returned -1, so a late cancel
            // still gives the cancelled message.
            if (cancelled) {
                message = "publish cancelled";
            }
        } catch (IOException e) {
            message = "read video failed: " + e.getMessage();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        final TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED;
        result.descMsg = message;
        // Cleared before the completion is posted, so a listener that starts a new publish from
        // onPublishComplete is not refused with PUBLISH_RESULT_PUBLISHING.
        publishing = false;
        // The same handler is used from the same thread as the progress posts, so this callback is
        // delivered after all of them.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TXUGCPublishTypeDef.ITXVideoPublishListener l = listener;
                if (l != null) {
                    l.onPublishComplete(result);
                }
            }
        });
    }
}
