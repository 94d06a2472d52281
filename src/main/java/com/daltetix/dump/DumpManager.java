/*
 * Captures Java heap dumps when a failure is reported and later uploads them to a server, linked
 * to a crash log URL. init loads the native fork library, and getDumpConfig sets the static dump
 * switch that every later step reads, so both should run before forkProcessAndDump. A dump writes
 * an hprof file and saves a JSON DumpInfo record through DumpConfig. checkAndUploadDumpFile later
 * reads that record, zips the dump directory, uploads the zip, and binds the returned URL. Each
 * async failure either counts toward a retry limit or wipes the dump directory and the saved
 * record.
 */
package com.daltetix.dump;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.tailor.Tailor;
import com.google.gson.Gson;
import com.kwai.koom.javaoom.dump.ForkJvmHeapDumper;
import com.jaltelio.QDReader.core.config.HXAppPath;
import com.daltetix.api.DumpApi;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.FileUtil;
import com.ixlefen.component.businesstask.ordinal.ReaderUploadTaskListener;
import com.ixlefen.component.businesstask.ordinal.UploadFileData;
import com.ixlefen.component.task.ReaderTaskHandler;
import com.ixlefen.compresslib.CompressConfig;
import com.ixlefen.compresslib.CompressUtil;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A single instance is shared, but the dump switch and the library flag are static, so every
 * caller sees the same state.
 */
public class DumpManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance never hands out a partly
     * built object.
     */
    private static volatile DumpManager mInstance;
    /**
     * Set only by init, and checked by forkProcessAndDump before it uses the native dumper.
     */
    private static volatile boolean mIsSoLoaded = false;

    /**
     * Dump mode from the server or the cache: 1 or 2 enables dumping, and uploading needs a value
     * other than 0 or 1. It is 0 until getDumpConfig runs.
     */
    private static int mDumpConfig = 0;

    private DumpManager() {}

    /**
     * Passed as the zip password to CompressUtil when the dump directory is compressed.
     */
    private static final String DUMP_ZIP_PASSWORD = "DUMP_ZIP_PASSWORD_PLACEHOLDER";

    public static DumpManager getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating an instance.
        if (mInstance == null) {
            synchronized (DumpManager.class) {
                if (mInstance == null) {
                    mInstance = new DumpManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // On unsupported API levels the native library is never loaded, so mIsSoLoaded stays false
        // and forked dumps are refused.
        if (!isForkProcessEnable()) {
            return;
        }

        try {
            // Catching Error as well as Exception matters here, because a missing native library
            // throws UnsatisfiedLinkError and would otherwise crash init.
            System.loadLibrary("koom-java");
            mIsSoLoaded = true;
        } catch (Exception | Error e) {
            mIsSoLoaded = false;
            DumpLogUtil.logE("DumpManager.init(), error = " + e.getLocalizedMessage());
        }
    }

    /**
     * True for API levels 21 through 29 inclusive. For example, API 30 returns false.
     */
    private boolean isForkProcessEnable() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q);
    }

    private boolean isDumpEnable() {
        return (mDumpConfig == 1 || mDumpConfig == 2);
    }

    /**
     * Sets mDumpConfig in two stages: first synchronously from the cached value, then again when
     * the server replies. Callers therefore work with the cached mode until the callback fires.
     */
    public void getDumpConfig(OnGetDumpConfigCallback callback) {
        DumpLogUtil.log("DumpManager.getDumpConfig()->start");

        // Loads the last persisted mode so dumps can work even if the request below fails or has
        // not returned yet.
        mDumpConfig = DumpConfig.getDumpConfig();

        DumpApi.dumpJudge(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                try {
                    JSONObject jsonRoot = new JSONObject(resp.getData());
                    // Only code 0 counts as success. If code is 0 but data is missing, neither
                    // callback is called.
                    if (jsonRoot.optInt("code") == 0) {
                        JSONObject jsonObj = jsonRoot.optJSONObject("data");
                        if (jsonObj != null) {
                            // A missing "dump" field reads as 0, which turns dumping off, and that
                            // 0 is also persisted.
                            mDumpConfig = jsonObj.optInt("dump");
                            DumpConfig.setDumpConfig(mDumpConfig);
                            DumpLogUtil.log("DumpManager.getDumpConfig()->success,dumpConfig=" + mDumpConfig);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }
                    } else {
                        // A non-zero code reports the server's "msg" through onFailed and leaves
                        // the cached mode in place.
                        String errMsg = jsonRoot.optString("msg");
                        DumpLogUtil.log("DumpManager.getDumpConfig()->error,errMsg=" + errMsg);
                        if (callback != null) {
                            callback.onFailed(errMsg);
                        }
                    }

                } catch (Exception e) {
                    DumpLogUtil.log("DumpManager.getDumpConfig()->exception,e=" + e.getLocalizedMessage());

                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailed(e.getLocalizedMessage());
                    }
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                String errMsg = resp.getErrorMessage();
                DumpLogUtil.log("DumpManager.getDumpConfig()->error,errMsg=" + errMsg);
                if (callback != null) {
                    callback.onFailed(errMsg);
                }
            }
        });
    }

    /**
     * fork子进程并进行dump
     */
    public void forkProcessAndDump(String exceptionStr) {
        // The checks run in this order: mode, then native library, then API level. The first one
        // that fails is the one logged.
        if (!isDumpEnable()) {
            DumpLogUtil.log("DumpManager.forkProcessAndDump() error -> 没有配置dump");
            return;
        }

        if (!mIsSoLoaded) {
            DumpLogUtil.log("DumpManager.forkProcessAndDump() error -> so库没有加载 or 加载失败");
            return;
        }

        if (!isForkProcessEnable()) {
            DumpLogUtil.log("DumpManager.forkProcessAndDump() error -> 不支持fork进程");
            return;
        }

        try {
            ForkJvmHeapDumper dumper = new ForkJvmHeapDumper();
            // Returns 0 in the forked child and a non-zero value in the parent, which mirrors
            // fork().
            int ret = dumper.trySuspendVMThenFork();
            if (ret == 0) {
                //Child process
                tailorDump(exceptionStr);

                // The child must end once its dump is written, so it never goes on to run the
                // parent's code.
                dumper.exitProcess();
            } else {
                //Parent process
                int pid = android.os.Process.myPid();
                DumpLogUtil.log("resumeVM start pid:" + pid);
                // The parent's VM was suspended for the fork, so it has to be resumed here, or the
                // app would stay frozen.
                dumper.resumeVM();
                DumpLogUtil.log("resumeVM end  pid:" + pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DumpLogUtil.log("dump failed caused by IOException!");
        }
    }

    /**
     * 直接dump
     */
    public void tailorDump(String exceptionStr) {
        // Also called directly, without forking, so the mode is checked again here.
        if (!isDumpEnable()) {
            DumpLogUtil.log("DumpManager.tailorDump() error ->没有配置dump");
            return;
        }

        try {
            String msg = "DumpManager.tailorDump()->start";
            DumpLogUtil.log(msg);

            // The pattern yields a 17-digit timestamp down to milliseconds, which gives each hprof
            // file a distinct name.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
            String dumpHprofPath = HXAppPath.getDumpPath() + "android_dump/";
            // Clears the dump folder before each new dump, so it holds at most the newest hprof.
            // The zip step later compresses this whole folder.
            FileUtil.deleteDir(new File(dumpHprofPath), false);
            FileUtil.mkdirsIfNotExit(new File(dumpHprofPath));
            String dumpHprofFile = dumpHprofPath + simpleDateFormat.format(new Date()) + ".hprof";
            Tailor.dumpHprofData(dumpHprofFile, true);

            // Saving the record is what makes the dump visible to checkAndUploadDumpFile. The
            // record starts with a status and fail count of 0 unless DumpInfo sets other defaults.
            saveDumpInfo(new DumpInfo(System.currentTimeMillis(), exceptionStr, dumpHprofPath, dumpHprofFile));

            DumpLogUtil.log("DumpManager.tailorDump()->success,file=" + dumpHprofFile);
        } catch (Exception e) {
            e.printStackTrace();
            DumpLogUtil.logE("DumpManager.tailorDump()->error,exception=" + e.getLocalizedMessage());
        }
    }

    /**
     * 检测dump文件，并上传文件
     */
    public void checkAndUploadDumpFile() {
        DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->start");

        // Upload needs a logged-in user, whose GUID goes into the remote file name.
        if (!QDUserManager.getInstance().isLogin()) {
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->未登录，不允许上报");
            return;
        }

        // Mode 1 keeps dumps local only. Any other non-zero value, such as 2, lets upload go on.
        if (mDumpConfig == 0 || mDumpConfig == 1) {
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->不需要dump，或者不需要上报");
            return;
        }

        // A missing record or a missing file means leftovers cannot be matched to anything, so the
        // whole dump directory is wiped.
        final DumpInfo dumpInfo = getDumpInfo();
        if (dumpInfo == null || TextUtils.isEmpty(dumpInfo.getDumpFilePath())) {
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dumpInfo不存在");
            cleanDump();
            return;
        }

        File dumpFile = new File(dumpInfo.getDumpFilePath());
        if (!dumpFile.exists()) {
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dump文件不存在");
            cleanDump();
            return;
        }

        // The status drives a small state machine: 0 means zip and upload, 1 means already
        // uploaded and only the bind is left, and 2 means clean up. Any other value leaves
        // everything as it is.
        if (dumpInfo.getDumpFileStatus() == 0) {   //0： 文件没有操作
            //压缩dump文件，并上传到cos
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dumpInfo.getDumpFileStatus() == 0");

            String dumpZipFilePath = dumpInfo.getDumpFileZipPath();
            File dumpZipFile = null;
            if (!TextUtils.isEmpty(dumpZipFilePath)) {
                dumpZipFile = new File(dumpZipFilePath);
            }

            // An existing zip from an earlier failed attempt is reused, so a retry does not
            // compress the directory again.
            if (dumpZipFile == null || !dumpZipFile.exists()) {
                dumpZipFilePath = zipDumpFile(dumpInfo.getDumpFileDir());
                if (TextUtils.isEmpty(dumpZipFilePath)) {
                    DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dump压缩文件路径为空");
                    cleanDump();
                    return;
                }

                if (dumpZipFilePath != null) {
                    dumpZipFile = new File(dumpZipFilePath);
                    if (!dumpZipFile.exists()) {
                        DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dump压缩文件不存在");
                        cleanDump();
                        return;
                    }
                }

                DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dumpZipFilePath=" + dumpZipFilePath);
            }

            // This change is kept in memory only. It is persisted by saveDumpInfo only if the
            // upload or the bind fails later.
            dumpInfo.setDumpFileZipPath(dumpZipFilePath);

            if (dumpZipFile != null) {
                uploadDumpFile(dumpZipFile, new OnDumpFileUploadListener() {
                    @Override
                    public void onSuccess(String downloadUrl) {
                        DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->uploadDumpFile()成功，downloadurl = " + downloadUrl);
                        // Status 1 persists only if the bind fails. In that case the next check
                        // skips straight to the bind.
                        dumpInfo.setDumpFileStatus(1);
                        dumpInfo.setUploadCostUrl(downloadUrl);
                        bindCostUrl(dumpInfo);
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->uploadDumpFile()失败，e=" + errMsg);

                        // Resets the status so the next run uploads again, and counts the failure
                        // toward the retry limit.
                        dumpInfo.setDumpFileStatus(0);  //上传失败，重新从这里上传
                        onCheckupdateDumpFailed(dumpInfo, errMsg);
                    }
                });
            } else {
                DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->uploadDumpFile()失败，dumpZipFile == null");
            }
        } else if (dumpInfo.getDumpFileStatus() == 1) {  //1：文件已上传到cos
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dumpInfo.getDumpFileStatus() == 1");
            bindCostUrl(dumpInfo);
        } else if (dumpInfo.getDumpFileStatus() == 2) {
            DumpLogUtil.log("DumpManager.checkAndUploadDumpFile()->dumpInfo.getDumpFileStatus() == 2");
            cleanDump();
        }
    }

    private DumpInfo getDumpInfo() {
        String dumpInfoStr = DumpConfig.getDumpInfo();
        if (TextUtils.isEmpty(dumpInfoStr)) {
            return null;
        }

        // Rebuilds DumpInfo from the JSON that saveDumpInfo wrote. Fields missing from the JSON
        // keep their Java defaults.
        Gson gson = new Gson();
        return gson.fromJson(dumpInfoStr, DumpInfo.class);
    }

    private void saveDumpInfo(DumpInfo dumpInfo) {
        String dumpInfoStr = null;
        Gson gson = new Gson();
        try {
            dumpInfoStr = gson.toJson(dumpInfo);
        } catch (Exception e) {
            e.printStackTrace();
            DumpLogUtil.logE("DumpManager.saveDumpInfo()->error,exception=" + e.getLocalizedMessage());
        }
        // If serialization threw, null is stored here, which clears the saved record.
        DumpConfig.setDumpInfo(dumpInfoStr);
    }

    /**
     * 清除dump文件，以及在SP当中保存的信息
     */
    private void cleanDump() {
        DumpLogUtil.log("DumpManager.cleanDump()");
        // Deletes the whole dump root, which includes the android_dump folder and the zip beside
        // it.
        FileUtil.deleteDir(new File(HXAppPath.getDumpPath()), false);
        DumpConfig.setDumpInfo(null);
        // The crash log URL is cleared together with the dump, so the next bind does not reuse a
        // stale log URL.
        DumpConfig.setCrashXLogUploadPath(null);    //清除崩溃前的xlog上传路径
    }

    /**
     * 第一步，获取上传dump文件到cos的路径
     */
    private void uploadDumpFile(File dumpFile, final OnDumpFileUploadListener onDumpFileUploadListener) {
        //android_guid_上传时间_文件大小.zip
        String uploadFileName = "android_" + QDUserManager.getInstance().getYWGuid()
                + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date())
                + "_" + dumpFile.length() + ".zip";
        // The name is "android_", then the GUID, the 17-digit time and the zip size in bytes. For
        // example, a 2048-byte zip ends in "_2048.zip".
        DumpLogUtil.log("DumpManager.uploadDumpFile()->start,uploadFileName=" + uploadFileName);

        // This is a two-step upload: first request the upload URLs from the API, then queue a file
        // task that sends the zip to that URL.
        DumpApi.getUploadFileUrl(uploadFileName, new QDHttpCallBack() {
            @Override
            public void onError(QDHttpResp resp) {
                String errMsg = "DumpManager.uploadDumpFile() -> get cost url error,"
                        + "e = " + resp.getErrorMessage();
                if (onDumpFileUploadListener != null) {
                    onDumpFileUploadListener.onFailed(errMsg);
                }
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                try {
                    JSONObject jsonObject = new JSONObject(resp.getData());
                    if (jsonObject.optInt("code") == 0) {

                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        if (jsonObject1 == null) {
                            return;
                        }
                        JSONArray jsonArray = jsonObject1.optJSONArray("dumpUrlList");

                        if (jsonArray == null || jsonArray.length() <= 0) {
                            String errMsg = "DumpManager.uploadDumpFile() -> error,"
                                    + "e = dumpUrlList is empty";
                            if (onDumpFileUploadListener != null) {
                                onDumpFileUploadListener.onFailed(errMsg);
                            }
                            return;
                        }

                        // Only the first URL in dumpUrlList is used, and any others are ignored.
                        String uploadUrl = jsonArray.optString(0);
                        final DumpCostToken token = new DumpCostToken(uploadUrl);
                        DumpLogUtil.log("DumpManager.uploadDumpFile()-> uploadUrl = " + token.getUploadUrl());

                        ArrayList<UploadFileData> listFiles = new ArrayList<>();
                        UploadFileData uploadFileData = new UploadFileData();
                        uploadFileData.setFileName(uploadFileName);
                        uploadFileData.setFilePath(dumpFile.getAbsolutePath());
                        uploadFileData.setMediaType("application/zip");
                        listFiles.add(uploadFileData);
                        // The listener result for index 0 is the single file added above. Its
                        // upload result becomes the download URL passed to onSuccess.
                        DumpCostUploadTask uploadTask = new DumpCostUploadTask(listFiles, new ReaderUploadTaskListener() {
                            @Override
                            public void uploadSuccess(InputStream result, List<UploadFileData> uploadFileDatas) {
                                if (onDumpFileUploadListener != null) {
                                    onDumpFileUploadListener.onSuccess(uploadFileDatas.get(0).getUploadResult());
                                }
                            }

                            @Override
                            public void connectionError(Exception e, List<UploadFileData> uploadFileDatas) {
                                DumpLogUtil.logE(Log.getStackTraceString(e));

                                String errMsg = "DumpManager.uploadDumpFile() -> upload dump file error,"
                                        + "e = " + e.getMessage();
                                if (onDumpFileUploadListener != null) {
                                    onDumpFileUploadListener.onFailed(errMsg);
                                }
                            }
                        }, token);

                        // The upload runs on ReaderTaskHandler, so the listener callbacks arrive
                        // after this method has already returned.
                        ReaderTaskHandler.getInstance().addTask(uploadTask);
                    } else {
                        String errMsg = "DumpManager.uploadDumpFile() -> error,msg=" + jsonObject.optString("msg");
                        if (onDumpFileUploadListener != null) {
                            onDumpFileUploadListener.onFailed(errMsg);
                        }
                    }

                } catch (Exception e) {
                    String errMsg = "DumpManager.uploadDumpFile() -> error,"
                            + "e = " + e.getMessage();
                    if (onDumpFileUploadListener != null) {
                        onDumpFileUploadListener.onFailed(errMsg);
                    }
                }
            }
        });
    }

    /**
     * 第二部，绑定dump和崩溃日志链接
     */
    private void bindCostUrl(final DumpInfo dumpInfo) {
        DumpLogUtil.log("DumpManager.bindCostUrl()->start");

        // Without an upload URL there is nothing to bind, so the record and the files are
        // discarded instead of retried.
        String dumpUrl = dumpInfo.getUploadCostUrl();
        if (TextUtils.isEmpty(dumpUrl)) {
            DumpLogUtil.log("DumpManager.bindCostUrl()->dumpCosUrl is empty");
            cleanDump();
            return;
        }

        // Every value is URL-encoded, and the parameters are added in this order: errorName,
        // dumpTime, dumpUrl, xlogUrl. Optional ones are skipped when they are empty or not
        // positive.
        String param = "";
        try {
            if (!TextUtils.isEmpty(dumpInfo.getExceptionStr())) {
                param += "&errorName=" + URLEncoder.encode(dumpInfo.getExceptionStr(), "utf-8");
            }

            if (dumpInfo.getDumpTime() > 0) {
                param += "&dumpTime=" + dumpInfo.getDumpTime();
            }

            DumpLogUtil.log("DumpManager.bindCostUrl()->dumpCosUrl=" + dumpUrl);
            param += "&dumpUrl=" + URLEncoder.encode(dumpUrl, "utf-8");

            String logCostUrl = DumpConfig.getCrashXLogUploadPath();
            DumpLogUtil.log("DumpManager.bindCostUrl()->logCostUrl=" + logCostUrl);
            if (!TextUtils.isEmpty(logCostUrl)) {
                param += "&xlogUrl=" + URLEncoder.encode(logCostUrl, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DumpLogUtil.log("DumpManager.bindCostUrl()->param error, e=" + e.getLocalizedMessage());
        }

        // Every parameter adds a leading "&", so the first one is stripped. For example,
        // "&errorName=OOM&dumpTime=123&dumpUrl=u" becomes "errorName=OOM&dumpTime=123&dumpUrl=u".
        param = param.replace("?&", "&");
        if (param.startsWith("&")) {
            param = param.substring(1);
        }

        // The result is empty only if the first encode failed, since dumpUrl is always added
        // otherwise.
        if (TextUtils.isEmpty(param)) {
            DumpLogUtil.log("DumpManager.bindCostUrl()->param is empty");
            cleanDump();
            return;
        }

        DumpLogUtil.log("DumpManager.bindCostUrl()->开始绑定：params=" + param);

        DumpApi.bindCostUrl(param, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                try {
                    JSONObject jsonObject = new JSONObject(resp.getData());
                    // A missing code defaults to -1, so a reply without one is treated as a
                    // failure.
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        DumpLogUtil.log("DumpManager.bindCostUrl()->绑定成功");
                        // A successful bind ends the cycle by deleting the files and the saved
                        // record.
                        cleanDump();
                    } else {
                        String errMsg = jsonObject.optString("msg");
                        onCheckupdateDumpFailed(dumpInfo, errMsg);
                    }
                } catch (Exception e) {
                    onCheckupdateDumpFailed(dumpInfo, e.getLocalizedMessage());
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                onCheckupdateDumpFailed(dumpInfo, resp.getErrorMessage());
            }
        });
    }

    /**
     * 绑定失败，记录失败次数
     */
    private void onCheckupdateDumpFailed(DumpInfo dumpInfo, String errMsg) {
        // Counts go 0, 1, 2, 3 on the first four failures. When the count is already 3, the next
        // failure gives up and cleans up. A null record cleans up at once.
        if (dumpInfo == null || dumpInfo.getFailCount() > 2) {
            cleanDump();
            DumpLogUtil.log("DumpManager.onCheckupdateDumpFailed()->绑定失败，并且失败次数超过2次" + "，e=" + errMsg);
        } else {
            DumpLogUtil.log("DumpManager.onCheckupdateDumpFailed()->绑定失败" + "，e=" + errMsg);
            dumpInfo.setFailCount(dumpInfo.getFailCount() + 1);
            // Persisting here is what makes the next check retry with the updated status, zip path
            // and URL.
            saveDumpInfo(dumpInfo);
        }
    }

    private String zipDumpFile(String dumpFileDir) {
        // The zip is written beside the android_dump folder, not inside it, so compressing the
        // folder does not include the zip itself.
        String dumpFilePathZip = HXAppPath.getDumpPath() + "android_dump.zip";
        try {
            CompressConfig config = new CompressConfig.Builder()
                    .addCompressTools("zip4j")
                    .addCompressLevel("zip4j_normal")
                    .addZip4jEncryptType("zip4j_standard")
                    .build();

            CompressUtil.doFileCompress(config, dumpFileDir, dumpFilePathZip, DUMP_ZIP_PASSWORD);
            return dumpFilePathZip;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports the result of the server mode request. onFailed receives the server message or the
     * exception text.
     */
    public interface OnGetDumpConfigCallback {
        void onSuccess();
        void onFailed(String errMsg);
    }

    /**
     * onSuccess receives the remote download URL of the uploaded zip. onFailed receives a message
     * describing the failed stage.
     */
    public interface OnDumpFileUploadListener {
        void onSuccess(String downloadUrl);
        void onFailed(String errMsg);
    }

}
