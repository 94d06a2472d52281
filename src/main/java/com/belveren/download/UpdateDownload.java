/*
 * Downloads and starts installing an app update. getAndroidUpdate fetches the update info on a
 * pool thread, reads the APK address from its "data" object and passes it to downloadApk, which
 * writes the file to the fixed upgrade path. On success openFile checks that the archive belongs
 * to this app before handing it to the system installer. The optional callback hears of failure at
 * any step, or of success once the installer is started.
 */
package com.belveren.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import org.json.JSONObject;

import java.io.File;

public class UpdateDownload {

    private Context mContext;
    /**
     * Set while a download is running, so a second downloadApk call returns at once; both download
     * outcomes reset it.
     */
    private boolean isDownloading = false;

    private static final String PATH_GET_ANDROID_APK = "/api/v1/client/getAndroidUpdate";

    private APPUpdateCallback mAPPUpdateCallback;

    public UpdateDownload(Context context) {
        mContext = context;
    }

    public void setCallBack(APPUpdateCallback appUpdateCallback) {
        mAPPUpdateCallback = appUpdateCallback;
    }

    private String getGetAndroidUpdateUrl() {
        return Host.getApiHost() + PATH_GET_ANDROID_APK;
    }

    /**
     * The request skips the cache and is not stored, so each call asks the server again. The
     * callback may run on the pool thread rather than the main thread.
     */
    public void getAndroidUpdate() {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp resp = new QDHttpClient.Builder()
                        .setLazyLoad(false)
                        .setUseCache(false)
                        .setNoStore(true)
                        .build().get(getGetAndroidUpdateUrl());
                JSONObject json = resp.isSuccess() ? resp.getJson() : null;
                JSONObject dataJson = json == null ? null : json.optJSONObject("data");
                if (dataJson != null) {
                    // optString gives an empty string if "apk" is missing, and that string is
                    // still passed on to downloadApk.
                    String apkUrl = dataJson.optString("apk");
                    downloadApk(apkUrl);
                } else if (mAPPUpdateCallback != null) {
                    mAPPUpdateCallback.onUpdateFailure();
                }
            }
        });
    }

    public static void clearAPKFile(String fileName) {
        File apkFile = new File(fileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    public void downloadApk(String apkUrl) {
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        // Any file left by an earlier attempt is deleted first, so the archive checked later is
        // the one from this download.
        clearAPKFile(QDPath.getUpgradeAPKFilePath());
        QDHttpClient mDownloadHttpClient = new QDHttpClient.Builder().build();
        mDownloadHttpClient.download("自动更新下载", apkUrl, null, QDPath.getUpgradeAPKFilePath(), false, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                isDownloading = false;
                final File file = new File(QDPath.getUpgradeAPKFilePath());
                openFile(file);
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                isDownloading = false;
                if (null != mAPPUpdateCallback) {
                    mAPPUpdateCallback.onUpdateFailure();
                }
            }

            @Override
            public void onLoading(long total, long current) {
                super.onLoading(total, current);
            }
        });
    }

    /**
     * The archive is parsed and its package name compared with this app's own; a file that cannot
     * be parsed or belongs to another package is deleted and reported as a failure. Success is
     * reported once the installer activity is started, not once the install finishes.
     */
    private void openFile(File file) {
        PackageInfo info = ApplicationContext.getInstance().getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info == null || !ApplicationContext.getInstance().getPackageName().equals(info.packageName)) {
            file.delete();
            if (mAPPUpdateCallback != null) {
                mAPPUpdateCallback.onUpdateFailure();
            }
            return;
        }

        Intent myIntent = new Intent();
        // The activity is started from the application context, not an activity, which needs a new
        // task.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.setAction(android.content.Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String providerAuthority = ApplicationContext.getInstance().getPackageName() + ".provider";
            Uri contentUri = FileProvider.getUriForFile(ApplicationContext.getInstance(), providerAuthority, file);
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            myIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            myIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        ApplicationContext.getInstance().startActivity(myIntent);
        if (mAPPUpdateCallback != null) {
            mAPPUpdateCallback.onUpdateSuccess();
        }

    }

    public interface APPUpdateCallback {
        void onUpdateSuccess();

        void onUpdateFailure();
    }
}
