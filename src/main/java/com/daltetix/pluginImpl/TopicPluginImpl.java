/*
 * Handles skin topics for React Native through SkinCompatManager. It reports and sets the current
 * skin, checks whether a topic's zip is on disk and matches a stored tag, and downloads and
 * unpacks topic zips under paths specific to each user. A download saves the given etag with
 * TopicUtil.setSkinTag, and checkDownloadTopic compares the caller's url with that stored tag.
 * mDownloadMap marks ids whose download is running, and after a successful unzip an RNSetTopic
 * event carrying the id is sent to JS.
 */
package com.daltetix.pluginImpl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaltelio.QDReader.component.entity.topic.TopicManager;
import com.jaltelio.QDReader.component.entity.topic.TopicUtil;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.readerengine.download.ZipUtils;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.ReadXThemeUtils;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.reactnative.bridge.inject.ITopicPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import skin.support.SkinCompatManager;

public class TopicPluginImpl extends ITopicPlugin {
    private final int STATUS_UNDOWNLOAD = 0;
    private final int STATUS_DOWNLOADING = 1;
    private final int STATUS_DOWNLOADED = 2;

    private static final String TAG = "TopicPlugin";
    private static final String RN_EVENT_SET_TOPIC = "RNSetTopic";

    /**
     * Maps a topic id to its URL while it downloads; failures and successful completion set the
     * entry back to null.
     */
    private Map<String, String> mDownloadMap = new HashMap<>(10);

    /**
     * Same single-path-segment rule as ThemePluginImpl: non-empty, not "." or "..", and with no
     * separator.
     */
    private static boolean isPathSegment(String name) {
        return !TextUtils.isEmpty(name) && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * The current topic is the skin name that SkinCompatManager has loaded.
     */
    @Override
    public String getTopic(Context context) {
        return SkinCompatManager.getInstance().getCurSkinName();
    }

    /**
     * Switches skins only when the id differs from the loaded skin, but always saves theme_id and
     * resolves with that topic's JSON.
     */
    @Override
    public void setTopic(Context context, String topicId, Promise promise) {
        if (!SkinCompatManager.getInstance().getCurSkinName().equals(topicId)) {
            ReadXThemeUtils.setTopic(topicId, TopicManager.getInstance());
        }
        QDConfig.getInstance().SetSetting("theme_id", topicId);
        String json = TopicUtil.getTopicJson(context, topicId);
        WritableNativeMap result = new WritableNativeMap();
        result.putString("json", json);
        promise.resolve(result);

    }

    /**
     * The status depends on the zip file, not the extracted folder. With no zip, the topic is
     * downloading or not downloaded; an existing zip counts as downloaded only when url equals the
     * stored skin tag.
     */
    @Override
    public int checkDownloadTopic(Context context, String topicId, String url) {
        String zipPath = QDPath.getSkinZipPath(QDUserManager.getInstance().getQDUserId(), topicId);

        File file = new File(zipPath);
        if (!file.exists()) {
            if (mDownloadMap.get(topicId) != null) {
                return STATUS_DOWNLOADING;
            }
            return STATUS_UNDOWNLOAD;
        } else {
            if (url.equals(TopicUtil.getSkinTag(topicId))) {
                return STATUS_DOWNLOADED;
            }
            return STATUS_UNDOWNLOAD;
        }
    }

    /**
     * Unlike ThemePluginImpl, the file cleanup is done inline here, and every path is keyed by the
     * current QD user id.
     */
    @Override
    public void downloadTopic(Context context, String id, String url, String etag, Promise promise) {
        Log.d(TAG, "downloadTopic: id = " + id + ",url = " + url);
        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "downloadTopic: url empty");
            promise.reject("1", "下载失败，链接不存在");
            return;
        }
        if (!isPathSegment(id)) {
            promise.reject("1", "下载失败，未知错误");
            return;
        }
        // The old zip and temp file are removed and the parent directory is created before the
        // download, so stale data cannot be renamed into place.
        String zipPath = QDPath.getSkinZipPath(QDUserManager.getInstance().getQDUserId(), id);
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        File parentDir = zipFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        String zipPathTemp = QDPath.getSkinZipPathTemp(QDUserManager.getInstance().getQDUserId(), id);
        File tempFile = new File(zipPathTemp);
        if (tempFile.exists()) {
            tempFile.delete();
        }


        try {
            Log.d(TAG, "downloadTopic: start download");
            mDownloadMap.put(id, url);
            QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();
            // The etag is saved as the skin tag only after the rename succeeds; if saving it
            // fails, the call rejects with the same network error message.
            if (!qdHttpClient.download(url, zipPathTemp, true).isSuccess() || !tempFile.exists() || !tempFile.renameTo(zipFile) || !TopicUtil.setSkinTag(id, etag)) {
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
            String extractPath = QDPath.getSkinPathExtract(QDUserManager.getInstance().getQDUserId(), id);
            Log.d(TAG, "downloadTopic: unzip dir = " + extractPath + ",file = " + zipFile.getAbsolutePath());
            ZipUtils.unZipFile(zipFile, extractPath);
            // The promise is resolved and the in-progress entry cleared before the RNSetTopic
            // event is sent.
            WritableNativeMap result = new WritableNativeMap();
            result.putInt("code", 0);
            result.putString("url", url);
            promise.resolve(result);
            mDownloadMap.put(id, null);
            WritableNativeMap map = new WritableNativeMap();
            map.putString("id", id);
            // The application context must be a ReactApplication for this cast to succeed.
            ReactUtils.sendEvent(((ReactApplication) context.getApplicationContext()).getReactNativeHost(),
                    RN_EVENT_SET_TOPIC, map);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "downloadTopic: exception");
            // A failed unzip deletes the zip, so checkDownloadTopic later reports the topic as not
            // downloaded.
            zipFile.delete();
            promise.reject("1", "文件解压失败");
            mDownloadMap.put(id, null);
            return;
        }
    }
}
