/*
 * Downloads a URL with an HTTP GET into a local file path. It writes first to a sibling file with
 * the ".temp" suffix and renames that file onto the target after the body is copied. The run
 * method reports to an optional AdDownloadListener: onStart on entry, then onDone(true) when the
 * file already exists or the copy succeeds, and onDone(false) for blank inputs, exceptions or a
 * non-200 reply. Timing and failure text are kept in fields that getTaskExecTime and
 * getExceptionMsg read back.
 */
package com.ixlefen.cooperate.adsdk.async.task.sub;

import android.content.Context;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.async.task.basic.AdNetTask;
import com.ixlefen.cooperate.adsdk.async.task.listener.AdDownloadListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.util.Http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class AdDownloadTask extends AdNetTask {
    public static final String TASKNAME = "ReaderDownloadTask";
    private static final String TAG = "YWAD.AdDownloadTask";
    /**
     * Default buffer size in kilobytes; the constructor's value is multiplied by 1024, so 500
     * gives a 512000-byte read buffer.
     */
    private static int DOWNLOAD_BUFF_SIZE_KB = 500;// 500k buff size
    private Context mContext;
    private AdDownloadListener mListener;
    private String downloadfilePath;
    private String mExceptionMsg;
    /**
     * Milliseconds from the start of run until a 200 response was accepted, measured before the
     * body is copied; it is left unchanged if no such response arrives.
     */
    private long mTaskExecTime;
    private int downloadBuffSize;

    public AdDownloadTask(Context context, String downloadfilePath, String URL) {
        this(context, downloadfilePath, URL, DOWNLOAD_BUFF_SIZE_KB);
    }

    public AdDownloadTask(Context context, String downloadfilePath, String URL, int downloadBuffSize) {
        this.downloadBuffSize = downloadBuffSize;
        this.setPriority(1);
        this.mContext = context;
        this.downloadfilePath = downloadfilePath;
        this.url = URL;
    }

    public void setListener(AdDownloadListener listener) {
        this.mListener = listener;
    }

    public void run() {
        long startTime = System.currentTimeMillis();
        if (mListener != null) {
            mListener.onStart();
        }
        File f = null;
        InputStream is = null;
        OutputStream os = null;
        File saveFile = null;

        try {
            if (TextUtils.isEmpty(downloadfilePath) || TextUtils.isEmpty(url)) {
                if (mListener != null) {
                    mListener.onDone(false);
                }
                return;
            }

            saveFile = new File(downloadfilePath);

            // An existing target file counts as a finished download, so no request is made.
            if (saveFile.exists()) {
                if (mListener != null) {
                    mListener.onDone(true);// has download already
                }
                return;
            }
            // A temp file left from an earlier run is removed before a new download starts.
            f = new File(downloadfilePath + ".temp");
            if (f.exists()) {
                f.delete();
            }
            Response resp = Http.req(url, "GET");
            ResponseBody body = resp.body();
            is = body.byteStream();
            if (resp.code() == 200 && body != null && is != null) {


                int bytesRead;
                byte[] buffer = new byte[downloadBuffSize * 1024];
                mTaskExecTime = System.currentTimeMillis() - startTime;

                // createFile makes any missing parent directories; the stream opened below then
                // writes the temp file from its start.
                createFile(f);
                os = new BufferedOutputStream(new FileOutputStream(f));
                while ((bytesRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, bytesRead);
                }
                // The temp file is moved onto the target path, and a failed rename becomes an
                // IOException that is reported as a failure.
                if (!f.renameTo(saveFile)) {
                    throw new IOException("Cannot rename temp file to : " + downloadfilePath);
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (f != null && f.exists()) {
                    f.delete();
                }
                if (mListener != null) {
                    mListener.onDone(true);
                }
                return;
            } else {
                throw new IOException("Connection cannot be established to : " + url);
            }

        } catch (Exception e) {
            if (saveFile != null && saveFile.exists()) {
                saveFile.delete();
            }
            // The exception's string form and its message are joined with "||" for
            // getExceptionMsg; the listener's onDone(false) follows after the finally block.
            mExceptionMsg = e.toString() + "||" + e.getMessage();
            AdLog.e(TAG, TASKNAME + " get Icon Failed" + mExceptionMsg);
        } catch (Error e) {
            if (mListener != null) {
                mListener.onDone(false);
            }
            throw e;
        } finally {
            // Runs on every exit, including the early returns, so the streams are closed and any
            // remaining temp file is deleted.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (f != null && f.exists()) {
                f.delete();
            }
        }


        // Reached only after an Exception was caught, because every other path returns or rethrows
        // inside the try.
        if (mListener != null) {
            mListener.onDone(false);
        }
    }


    /**
     * Creates the file and any missing parent directories; if mkdirs fails, the file is not
     * created here, and opening the output stream fails later instead.
     */
    private void createFile(File f) throws IOException {
        if (!f.exists()) {

            if (f.getParentFile() != null && !f.getParentFile().exists()) {
                if (f.getParentFile().mkdirs()) {
                    f.createNewFile();
                }
            } else {
                f.createNewFile();
            }
        }
    }

    public long getTaskExecTime() {
        return mTaskExecTime;
    }

    public String getExceptionMsg() {
        return mExceptionMsg;
    }

}
