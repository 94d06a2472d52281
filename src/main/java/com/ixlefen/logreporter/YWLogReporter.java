/*
 * Collects client log events, turns each one into a JSON record enriched with app, user and device
 * fields, and hands it to YWDataReporter, which caches records under a per-process file path and
 * calls back with batches to upload. init must run once before anything else: it fills the shared
 * device fields, registers the batching config and callback under a per-process key, and sets
 * isInit, without which every report is dropped. Instances only hold a project name and version
 * for the instance report overloads, which forward to the static report. Each batch from the
 * callback goes through NetUtil, which joins the records into a JSON array, encodes and posts it,
 * then tells the callback whether the upload succeeded.
 */
package com.ixlefen.logreporter;

import app.log.report.codec.LogEncoder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.qq.reader.apm.netmonitor.hook.HookOkHttpCall;
import com.ixlefen.dataReporter.YWDataReporter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端日志上报
 */
public class YWLogReporter {
    private static boolean isDebug = false;
    private static boolean hasXLog = false;
    /**
     * Set only at the end of init; report, the upload callback and repeated init calls all check
     * it.
     */
    private static boolean isInit = false;
    private String projectName;
    private String projectVersion;
    /**
     * One SimpleDateFormat per thread, because a shared SimpleDateFormat is not thread-safe and
     * report can run on any thread.
     */
    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

    /**
     * 文件过期时间
     */
    private static final int EXPIRED_TIME = 60 * 60 * 24 * 7;
    /**
     * 上报条数
     */
    private static final int REPORT_COUNT = 10;
    /**
     * 上传间隔时间，单位：毫秒
     */
    private static final int REPORT_INTERVAL = 5 * 1000;
    /**
     * 上传失败后的重试间隔
     */
    private static final int RETRY_INTERVAL = 2;
    /**
     * 上传文件的最大大小，单位：byte
     */
    private static final int FILE_MAX_SIZE = 1 * 1024 * 1024;
    /**
     * Null until init stores a config, or until getLogReportConfig installs its default; may stay
     * null if init is given a null config.
     */
    private static YWLogReportConfig logReportConfig;
    /**
     * Key under which this process's reporter instance is registered and records are reported, and
     * the name of its cache folder; empty until init runs.
     */
    private static String uuidWithProcessName = "";

    private static final String TAG = "YWLogReporter";
    private static YWDataReporter.IReportCallback iReportCallback;

    private YWLogReporter() {
    }

    /**
     * 每一个项目对应一个实例，应该只在项目开始前做一次初始化
     *
     * @param projectName    当前Logger的项目名称
     * @param projectVersion 当前Logger的项目版本
     */
    public YWLogReporter(String projectName, String projectVersion) {
        // The name and version are only stored here; nothing is sent until init has run and a
        // report overload is called.
        this.projectName = projectName;
        this.projectVersion = projectVersion;
    }

    private static void checkXLog() {
        try {
            Class.forName("com.tencent.mars.xlog");
            hasXLog = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            hasXLog = false;
        }
    }

    public static void init(Context context, YWLogReportConfig config) {
        // A second init call is a no-op, so a config or context passed later is ignored.
        if (isInit) {
            return;
        }
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        logReportConfig = config;
        YWLogReportBean.initParameters(context);
        YWDataReporter.getInstance().init(context);
        // Example: process name com.app:push gives YWLogReportercom.app_push, so each process of
        // the app gets its own key and cache directory; if the process name cannot be found the
        // key is just YWLogReporter.
        uuidWithProcessName = TAG + getProcessName(context).replaceAll(":", "_");
        YWDataReporter.YWDataReporterConfig reporterConfig = new YWDataReporter.YWDataReporterConfig()
                .setUuid(uuidWithProcessName)
                .setExpiredTime(EXPIRED_TIME)
                .setReportCount(REPORT_COUNT)
                .setReportingInterval(REPORT_INTERVAL)
                .setFileMaxSize(FILE_MAX_SIZE)
                .setCachePath(context.getFilesDir() + File.separator + "datareport" + File.separator + uuidWithProcessName)
                .setRetryInterval(RETRY_INTERVAL);
        // The callback ignores the version and extraBody it is given and forwards only the batch
        // and its timestamp; NetUtil later calls uploadSuccess or uploadFailed on this same object
        // with that timestamp.
        iReportCallback = new YWDataReporter.IReportCallback() {
            @Override
            public void reportData(String version, long timeStamp, String extraBody, byte[][] bytes) {
                // Batches are only uploaded while isInit is true, and isInit becomes true only
                // after registration.
                if (isInit) {
                    NetUtil.request(bytes, timeStamp);
                }
            }

            @Override
            protected void exception(String typeValue, long timeStamp, byte[][] bytes) {
                super.exception(typeValue, timeStamp, bytes);
            }
        };
        YWDataReporter.getInstance().putReportInstance(reporterConfig, iReportCallback);
        // Set last, so report stays a no-op until config, device fields and the reporter instance
        // are all in place.
        isInit = true;
    }

    private static void debugLog(String msg) {
        // Goes through getLogReportConfig, so it does not fail when no config was given; the
        // default config turns debug output off.
        if (getLogReportConfig().isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public void report(YWLogMessage message) {
        // A null message is dropped without error; otherwise its fields are forwarded in the same
        // order as the full overload.
        if (message == null) {
            return;
        }
        report(message.eventName, message.customContent, message.customNumberValue,
                message.params, message.success, message.samplingRate);
    }

    /**
     * @param eventName 事件名称
     */
    public void report(String eventName) {
        report(eventName, null, 0L, null, true, 100);
    }

    /**
     * @param eventName 事件名称
     * @param success   上报结果是否成功
     */
    public void report(String eventName, boolean success) {
        report(eventName, null, 0L, null, success, 100);
    }

    /**
     * @param eventName 事件名称
     * @param content   自定义模块内容
     */
    public void report(String eventName, String content) {
        report(eventName, content, 0L, null, true, 100);
    }

    /**
     * @param eventName 事件名称
     * @param content   自定义文本
     * @param timeSpent 自定义数值
     * @param params    附加参数
     * @param success   上报结果是否成功
     * @param rate      采样率
     */
    public void report(String eventName, String content, long timeSpent, JSONObject params, boolean success, int rate) {
        // Forwards to the static report with this instance's project name and version; an instance
        // whose name is empty sends nothing.
        report(projectName, projectVersion, eventName, content, timeSpent, params, success, rate);
    }

    /**
     * @param projectName    项目名
     * @param projectVersion 项目版本
     * @param eventName      事件名称
     */
    public static void report(String projectName, String projectVersion, String eventName) {
        report(projectName, projectVersion, eventName, null, 0L, null, true, 100);
    }

    /**
     * @param projectName    项目名
     * @param projectVersion 项目版本
     * @param eventName      事件名称
     * @param success        上报结果是否成功
     */
    public static void report(String projectName, String projectVersion, String eventName, boolean success) {
        report(projectName, projectVersion, eventName, null, 0L, null, success, 100);
    }

    /**
     * @param projectName    项目名
     * @param projectVersion 项目版本
     * @param eventName      事件名称
     * @param content        自定义模块内容
     */
    public static void report(String projectName, String projectVersion, String eventName, String content) {
        report(projectName, projectVersion, eventName, content, 0L, null, true, 100);
    }

    /**
     * @param projectName    项目名
     * @param projectVersion 项目版本
     * @param eventName      事件名称
     * @param content        自定义文本
     * @param timeSpent      自定义数值
     * @param params         附加参数
     * @param success        上报结果是否成功
     * @param rate           采样率
     */
    public static void report(String projectName, String projectVersion, String eventName, String content, long timeSpent, JSONObject params, boolean success, int rate) {
        // Events are dropped silently in three cases: before init, when the project or event name
        // is null or empty, or when sampling rejects them.
        if (!isInit) {
            return;
        }
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(eventName)) {
            return;
        }
        if (!checkReport(rate)) {
            return;
        }
        // build copies the shared device fields and reads the ids from the config for each event,
        // so a user id change is seen by the next report.
        YWLogReportBean reportBean = YWLogReportBean.build();
        reportBean.project_name = projectName;
        reportBean.project_version = projectVersion;
        reportBean.event_name = eventName;
        reportBean.content = content;
        reportBean.time_spent = timeSpent;
        reportBean.msg_params = params;
        // The flag is sent as the string 1 or 0, not as a JSON boolean.
        reportBean.success = success ? "1" : "0";
        debugLog(reportBean.toJSONString());
        // Queued under the same key that init registered, so the record joins this process's
        // batches.
        YWDataReporter.report(reportBean.toJSONString(), uuidWithProcessName);
    }

    /**
     * 根据采样率，生成上传概率
     */
    private static boolean checkReport(int rate) {
        // Rate 0 or below never reports and 100 or above always does; between them the event
        // passes with probability rate/100.
        if (rate <= 0) {
            return false;
        }
        if (rate >= 100) {
            return true;
        }
        // Math.random() lies in [0,1), so num is a whole number from 1 to 100; with rate 30, a
        // random value of 0.295 gives num 30, which passes, while 0.3 gives 31, which does not.
        int num = (int) (Math.random() * 100 + 1);
        return num <= rate;
    }

    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or an empty process list falls through to the empty string.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (runningAppProcesses != null && runningAppProcesses.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    // The entry whose pid matches this process is used; a null process name
                    // becomes the empty string.
                    return appProcess.processName == null ? "" : appProcess.processName;
                }
            }
        }
        return "";
    }

    private static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        // A blank package name, a null PackageInfo or any exception from the package manager all
        // give the empty string; otherwise versionName is returned as it is.
        try {
            String pkName = context.getApplicationContext().getPackageName();
            if (isSpace(pkName)) {
                return "";
            }
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(pkName, 0);
            return packageInfo == null ? "" : packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True for null, for the empty string and for strings made only of whitespace.
     */
    private static boolean isSpace(final String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    private static String millis2String(final long millis) {
        // The first call on a thread creates and stores the formatter; later calls reuse it and
        // set the same pattern again before formatting.
        SimpleDateFormat format = SDF_THREAD_LOCAL.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SDF_THREAD_LOCAL.set(format);
        } else {
            format.applyPattern("yyyy-MM-dd HH:mm:ss");
        }
        return format.format(new Date(millis));
    }

    /**
     * Supplies the per-event ids and the debug switch; build reads the three ids for each event
     * and turns null into the empty string, while isDebug chooses the test URL and enables Log
     * output.
     */
    public interface YWLogReportConfig {
        String getUniqueIdentifier();

        String getUserId();

        String getAppId();

        boolean isDebug();
    }


    /**
     * One JSON record; the field names are the JSON keys written by toJSONString, except
     * msg_params.
     */
    static class YWLogReportBean {

        /**
         * Holds the app version and device fields once, filled by initParameters; build copies
         * them into each new bean, so they are computed only once per process.
         */
        private static final YWLogReportBean mtaBean = new YWLogReportBean();

        /**
         * Fixed value sent with every record.
         */
        public String es_index = "YWLog_ClientMonitor";
        public String app_id = "";
        public String uid = "";
        public String qimei = "";
        public String m_version = "";
        public String project_name = "";
        public String project_version = "";
        public String module_name = "";
        public String event_name = "";
        public String content = "";
        public JSONObject msg_params;
        public String success = "1";
        public String time = "";
        public long time_spent;
        public String system_version = "";
        public String manu = "";
        public String model = "";

        public static void initParameters(Context context) {
            try {
                mtaBean.m_version = URLEncoder.encode(getAppVersionName(context), "utf-8");
                mtaBean.system_version = URLEncoder.encode("Android " + Build.VERSION.RELEASE, "utf-8");
                // A vertical bar in the brand or model is replaced by an underscore, then each
                // value is URL-encoded as UTF-8. If any step throws, the fields after it keep
                // their empty defaults.
                mtaBean.manu = URLEncoder.encode(Build.BRAND.replaceAll("\\|", "_"), "utf-8");
                mtaBean.model = URLEncoder.encode(Build.MODEL.replaceAll("\\|", "_"), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static YWLogReportBean build() {
            YWLogReportBean bean = new YWLogReportBean();
            // Each getter is called twice, once for the null check and once for the value, so a
            // config must return the same value both times.
            bean.app_id = getLogReportConfig().getAppId() == null ? "" : getLogReportConfig().getAppId();
            bean.uid = getLogReportConfig().getUserId() == null ? "" : getLogReportConfig().getUserId();
            bean.qimei = getLogReportConfig().getUniqueIdentifier() == null ? "" : getLogReportConfig().getUniqueIdentifier();
            bean.m_version = mtaBean.m_version;
            bean.system_version = mtaBean.system_version;
            bean.manu = mtaBean.manu;
            bean.model = mtaBean.model;
            bean.time = millis2String(System.currentTimeMillis());
            return bean;
        }

        public String toJSONString() {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("es_index", es_index);
                jsonObject.put("app_id", app_id);
                jsonObject.put("uid", uid);
                jsonObject.put("qimei", qimei);
                jsonObject.put("m_version", m_version);
                jsonObject.put("project_name", project_name);
                jsonObject.put("project_version", project_version);
                jsonObject.put("module_name", module_name);
                jsonObject.put("event_name", event_name);
                jsonObject.put("content", content);
                // The params are written under the key testparams. With org.json, putting a null
                // value removes the key, so a null content or params is left out of the record.
                jsonObject.put("testparams", msg_params);
                jsonObject.put("success", success);
                jsonObject.put("time", time);
                jsonObject.put("time_spent", time_spent);
                jsonObject.put("system_version", system_version);
                jsonObject.put("manu", manu);
                jsonObject.put("model", model);

                return jsonObject.toString();
            } catch (JSONException e) {
                // Any JSONException yields an empty object instead of an exception.
                return "{}";
            }
        }

    }


    static final class NetUtil {

        /**
         * A single client is shared by every upload, with 20-second connect, read and write
         * timeouts.
         */
        private static final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .writeTimeout(20000, TimeUnit.MILLISECONDS)
                .build();

        private static final String URL = "https://applog.example/log";
        private static final String URL_TEST = "https://applog-test.example/log";

        /**
         * 多条数据整合成一条 POST 请求上报
         */
        public static void request(byte[][] bytes, long timeStamp) {
            // An empty or null batch is reported as a success right away, so the reporter can
            // treat it as done without a network call.
            if (bytes == null || bytes.length == 0) {
                if (iReportCallback != null) {
                    iReportCallback.uploadSuccess(timeStamp);
                }
                return;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            // Each record is inserted as raw text, assumed to be a JSON object, and decoded with
            // the platform charset; for records {a} and {b} the loop builds [{a},{b}, and the
            // trailing comma is removed below.
            for (byte[] b : bytes) {
                sb.append(new String(b));
                sb.append(",");
            }
            String logData = sb.toString();
            if (logData.length() > 0 && logData.endsWith(",")) {
                logData = sb.substring(0, logData.length() - 1);
            }
            logData = logData + "]";
            debugLog("uploadData --->" + logData);
            request(logData.getBytes(), timeStamp);
        }

        /**
         * 单条上报
         */
        public static void request(byte[] bytes, final long timeStamp) {
            StringBuilder sb = new StringBuilder();
            sb.append("source=android");
            sb.append("&");
            sb.append("log=");
            try {
                // The JSON text is passed through LogEncoder.encode, URL-encoded as UTF-8 and
                // appended after source=android&log=, giving a form-encoded body.
                bytes = (sb.append(URLEncoder.encode(LogEncoder.encode(new String(bytes)), "UTF-8"))).toString().getBytes();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final Request request = new Request.Builder()
                    .url(getLogReportConfig().isDebug() ? URL_TEST : URL)
                    .post(RequestBody.create(
                            MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),
                            bytes))
                    .build();
            // The call is enqueued asynchronously, so the result arrives later on an OkHttp
            // callback thread, not in this method.
            HookOkHttpCall.enqueue(okHttpClient.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    debugLog("onFailure ---> " + e.getMessage());
                    if (iReportCallback != null) {
                        // Network or IO failures report true as the second argument, while
                        // failures based on the response report false.
                        iReportCallback.uploadFailed(timeStamp, true);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    int code = -1;
                    try {
                        String data = response.body().string();
                        debugLog("onResponse ---> " + data);
                        JSONObject rt = new JSONObject(data);
                        // optInt gives 0 when code is absent, so a JSON body without code counts
                        // as a success; a body that cannot be read or parsed leaves code at -1 and
                        // counts as a failure.
                        code = rt.optInt("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (iReportCallback != null) {
                        if (code == 0) {
                            iReportCallback.uploadSuccess(timeStamp);
                        } else {
                            iReportCallback.uploadFailed(timeStamp, false);
                        }
                    }
                }
            });
        }
    }

    public static void log(String level, String message) {
    }

    public static void log(String level, String tag, String message) {
    }

    public static YWLogReportConfig getLogReportConfig() {
        // Installs a default config lazily, with null ids and debug off, so callers never get
        // null.
        if (logReportConfig == null) {
            logReportConfig = new YWLogReportConfig() {
                @Override
                public String getUniqueIdentifier() {
                    return null;
                }

                @Override
                public String getUserId() {
                    return null;
                }

                @Override
                public String getAppId() {
                    return null;
                }

                @Override
                public boolean isDebug() {
                    return false;
                }
            };
        }
        return logReportConfig;
    }


}
