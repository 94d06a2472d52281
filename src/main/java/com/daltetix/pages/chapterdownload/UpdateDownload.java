/*
 * Fetches update metadata from the API host on a pool thread and reads the "apk" URL from its
 * "data" object. It then downloads that URL to the upgrade APK path. Before the system installer
 * is launched, the downloaded archive must carry this app's package name and the same signature
 * set as the installed app. The optional callback reports failure when the request, the download
 * or the verification fails, and success once the installer activity has been started.
 */
package com.daltetix.pages.chapterdownload;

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
import java.util.Arrays;
import java.util.HashSet;

public class UpdateDownload {

    private Context mContext;
    /**
     * Set when a download starts and cleared in both download callbacks, so a second request while
     * one is in flight is ignored.
     */
    private boolean isDownloading = false;
    private static final String PATH_GET_ANDROID_APK = "/api/v1/client/getAndroidUpdate";
    private APPUpdateCallback mAPPUpdateCallback;

    public UpdateDownload(Context context) {
        this.mContext = context;
    }

    public void setCallBack(APPUpdateCallback callBack) {
        mAPPUpdateCallback = callBack;
    }

    private String getGetAndroidUpdateUrl() {
        return Host.getApiHost() + PATH_GET_ANDROID_APK;
    }

    /**
     * Runs off the calling thread. An unsuccessful response, or one without data, reports
     * failure.
     */
    public void getAndroidUpdate() {
        ThreadPool.getInstance(0).submit(
                new Runnable() {
                    @Override
                    public void run() {
                        QDHttpClient request = new QDHttpClient.Builder()
                                .setLazyLoad(false)
                                .setUseCache(false)
                                .setNoStore(true)
                                .build();
                        QDHttpResp resp = request.get(getGetAndroidUpdateUrl());
                        // A failed response, a missing JSON body or a missing "data" object all
                        // lead to the failure callback, which then runs on the pool thread.
                        JSONObject json = resp.isSuccess() ? resp.getJson() : null;
                        JSONObject data = json == null ? null : json.optJSONObject("data");
                        if (data != null) {
                            String apkUrl = data.optString("apk");
                            downloadApk(apkUrl);
                        } else if (mAPPUpdateCallback != null) {
                            mAPPUpdateCallback.onUpdateFailure();
                        }
                    }
                }
        );
    }

    /**
     * A path with no file is a no-op, and the result of delete() is ignored.
     */
    public static void clearAPKFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public void downloadApk(String downloadUrl) {
        if (isDownloading) {
            return;
        }
        isDownloading = true;
        // Deletes any leftover APK so the download writes a fresh file at the fixed upgrade path.
        clearAPKFile(QDPath.getUpgradeAPKFilePath());
        QDHttpClient request = new QDHttpClient.Builder()
                .build();
        request.download("自动更新下载", downloadUrl, null, QDPath.getUpgradeAPKFilePath(), false, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // The flag is reset before verification, so a new download may begin while the
                // installer is showing.
                isDownloading = false;
                File path = new File(QDPath.getUpgradeAPKFilePath());
                openFile(path);
            }

            @Override
            public void onError(QDHttpResp resp) {
                isDownloading = false;
                if (mAPPUpdateCallback != null) {
                    mAPPUpdateCallback.onUpdateFailure();
                }
            }

            @Override
            public void onLoading(long curTotal, long total) {
                super.onLoading(curTotal, total);
            }
        });
    }

    private void openFile(File path) {
        PackageManager mPackageManager = ApplicationContext.getInstance().getPackageManager();
        // GET_SIGNATURES is requested so the archive's signatures are filled in for the
        // comparison; the result is null when the file cannot be parsed as a package.
        PackageInfo packageInfo = mPackageManager.getPackageArchiveInfo(path.getAbsolutePath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        // the downloaded file is not a valid apk of this app signed with the same certificates
        if (null == packageInfo || !isSignedLikeInstalledApp(mPackageManager, packageInfo)) {
            // A rejected file is deleted so it cannot be installed later from the upgrade path.
            path.delete();
            if (mAPPUpdateCallback != null) {
                mAPPUpdateCallback.onUpdateFailure();
            }
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider", e.g. "a.b" gives "a.b.provider";
            // the read-permission flag lets the installer open the content URI.
            String authority = ApplicationContext.getInstance().getPackageName() + ".provider";
            Uri contentUri = FileProvider.getUriForFile(ApplicationContext.getInstance(), authority, path);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(path), "application/vnd.android.package-archive");
        }
        ApplicationContext.getInstance().startActivity(intent);

        // Success here means only that the installer was launched, not that the update was
        // installed.
        if (mAPPUpdateCallback != null) {
            mAPPUpdateCallback.onUpdateSuccess();
        }
    }

    private boolean isSignedLikeInstalledApp(PackageManager packageManager, PackageInfo archiveInfo) {
        String packageName = ApplicationContext.getInstance().getPackageName();
        if (!packageName.equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so their order and any duplicates don't matter.
            // Empty arrays are rejected first so that two empty sets cannot count as a match.
            return new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Both methods may be called from a pool or download callback thread rather than the main
     * thread.
     */
    public interface APPUpdateCallback {
        void onUpdateSuccess();

        void onUpdateFailure();
    }
}
