/*
 * Decides whether a locally stored offline web package, keyed by a numeric business ID, needs a
 * newer version, and reports the result as an AsyncCallback code. Both checkUp variants and the
 * public checkUpByBusinessId overloads end in the protected checkUpByBusinessId, which validates
 * input and skips the network when the package file exists and the last recorded check is younger
 * than the configured frequency. Otherwise it asks an IUpdateInfoGetter for the server answer,
 * compares the remote package version with the local config, and posts the verdict to the UI
 * thread. Expiry flags from the same answer are then stored through OfflineExpire. The singleton
 * holds one thread manager and one getter, and every check uses them.
 */
package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpResp;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.jaltelio.QDReader.webview.engine.webview.offline.FileUtils;
import com.jaltelio.QDReader.webview.engine.webview.offline.OfflineAuthorizeConfig;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.AsyncCallback;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineCheckUpdate {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile OfflineCheckUpdate sOfflineCheckUpdate = null;
    /**
     * Gives the network thread for fetches and the UI thread for result callbacks; the inner
     * default getter also uses this field.
     */
    private IThreadManager threadManager = ThreadManager.getInstance();

    /**
     * Base of the query string that getUpdateInfo assembles and logs.
     */
    protected final static String CHECK_UP_URL = "http://offline.example/offline/check";

    protected static final String TAG = "OfflineCheckUpdate";
    /**
     * 默认5分钟检查一次
     */
    protected final static int FREQUENCY_TIME = 5;

    /**
     * 默认延迟检查时间
     */
    protected final static int DEFAULT_DELAY_CHECKUP_TIME = 5;

    /**
     * 最大允许可以延迟的检查时间
     */
    protected final static int MAX_DELAY_CHECKUP_TIME = 60;

    protected final static String[] EX_OFFLINE_FILES = {"config.json", "verify.json", "verify.signature"};
    /**
     * 不需要检查的业务ID
     */
    protected final static String[] EX_OFFLINE_BIDS = {"0"};
    /**
     * 参数错误
     */
    public final static int CODE_ERROR_PARAM = 1;
    /**
     * 下载失败
     */
    public final static int CODE_DOWN_ERROR = 2;
    /**
     * SD卡不可以用
     */
    public final static int CODE_NO_SDCARD = 3;
    /**
     * 其他情况
     */
    public final static int CODE_OTHER_ERROR = 4;
    /**
     * 已经更新过了
     */
    public final static int CODE_HAD_UPDATE = 5;
    /**
     * Zip解压失败
     */
    public final static int CODE_ERROR_UNZIP = 6;
    /**
     * 资源包正在下载中,请稍后...
     */
    public final static int CODE_DOWNLOADING = 7;
    /**
     * 没有新版本
     */
    public final static int CODE_NO_UPDATE = 8;
    /**
     * 需要用户确认下载
     */
    public final static int CODE_DOWNLOAD_NEED_CONFIRM = 9;
    /**
     * 检查完成
     */
    public final static int CODE_CHECK_FINISH = 10;

    public final static int CODE_SUCCESS = 0;
    /**
     * 检查更新成功，要刷新资源
     */
    public final static int CODE_SUCCESS_REFRESH = -1;

    public final static String CHECK_UPDATE_WORDING = "wording";
    public static final String CHECK_UPDATE_SUCCESS_STRING = "updateCompletedText";
    public static final String CHECK_UPDATE_WIFI_UPDATE_STRING = "wifiUpdatingText";
    public static final String CHECK_UPDATE_2G3G_UPDATE_STRING = "nonWifiUpdatingText";
    public static final String CHECK_UPDATE_IS_NOTIFY_UPDATE = "updateNotification";
    /**
     * These two keys match the "expirelist" and "pkgid" literals that parseUpdateFlag reads.
     */
    public static final String CHECK_UPDATE_EXPIRES = "expirelist";
    public static final String CHECK_UPDATE_EXPIRES_BID = "pkgid";
    public static final String CHECK_UPDATE_EXPIRES_TIME = "expired";

    /**
     * 获取更新信息的方式
     */
    public interface IUpdateInfoGetter {
        /**
         * 从服务器获取更新信息
         *
         * @param bid  业务Id
         * @param uin  用户登入Id
         */
        String getUpdateInfo(String bid, String uin);
        /**
         * 异步从服务器获取更新信息
         */
        void getUpdateInfoAsync(String bid, String uin, AsyncCallback callback);
    }
    /**
     * Inner, non-static class, so it shares the outer threadManager; it builds the request details
     * from the package config, app and device info, and performs a blocking fetch.
     */
    protected class DefaultUpdateInfoGetter implements IUpdateInfoGetter {
        private Context mContext;

        public DefaultUpdateInfoGetter(Context context) {
            mContext = context;
        }

        /**
         * Returns null when the HTTP call fails, the "data" field when the body is JSON holding
         * it, and "" when the body is not JSON or lacks "data"; that "" later fails JSON parsing
         * in checkUpByBusinessId and is reported as CODE_DOWN_ERROR.
         */
        protected String getUpdateInfoFromServer(Context context, String url) {
            QLog.d("OfflineCheckUpdate", 2, " getUpdateInfoFromServer  url=" + url);
            String result = null;
            QDHttp qdHttp = new QDHttp();
            QDHttpResp qdHttpResp = qdHttp.get(url);
            if(qdHttpResp.isSuccess()){
                result = qdHttpResp.getData();
                // A successful response with no body passes null through, which the caller treats
                // as a download error.
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        result = jsonObject.getString("data");
                    } catch (JSONException e) {
                        result="";
                    }

                }
                QLog.d("OfflineCheckUpdate", 2, " getUpdateInfoFromServer  result=" + result);
            }

            return result;
        }
        @Override
        public String getUpdateInfo(String bid, String uin) {
            // Despite its name, freq carries the local package version: the config's "version", or
            // 0 when there is no config or no such key.
            int freq = 0;
            QLog.d("OfflineCheckUpdate", 2, " getUpdateInfo pkgid=" + bid + " update");
            JSONObject jsonConfig = OfflineData.getInstance().getConfig(mContext, bid);
            if (jsonConfig != null) {
                freq = jsonConfig.optInt("version", 0);
            }
            // The map only ever receives this one entry, keyed by the requested business ID.
            Map<String, String> hVerMap = new HashMap<String, String>(1);
            hVerMap.put(bid, freq + "");

            String versionName = "";
            try {
                // If the package lookup fails, versionName stays "" and the qver and appver
                // parameters are sent empty.
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String brand = "";
            try {
                // Device values are URL-encoded because they may contain spaces; an encoding
                // failure leaves the parameter empty rather than aborting the check.
                brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            } catch (Exception e) {
            }

            String model = "";
            try {
                model = URLEncoder.encode(Build.MODEL, "UTF-8");
            } catch (Exception e) {
            }

            String release = "";
            try {
                release = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            } catch (Exception e) {
            }

            // Fixed flags announce platform 3, source 0, and support for bsdiff and plain delta
            // packages; t adds the current time in milliseconds to each request.
            StringBuffer updateUrlSb = new StringBuffer(CHECK_UP_URL);
            updateUrlSb.append("?qver=").append(versionName)
                    .append("&appver=").append(versionName)
                    .append("&pf=").append("3")
                    .append("&osver=").append(Build.VERSION.SDK_INT)
                    .append("&osrelease=").append(release)
                    .append("&osbrand=").append(brand)
                    .append("&osmodel=").append(model)

                    .append("&source=").append("0")
                    .append("&bsdiff=").append("1") //支持bsdiff差量包
                    .append("&delta=").append("1") //支持普通差量包
                    .append("&uin=").append(uin)
                    .append("&t=").append(System.currentTimeMillis())
                    .append("&appname=").append(mContext.getPackageName())
                    .append("&sdkver=").append("6.0.0");

            // With one entry, for example ID "12" at local version 3, this appends
            // "&hver=3&biz=12".
            if (hVerMap.size() == 1) {
                Iterator<String> iterator = hVerMap.keySet().iterator();
                if (iterator.hasNext()) {
                    String bizID = iterator.next();
                    String hVer = hVerMap.get(bizID);
                    updateUrlSb.append("&hver=").append(hVer).append("&biz=").append(bizID.trim());
                }
            } else {
                Iterator<String> iterator = hVerMap.keySet().iterator();
                StringBuffer buffer = new StringBuffer();
                while (iterator.hasNext()) {
                    String bizID = iterator.next();
                    String hVer = hVerMap.get(bizID);
                    buffer.append(bizID).append("_").append(hVer).append("|");
                }
                // Entries look like "12_3|15_0"; the trailing "|" is dropped before the list is
                // URL-encoded.
                int length = buffer.length();
                if (length > 1) {
                    buffer.deleteCharAt(length - 1);
                    updateUrlSb.append("&biz_hver=").append(URLEncoder.encode(buffer.toString()));
                }
            }
            //获取本地现有离线包列表信息,格式：0|5,1|93,2|4,3|6
            String localOfflineInfo = getLocalOfflineVersions(mContext);
            // TextUtils.isEmpty covers both null and "", so with no local packages the
            // localofflines parameter is simply left out.
            if (!TextUtils.isEmpty(localOfflineInfo)) {
                updateUrlSb.append("&localofflines=").append(URLEncoder.encode(localOfflineInfo));
            }

            // The assembled update URL is written to the log here.
            QLog.d("offline", 2, " get update url = " + updateUrlSb.toString());

            // The fetch address comes from OfflineAuthorizeConfig.getNetConfigUri().
            String result = getUpdateInfoFromServer(mContext, OfflineAuthorizeConfig.getNetConfigUri());

            return result;
        }

        //异步获取数据
        @Override
        public void getUpdateInfoAsync(final String bid, final String uin, final AsyncCallback callback) {
            QLog.d("offline", 2, " getUpdateInfoAsync pkgid=" + bid + " update");

            // getUpdateInfo blocks on network I/O, so it runs on the network thread; the callback
            // is called on that same thread with the raw result and codes 0, 0.
            threadManager.runOnNetworkThread(new Runnable() {
                @Override
                public void run() {
                    String result = getUpdateInfo(bid, uin);

                    if (callback != null) {
                        callback.loaded(result, 0, 0);
                    }
                }
            });
        }
    }

    private IUpdateInfoGetter mUpdateInfoGetter;

    private OfflineCheckUpdate() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static OfflineCheckUpdate getInstance() {
        if (sOfflineCheckUpdate == null) {
            synchronized (OfflineCheckUpdate.class) {
                if (sOfflineCheckUpdate == null) {
                    sOfflineCheckUpdate = new OfflineCheckUpdate();
                }
            }
        }
        return sOfflineCheckUpdate;
    }

    /**
     * Public entry with a caller callback: a null callback makes the call a no-op, and bad input
     * is reported as CODE_ERROR_PARAM before any work.
     */
    public void checkUp(final Context context, String url, String qqCode, AsyncCallback callback) {
        if (null == callback) {
            return;
        }
        if (null == context || TextUtils.isEmpty(url)) {
            callback.loaded(null, CODE_ERROR_PARAM, 0);
            return;
        }
        checkUp(context, url, qqCode, false, callback);
    }

    /**
     * 对url进行检查更新
     */
    public void checkUp(final Context context, String url, String qqCode) {
        if (null == context || TextUtils.isEmpty(url)) {
            return;
        }
        // Without a caller callback a local one is supplied that only logs, so the outcome of this
        // variant is not visible to the caller.
        checkUp(context, url, qqCode, true, new AsyncCallback() {

            @Override
            public void loaded(String result, int code, int arg) {
                if (code == CODE_SUCCESS) {
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "CODE_SUCCESS");
                    }
                }
            }
        });
    }

    /**
     * The whole URL is lowercased before parsing, so a parameter written as "PkgId" is still found
     * as "pkgid" and its value is lowercased too.
     */
    protected void checkUp(final Context context, String url, String qqCode, boolean isNotifyDownload, AsyncCallback callback) {
        if (callback == null) {
            return;
        }
        if (context == null || TextUtils.isEmpty(url)) {
            callback.loaded(null, CODE_ERROR_PARAM, 0);
            return;
        }
        /**对url转小写*/
        url = url.toLowerCase();
        Uri uri = Uri.parse(url);

        // When the URL has no pkgid parameter this is null, and the check later ends with
        // CODE_NO_SDCARD or CODE_ERROR_PARAM.
        String pkgID = uri.getQueryParameter("pkgid");
        checkUpByBusinessId(context, pkgID, qqCode, callback, isNotifyDownload,
                DEFAULT_DELAY_CHECKUP_TIME);

    }

    /**
     * Uses the current shared getter and the default delay, and passes isNotifyDownload as false.
     */
    public void checkUpByBusinessId(Context context, String businessId, String qqCode, AsyncCallback callback) {
        checkUpByBusinessId(context, businessId, qqCode, callback, false,
                DEFAULT_DELAY_CHECKUP_TIME);
    }

    public void checkUpByBusinessId(Context context, String businessId, String qqCode, boolean isNotifyDownload,
                                    AsyncCallback callback, IUpdateInfoGetter updateInfoGetter) {
        // The getter is stored on the singleton, so it is also used by every later check, not just
        // this one; passing null keeps the current getter.
        if (updateInfoGetter != null) {
            setUpdateInfoGetter(updateInfoGetter);
        }
        checkUpByBusinessId(context, businessId, qqCode, callback, isNotifyDownload,
                DEFAULT_DELAY_CHECKUP_TIME);
    }

    /**
     * 根据业务ID进行检查更新
     */
    protected void checkUpByBusinessId(final Context context, final String businessId, final String qqCode, final AsyncCallback callback, final boolean isNotifyDownload,
                                       final int delayTime){
        // Every outcome reaches the callback exactly once: early exits call it directly on the
        // caller's thread, and network results arrive through callbackOnUIThread.
        QLog.d(TAG, 2, " start check pkgid= " + businessId + " update");

        if (callback == null) {
            return;
        }
        // initEnv runs before the null and empty checks, so a null context or ID is first passed
        // to it, and if it returns false the result is CODE_NO_SDCARD rather than
        // CODE_ERROR_PARAM.
        if(!OfflineData.getInstance().initEnv(context,businessId)){
            callback.loaded(null, CODE_NO_SDCARD, 0);
            return;
        }
        if (context == null || TextUtils.isEmpty(businessId)) {
            callback.loaded(null, CODE_ERROR_PARAM, 0);
            return;
        }
        // ID "0" is listed in EX_OFFLINE_BIDS and always gets CODE_NO_UPDATE without a request.
        if (Arrays.asList(EX_OFFLINE_BIDS).contains(businessId)) {
            callback.loaded(null, CODE_NO_UPDATE, 0);
            return;
        }
        // Only delays from 0 to MAX_DELAY_CHECKUP_TIME, inclusive, are accepted; every overload
        // here passes DEFAULT_DELAY_CHECKUP_TIME.
        if (delayTime > MAX_DELAY_CHECKUP_TIME || delayTime < 0) {
            callback.loaded(null, CODE_ERROR_PARAM, 0);
            return;
        }
        long fre = FREQUENCY_TIME;
        final JSONObject jsonConfig = OfflineData.getInstance().getConfig(context, businessId);
        try {
            if (jsonConfig != null) {
                // getLong throws when "frequency" is missing, and the catch then keeps the default
                // of FREQUENCY_TIME minutes; a frequency of 0 makes every call go to the network.
                fre = jsonConfig.getLong("frequency");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time = System.currentTimeMillis();
        long lastUpdatetime = getLastUpTime(context, businessId);
        // Elapsed whole minutes, truncated: a last check 4 min 59 s ago gives 4, so with a
        // frequency of 5 the cached result still holds; when no time was stored, lastUpdatetime is
        // 0 and the huge difference forces a check.
        long costTime = (time - lastUpdatetime) / (1000 * 60);

        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "checkUpdate check freq:" + fre + ", time:" + costTime);
        }

        // The package is taken as present when the ID-named file under the package's offline
        // directory exists and is not empty.
        boolean fileExists = FileUtils.fileExistsAndNotEmpty(OfflineData.getInstance().getOfflineDir(context, businessId) + businessId);

        // Both conditions are needed: a recent check with a missing package still triggers a
        // request.
        if (costTime < fre && fileExists) {
            callback.loaded(null, CODE_HAD_UPDATE, 0);
            return;
        }
        // Built lazily with the application context, which the long-lived singleton can hold
        // without keeping an Activity alive.
        if (mUpdateInfoGetter == null) {
            QLog.d("offline", 2, " create pkgid= " + businessId + " updateinfo obj");
            mUpdateInfoGetter = new DefaultUpdateInfoGetter(context.getApplicationContext());
        }
        // This callback runs on whatever thread the getter calls it from, the network thread for
        // the default getter, so results are passed on through callbackOnUIThread.
        mUpdateInfoGetter.getUpdateInfoAsync(businessId, qqCode, new AsyncCallback() {
            @Override
            public void loaded(String result_json, int code, int flag) {
                if (result_json == null) {
                    if (QLog.isColorLevel()) {
                        QLog.i(TAG, 2, "getUpdateConfig: null");
                    }
                    callbackOnUIThread(callback, null, CODE_DOWN_ERROR, 0);
                } else {
                    JSONObject json_update;
                    try {
                        json_update = new JSONObject(result_json);
                        QLog.d(TAG, 2, " loaded json= " + json_update.toString());
                        // A missing or zero top-level version means the server has nothing for
                        // this request.
                        int version = json_update.optInt("version", 0);
                        if (version > 0) {
                            JSONArray pkgList = json_update.optJSONArray("pkgList");
                            if (pkgList != null && pkgList.length() > 0) {
                                int len = pkgList.length();
                                boolean needUpdate = false;
                                for (int i = 0; i < len; i++) {
                                    JSONObject pkgInfo = pkgList.optJSONObject(i);
                                    // The numeric pkgId is compared as text; a missing pkgId
                                    // becomes "-1" and matches no valid ID.
                                    String updatePkgID = pkgInfo.optInt("pkgId", -1) + "";
                                    if (updatePkgID.equals(businessId)) {
                                        int remonte_version = pkgInfo.optInt("pkgVersion", -1);
                                        // With no local config the local version is -1, so even a
                                        // remote version of 0 counts as newer; with config version
                                        // 3, remote 4 is newer and remote 3 is not.
                                        int local_version = -1;
                                        if (jsonConfig != null) {
                                            local_version = jsonConfig.optInt("version", 0);
                                        }
                                        if (remonte_version > local_version) {
                                            String downUrl = pkgInfo.optString("downloadUrl");
                                            // The host is rewritten before the emptiness check, so
                                            // an entry whose URL ends up empty is skipped and the
                                            // loop keeps looking.
                                            downUrl = QDH5Config.replaceUrlHost(downUrl, true);
                                            if (!TextUtils.isEmpty(downUrl)) {
                                                // The whole server JSON is passed on with flag 1, so
                                                // the caller can read the download details itself;
                                                // the loop stops at the first usable match.
                                                callbackOnUIThread(callback, result_json, CODE_CHECK_FINISH, 1);
                                                needUpdate = true;
                                                break;
                                            }
                                        }

                                    }
                                }
                                // Reached when no entry matched the ID, none was newer, or none
                                // had a download URL.
                                if (!needUpdate) {
                                    callbackOnUIThread(callback, null, CODE_NO_UPDATE, 0);
                                }
                            } else {
                                callbackOnUIThread(callback, null, CODE_NO_UPDATE, 0);
                            }
                        } else {
                            callbackOnUIThread(callback, null, CODE_NO_UPDATE, 0);
                        }
                    } catch (Exception e) {
                        // Malformed JSON, or a pkgList entry that is not an object (pkgInfo then
                        // null), lands here and is reported as CODE_DOWN_ERROR.
                        e.printStackTrace();
                        if (QLog.isColorLevel()) {
                            QLog.i(TAG, 2, "get config fail:Exception");
                        }
                        callbackOnUIThread(callback, null, CODE_DOWN_ERROR, 0);
                        // Returning skips parseUpdateFlag, so expiry flags are only stored from a
                        // response that parsed.
                        return;
                    }
                    // Runs after the verdict has been posted, still on the getter's callback
                    // thread, so it may finish before or after the UI callback runs.
                    parseUpdateFlag(context, json_update, businessId);
                }
            }
        });
    }

    /**
     * Marks packages as expired: the checked ID when "expire" is 1, and every non-empty "pkgid"
     * found in "expirelist"; entries that are not objects are skipped.
     */
    private void parseUpdateFlag(Context context, JSONObject json_update, String businessId) {
        if (null == json_update) {
            return;
        }
        int expires = json_update.optInt("expire", 0);
        if (1 == expires) {
            OfflineExpire.updateExpire(context, businessId, expires);
        }
        JSONArray jsonArray = json_update.optJSONArray("expirelist");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject singleExpire = jsonArray.optJSONObject(i);
                if (singleExpire != null) {
                    String expireKey = singleExpire.optString("pkgid");
                    if (!TextUtils.isEmpty(expireKey)) {
                        OfflineExpire.updateExpire(context, expireKey, 1);
                    }
                }
            }
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "expire list :" + json_update.toString());
            }
        }
    }

    /**
     * Returns the stored time of the last update in milliseconds, or 0 when none was recorded,
     * which makes the frequency check always pass.
     */
    protected long getLastUpTime(Context context, String businessId) {
        SharedPreferences pf = context.getSharedPreferences("local_html",
                Context.MODE_PRIVATE);
        return pf.getLong("last_up_" + businessId, 0);
    }

    /**
     * Writes the timestamp that getLastUpTime reads under the same "last_up_" key in the same
     * preferences file.
     */
    protected void updateLastUpTime(Context context, String businessId) {

        SharedPreferences pf = context.getSharedPreferences("local_html",
                Context.MODE_PRIVATE);

        String key = "last_up_" + businessId;
        SharedPreferences.Editor editor = pf.edit();
        editor.putLong(key, System.currentTimeMillis());
        // commit writes synchronously, so a getLastUpTime call after this returns sees the new
        // value.
        editor.commit();
    }

    /**
     * 获取本地已存在的OfflineData的bizID|version列表，格式：
     * <pre>
     * 0|5,1|93,2|4
     * </pre>
     * 只检查前100个
     */
    public String getLocalOfflineVersions(Context context) {
        // Builds "id|version" pairs joined by commas, external storage first and then internal
        // storage, for example "1|93,2|4,7|1".
        StringBuffer result = new StringBuffer();
        boolean isSDCardMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // The external directory is only scanned while external storage is mounted.
        if (isSDCardMounted) {
            String sdcard = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator;
            String dir = sdcard + "Qidian/qbiz/html5/";
            String versions = getOfflineVersionsByPath(context, dir);
            if (!TextUtils.isEmpty(versions)) {
                result.append(versions);
            }
        }

        String dir = null;
        // A null context returns null, but only after the external scan, which needs no context.
        if (context == null) {
            return null;
        }
        try {
            // If getFilesDir throws, dir stays null and the internal scan is skipped.
            dir = context.getFilesDir().toString() + File.separator + OfflineData.HTML_OFFLINE_DATA_DIR_NAME;
        } catch (Exception e) {
            e.printStackTrace();
            if (QLog.isColorLevel()) {
                QLog.i(TAG, 2, "getLocalOfflineVersions getFilesDir error");
            }
        }

        if (!TextUtils.isEmpty(dir)) {
            String versions = getOfflineVersionsByPath(context, dir + "html5/");
            if (!TextUtils.isEmpty(versions)) {
                // The comma is only added when the external part already produced pairs, so the
                // result never starts with a comma.
                if (result.length() > 0) {
                    result.append(",");
                }
                result.append(versions);
            }
        }

        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "getLocalOfflineVersions:" + result.toString());
        }

        return result.toString();
    }

    /**
     * Returns null for an empty path and "" when the directory is missing or yields no pairs.
     */
    protected static String getOfflineVersionsByPath(Context context,
                                                     String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        StringBuffer result = new StringBuffer();

        File directory = new File(dirPath);
        if (directory.exists() && directory.isDirectory()) {
            // listFiles returns null for unreadable directories, so that case is treated like an
            // empty one.
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                // 只检查前一百个
                int max = files.length;
                // At most the first 100 entries, in listFiles order, are examined, so with more
                // entries some packages may not be reported.
                if (max > 100) {
                    max = 100;
                }

                for (int i = 0; i < max; i++) {
                    File file = files[i];
                    // Only directories with all-digit names count as packages; other files and
                    // folders are ignored.
                    if (file.isDirectory() && TextUtils.isDigitsOnly(file.getName())) {
                        // The config is fetched through OfflineData by ID, not read from dirPath,
                        // and a config without "version" throws and leaves that package out.
                        JSONObject config = OfflineData.getInstance().getConfig(context, file.getName());
                        if (config != null) {
                            try {
                                result.append(file.getName()).append("|")
                                        .append(config.getString("version"))
                                        .append(",");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
                // Removes the trailing comma, turning "1|93,2|4," into "1|93,2|4".
                if (result.length() > 0) {
                    result.delete(result.length() - 1, result.length());
                }
            }
        }
        return result.toString();
    }

    /**
     * _duck为1时返回false，否则返回true
     */
    protected boolean isCheckUpByNative(String url, Context context) {

        // If parsing throws, tem keeps "0", so the method returns true without consulting
        // OfflineAuthorizeConfig.
        String tem = "0";
        try {
            // getQueryParameter returns null when "_duck" is absent, which leads to the configured
            // fallback below.
            tem = Uri.parse(url).getQueryParameter("_duck");
        } catch (Exception e) {
            e.printStackTrace();
            if (QLog.isColorLevel()) {
                QLog.i("QQBrowserActivity", 2, "checkOfflineUpr:url parse exception:" + url);
            }
        }
        if (TextUtils.isEmpty(tem)) {
            tem = OfflineAuthorizeConfig.getInstance(context).getCheckUpType(url);
        }
        // Only the exact value "1" switches the native check off; any other value, including null
        // from the fallback, returns true.
        if (!TextUtils.isEmpty(tem) && tem.equals("1")) {
            if (QLog.isColorLevel()) {
                QLog.i("webviewLoadUrl", 4, "1 checkOfflineUp _duck=1");
            }
            return false;
        }
        return true;
    }

    /**
     * The callback must be non-null; every caller in this class has already checked it before
     * reaching this point.
     */
    private void callbackOnUIThread(final AsyncCallback callback, final String param, final int code, final int flags) {
        threadManager.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                callback.loaded(param, code, flags);
            }
        });
    }

    /**
     * Replaces the shared getter for this and all later checks on the singleton.
     */
    protected void setUpdateInfoGetter(IUpdateInfoGetter updateInfoGetter) {
        mUpdateInfoGetter = updateInfoGetter;
    }

}
