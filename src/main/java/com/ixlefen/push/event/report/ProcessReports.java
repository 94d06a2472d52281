/*
 * Buffers report JSON objects, saves them through IPersistData and uploads saved batches to the
 * configured server. The work runs on two single-thread loopers. Tasks posted to ReportDBHandler's
 * thread handle the in-memory buffer and persistence, and the Worker thread handles FLUSH_QUEUE
 * and DELETE_REPORTS messages. Each upload compresses and Base64-encodes a batch, signs the tail
 * of that text with AES, and wraps both in a JSON body with a timestamp. A batch is deleted after
 * success or a JSON error; other failures keep it and schedule delayed retries, which an immediate
 * report arms.
 */
package com.ixlefen.push.event.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.exceptions.ConnectErrorException;
import com.ixlefen.push.event.exceptions.ResponseErrorException;
import com.ixlefen.push.event.report.disk.IPersistData;
import com.ixlefen.push.event.report.disk.db.ReportDbDao;
import com.ixlefen.push.ipv6.IPv6Interceptor;
import com.ixlefen.push.util.AESUtil;
import com.ixlefen.push.util.Base64Encoder;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProcessReports {

    private static final String TAG = "ProcessReports";

    public static final String CHARSET_UTF8 = "UTF-8";

    /**
     * 数据加密默认秘钥和向量
     */
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";

    public static final String ENCRYPT_AES_VECTOR = "YOUR_AES_VECTOR";

    /**
     * 任务，立即上报
     */
    private static final int FLUSH_QUEUE = 1;

    /**
     * 任务，删除上报缓冲区
     */
    private static final int DELETE_REPORTS = 2;

    /**
     * Number of retries armed by each immediate report; reportData spends them with delays of 1000
     * ms and then 2000 ms.
     */
    private static final int MAX_RETRY_TIME = 2;
    private static volatile ProcessReports instance;

    private Context mContext;
    private final IPersistData mPersistData;
    /**
     * 缓冲区
     */
    private List<JSONObject> mReportsList = new ArrayList<>();
    /**
     * 剩余重试次数
     */
    private AtomicInteger mRetryTime = new AtomicInteger(0);
    /**
     * 订阅报送日志数
     */
    private AtomicInteger pushCount = new AtomicInteger(0);
    /**
     * 推送到达报送日志数
     */
    private AtomicInteger arriveCount = new AtomicInteger(0);
    /**
     * 异步处理线程
     */
    private Worker mWorker;

    /**
     * FAST-IPV6
     */
    private IPv6Interceptor mIPv6Interceptor;

    /**
     * Starts the Worker's network thread once per instance and gives the IPv6 interceptor a single
     * host mapping.
     */
    private ProcessReports(Context context) {
        mContext = context;
        mPersistData = ReportDbDao.getInstance();
        mWorker = new Worker();
        final HashMap<String, String> map = new HashMap<>();
        map.put("upush.push.example", "upushv6.push.example");
        mIPv6Interceptor = new IPv6Interceptor(map);
    }

    /**
     * Double-checked locking on ReportManager.class, the same lock the other singletons here use;
     * only the first caller's context is kept, and later contexts are ignored.
     */
    public static ProcessReports getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ProcessReports(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs as a task on the DB thread, so buffer and persistence calls happen one at a time. Type
     * 1 saves its single object at once and arms the retries. Other types wait in memory until
     * getFlushCacheSize entries have gathered. The list is cleared only when the write returns a
     * positive count, so a failed write keeps the entries for the next attempt.
     */
    void enqueueReport(final int reportType, final JSONObject jsonData) {
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // pushCount only advances in API debug mode and supplies the arrival rate that
                // postReport logs.
                if (YWPushSDK.isAPIDebug()) {
                    pushCount.getAndIncrement();
                    if (1 == reportType) {
                        YWPushLog.i(TAG, "pushCount: " + pushCount.get() + " right now");
                    } else {
                        YWPushLog.i(TAG, "pushCount: " + pushCount.get());
                    }
                }
                int reportCount = 0;
                if (1 == reportType) {
                    reportCount = mPersistData.addJSON(jsonData);
                    mRetryTime.set(MAX_RETRY_TIME);
                } else {
                    mReportsList.add(jsonData);
                    if (mReportsList.size() < YWReportAPI.getInstance().getFlushCacheSize()) {
                        return;
                    }
                    reportCount = mPersistData.addJSON(mReportsList);
                    if (reportCount > 0) {
                        mReportsList.clear();
                    }
                }
                final Message message = Message.obtain();
                message.what = FLUSH_QUEUE;
                // 如果是立即上报，或者超限，或者写入返回-2，则立即上报
                if (1 == reportType
                        || reportCount == -2
                        || reportCount > YWReportAPI.getInstance().getFlushBulkSize()) {
                    mWorker.runMessage(message);
                } else {
                    final long flushInterval = YWReportAPI.getInstance().getFlushIntervalTime();
                    // runMessageDelay drops this message if a FLUSH_QUEUE is already pending, so
                    // the first scheduled time stands and repeated reports don't push the flush
                    // later.
                    mWorker.runMessageDelay(message, flushInterval);
                }
            }
        });
    }

    void flushData() {
        flushDataDelay(0);
    }

    /**
     * Moves buffered entries to storage first so the upload can read them, then schedules a flush
     * after delayMillis; a flush that is already queued takes precedence over this one.
     */
    void flushDataDelay(final long delayMillis) {
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                syncData();
                Message message = Message.obtain();
                message.what = FLUSH_QUEUE;
                mWorker.runMessageDelay(message, delayMillis);
            }
        });
    }

    /**
     * Clears the memory buffer on the DB thread, then queues the deletion of all stored reports on
     * the network thread.
     */
    void deleteReports() {
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mReportsList.clear();
                Message message = Message.obtain();
                message.what = DELETE_REPORTS;
                mWorker.runMessage(message);
            }
        });
    }

    /**
     * Writes the whole buffer as one batch; a result of zero or less leaves the entries buffered
     * for a later write, and exceptions are only logged.
     */
    void syncData() {
        try {
            if (mReportsList.isEmpty()) {
                return;
            }
            final int count = mPersistData.addJSON(mReportsList);
            if (count > 0) {
                mReportsList.clear();
            }
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }

    /**
     * 读取缓存中待上报的点，并进行上报
     */
    void reportData() {
        try {
            if (!checkCondition()) {
                return;
            }
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
        // The starting value only lets the loop begin; after that, count holds the deleteReports
        // result, so batches keep being read while deletions remove rows, and the loop stops at 0.
        int count = 50;
        while (count > 0) {
            final String[] DataString;
            if (YWPushSDK.isAPIDebug()) {
                DataString = mPersistData.generateDataString(50);
            } else {
                DataString = mPersistData.generateDataString(50);
            }
            if (DataString == null) {
                return;
            }
            // Element 0 identifies the batch for deletion; element 1 is the report text that is
            // sent.
            final String sId = DataString[0];
            final String report = DataString[1];
            String errorMessage = null;
            // 为true时删除本批数据，否则按剩余次数重试
            boolean deleteEvents = true;
            try {
                String base64EncodeData = null;
                String result = null;
                try {
                    base64EncodeData = Base64Encoder.encode(YWUtil.compressData(report, CHARSET_UTF8));
                    String groundText = null;
                    int dataLength = base64EncodeData.length();
                    // The sign input is the last 8 Base64 characters, or the whole string when it
                    // is shorter; for a 20-character string it is substring(12, 20).
                    groundText = dataLength >= 8 ? base64EncodeData.substring(dataLength - 8, dataLength) : base64EncodeData;
                    result = AESUtil.encrypt(groundText, SECRET_KEY, ENCRYPT_AES_VECTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If encoding or signing failed, the flush ends without deleting anything, so the
                // batch stays stored.
                if (!TextUtils.isEmpty(base64EncodeData) && !TextUtils.isEmpty(result)) {
                    JSONObject sendReport = new JSONObject();
                    sendReport.put("reports", base64EncodeData);
                    sendReport.put("sign", result);
                    sendReport.put("timeStamp", System.currentTimeMillis());
                    if (YWPushSDK.isAPIDebug()) {
                        YWPushLog.i(TAG, "wait report: " + sendReport.toString());
                    }
                    String sUrl = YWReportAPI.getInstance().getServerUrl();
                    // The interceptor receives the URL, the body and this instance; the exceptions
                    // it throws decide below whether the batch is deleted or retried.
                    mIPv6Interceptor.interceptor(sUrl, sendReport.toString(), this);
                } else {
                    return;
                }
            } catch (ResponseErrorException e) {
                deleteEvents = false;
                errorMessage = "Response error: " + e.getMessage();
            } catch (JSONException ex) {
                // A body that can't be built leaves deleteEvents true, so the batch is dropped
                // instead of retried.
                errorMessage = "JSONException: " + ex.getMessage();
            } catch (ConnectErrorException e) {
                deleteEvents = false;
                errorMessage = "Connect error: " + e.getMessage();
            } catch (Exception e) {
                deleteEvents = false;
                errorMessage = e.getMessage();
            } finally {
                if (!TextUtils.isEmpty(errorMessage)) {
                    YWPushLog.i(TAG, errorMessage);
                }
                if (deleteEvents) {
                    mRetryTime.set(0); // 重置重试次数
                    count = mPersistData.deleteReports(sId);
                } else {
                    // With no retries left, the batch stays stored and sending stops until a later
                    // flush trigger.
                    if (mRetryTime.get() <= 0) {
                        return;
                    }
                    int remain = mRetryTime.decrementAndGet();
                    if (remain >= 0) { // 有重试次数
                        Message message = Message.obtain();
                        message.what = FLUSH_QUEUE;
                        // The delay grows with each attempt: after arming with 2, remain 1 gives
                        // 1000 ms and remain 0 gives 2000 ms.
                        long time = (MAX_RETRY_TIME - remain) * 1000;
                        mWorker.clearAndRunMessageDelay(message, time);
                        YWPushLog.i(TAG, "retry once with count: " + (remain + 1) + "time: " + time);
                    }
                    // Ends this loop; the scheduled retry message resumes sending.
                    count = 0;
                }
            }
        }
    }

    /**
     * 用来将消息发送到远端的函数。
     *
     * @param urlString 待发送的URL
     * @param message   待发送的消息
     * @throws ConnectErrorException  与远端通信失败
     * @throws ResponseErrorException 远端返回给客户端的应答是错误的
     */
    public void postReport(String urlString, String message) throws ResponseErrorException, ConnectErrorException {
        // Success needs both HTTP 200 and a JSON body whose code field is 0; a body that doesn't
        // parse leaves ret at -1 and counts as a failure.
        HttpURLConnection connection = null;
        BufferedOutputStream out = null;
        InputStream sIn = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            if (connection == null) {
                throw new ConnectErrorException("connection is null!");
            }

            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("content-type", "application/json; charset=utf-8");
            out = new BufferedOutputStream(connection.getOutputStream());
            out.write(message.getBytes(ProcessReports.CHARSET_UTF8));
            out.flush();
            try {
                sIn = connection.getInputStream();
            } catch (FileNotFoundException e) {
                YWPushLog.printStackTrace(e);
                // 如果是404等错误，getInputStream抛此异常
                sIn = connection.getErrorStream();
            }
            byte[] sByte = getBytes(sIn);
            //close stream first.
            sIn.close();
            String retMsg = new String(sByte, ProcessReports.CHARSET_UTF8);
            int sCode = connection.getResponseCode();
            int ret = -1;
            try {
                ret = new JSONObject(retMsg).optInt("code", -1);
            } catch (JSONException e) {
                YWPushLog.printStackTrace(e);
            }
            if (YWPushSDK.isAPIDebug()) {
                if(sCode == 200 && ret == 0) {
                    arriveCount.getAndIncrement();
                    YWPushLog.i(TAG, "valid report: " + message);
                } else {
                    YWPushLog.i(TAG, "invalid report: " + message);
                    YWPushLog.i(TAG, String.format(Locale.CHINA, "ret code: %s", sCode));
                    YWPushLog.i(TAG, String.format(Locale.CHINA, "ret_response: %s", retMsg));
                }
                YWPushLog.i(TAG, "rate: " + arriveCount.get() + ":" + pushCount.get() + "___" + message);
            }
            if (sCode != 200 || ret != 0) {
                throw new ResponseErrorException(
                        String.format("report fail with response %s", retMsg));
            }
        } catch (IOException e) {
            // Only IOExceptions are wrapped here; the ResponseErrorException thrown above passes
            // through unchanged.
            throw new ConnectErrorException(e);
        } finally {
            // Runs on every path, closing both streams and releasing the connection.
            YWUtil.close(out, sIn);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * All three conditions must hold: a non-empty server URL, an available network, and a network
     * policy that YWReportAPI accepts.
     */
    private boolean checkCondition() {
        // 检查url和网络条件
        if (TextUtils.isEmpty(YWReportAPI.getInstance().getServerUrl())) {
            return false;
        }
        if (!YWUtil.isNetworkAvailable(mContext)) {
            return false;
        }
        if (!YWReportAPI.getInstance().isSuitableNetPolicy()) {
            return false;
        }
        return true;
    }

    /**
     * 从输入流中读取所有字节内容，返回所有读取到的内容。
     */
    private static byte[] getBytes(InputStream in) throws IOException {
        byte[] buffer = null;
        ByteArrayOutputStream out = null;
        try {
            // Copies the stream in 8192-byte chunks until read returns -1, so the method blocks
            // until the stream ends.
            buffer = new byte[8192];
            out = new ByteArrayOutputStream();
            int len = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            YWUtil.close(out);
        }
    }

    /**
     * 异步处理线程，通过Hander向该线程的消息队列中发送消息。
     */
    private class Worker {
        private Handler mNetHandler;

        /**
         * Starts a dedicated HandlerThread, with 1 passed as its priority; its looper runs every
         * FLUSH_QUEUE and DELETE_REPORTS message one at a time, so uploads and bulk deletes don't
         * run in parallel.
         */
        Worker() {
            HandlerThread thread = new HandlerThread(
                    "ReportNetHandlerThread", 1);
            thread.start();
            mNetHandler = new NetHandler(thread.getLooper());

        }

        void runMessage(Message message) {
            if (mNetHandler == null) {
                // 避免出现在初始化完成前调用的情况
                YWPushLog.i(TAG, "worker has not been init safely");
                return;
            }
            mNetHandler.sendMessage(message);
        }

        void runMessageDelay(Message message, long delayMill) {
            if (mNetHandler == null) {
                // 避免出现在初始化完成前调用的情况
                YWPushLog.i(TAG, "worker has not been init safely");
                return;
            }
            if (mNetHandler.hasMessages(message.what)) {
                //消息队列中已经存在此类型消息，不再插入
                return;
            }
            mNetHandler.sendMessageDelayed(message, delayMill);
        }

        /**
         * Unlike runMessageDelay, this first removes any pending message of the same type, so the
         * new delay replaces the old one.
         */
        void clearAndRunMessageDelay(Message message, long delayMill) {
            if (mNetHandler == null) {
                // 避免出现在初始化完成前调用的情况
                YWPushLog.i(TAG, "worker has not been init safely");
                return;
            }
            mNetHandler.removeMessages(message.what);
            mNetHandler.sendMessageDelayed(message, delayMill);
        }

        private class NetHandler extends Handler {
            public NetHandler(Looper looper) {
                super(looper);
            }

            /*
             * 消息处理函数
             */
            @Override
            public void handleMessage(Message msg) {
                // Exceptions are logged and swallowed so that one failed flush or delete doesn't
                // stop the looper thread.
                try {
                    switch (msg.what) {
                        case FLUSH_QUEUE:
                            reportData();
                            break;
                        case DELETE_REPORTS:
                            mPersistData.deleteAllReports();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    YWPushLog.printStackTrace(e);
                }

            }
        }
    }


}
