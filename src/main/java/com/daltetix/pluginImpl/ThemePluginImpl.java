/*
 * Manages app themes for React Native. It reports the current theme as a constant, applies a theme
 * chosen by id, and downloads, checks and unpacks theme packages. Theme JSON comes from
 * ThemeManager and is turned into a React map through JSONObject. downloadTheme stores the
 * server's updateTime under a Hawk key for each id, and checkTheme later compares that value with
 * the caller's to decide whether the extracted folder is current. mDownloadMap marks ids whose
 * download is running so checkTheme can report them as downloading; ids "-1" (light) and "-2"
 * (dark) always count as present.
 */
package com.daltetix.pluginImpl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.readerengine.download.ZipUtils;
import com.daltetix.util.ReadXThemeUtils;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.reactnative.bridge.inject.IThemePlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import skin.support.SkinCompatManager;

public class ThemePluginImpl extends IThemePlugin {
    /**
     * Status codes that checkTheme resolves to JS; TopicPluginImpl uses the same three values.
     */
    private final int STATUS_UNDOWNLOAD = 0;
    private final int STATUS_DOWNLOADING = 1;
    private final int STATUS_DOWNLOADED = 2;

    private static final String TAG = "ThemePluginImpl";

    /**
     * The theme id is appended to this prefix, so id "42" is stored under the prefix plus "42".
     */
    private static final String KEY_THEME_UPDATE_TIME = "com.welvitec.app.THEME_UPDATE_TIME_";

    /**
     * Maps a theme id to its URL while a download runs; the failure paths set the entry back to
     * null, which checkTheme treats the same as a missing entry.
     */
    private Map<String, String> mDownloadMap = new HashMap<>(10);

    /**
     * Exposes the current theme as appTheme. If its JSON cannot be parsed the value is null, and
     * any other exception leaves the map empty.
     */
    @Override
    public Map<String, Object> getConstants(Context context) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("appTheme", JAVAMapToNativeMap(ThemeManager.getInstance().getCurrentThemeByStgring(context)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Resolves the promise with the theme map before applying the theme, so JS gets its result
     * even if a later step throws and is only logged.
     */
    @Override
    public void setTheme(Context context, ReadableMap map, Promise promise) {
        if (map == null) {
            return;
        }
        try {
            String id = ReactUtils.getString(map, "id");
            String json = getThemeString(context, id);
            boolean isDark = ReactUtils.getBoolean(map, "isDark");
            // An empty id falls back by mode: "-2" when isDark is set, otherwise "-1".
            if (TextUtils.isEmpty(id)) {
                if (isDark) {
                    id = "-2";
                } else {
                    id = "-1";
                }

            }
            WritableMap writableMap = JAVAMapToNativeMap(json);
            WritableMap result = new WritableNativeMap();
            result.putMap("theme", writableMap);
            promise.resolve(result);

            final ThemeBean themeBean = new Gson().fromJson(json, ThemeBean.class);
            // The previous dark flag is read before setTheme replaces the theme, so the code can
            // tell whether this change crosses between light and dark; with no current theme the
            // previous mode counts as light.
            ThemeBean theme = ThemeManager.getInstance().getCurrentTheme(context);
            boolean lastIsDark = false;
            if (theme != null) {
                lastIsDark = theme.isDark();
            }

            ThemeManager.getInstance().setTheme(id, themeBean);

            // A switch between light and dark updates the night setting, the app theme and the
            // reader background on the UI thread; a change within the same mode only reloads the
            // skin by id.
            if (themeBean.isDark() != lastIsDark) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        QDReaderUserSetting.getInstance().setSettingIsNight(themeBean.isDark() ? 1 : 0);
                        ReadXThemeUtils.setAppTheme(themeBean.isDark());
                        // Dark mode sets background image 1 and clears the reader background;
                        // light mode restores the last day background that ThemeManager recorded.
                        if (themeBean.isDark()) {
                            QDReaderUserSetting.getInstance().setSettingBackImage(1);
                            ThemeManager.getInstance().setCurrentReaderBgByReaderBgBean(null);
                        } else {
                            String readerBgId = ThemeManager.getInstance().getLastDayReaderBgById();
                            ThemeManager.getInstance().setCurrentReaderBg(readerBgId);
                        }
                    }
                });
            } else {
                SkinCompatManager.getInstance().loadSkin(id,
                        ThemeManager.getInstance(), -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects when id or url is empty; otherwise it records updateTime and hands off to download,
     * which settles the promise.
     */
    @Override
    public void downloadTheme(Context context, ReadableMap topicMap, Promise promise) {
        String id = ReactUtils.getString(topicMap, "id");
        String url = ReactUtils.getString(topicMap, "url");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
            Log.d(TAG, "downloadTheme: url empty");
            promise.reject("1", "下载失败，链接不存在");
            return;
        }
        // updateTime arrives as a double and is formatted without grouping, so 1650000000000.0 is
        // stored as "1650000000000" rather than "1,650,000,000,000", which lets checkTheme parse
        // it back with Double.parseDouble. Values of 0 or less are not stored.
        double updateTime = ReactUtils.getDouble(topicMap, "updateTime");
        if (!TextUtils.isEmpty(id) && updateTime > 0) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(false);
            String updateTimeText = numberFormat.format(updateTime);
            Hawk.put(KEY_THEME_UPDATE_TIME + id, updateTimeText);
        }

        download(context, id, url, topicMap, promise);

    }

    /**
     * Resolves a status without any network access: built-in ids report downloaded, invalid ids
     * report not downloaded, a missing folder reports downloading or not downloaded from
     * mDownloadMap, and an existing folder counts only when the stored time matches.
     */
    @Override
    public void checkTheme(Context context, ReadableMap topicMap, Promise promise) {
        String id = ReactUtils.getString(topicMap, "id");

        String extractPath = QDPath.getThemePathExtract(id);

        double updateTime = ReactUtils.getDouble(topicMap, "updateTime");

        File file = new File(extractPath);
        WritableNativeMap result = new WritableNativeMap();
        if (id.equalsIgnoreCase("-1") || id.equalsIgnoreCase("-2")) {
            result.putInt("status", STATUS_DOWNLOADED);
            promise.resolve(result);
            return;
        }
        if (!isPathSegment(id)) {
            result.putInt("status", STATUS_UNDOWNLOAD);
            promise.resolve(result);
            return;
        }

        if (!file.exists()) {
            if (mDownloadMap.get(id) != null) {
                result.putInt("status", STATUS_DOWNLOADING);
                promise.resolve(result);
                return;

            }
            result.putInt("status", STATUS_UNDOWNLOAD);
            promise.resolve(result);
            return;
        }
        // With no stored value the default "123" is parsed, so a folder with no recorded time
        // matches only an updateTime of exactly 123; the Double is unboxed, so the comparison is
        // numeric.
        String storedUpdateTime = Hawk.get(KEY_THEME_UPDATE_TIME + id, "123");
        Double sqlUpdateTime = Double.parseDouble(storedUpdateTime);
        if (sqlUpdateTime != updateTime) {
            // On a mismatch the extract path is deleted and the theme is reported as not
            // downloaded.
            file.delete();
            result.putInt("status", STATUS_UNDOWNLOAD);
            promise.resolve(result);
        } else {
            result.putInt("status", STATUS_DOWNLOADED);
            promise.resolve(result);
        }

    }

    /**
     * Returns the id ThemeManager picks as the last theme for the requested mode, dark or light.
     */
    @Override
    public void getLastThemeByOptions(Context context, ReadableMap map, Promise promise) {
        boolean isDark = ReactUtils.getBoolean(map, "isDark");
        String id = ThemeManager.getInstance().getLastThemeByOptions(context, isDark);
        WritableNativeMap result = new WritableNativeMap();
        result.putString("id", id);
        promise.resolve(result);
    }


    /**
     * Removes any leftover zip and temp zip for the id and creates the zip's parent directory, so
     * the download starts on a fresh temp file.
     */
    private void checkFile(String id) {
        String zipPath = QDPath.getThemeZipPath(id);
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File parentDir = zipFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        String zipPathTemp = QDPath.getThemeZipPathTemp(id);
        File tempFile = new File(zipPathTemp);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * The HTTP client returns its result directly. The file is downloaded to a temp path, renamed
     * to the zip path and unzipped to the extract path, then the promise resolves with {code: 0,
     * data: theme map}.
     */
    public void download(Context context, String id, String url, ReadableMap map, Promise promise) {
        // The id becomes part of file paths, so a value such as "../x" or "a/b" is refused before
        // any file is touched.
        if (!isPathSegment(id)) {
            promise.reject("1", "下载失败，未知错误");
            return;
        }
        checkFile(id);
        String zipPath = QDPath.getThemeZipPath(id);
        String zipPathTemp = QDPath.getThemeZipPathTemp(id);
        File tempFile = new File(zipPathTemp);
        File zipFile = new File(zipPath);

        try {
            Log.d(TAG, "downloadTopic: start download");
            mDownloadMap.put(id, url);
            QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
            // Because the conditions short-circuit, the temp file is checked and renamed only
            // after a successful download, so a failed transfer never reaches the zip path.
            if (!qdHttpClient.download(url, zipPathTemp, true).isSuccess() || !tempFile.exists() || !tempFile.renameTo(zipFile)) {
                promise.reject("1", "下载失败，网络错误");
                mDownloadMap.put(id, null);
                return;

            }
        } catch (Throwable e) {
            promise.reject("1", "下载失败，未知错误");
            mDownloadMap.put(id, null);
            return;

        }
        Log.d(TAG, "downloadTopic: download succ");
        try {
            String extractPath = QDPath.getThemePathExtract(id);
            Log.d(TAG, "downloadTopic: unzip dir = " + extractPath + ",file = " + zipFile.getAbsolutePath());
            ZipUtils.unZipFile(zipFile, extractPath);
            // The theme config is read only after unzipping; a null map means its JSON could not
            // be parsed.
            WritableMap writableMap = JAVAMapToNativeMap(getThemeString(context, id));
            if (writableMap == null) {
                promise.reject("1", "读取失败");
                mDownloadMap.put(id, null);
                return;
            }
            WritableNativeMap result = new WritableNativeMap();
            result.putInt("code", 0);
            result.putMap("data", writableMap);
            promise.resolve(result);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "downloadTopic: exception");
            promise.reject("1", "文件解压失败");
            mDownloadMap.put(id, null);
            return;
        }
    }

    @Override
    public void registerTheme(Context context, ReadableMap map) {

    }

    /**
     * True only for a non-empty name that contains no separator and is neither "." nor "..". For
     * example, "blue" passes, while "a/b" fails because File.getName returns "b".
     */
    private static boolean isPathSegment(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    private String getThemeString(Context context, String topicId) {
        return ThemeManager.getInstance().getThemeConfigByString(context, topicId);
    }

    /**
     * Parses JSON into a React WritableMap and returns null on any parse or conversion error, so
     * callers test for null instead of catching.
     */
    private WritableMap JAVAMapToNativeMap(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return ReactUtils.convertJsonToMap(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
