/*
 * Downloads one URL to a local file on a low-priority task and reports the start and a success
 * flag to an optional listener. run fetches the body with an HTTP GET, streams it into a sibling
 * ".temp" file, then renames that file to the target path. An existing target counts as success
 * and no request is made. The time taken to get the response and the text of the last exception
 * are kept for callers to read after the run.
 */
package com.ixlefen.component.businesstask.ordinal;

import android.content.Context;

import com.ixlefen.component.task.Log;
import com.ixlefen.component.task.ordinal.ReaderNetTask;
import com.ixlefen.networking.http.Http;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReaderDownloadTask extends ReaderNetTask {

    public static final String TASKNAME = "ReaderDownloadTask";

    /**
     * Default buffer size in KB; 500 gives a 512000-byte read buffer.
     */
    private static int DOWNLOAD_BUFF_SIZE_KB = 500; // KB

    private String downloadfilePath;

    private int downloadBuffSize;

    private ReaderDownloadTaskListener mListener;

    /**
     * Milliseconds from the start of run until the response arrived, before any of the body is
     * copied.
     */
    private long mTaskExecTime;

    /**
     * Set only on failure, as the exception's toString, then "||", then its message.
     */
    private String mExceptionMsg;

    private Context mContext;


    public ReaderDownloadTask(Context context, String filePath,
                              String strURl) {
        this(context, filePath, strURl, DOWNLOAD_BUFF_SIZE_KB);
    }

    public ReaderDownloadTask(Context context, String filePath,
                              String strURl, int downloadBufferSize) {
        super();
        downloadBuffSize = downloadBufferSize;
        setPriority(Thread.MIN_PRIORITY);
        mContext = context;
        downloadfilePath = filePath;
        mUrl = strURl;
    }

    /**
     * Set this before run starts, because onStart is called as soon as run begins.
     */
    public void setListener(ReaderDownloadTaskListener listener) {
        mListener = listener;
    }

    @Override
    public void run() {

        // 开始的时间
        long execStartTime = System.currentTimeMillis();

        if (mListener != null) {
            mListener.onStart();
        }

        File targetFile = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;

        // 临时文件
        File tempFile = null;

        // 结果在finally中统一回调
        boolean success = false;

        // A return inside this try still goes through finally, so onDone fires on early exits too;
        // an empty path or URL reports false.
        try {
            if (downloadfilePath == null || downloadfilePath.length() == 0
                    || mUrl == null || mUrl.length() == 0) {
                return;
            }
            targetFile = new File(downloadfilePath);
            //先下载到temp，如果下载成功了再重命名成最终的文件名。
            if (targetFile.exists()) {
                // A file that was already downloaded counts as success, and the request is
                // skipped.
                success = true;
                return;
            }
            tempFile = new File(downloadfilePath + ".temp");
            // Removes a temp file left over from an earlier run before a new one is written.
            if (tempFile.exists()) {
                tempFile.delete();
            }

            Response response = Http.req(mUrl, "GET");

            InputStream resInputStream = null;
            ResponseBody resBody = response.body();
            resInputStream = resBody.byteStream();
            inputStream = resInputStream;

            // Any status other than 200 goes to the catch block as a failure.
            if (response.code() != HttpURLConnection.HTTP_OK
                    || resBody == null || resInputStream == null) {
                throw new IOException("Connection cannot be established to : "
                        + mUrl);
            }

            inputStream = resInputStream;
            // downloadBuffSize is in KB, so a value of 64 gives a 65536-byte buffer.
            byte[] buf = new byte[downloadBuffSize * 1024];
            int len = 0;


            mTaskExecTime = System.currentTimeMillis() - execStartTime;
            createFile(tempFile);
            outputStream = new BufferedOutputStream(
                    new FileOutputStream(tempFile));
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            // 下载完后，会把temp重命名成最终的targetfile
            tempFile.renameTo(targetFile);
            success = true;
        } catch (Exception e) {
            // Removes any target file so that a failed run leaves no final file behind.
            if (targetFile != null && targetFile.exists())
                targetFile.delete();

            mExceptionMsg = e.toString() + "||" + e.getMessage();
            Log.e("net", "ReaderDownloadTask get Icon Failed" + mExceptionMsg);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // After a successful rename the temp no longer exists; otherwise the partial temp is
            // removed here.
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            // Reports the result only after the streams are closed and the temp file is cleaned
            // up.
            if (mListener != null) {
                mListener.onDone(success);
            }
        }
    }

    // 创建文件
    private void createFile(File file) throws IOException {
        // Creates missing parent directories first; the file itself is then created only if mkdirs
        // reports success.
        if (!file.exists()) {
            if (file.getParentFile() != null
                    && !file.getParentFile().exists()) {
                if (file.getParentFile().mkdirs()) {
                    file.createNewFile();
                }
            } else {
                file.createNewFile();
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
