/*
 * Indexes download records by taskId and keeps a side list of those whose fileType is APK. Each
 * method takes the shared lock, so put and remove change the map and the list together and readers
 * see a consistent pair. toString dumps both collections for logging.
 */
package com.tencent.dlsdk.download.info;

import android.text.TextUtils;

import com.tencent.dlsdk.core.error.ErrorHandler;
import com.tencent.dlsdk.download.DownloadConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadInfoManager {
    /**
     * The APK-typed values of infos, kept in step by put and remove.
     */
    public List<DownloadInfo> apkInfos;
    public ConcurrentHashMap<String, DownloadInfo> infos;

    /**
     * Guards infos and apkInfos as one unit. Each collection's own thread safety covers only a
     * single call on it.
     */
    public final Object lock = new Object();

    public DownloadInfoManager() {
        apkInfos = Collections.synchronizedList(new ArrayList<DownloadInfo>());
        infos = new ConcurrentHashMap<String, DownloadInfo>();
    }

    public DownloadInfo put(String taskId, DownloadInfo downloadInfo) {
        synchronized (lock) {
            // A null record or an empty key is ignored and returns null, the same result as a put
            // with no previous record.
            if (downloadInfo == null || TextUtils.isEmpty(taskId)) {
                return null;
            }
            DownloadInfo oldInfo = infos.put(taskId, downloadInfo);

            // A replaced APK record leaves apkInfos before a new APK record is added,
            // so a key keeps at most one APK entry.
            if (oldInfo != null && oldInfo.fileType == DownloadConst.FileType.APK) {
                apkInfos.remove(oldInfo);
            }
            if (downloadInfo.fileType == DownloadConst.FileType.APK) {
                apkInfos.add(downloadInfo);
            }

            return oldInfo;
        }
    }

    public DownloadInfo remove(Object key) {
        synchronized (lock) {
            DownloadInfo downloadInfo = infos.remove(key);
            if (downloadInfo != null && downloadInfo.fileType == DownloadConst.FileType.APK) {
                // List removal uses equals, which DownloadInfo does not override, so it removes
                // exactly the stored instance.
                apkInfos.remove(downloadInfo);
            }
            // Returns the removed record, or null when the key was absent.
            return downloadInfo;
        }
    }

    public boolean contains(String taskId) {
        synchronized (lock) {
            return infos.containsKey(taskId);
        }
    }

    public DownloadInfo get(String taskId) {
        synchronized (lock) {
            return infos.get(taskId);
        }
    }

    @Override
    public String toString() {
        synchronized (lock) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("apkDownloadInfos, size=").append(apkInfos.size()).append("{\n");
                for (DownloadInfo downloadInfo : apkInfos) {
                    stringBuilder.append(downloadInfo.toString() + "\n");
                }

                stringBuilder.append("}\n");

                stringBuilder.append("downloadInfos, size=").append(infos.keySet().size()).append("{\n");
                for (String key : infos.keySet()) {
                    stringBuilder.append(infos.get(key).toString() + "\n");
                }
                stringBuilder.append("}\n");
                return stringBuilder.toString();
            } catch (Throwable e) {
                // Any failure while building the dump is passed to the error handler, and an empty
                // string is returned instead of throwing.
                ErrorHandler.getInstance().handle();
            }
            return "";
        }
    }
}
