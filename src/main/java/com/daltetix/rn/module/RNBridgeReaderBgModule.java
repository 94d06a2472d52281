/*
 * Manages downloadable reader background packages for JavaScript: checking whether a background is
 * present, downloading and unpacking it, selecting it and reporting the selected id. Each
 * background id maps to a zip path, a temporary zip path and an extraction directory from QDPath.
 * downloadReaderBg records the caller's updateTime in Hawk under a per-id key, and checkReaderBg
 * compares that stored value with a newly supplied updateTime to decide whether the extracted copy
 * is stale. mDownloadMap marks ids whose download is under way, which lets checkReaderBg report
 * status 1 while the extraction directory is still missing.
 */
package com.daltetix.rn.module;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.readerengine.download.ZipUtils;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RNBridgeReaderBgModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeReaderBgModule";
    /**
     * Key prefix for Hawk storage; the background id is appended to form one key per background.
     */
    private static final String KEY_READER_BG_UPDATE_TIME = "com.welvitec.app.READER_BG_UPDATE_TIME_";
    public static final String KEY_READER_BG_ID = "com.welvitec.app.READER_BG_ID_";

    /**
     * Values returned under "status" by checkReaderBg.
     */
    private static final int STATUS_UNDOWNLOAD = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_DOWNLOADED = 2;

    /**
     * Maps id to url while a download runs; failures store null, which get() cannot tell apart
     * from an absent id. After a success the entry stays, but it is only read when the extraction
     * directory is missing.
     */
    private Map<String, String> mDownloadMap = new HashMap<>(10);

    public RNBridgeReaderBgModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void checkReaderBg(ReadableMap param, Promise promise) {
        String id = ReactUtils.getString(param, "id");
        String path = QDPath.getReaderBgPathExtract(id);

        File file = new File(path);
        WritableNativeMap result = new WritableNativeMap();
        double updateTime = ReactUtils.getDouble(param, "updateTime");
        if (file.exists()) {
            // The stored text was written with grouping off, so for example an updateTime of
            // 1500000000 is stored as "1500000000" and parses back to the same double. When
            // nothing is stored, the default string is parsed instead.
            double currentTime = Double.parseDouble(Hawk.get(KEY_READER_BG_UPDATE_TIME + id, "123"));
            // A mismatch counts as stale: the path is deleted and status 0 is returned, so the
            // caller downloads again.
            if (currentTime != updateTime) {
                file.delete();
                result.putInt("status", STATUS_UNDOWNLOAD);
                promise.resolve(result);
                return;
            }
            result.putInt("status", STATUS_DOWNLOADED);
            promise.resolve(result);
        } else {
            // No extracted directory exists yet, so a map entry means a download is still under
            // way.
            if (mDownloadMap.get(id) != null) {
                result.putInt("status", STATUS_DOWNLOADING);
                promise.resolve(result);
            } else {
                result.putInt("status", STATUS_UNDOWNLOAD);
                promise.resolve(result);
            }
        }
    }

    @ReactMethod
    public void downloadReaderBg(ReadableMap param, final Promise promise) {
        String id = ReactUtils.getString(param, "id");
        String url = ReactUtils.getString(param, "url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
            Log.d(TAG, "downloadReaderBg: url empty");
            promise.reject("1", "下载失败，链接不存在");
            return;
        }
        double updateTime = ReactUtils.getDouble(param, "updateTime");
        int type = ReactUtils.getInt(param, "id");

        // Only a positive updateTime is stored; id is already known to be non-empty from the check
        // above.
        if (!TextUtils.isEmpty(id) && updateTime > 0) {
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);
            Hawk.put(KEY_READER_BG_UPDATE_TIME + id, format.format(updateTime));
        }
        // The download and unzip run synchronously on the thread that called this React method, so
        // the promise settles only after both finish.
        download(id, url, param, promise);
    }

    @ReactMethod
    public void setReaderBg(ReadableMap param, Promise promise) {
        String id = ReactUtils.getString(param, "id");
        // The ids "0" through "5" are set as current without being passed to saveReaderBg; every
        // other id is saved first.
        if (!id.equals("0") && !id.equals("1") && !id.equals("2") && !id.equals("3") && !id.equals("4") && !id.equals("5")) {
            ThemeManager.getInstance().saveReaderBg(id);
        }
        ThemeManager.getInstance().setCurrentReaderBg(id);
        WritableNativeMap result = new WritableNativeMap();
        result.putInt("code", 0);
        promise.resolve(result);
    }

    /**
     * 删除旧的zip文件并确保目录存在
     */
    private void checkFile(String id) {
        // Leftover zip and temp files from an earlier attempt are removed, and the parent folder
        // is created, so each download starts from scratch.
        String zipPath = QDPath.getReaderBgZipPath(id);
        File zip = new File(zipPath);
        if (zip.exists()) {
            zip.delete();
        }
        File parent = zip.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        String zipTempPath = QDPath.getReaderBgZipPathTemp(id);
        File zipTemp = new File(zipTempPath);
        if (zipTemp.exists()) {
            zipTemp.delete();
        }
    }

    /**
     * 下载背景图片
     *
     * @param param
     * @param url
     */
    public void download(String id, String url, ReadableMap param, Promise promise) {

        checkFile(id);
        String zipPath = QDPath.getReaderBgZipPath(id);
        String zipTempPath = QDPath.getReaderBgZipPathTemp(id);

        boolean  isSuccess = true;
        File zipTemp = new File(zipTempPath);
        File zip = new File(zipPath);

        try {
            Log.d(TAG, "downloadTopic: start download");
            // The id is marked as downloading before the HTTP request, so checkReaderBg can report
            // status 1 during the transfer.
            mDownloadMap.put(id, url);
            QDHttpClient okHttpClient = new QDHttpClient.Builder().build();
            // The file is downloaded to the temp path and renamed only on success, so the zip path
            // only ever holds a finished download. A failed rename is reported with the same
            // network-error message.
            if (okHttpClient.download(url, zipTempPath, true).isSuccess() && zipTemp.exists()) {
                if (!zipTemp.renameTo(zip)) {
                    isSuccess = false;
                }
            } else {
                isSuccess = false;
            }
        } catch (Throwable e) {
            promise.reject("1", "下载失败，未知错误");
            mDownloadMap.put(id, null);
            return;
        }

        if (!isSuccess) {
            promise.reject("1", "下载失败，网络错误");
            mDownloadMap.put(id, null);
            return;
        }
        Log.d(TAG, "downloadTopic: download succ");

        try {
            String dirPath = QDPath.getReaderBgPathExtract(id);
            Log.d(TAG, "downloadTopic: unzip dir = " + dirPath + ",file = " + zip.getAbsolutePath());
            // The package is extracted into the directory whose existence checkReaderBg tests.
            ZipUtils.unZipFile(zip, dirPath);
            WritableNativeMap result = new WritableNativeMap();
            result.putInt("code", 0);
            promise.resolve(result);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "downloadTopic: exception");
            promise.reject("1", "文件解压失败");
            mDownloadMap.put(id, null);
            return;
        }
    }

    /**
     * Parses a JSON string into a React map and returns null when parsing or conversion fails.
     */
    private WritableMap JAVAMapToNativeMap(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            return ReactUtils.convertJsonToMap(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @ReactMethod
    public void queryCurrentReaderBg(ReadableMap param, Promise promise) {
        int currentBitId = QDReaderUserSetting.getInstance().getSettingBackImage();

        // When no background setting is found, the id falls back to ThemeManager's current bean. A
        // non-numeric id there yields 0, and a null bean leaves -1, which is returned as "-1".
        if (currentBitId == -1) { // 没有找到的情况下
            ReaderBgBean bgBean = ThemeManager.getInstance().getCurrentReaderBg();
            if (bgBean != null) {
                try {
                    currentBitId = Integer.parseInt(bgBean.getReaderBgId());
                } catch (Exception e) {
                    currentBitId = 0;
                    e.printStackTrace();
                }
            }
        }

        WritableNativeMap map = new WritableNativeMap();
        // The integer id is sent back as a string, for example 3 becomes "3".
        map.putString("id", currentBitId + "");
        promise.resolve(map);
    }

}
