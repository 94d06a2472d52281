/*
 * Manages DataReporter instances keyed by the uuid in their config. Each is created with a cache
 * path and encrypt key and hands data back through IReport.upload for sending. Every operation on
 * the reporter map is posted to a Handler on the main looper, so the HashMap is touched only on
 * the main thread and calls take effect in posting order. A uuid's putReportInstance must be
 * posted before its reports, or those reports find no reporter and are dropped. The
 * IReportCallback subclass does the actual upload and answers each batch with uploadSuccess or
 * uploadFailed; a five-minute timer per batch covers a missing answer.
 */
package com.ixlefen.dataReporter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iget.datareporter.DataReporter;
import com.iget.datareporter.IReport;
import com.ixlefen.dataReporter.log.YWReporterLog;
import com.ixlefen.dataReporter.receiver.NetworkChangeReceiver;
import com.ixlefen.dataReporter.runnable.TimeOutRunnable;

import java.util.HashMap;

public class YWDataReporter {

    private Context context;
    private HashMap<String, DataReporter> reporters = new HashMap<>();
    private final static String TAG = "YWDataReporter";
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private IntentFilter mIntentFilter;
    private boolean isDebug = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * runs once, so concurrent first calls share one instance.
     */
    private static class YWDataReporterHolder {
        private static YWDataReporter instance = new YWDataReporter();
    }

    private YWDataReporter() {
    }

    public static YWDataReporter getInstance() {
        return YWDataReporterHolder.instance;
    }

    public void init(Context context) {
        init(context, false);
    }

    public void init(Context context, boolean isDebug) {
        this.isDebug = isDebug;
        // The receiver is registered on the first init and again after YWDataReporterReleaseAll.
        // Other calls just replace isDebug; context stays the one the receiver is registered on.
        if (mNetworkChangeReceiver == null) {
            this.context = context;
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetworkChangeReceiver = new NetworkChangeReceiver();
            context.registerReceiver(mNetworkChangeReceiver, mIntentFilter);
        }
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setLogImp(YWReporterLog.YWReporterLogImp logImp) {
        YWReporterLog.setYWReporterLogImp(logImp);
    }

    /**
     * All map and reporter work is posted here. The main looper exists for the whole process, so
     * this handler can be created while the singleton is built on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builder-style settings that putReportInstance copies onto a new DataReporter; the outer
     * class reads the fields directly. cachePath has no default and must be set, or registration
     * throws. url may stay null and is passed as is to reportData.
     */
    public static class YWDataReporterConfig {
        private String uuid = "test";
        private int reportCount = 10;
        private int expiredTime = 0;
        private int reportingInterval = 10000;
        private int fileMaxSize = 20 * 1024;
        private int retryInterval = 5;
        private String cachePath;
        private String encryptKey = "testKey";
        private String url;

        public YWDataReporterConfig setReportCount(int reportCount) {
            this.reportCount = reportCount;
            return this;
        }

        public YWDataReporterConfig setExpiredTime(int expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public YWDataReporterConfig setReportingInterval(int reportingInterval) {
            this.reportingInterval = reportingInterval;
            return this;
        }

        public YWDataReporterConfig setFileMaxSize(int fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
            return this;
        }

        public YWDataReporterConfig setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public YWDataReporterConfig setEncryptKey(String encryptKey) {
            this.encryptKey = encryptKey;
            return this;
        }

        /**
         * An empty or null uuid is rejected at once, because the uuid is the key of the reporter
         * map.
         */
        public YWDataReporterConfig setUuid(String uuid) {
            if (TextUtils.isEmpty(uuid))
                throw new IllegalArgumentException("uuid is empty!");

            this.uuid = uuid;
            return this;
        }

        public YWDataReporterConfig setCachePath(String cachePath) {
            if (TextUtils.isEmpty(cachePath))
                throw new IllegalArgumentException("cachePath is empty!");

            this.cachePath = cachePath;
            return this;
        }

        public YWDataReporterConfig setUrl(String url) {
            this.url = url;
            return this;
        }
    }

    /**
     * Upload callback for one reporter. putReportInstance rejects a callback that already has a
     * reporter, so each is bound to at most one. It keeps its uuid, the main handler, the batch
     * being uploaded and a count of consecutive failures that are not connection errors.
     * Subclasses implement reportData and report each outcome through uploadSuccess or
     * uploadFailed.
     */
    public static abstract class IReportCallback {

        private String uuid;
        private DataReporter mDataReporter;
        /**
         * Built around this callback. reportDataWrapper arms it with the batch key, and both
         * outcome methods clear the key and remove it from the handler.
         */
        private TimeOutRunnable timeOutRunnable = new TimeOutRunnable(this);
        private Handler innerHandler;
        /**
         * Shared across keys: any success resets it, so only failures in a row count toward
         * CONTINUOUS_FAILURE_LIMIT.
         */
        private int continuousFailedCount = 0;

        public IReportCallback() {
        }

        private void setDataReporter(DataReporter dataReporter) {
            this.mDataReporter = dataReporter;
        }

        public boolean hasReporterInstance() {
            return mDataReporter != null;
        }

        private void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setHandler(Handler handler) {
            this.innerHandler = handler;
        }

        /**
         * 5 * 60 * 1000 = 300000 ms, which is five minutes.
         */
        private static final long TIME_OUT = 5 * 60 * 1000;
        /**
         * The batch last handed to reportData. It is passed to exception() when the failure limit
         * is reached and cleared on success.
         */
        private byte[][] currentData;

        /**
         * 真正的request请求
         *
         * @param uuid   配置文件中的uuid
         * @param key    用于uploadSuccess uploadFailed 的唯一key
         * @param url    配置文件中的url
         * @param buffer 数据的byte[][]
         */
        private void reportDataWrapper(final String uuid, final long key, final String url, final byte[][] buffer) {

            // If no handler is set, no timeout is armed, but the upload still goes ahead.
            this.currentData = buffer;
            //5分钟后若uploadSuccess或uploadFailed仍未被回调，则执行timeOutRunnable。
            if (innerHandler != null) {
                timeOutRunnable.setKey(key);
                innerHandler.postDelayed(timeOutRunnable, TIME_OUT);
            }
            reportData(uuid, key, url, buffer);
        }

        /**
         * Called when a batch reaches the failure limit, just before it is marked done and
         * dropped. The default only logs; a subclass can override it to keep the data.
         */
        protected void exception(String uuid, long key, byte[][] buffer) {
            YWReporterLog.w(TAG, "exception ,key:" + key);
        }

        public abstract void reportData(String uuid, long key, String url, byte[][] buffer);

        /**
         * The result is applied on the handler thread, while the timeout is removed at once on the
         * calling thread. With no handler set, the call has no effect.
         */
        public void uploadSuccess(final long key) {
            if (innerHandler != null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReporter != null)
                            mDataReporter.uploadSucess(key);
                        currentData = null;
                        YWReporterLog.i("YWDataReporter", "uploadSuccess,key:" + key);
                        continuousFailedCount = 0;
                    }
                });
                YWReporterLog.i("YWDataReporter", "uploadSuccess,removeCallbacks key:" + key);
                timeOutRunnable.clearKey();
                innerHandler.removeCallbacks(timeOutRunnable);

            }
        }

        /**
         * Connection errors go straight to DataReporter.uploadFailed and leave the count
         * unchanged. Other failures increment continuousFailedCount and are reported as failures
         * until the limit is reached.
         */
        public void uploadFailed(final long key, final boolean isConnectionError) {
            if (innerHandler != null) {
                innerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDataReporter != null) {
                            if (!isConnectionError) {
                                continuousFailedCount++;
                                YWReporterLog.e("YWDataReporter", "uploadFailed key:" + key + ",count:" + continuousFailedCount);
                                // Example with the limit of 5: failures one to four call
                                // uploadFailed, and the fifth in a row gives count 5 >= 5. That
                                // calls exception() and then uploadSuccess, whose posted runnable
                                // marks the batch done and resets the count to 0 in a later
                                // message.
                                if (continuousFailedCount >= CONTINUOUS_FAILURE_LIMIT) {
                                    exception(uuid, key, currentData);
                                    uploadSuccess(key);
                                } else {
                                    mDataReporter.uploadFailed(key);
                                }
                            } else {
                                mDataReporter.uploadFailed(key);
                                YWReporterLog.e("YWDataReporter", "uploadFailed because of ConnectionError, key:" + key);
                            }
                        }
                    }
                });
                YWReporterLog.i("YWDataReporter", "uploadFailed,removeCallbacks key:" + key);
                timeOutRunnable.clearKey();
                innerHandler.removeCallbacks(timeOutRunnable);
            }
        }

        /**
         * Treats every failure as a connection error, so this path never reaches the failure
         * limit.
         */
        @Deprecated
        public void uploadFailed(long key) {
            uploadFailed(key, true);
        }

    }

    /**
     * The number of consecutive failures, not caused by connection errors, after which
     * uploadFailed gives up a batch.
     */
    private static final int CONTINUOUS_FAILURE_LIMIT = 5;

    /**
     * Validation and setup run later on the main thread, so a null callback, a callback already
     * bound or an empty cachePath throws there and not to the caller. A config whose uuid is
     * already in the map is only logged, and its callback stays unbound. The new reporter's upload
     * callback sends each batch to reportDataWrapper with the config's uuid and url.
     */
    public void putReportInstance(final YWDataReporterConfig config, final IReportCallback iReport) {

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (iReport == null)
                        throw new IllegalArgumentException("iReport is null!");

                    if (iReport.hasReporterInstance())
                        throw new IllegalArgumentException("iReport has reporter instance already!");

                    if (TextUtils.isEmpty(config.cachePath))
                        throw new IllegalArgumentException("cachePath is empty!");

                    if (!reporters.containsKey(config.uuid)) {
                        YWReporterLog.i(TAG, "cachePath:" + config.cachePath);

                        final DataReporter reporter = DataReporter.makeDataReporter(config.uuid,
                                config.cachePath,
                                config.encryptKey,
                                new IReport() {
                                    @Override
                                    public void upload(long key, byte[][] buffer) {
                                        YWReporterLog.i(TAG, "IReport upload,key:" + key);
                                        iReport.reportDataWrapper(config.uuid, key, config.url, buffer);
                                    }
                                });
                        reporter.setExpiredTime(config.expiredTime);
                        reporter.setFileMaxSize(config.fileMaxSize);
                        reporter.setReportCount(config.reportCount);
                        reporter.setRetryInterval(config.retryInterval);
                        reporter.setReportingInterval(config.reportingInterval);

                        // The callback gets its reporter, uuid and handler before start(), so
                        // uploads triggered after start can reach the reporter and arm the
                        // timeout.
                        iReport.setDataReporter(reporter);
                        iReport.setUuid(config.uuid);
                        iReport.setHandler(handler);

                        reporter.start();
                        reporters.put(config.uuid, reporter);
                    } else {
                        YWReporterLog.e(TAG, "put a repeat instance ");
                    }

                }
            });
        }

    }

    /**
     * Posted so the push runs on the main thread after any earlier registration. Records for an
     * unknown uuid are dropped without a log. The String is encoded with the platform default
     * charset.
     */
    private void _report(final String data, final String uuid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reporters.containsKey(uuid)) {
                        DataReporter mDataReporter = reporters.get(uuid);
                        if (mDataReporter == null) {
                            YWReporterLog.e(TAG, "mDataReporter = null");
                            return;
                        }
                        mDataReporter.push(data.getBytes());
                    }
                }
            });

        }
    }

    /**
     * Same as the String overload, but pushes the bytes as given.
     */
    private void _report(final byte[] data, final String uuid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (reporters.containsKey(uuid)) {
                        DataReporter mDataReporter = reporters.get(uuid);
                        if (mDataReporter == null) {
                            YWReporterLog.e(TAG, "mDataReporter = null");
                            return;
                        }
                        mDataReporter.push(data);
                    }
                }
            });

        }
    }

    /**
     * Posts one pass that calls reaWaken on every reporter registered when the pass runs.
     */
    public void reWeak() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (String uuid : reporters.keySet()) {
                        DataReporter mDataReporter = reporters.get(uuid);
                        if (mDataReporter != null) {
                            mDataReporter.reaWaken();
                        }
                    }
                }
            });

        }
    }


    public static void report(String data, String uuid) {
        YWDataReporter.getInstance()._report(data, uuid);
    }

    public static void report(byte[] data, String uuid) {
        YWDataReporter.getInstance()._report(data, uuid);
    }

    /**
     * Unregisters the network receiver, releases every reporter and empties the map on the main
     * thread; after that, init registers the receiver again with its new context. Callbacks keep
     * their released reporters, so hasReporterInstance still returns true and putReportInstance
     * rejects them.
     */
    public void YWDataReporterReleaseAll() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mNetworkChangeReceiver != null){
                        context.unregisterReceiver(mNetworkChangeReceiver);
                        mNetworkChangeReceiver = null;
                    }
                    for (String uuid : reporters.keySet()) {
                        DataReporter mDataReporter = reporters.get(uuid);
                        if (mDataReporter != null) {
                            DataReporter.releaseDataReporter(mDataReporter);
                        }
                    }
                    reporters.clear();
                    // Cleared only after unregistering, because unregisterReceiver is called on
                    // this context.
                    context = null;
                }
            });
        }
    }

    /**
     * Releases and removes one reporter; an unknown uuid does nothing. Its callback keeps the
     * reporter reference, so putReportInstance rejects that callback afterwards.
     */
    public void YWDataReporterRelease(final String uuid) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    DataReporter mDataReporter = reporters.get(uuid);
                    if (mDataReporter != null) {
                        DataReporter.releaseDataReporter(mDataReporter);
                        reporters.remove(uuid);
                    }
                }
            });

        }
    }
}
