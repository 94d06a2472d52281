/*
 * Holds the app's remote configuration as the "data" object of a JSON response saved to a file. It
 * is loaded when the singleton is built and refreshed from the config API by update (callback) or
 * getUpdateFlowable (blocking). A refresh runs in a fixed order: check code, save the raw body,
 * reload json from that file, sync the splash image files, post the user protocol list on the
 * event bus, apply the reader background and theme, and broadcast CLOUD_CONFIG_UPDATED. The
 * getters read json and fall back to defaults when it or a key is missing.
 */
package com.jaltelio.QDReader.component.setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.entity.SplashScreenList;
import com.jaltelio.QDReader.component.entity.topic.ReaderBgBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.CloudConfigEvent;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.Md5Util;
import com.jaltelio.QDReader.framework.core.io.FileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudConfig {
    private static CloudConfig mInstance;
    /**
     * The "data" object of the saved response. It is null until a file loads with one and is
     * replaced on every reload, so callers holding the previous object keep seeing old values.
     */
    public JSONObject json;
    /**
     * Intent action broadcast near the end of a refresh whose body passed the code check.
     */
    public static final String CLOUD_CONFIG_UPDATED = "com.jaltelio.QDReader.CLOUD_CONFIG_UPDATED";
    private static final String PATH_GET_ANDROID_CONFIG = "/api/v1/client/getAndroidConfig";

    private static final int USER_BOY = 100;
    private static final int USER_GIRL = 101;
    private static final int USER_PAY7 = 102;
    private static final int USER_PAY14 = 103;
    private static final int USER_POTENTIAL_GAMEUSER = 104;

    int mCheckInStatus = 1;

    String mCheckInStatusTime = null;

    private CloudConfig() {
        loadCloudConfigFromFile();
    }

    /**
     * The first call reads the config file on the calling thread, through the constructor.
     */
    public static CloudConfig getInstance() {
        if (mInstance == null) {
            mInstance = new CloudConfig();
        }
        return mInstance;
    }

    private String getGetAndroidConfigUrl() {
        return Host.getApiHost() + PATH_GET_ANDROID_CONFIG;
    }

    /**
     * A missing file leaves json unchanged, as does a body that fails to parse (the error is
     * logged); a body without a "data" object sets json to null.
     */
    private void loadCloudConfigFromFile() {
        File configFile = new File(QDPath.getCloudConfigPath());
        if (!configFile.exists()) {
            return;
        }

        String configJson = FileUtil.loadFile(configFile);
        try {
            json = new JSONObject(configJson).optJSONObject("data");
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Blocking variant: the HTTP call runs on the subscribing thread when subscribed. Emits true
     * only when the body parses and code is 0; a non-zero code is neither saved nor applied.
     */
    public Flowable<Boolean> getUpdateFlowable(Context c) {
        // Each subscription performs a fresh request.
        return Flowable.just(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                QDHttpClient httpClient = new QDHttpClient.Builder().build();
                QDHttpResp resp = httpClient.get(getGetAndroidConfigUrl());
                // A null or unsuccessful response emits false without touching the file or json.
                if (null != resp && resp.isSuccess()) {
                    try {
                        JSONObject bean = new JSONObject(resp.getData());
                        // The code check comes before saving, so a rejected body leaves the stored
                        // config as it was.
                        if (bean.optInt("code") != 0) {
                            return false;
                        }

                        // Saving must come first, because loadCloudConfigFromFile reads the new
                        // config back from this file.
                        FileUtil.saveFile(new File(QDPath.getCloudConfigPath()), resp.getData());
                        JSONObject oldJson = CloudConfig.this.json;

                        CloudConfig.this.loadCloudConfigFromFile();

                        QDRequestLimit.setGetConfLimit();
                        // checkUpdateSplashImg compares the config captured before the reload with the reloaded one.
                        CloudConfig.this.checkUpdateSplashImg(oldJson);
                        CloudConfig.this.agreementUpdateDate();
                        Intent intent = new Intent();
                        intent.setAction(CloudConfig.CLOUD_CONFIG_UPDATED);
                        c.sendBroadcast(intent);
                        updateCurrentReaderBgAndTheme(c, resp.getData());
                        QDLog.e("reader: cloud config");
                        // Always true here, since a non-zero code has already returned.
                        return bean.optInt("code") == 0;
                    } catch (Exception e) {
                        // A failure after saving still emits false, though the file and json may
                        // already hold the new config.
                        Logger.exception(e);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads the raw body again with Gson and applies backgroundInfo and themeInfo through
     * ThemeManager. Each return inside the background block leaves the whole method, so theme
     * handling is skipped whenever the background is unknown, expired or already current. Any
     * exception is printed and ignored.
     */
    private void updateCurrentReaderBgAndTheme(Context c, String data) {
        try {
            Gson gson = new Gson();
            AndroidCloudConfigBean androidCloudConfigBean = gson.fromJson(data, AndroidCloudConfigBean.class);
            if (androidCloudConfigBean != null && androidCloudConfigBean.data != null && androidCloudConfigBean.data.backgroundInfo != null) {
                String bgID = androidCloudConfigBean.data.backgroundInfo.id;
                ReaderBgBean NReaderBgBean = ThemeManager.getInstance().getReaderBgByID(bgID);
                ReaderBgBean currentReaderBgBean = ThemeManager.getInstance().getCurrentReaderBg();
                if (NReaderBgBean == null || currentReaderBgBean == null) {
                    return;
                }
                if (androidCloudConfigBean.data.backgroundInfo.isExpired == 1) {
                    ThemeManager.getInstance().removeReaderBg(NReaderBgBean.getReaderBgId());
                    return;
                }
                // Ids match ignoring case, e.g. "Ab" and "aB" count as already current.
                if (NReaderBgBean.getReaderBgId().equalsIgnoreCase(currentReaderBgBean.getReaderBgId())) {
                    return;
                }
                ThemeManager.getInstance().setCurrentReaderBg(NReaderBgBean.getReaderBgId());
            }
            if (androidCloudConfigBean != null && androidCloudConfigBean.data != null && androidCloudConfigBean.data.themeInfo != null) {
                // An expired theme switches to theme "-1" with its config.
                if (androidCloudConfigBean.data.themeInfo.isExpired == 1) {
                    ThemeManager.getInstance().setTheme("-1", ThemeManager.getInstance().getThemeConfig(c, "-1"));
                    return;
                }
                String themeId = androidCloudConfigBean.data.themeInfo.id;
                // An empty id, or an id with no local theme config, leaves the theme as it is.
                if (!TextUtils.isEmpty(themeId)) {
                    ThemeBean themeBean = ThemeManager.getInstance().getThemeConfig(c, themeId);
                    if (themeBean != null) {
                        ThemeManager.getInstance().setTheme(themeId, themeBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Async variant. A non-zero code or a body that fails to parse is rejected before saving.
     * A response that is not successful invokes no callback.
     */
    public void update(final Context c, final UpdateCallBack callback) {
        QDHttpClient httpClient = new QDHttpClient.Builder().build();
        httpClient.get(c.toString(), getGetAndroidConfigUrl(), new QDHttpCallBack() {

            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp.isSuccess()) {
                    try {
                        JSONObject bean = new JSONObject(resp.getData());
                        if (bean.optInt("code") != 0) {
                            if (callback != null) {
                                callback.onCompleted(false);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                        if (callback != null) {
                            callback.onCompleted(false);
                        }
                        return;
                    }

                    FileUtil.saveFile(new File(QDPath.getCloudConfigPath()), resp.getData());
                    // Captured before the reload; checkUpdateSplashImg compares it with the
                    // reloaded config.
                    JSONObject oldJson = CloudConfig.this.json;
                    CloudConfig.this.loadCloudConfigFromFile();
                    // The callback hears true once json is reloaded, but before the splash sync,
                    // protocol event, theme change and broadcast have run.
                    if (callback != null) {
                        callback.onCompleted(true);
                    }
                    QDRequestLimit.setGetConfLimit();
                    CloudConfig.this.checkUpdateSplashImg(oldJson);
                    CloudConfig.this.agreementUpdateDate();
                    CloudConfig.this.updateCurrentReaderBgAndTheme(c, resp.getData());
                    Intent intent = new Intent();
                    intent.setAction(CloudConfig.CLOUD_CONFIG_UPDATED);
                    c.sendBroadcast(intent);
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                if (callback != null) {
                    callback.onCompleted(false);
                }
            }
        });
    }

    /**
     * Reads a string from the "CloudSetting" object (capital C). Returns null when json, that
     * object or the key is missing, or when "CloudSetting" is not an object (the JSONException is
     * logged).
     */
    public String getCloudSetting(String settingName) {
        try {
            if (json != null && json.has("CloudSetting")) {
                JSONObject cloudSetting = json.getJSONObject("CloudSetting");
                if (null == cloudSetting) {
                    return null;
                }

                if (cloudSetting.has(settingName)) {
                    return cloudSetting.getString(settingName);
                }
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return null;
    }

    /** Sharing is on unless the cloud setting EnableShare is "0". */
    public boolean isShareEnabled() {
        return !"0".equals(getCloudSetting("EnableShare"));
    }

    /** The promotions of the ad slots (each with its PositionMark), or null when the config has none. */
    public JSONArray getAdList() {
        return json == null ? null : json.optJSONArray("AdList");
    }

    /** Month and recommendation tickets can be opened from the profile unless the cloud setting EnableTicket is "0". */
    public boolean isTicketEnabled() {
        return !"0".equals(getCloudSetting("EnableTicket"));
    }

    /** Push messages are on unless the cloud setting EnablePush is "0". */
    public boolean isPushEnabled() {
        return !"0".equals(getCloudSetting("EnablePush"));
    }

    /**
     * Returns the live json object itself, or null before any config has loaded.
     */
    public JSONObject getCloudJson() {
        if (json != null) {
            return json;
        }
        return null;
    }

    /**
     * 获取书架上限值，默认为0
     */
    public long getBookShelfLimit() {
        if (json == null) {
            return 0;
        }
        // Reads the lowercase "cloudSetting" key, a different key from the "CloudSetting" object
        // read by getCloudSetting.
        JSONObject cloudSetting = json.optJSONObject("cloudSetting");
        if (cloudSetting == null) {
            return 0;
        }
        return cloudSetting.optLong("bookshelfLimit", 0);
    }

    @Deprecated
    public boolean getIsSubscriptionPresentOpen() {
        boolean isSubscriptionPresentOpen = false;
        try {
            if (json != null) {
                // Only the value 1 turns this on; a missing key or any other number gives false.
                if (json.optInt("EnablePresent", 0) == 1) {
                    isSubscriptionPresentOpen = true;
                }
            }
        } catch (Exception e) {

        }
        return isSubscriptionPresentOpen;
    }

    @Deprecated
    public boolean getIsInvitationOpen() {
        boolean isInvitationOpen = false;
        try {
            if (json != null) {
                if (json.optInt("EnableInvitation", 0) == 1) {
                    isInvitationOpen = true;
                }
            }
        } catch (Exception e) {

        }
        return isInvitationOpen;
    }

    public ChannelAdInfo getChannelAdInfo() {
        // Converts the "channelAdInfo" object with Gson; null when there is no config or no such
        // object.
        if (json != null) {
            JSONObject channelAdInfo = json.optJSONObject("channelAdInfo");
            if (null == channelAdInfo) {
                return null;
            }

            Gson gson = GsonWrap.buildGson();
            return gson.fromJson(channelAdInfo.toString(), ChannelAdInfo.class);
        }
        return null;
    }

    /** The festival entry of the shelf (ActionUrl, Icon), or null when the configuration has none. */
    public JSONObject getFestivalConfig() {
        return json == null ? null : json.optJSONObject("FestivalConfig");
    }

    /** An outside app's settings for this app (the "ExternalAppConfig" object, by app name). */
    public ExternalAppConfig getExternalAppConfig(String name) {
        // Never returns null: with no config, no ExternalAppConfig object or no entry for name,
        // AppId stays "", and optString also gives "" for a missing AppId.
        ExternalAppConfig config = new ExternalAppConfig();
        JSONObject apps = json == null ? null : json.optJSONObject("ExternalAppConfig");
        JSONObject app = apps == null ? null : apps.optJSONObject(name);
        if (app != null) {
            config.AppId = app.optString("AppId");
        }
        return config;
    }

    public static class ExternalAppConfig {
        public String AppId = "";
    }

    public static class ChannelAdInfo {
        public String adid;
        public long bookId;
        public String jumpUrl;
    }

    /**
     * 获取上报比例
     */
    public float getReportProportion() {
        // The default of 0.2 holds when json is null or the string fails to parse (the exception
        // is printed).
        float rate = 0.2f;
        try {
            if (json != null) {
                rate = Float.parseFloat(json.optString("reportProportion", "0.2"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parsed 0 is also turned into 0.2, so "0" yields 0.2f while "0.5" yields 0.5f.
        return rate == 0 ? 0.2f : rate;
    }

    public boolean isShowBookStoreRecommend() {
        boolean blnRet = false;
        try {
            if (json != null) {
                // True only when the value is 1.
                blnRet = json.optInt("isShowBookStoreRecommand", 0) == 1;
            }
        } catch (Exception e) {
        }
        return blnRet;
    }


    public int getReadRecommendType() {
        // -1 only when no config is loaded; a loaded config without the key gives 0.
        int type = -1;
        try {
            if (json != null) {
                type = json.optInt("readRecommendType", 0);
            }
        } catch (Exception e) {
        }
        return type;
    }

    /**
     * Built once from json and then reused, so later config reloads do not change it.
     */
    TeenagerConfig teenagerConfig;

    public TeenagerConfig getTeenagerConfig() {
        if (teenagerConfig != null) {
            return teenagerConfig;
        }

        if (json != null) {
            if (json.has("teenagerConfig")) {
                JSONObject teenagerConfigJson = json.optJSONObject("teenagerConfig");
                // A key whose value is not an object returns null without caching anything, so the
                // next call checks again.
                if (null == teenagerConfigJson) {
                    return null;
                }
                teenagerConfig = new TeenagerConfig();
                // teenagerModePopupShowLimit defaults to 1 when absent.
                teenagerConfig.setTeenagerModePopupShowLimit(teenagerConfigJson.optInt("teenagerModePopupShowLimit", 1));
                return teenagerConfig;
            }
        }
        return null;
    }

    /**
     * 判断闪屏是否切换
     * 更新本地闪屏图片
     */
    private void checkUpdateSplashImg(JSONObject json) {
        // getCloudJson here returns the reloaded config, while the parameter json holds the one
        // from before the reload; oldSplashScreenList is parsed from the former and
        // newSplashScreenList from the latter.
        JSONObject oldJson = CloudConfig.getInstance().getCloudJson();
        // With no reloaded config, or no splashScreenList in it, the method returns before
        // resetting the index or touching any file.
        if (null == oldJson) return;
        String splashScreenListStr = oldJson.optString("splashScreenList");
        if (TextUtils.isEmpty(splashScreenListStr)) return;
        SplashScreenList oldSplashScreenList = GsonWrap.buildGson().fromJson(splashScreenListStr, SplashScreenList.class);
        SplashScreenList newSplashScreenList = null;
        if (null != json) {
            newSplashScreenList = GsonWrap.buildGson().fromJson(json.optString("splashScreenList"), SplashScreenList.class);
        }
        // Either list missing or a changed md5 resets the index; a null parameter always leads
        // here because newSplashScreenList stays null.
        if (null == newSplashScreenList || null == oldSplashScreenList || !TextUtils.equals(newSplashScreenList.getMd5(), oldSplashScreenList.getMd5())) {
            //若不一样，将shared preference 中的 闪屏下标重置
            QDConfig.getInstance().SetSetting("SettingSplashIndex", "0");
        }
        // Deletes the cached file of each entry from the pre-reload list whose image URL is absent
        // from the reloaded list; if the reloaded list is null or empty, every earlier image is
        // deleted. E.g. earlier [a, b], now [b, c]: only a's file goes.
        if (null != newSplashScreenList && newSplashScreenList.getList() != null && !newSplashScreenList.getList().isEmpty()) {
            //先删除被移除的图片
            for (SplashScreenList.ListBean newListBean : newSplashScreenList.getList()) {
                if (null == oldSplashScreenList || null == oldSplashScreenList.getList() || oldSplashScreenList.getList().isEmpty()) {
                    deleteSplashImg(newListBean.getImgUrl());
                    continue;
                }
                boolean findInOldList = false;
                for (SplashScreenList.ListBean oldListBean : oldSplashScreenList.getList()) {
                    if (TextUtils.equals(newListBean.getImgUrl(), oldListBean.getImgUrl())) {
                        findInOldList = true;
                        break;
                    }
                }
                if (!findInOldList) {
                    deleteSplashImg(newListBean.getImgUrl());
                }
            }
        }
        //清除tmp
        clearSplashTempFiles(QDPath.getSplashPath());
        //再下载新的闪屏图片
        if (null != oldSplashScreenList && oldSplashScreenList.getList() != null && !oldSplashScreenList.getList().isEmpty()) {
            // Downloads each image of the reloaded list whose file is not on disk yet, after
            // leftover .temp files were cleared; in the example, c is fetched and b's file is
            // kept.
            for (SplashScreenList.ListBean listBean : oldSplashScreenList.getList()) {
                String imgUrl = listBean.getImgUrl();
                // A file name is the splash path plus the MD5 hex of the URL, the same key that
                // deleteSplashImg and downloadSplashImg use.
                String imgKey = QDPath.getSplashPath() + Md5Util.md5Hex(imgUrl);
                File file = new File(imgKey);
                if (!file.exists()) {
                    downloadSplashImg(imgUrl, imgKey);
                }
            }
        }
    }

    /**
     * Runs on pool 0: downloads to the MD5 name plus ".temp" and renames it to the final path only
     * after a successful response, so the final name is only ever written by the rename.
     */
    private void downloadSplashImg(final String url, final String path) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                String filePathTemp = QDPath.getSplashPath() + Md5Util.md5Hex(url) + ".temp";
                QDHttpResp qdHttpResp = new QDHttpClient.Builder().build().download(url, filePathTemp, true);
                if (qdHttpResp.isSuccess()) {
                    File file = new File(filePathTemp);
                    if (file.exists()) {
                        file.renameTo(new File(path));
                    }
                }
            }
        });
    }

    private void clearSplashTempFiles(String path) {
        try {
            File dir = new File(path);
            if (dir.exists()) {
                File[] tmp = dir.listFiles();
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp[i].isFile()) {
                        // Only regular files ending in ".temp" directly inside the folder are
                        // removed; finished images keep their extensionless names.
                        if (tmp[i].getName().endsWith(".temp")) {
                            tmp[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSplashImg(String imgUrl) {
        try {
            // Same name rule as the download; a file that does not exist is simply not deleted and
            // raises nothing.
            String imgKey = QDPath.getSplashPath() + Md5Util.md5Hex(imgUrl);
            File file = new File(imgKey);
            file.delete();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each userProtocols entry to a Map with Gson and posts them together as one
     * CloudConfigEvent; with no config or no such array nothing is posted.
     */
    public void agreementUpdateDate() {
        if (json != null) {
            JSONArray userProtocols = json.optJSONArray("userProtocols");
            if (null == userProtocols) {
                return;
            }
            try {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = 0; i < userProtocols.length(); i++) {
                    JSONObject jsonObject = userProtocols.getJSONObject(i);
                    list.add(GsonWrap.buildGson().fromJson(jsonObject.toString(), new TypeToken<Map<String, Object>>() {
                    }.getType()));
                }
                CloudConfigEvent cloudConfigEvent = new CloudConfigEvent(list);
                BusProvider.getInstance().post(cloudConfigEvent);
            } catch (Exception e) {
                // Any entry that fails to read, such as a non-object element, cancels the whole
                // post; the error is logged.
                CosXLog.e("CloudConfig", "agreementUpdateDate:" + Log.getStackTraceString(e));
            }
        }
    }

    public interface UpdateCallBack {
        /**
         * success is false on a transport error, a non-zero code or an unparseable body, and true
         * once the body is saved and reloaded.
         */
        void onCompleted(boolean success);
    }
}
