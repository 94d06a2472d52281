/*
 * Uploads files and text to object storage through the COS SDK, using short-lived credentials
 * fetched from the app's backend. Every upload path fetches those credentials with a blocking
 * Retrofit call, loads them into a new MyCredentialProvider and builds a new CosXmlSimpleService,
 * then forms an object key and puts the object. The uploads cover a picture with a result
 * callback, recent xLog files, a UTF-8 string such as an error record, and a crash-time variant of
 * the log upload. No state is shared between calls beyond the singleton, and each upload method
 * first returns early when the privacy policy has not been approved.
 */
package com.jaltelio.QDReader.component.cosxml;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.cosxml.common.MyCredentialProvider;
import com.jaltelio.QDReader.component.cosxml.common.QServiceCfg;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.inject.CorePluginRuntime;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.socket.utils.Logger;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.cosxml.COSService;
import com.daltetix.http.model.cosxml.COSTmpSecretInfo;
import com.daltetix.login.user.QDUserManager;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.cos.xml.model.object.PutObjectResult;

import java.io.File;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import retrofit2.Call;

public class CosXmlManager {

    private static final String TAG = "CosXmlManager";

    /**
     * Lazily created singleton; volatile so that a thread reading it without the lock sees a fully
     * constructed object under double-checked locking.
     */
    private static volatile CosXmlManager cosXmlManager;
    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private CosXmlManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static CosXmlManager getInstance() {
        if (cosXmlManager == null) {
            synchronized (CosXmlManager.class) {
                if (cosXmlManager == null) {
                    cosXmlManager = new CosXmlManager();
                }
            }
        }
        return cosXmlManager;
    }

    /**
     * A fresh config is built for every upload; nothing is cached between calls, so changes to
     * QServiceCfg.region take effect on the next upload.
     */
    private CosXmlServiceConfig getCosXmlServiceConfig() {
        return new CosXmlServiceConfig.Builder()
                .isHttps(true)
                .setAppidAndRegion("YOUR_COS_APP_ID", QServiceCfg.region)
                .setDebuggable(true)
                .builder();
    }

    /**
     * Uploads one image file on a pool thread and reports the result through the callback, which
     * runs on that pool thread. An empty path or missing privacy approval returns at once without
     * calling the callback at all, so callers must not wait on it in those cases.
     */
    public void putImgObjectByFileList(final String filePath, final UploadPicCallback callback) {
        if (TextUtils.isEmpty(filePath)){
            return;
        }
        if (!CorePluginRuntime.getInstance().getBridge().isApprovePrivacyPolicy()) {
            QDLog.d("putImgObjectByFileList", "隐私未通过");
            return;
        }

        // The work goes to the pool because every step below, from the credential request to
        // putObject, blocks on the network.
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig();
                    MyCredentialProvider myCredentialProvider = new MyCredentialProvider();
                    // getImgCosInfo is a separate credential request from the getCosInfo used by
                    // the log uploads, matching the separate image bucket below.
                    Call<HttpResult<COSTmpSecretInfo>> call = RetrofitManager.getInstance().getService(COSService.class).getImgCosInfo();
                    // execute() is synchronous and blocks this pool thread until the backend
                    // answers or the call throws.
                    HttpResult result = call.execute().body();
                    long beginTime = 0;
                    long expiredTime = 0;
                    // If the body is null or its code is non-zero, the provider stays empty and
                    // both times stay 0. The expiredTime check below then leaves the request
                    // without an explicit sign window.
                    if (result != null && result.code == 0) {
                        // The cast is needed because result is declared as a raw HttpResult.
                        COSTmpSecretInfo info = (COSTmpSecretInfo) result.data;
                        beginTime = info.startTime;
                        expiredTime = info.expiredTime;
                        myCredentialProvider.setTmpSecretId(info.credentials.tmpSecretId);
                        myCredentialProvider.setTmpSecretKey(info.credentials.tmpSecretKey);
                        myCredentialProvider.setSessionToken(info.credentials.sessionToken);
                        myCredentialProvider.setBeginTime(beginTime);
                        myCredentialProvider.setExpiredTime(expiredTime);
                    }

                    // 创建 CosXmlSimpleService 对象
                    CosXmlSimpleService cosXmlService = new CosXmlSimpleService(ApplicationContext.getInstance(), cosXmlServiceConfig, myCredentialProvider);

                    String bucket = QServiceCfg.bucketImgForObjectAPI;
                    String uploadPath = QServiceCfg.uploadImgCosDir;

                    String guid = String.valueOf(QDUserManager.getInstance().getYWGuid());
                    // The key folder combines the first four hex characters of the guid's MD5 with
                    // the guid itself: guid 12345 gives "<4 hex chars>-12345".
                    String imgUploadGuid  = String.format(Locale.CHINA,"%s-%s", Md5Util.md5Hex(guid).substring(0, 4), guid);

                    String realPath = String.format(Locale.CHINA, "%s/%s", uploadPath, imgUploadGuid);

                    // getImgCosPath returns null when the file does not decode as a bitmap. In
                    // that case uploadFail is reported without any put being sent.
                    String savePath = CosXmlManager.getInstance().getImgCosPath(realPath, filePath);
                    if (savePath != null) {
                        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, savePath, filePath);
                        QDLog.d("putImgObjectByFileList setSign beginTime:", beginTime + ",expiredTime:" + expiredTime);
                        // A sign window is set only when the backend supplied a positive expiry
                        // time.
                        if (expiredTime > 0) {
                            putObjectRequest.setSign(beginTime, expiredTime);
                        }

                        // putObject is synchronous. Client or service errors surface as
                        // exceptions, which the catch below turns into uploadFail.
                        PutObjectResult putObjectResult = cosXmlService.putObject(putObjectRequest);

                        int statusCode = putObjectResult.httpCode;
                        // Only a 2xx HTTP status counts as success; any other code reports
                        // uploadFail even though no exception was thrown.
                        if (statusCode >= 200 && statusCode < 300) {
                            QDLog.d(TAG, "putImgObjectByFileList Success!!!" + putObjectResult.accessUrl);
                            callback.uploadSuccess(putObjectResult.accessUrl);
                        } else {
                            QDLog.d( "putImgObjectByFileList Fail!!!");
                            callback.uploadFail();
                        }
                    } else {
                        callback.uploadFail();
                    }
                } catch (Exception e) {
                    QDLog.d( "putImgObjectByFileList Exception:", e.getMessage());
                    Logger.exception(e);
                    callback.uploadFail();
                }
            }
        });
    }

    /**
     * Scans the xLog directory on a pool thread and uploads files dated within the last five days,
     * deleting local files whose names are outside that window or malformed. The uploads are
     * fire-and-forget: outcomes are only logged and uploaded files stay on disk. The outer try
     * covers the privacy check and the submit itself.
     */
    public void putFileToCos() {
        try {
            if (!CorePluginRuntime.getInstance().getBridge().isApprovePrivacyPolicy()) {
                QDLog.d("putFileToCos", "隐私未通过");
                return;
            }
            QDThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig();
                        MyCredentialProvider myCredentialProvider = new MyCredentialProvider();
                        // The same getCosInfo credential request is used by putObjectByData and
                        // putCrashFileToCos.
                        Call<HttpResult<COSTmpSecretInfo>> call = RetrofitManager.getInstance().getService(COSService.class).getCosInfo();
                        HttpResult result = call.execute().body();
                        long beginTime = 0;
                        long expiredTime = 0;
                        if (result != null && result.code == 0) {
                            COSTmpSecretInfo info = (COSTmpSecretInfo) result.data;
                            beginTime = info.startTime;
                            expiredTime = info.expiredTime;
                            myCredentialProvider.setTmpSecretId(info.credentials.tmpSecretId);
                            myCredentialProvider.setTmpSecretKey(info.credentials.tmpSecretKey);
                            myCredentialProvider.setSessionToken(info.credentials.sessionToken);
                            myCredentialProvider.setBeginTime(beginTime);
                            myCredentialProvider.setExpiredTime(expiredTime);
                        }

                        // 创建 CosXmlSimpleService 对象
                        CosXmlSimpleService cosXmlService = new CosXmlSimpleService(ApplicationContext.getInstance(), cosXmlServiceConfig, myCredentialProvider);

                        String bucket = QServiceCfg.bucketForObjectAPI;
                        String uploadPath = QServiceCfg.getUploadCosDir();

                        String xLogPath = QDPath.getXLogPath();
                        File fileDir = new File(xLogPath);
                        File[] zipFiles = fileDir.listFiles();
                        // Today's date is read once before the loop, so every file in this run is
                        // compared against the same day.
                        String todayTime = getTodayTime();

                        // The id is the account guid when logged in and the device QIMEI
                        // otherwise. It names the per-user folder on the server.
                        String userId;
                        if (QDUserManager.getInstance().isLogin()) {
                            userId = String.valueOf(QDUserManager.getInstance().getYWGuid());
                        } else {
                            userId = QDAppInfo.getQIMEI();
                        }
                        // Keeps the last four characters for the parent folder: "1234567" gives
                        // "4567". An id that is null or at most four characters long is used
                        // whole.
                        String userIdTail = userId;
                        if (userId != null && userId.length() > 4) {
                            userIdTail = userId.substring(userId.length() - 4);
                        }

                        //开始上传文件
                        for (File file : zipFiles) {
                            String fileName = file.getName();
                            // Only the part before the first dot is kept, so "A_yyyyMMdd.xlog"
                            // becomes "A_yyyyMMdd".
                            fileName = fileName.split("\\.")[0];
                            // A name that starts with a dot has an empty base and is deleted.
                            // Because "".split("_") yields one element, it then also falls into
                            // the name-error branch below.
                            if (fileName.isEmpty()) {
                                QDLog.d("putFileToCos file is empty:", fileName);
                                file.delete();
                            }
                            // splits[1] is taken as the yyyyMMdd date, and any further underscore
                            // parts are ignored. A name without an underscore yields a single
                            // element and is deleted below.
                            String[] splits = fileName.split("_");
                            if (splits.length >= 2) {
                                String date = splits[1];
                                // The difference is taken in calendar days. A date part that
                                // cannot be parsed throws, which ends the whole loop and skips the
                                // remaining files.
                                int daySpace = getDaySpace(todayTime, date);
                                // Day spaces 0 through 4 (today back to four days ago) are
                                // uploaded. Future-dated files (negative) and older ones are
                                // deleted in the else branch.
                                if (daySpace < 5 && daySpace >= 0) { //只上传5天内的文件
                                    QDLog.d("putFileToCos file name valid:", file.getPath());

                                    // The key has the form
                                    // uploadPath/<tail>/<userId>/xLog_<QIMEI>_<date>.xlog. It is
                                    // built only from the id and date, not from the local file
                                    // name.
                                    String serverPath = String.format(Locale.CHINA, "%s/%s/%s/xLog_%s_%s.xlog", uploadPath, userIdTail, userId, QDAppInfo.getQIMEI(), date);
                                    QDLog.d("putFileToCos file name serverPath:", serverPath);
                                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, serverPath, file.getPath());

                                    if (expiredTime > 0) {
                                        putObjectRequest.setSign(beginTime, expiredTime);
                                    }
                                    QDLog.d("putFileToCos setSign beginTime:", beginTime + ",expiredTime:" + expiredTime);

                                    CosXmlResultListener cosXmlResultListener = new CosXmlResultListener() {
                                        @Override
                                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                                            QDLog.d("putFileToCos file Success:", result.accessUrl);
                                        }

                                        @Override
                                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                                            QDLog.d("putFileToCos file Fail:", (clientException != null ? clientException.getMessage() : "") + (serviceException != null ? serviceException.getMessage() : ""));
                                        }
                                    };
                                    // putObjectAsync returns at once, so the loop queues all
                                    // uploads without waiting. The local file is not removed when
                                    // the upload succeeds.
                                    cosXmlService.putObjectAsync(putObjectRequest, cosXmlResultListener);
                                } else {
                                    QDLog.d("putFileToCos file name invalid:", fileName);
                                    // Files outside the window are deleted locally without being
                                    // uploaded.
                                    file.delete();
                                }
                            } else {
                                QDLog.d("putFileToCos file name error:", fileName);
                                file.delete();
                            }
                        }
                    } catch (Exception ex) {
                        QDLog.d("putFileToCos file error:", ex.toString());
                    }
                }
            });
        } catch (Exception ex) {
            QDLog.e("putFileToCos", "Error on write File:" + ex);
        }
    }

    /**
     * Uploads a string as a UTF-8 object under a fresh key on a pool thread, logging the outcome
     * only. Null data and missing privacy approval both return without doing anything.
     */
    public void putObjectByData(final String data) {
        if (data == null) {
            return;
        }
        if (!CorePluginRuntime.getInstance().getBridge().isApprovePrivacyPolicy()) {
            QDLog.d("putObjectByData", "隐私未通过");
            return;
        }
        QDThreadPool.getInstance(2).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig();
                    MyCredentialProvider myCredentialProvider = new MyCredentialProvider();
                    Call<HttpResult<COSTmpSecretInfo>> call = RetrofitManager.getInstance().getService(COSService.class).getCosInfo();
                    HttpResult result = call.execute().body();
                    long beginTime = 0;
                    long expiredTime = 0;
                    if (result != null && result.code == 0) {
                        COSTmpSecretInfo info = (COSTmpSecretInfo) result.data;
                        beginTime = info.startTime;
                        expiredTime = info.expiredTime;
                        myCredentialProvider.setTmpSecretId(info.credentials.tmpSecretId);
                        myCredentialProvider.setTmpSecretKey(info.credentials.tmpSecretKey);
                        myCredentialProvider.setSessionToken(info.credentials.sessionToken);
                        myCredentialProvider.setBeginTime(beginTime);
                        myCredentialProvider.setExpiredTime(expiredTime);
                    }

                    // 创建 CosXmlSimpleService 对象
                    CosXmlSimpleService cosXmlService = new CosXmlSimpleService(ApplicationContext.getInstance(), cosXmlServiceConfig, myCredentialProvider);

                    String bucket = QServiceCfg.bucketForObjectAPI;
                    String uploadPath = QServiceCfg.getUploadCosDir();

                    // getCosPath adds a random number from 0 to 999, so repeated records from one
                    // user on the same day usually get distinct keys.
                    String cosPath = CosXmlManager.getInstance().getCosPath(uploadPath);
                    Charset utf8Charset = Charset.forName("UTF-8");
                    byte[] byteArray = data.getBytes(utf8Charset);
                    // The byte array is sent directly; no temporary file is written.
                    PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, cosPath, byteArray);
                    if (expiredTime > 0) {
                        putObjectRequest.setSign(beginTime, expiredTime);
                    }

                    CosXmlResultListener cosXmlResultListener = new CosXmlResultListener() {
                        @Override
                        public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                            QDLog.d( "putObjectByData Success:", result.accessUrl);
                        }

                        @Override
                        public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                            QDLog.d( "putObjectByData Fail:", (clientException != null ? clientException.getMessage() : "") + (serviceException != null ? serviceException.getMessage() : ""));
                        }
                    };
                    // The async put returns immediately, so the finally block below logs before
                    // the upload outcome is known.
                    cosXmlService.putObjectAsync(putObjectRequest, cosXmlResultListener);
                } catch (Exception ex) {
                    QDLog.d("intercept Exception: " + ex);
                } finally {
                    QDLog.d("intercept finally!");
                }
            }
        });
    }

    /**
     * Builds the image's object key, or returns null when BitmapFactory cannot decode the file.
     * The whole bitmap is decoded only to read its width and height.
     */
    private String getImgCosPath(String realPath, String uploadFilePath) {
        Bitmap b = BitmapFactory.decodeFile(uploadFilePath);
        String suffix = "jpg";
        if (b == null) {
            return null;
        }
        // The suffix is the text after the last dot: "/sdcard/a.png" gives "png". "/sdcard/photo"
        // splits into one element and falls back to "jpg", and so does "/sdcard/a.", because split
        // drops trailing empty strings.
        String[] splits = uploadFilePath.split("\\.");
        if (splits.length >= 2 && !splits[splits.length - 1].isEmpty()) {
            suffix = splits[splits.length - 1];
        } else {
            suffix = "jpg";
        }
        String weight = String.valueOf(b.getWidth());
        String height = String.valueOf(b.getHeight());
        String resolution = weight + "x" + height;
        // The result has the form realPath/<32 random chars><current
        // millis>_<width>x<height>.<suffix>, for example ".../1080x1920.jpg" for a 1080 by 1920
        // image.
        return String.format(Locale.CHINA, "%s/%s%d_%s.%s", realPath, generateRandomStr(32),
                Calendar.getInstance().getTimeInMillis(), resolution, suffix);
    }

    /**
     * Picks each character independently and uniformly from 36 symbols, the letters a to z
     * followed by the digits 0 to 9, using java.util.Random, which is not a cryptographic source.
     * A length of zero or less returns "".
     */
    public static String generateRandomStr(int length) {
        List<String> list = new ArrayList<String>();
        Random random = new Random();
        // 'a' to 'z'
        for (int i = 97; i < 123; i++) {
            list.add((char) i + "");
        }
        for (int i = 0; i < 10; i++) {
            list.add(i + "");
        }
        StringBuffer stringBuffer = new StringBuffer();
        int nextRandom;
        // larger is 36, so nextInt yields an index from 0 to 35.
        int larger = list.size();
        for (int i = 0; i < length; i++) {
            nextRandom = random.nextInt(larger);
            stringBuffer.append(list.get(nextRandom));
        }
        return stringBuffer.toString();
    }

    private String getCosPath(String uploadPath) {
        // The key has the form uploadPath/yyyyMMdd/guid_QIMEI_version_brand_model_n.log, with n
        // from 0 to 999. The %d conversion requires getYWGuid to return an integral type.
        return String.format(Locale.CHINA, "%s/%s/%d_%s_%s_%s_%s_%d.log", uploadPath,
                getTodayTime(), QDUserManager.getInstance().getYWGuid(),
                QDAppInfo.getQIMEI(), QDAppInfo.getInstance().getVersionName(),
                QDAppInfo.getInstance().getPhoneBrand(), QDAppInfo.getInstance().getPhoneModel(), (int) (1000 * Math.random()));
    }

    /**
     * Formats the current day as yyyyMMdd in the device's default time zone.
     */
    private String getTodayTime() {
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String format = sdf.format(mCalendar.getTime());
        return String.valueOf(format);
    }

    /**
     * Both strings parse to midnight in the default zone. Their difference divided by 86,400,000
     * ms is rounded, so a 23- or 25-hour daylight-saving day still counts as one. Example: a date
     * three days before today gives 3, and a date after today gives a negative value. An
     * unparseable string throws ParseException to the caller.
     */
    private int getDaySpace(String todayTime, String date) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long diff = sdf.parse(todayTime).getTime() - sdf.parse(date).getTime();
        return (int) Math.round(diff / 86400000.0);
    }

    /**
     * Wraps the two strings in a JSON object with "type" and "message" keys and passes it to
     * putObjectByData. Any JSON error is printed and swallowed.
     */
    public void putError(String message, String detailMessage) {
        try {
            JSONObject dataV20 = new JSONObject();
            dataV20.put("type", message);
            dataV20.put("message", detailMessage);
            String putJson = dataV20.toString();
            putObjectByData(putJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Performs the same log scan as putFileToCos, but runs entirely on the caller's thread,
     * including the blocking credential request. It only accepts files from today or yesterday and
     * keeps out-of-window or malformed files instead of deleting them. The individual uploads are
     * still asynchronous, so the method may return before they finish.
     */
    public void putCrashFileToCos() {
        if (!CorePluginRuntime.getInstance().getBridge().isApprovePrivacyPolicy()) {
            QDLog.d("putCrashFileToCos", "隐私未通过");
            return;
        }
        try {
            CosXmlServiceConfig cosXmlServiceConfig = getCosXmlServiceConfig();
            MyCredentialProvider myCredentialProvider = new MyCredentialProvider();
            Call<HttpResult<COSTmpSecretInfo>> call = RetrofitManager.getInstance().getService(COSService.class).getCosInfo();
            // Blocks the calling thread until the credential request completes.
            HttpResult result = call.execute().body();
            long beginTime = 0;
            long expiredTime = 0;
            if (result != null && result.code == 0) {
                COSTmpSecretInfo info = (COSTmpSecretInfo) result.data;
                beginTime = info.startTime;
                expiredTime = info.expiredTime;
                myCredentialProvider.setTmpSecretId(info.credentials.tmpSecretId);
                myCredentialProvider.setTmpSecretKey(info.credentials.tmpSecretKey);
                myCredentialProvider.setSessionToken(info.credentials.sessionToken);
                myCredentialProvider.setBeginTime(beginTime);
                myCredentialProvider.setExpiredTime(expiredTime);
            }
            // 创建 CosXmlSimpleService 对象
            CosXmlSimpleService cosXmlService = new CosXmlSimpleService(ApplicationContext.getInstance(), cosXmlServiceConfig, myCredentialProvider);
            String bucket = QServiceCfg.bucketForObjectAPI;
            String uploadPath = QServiceCfg.getUploadCosDir();

            String xLogPath = QDPath.getXLogPath();
            File fileDir = new File(xLogPath);
            File[] zipFiles = fileDir.listFiles();
            String todayTime = getTodayTime();

            String userId;
            if (QDUserManager.getInstance().isLogin()) {
                userId = String.valueOf(QDUserManager.getInstance().getYWGuid());
            } else {
                userId = QDAppInfo.getQIMEI();
            }
            String userIdTail = userId;
            if (userId != null && userId.length() > 4) {
                userIdTail = userId.substring(userId.length() - 4);
            }

            //开始上传文件
            for (File file : zipFiles) {
                String fileName = file.getName();
                fileName = fileName.split("\\.")[0];
                if (fileName.isEmpty()) {
                    QDLog.d("putCrashFileToCos file is empty:", fileName);
                    file.delete();
                }
                String[] splits = fileName.split("_");
                if (splits.length >= 2) {
                    String date = splits[1];
                    // The difference is taken in calendar days, so a one-day-old file is
                    // uploaded across a month boundary too.
                    int daySpace = getDaySpace(todayTime, date);
                    // Only day spaces 0 and 1 pass, that is today's and yesterday's files.
                    if (daySpace < 2 && daySpace >= 0) { //只上传2天内的文件
                        QDLog.d("putCrashFileToCos file name valid:", file.getPath());

                        // Uses the same key layout as putFileToCos, so the two methods write to
                        // the same key for a given user and date.
                        String serverPath = String.format(Locale.CHINA, "%s/%s/%s/xLog_%s_%s.xlog", uploadPath, userIdTail, userId, QDAppInfo.getQIMEI(), date);
                        QDLog.d("putCrashFileToCos file name serverPath:", serverPath);
                        PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, serverPath, file.getPath());

                        if (expiredTime > 0) {
                            putObjectRequest.setSign(beginTime, expiredTime);
                        }
                        // The thread name is logged because this method runs on whatever thread
                        // called it.
                        QDLog.d("putCrashFileToCos setSign beginTime:", beginTime + ",expiredTime:" + expiredTime + " thread " + Thread.currentThread().getName());

                        CosXmlResultListener cosXmlResultListener = new CosXmlResultListener() {
                            @Override
                            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                                QDLog.d("putCrashFileToCos file Success:", result.accessUrl);
                            }

                            @Override
                            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                                QDLog.d("putCrashFileToCos file Fail:", (clientException != null ? clientException.getMessage() : "") + (serviceException != null ? serviceException.getMessage() : ""));
                            }
                        };
                        cosXmlService.putObjectAsync(putObjectRequest, cosXmlResultListener);
                    } else {
                        // Unlike putFileToCos, files outside the window are left on disk.
                        QDLog.d("putCrashFileToCos file name invalid:", fileName);
                    }
                } else {
                    QDLog.d("putCrashFileToCos file name error:", fileName);
                }
            }
        } catch (Exception ex) {
            // The full stack trace is logged rather than only the exception message.
            QDLog.d("putCrashFileToCos file error:", Log.getStackTraceString(ex));
        }
    }


    /**
     * Receives the result of putImgObjectByFileList on the upload pool thread. uploadSuccess gets
     * the object's access URL, while uploadFail carries no reason.
     */
    public interface UploadPicCallback {
        void uploadFail();
        void uploadSuccess(String url);
    }
}
