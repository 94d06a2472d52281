/*
 * Downloads the speech engine APK to a fixed path under the app root, checks that the package
 * manager can parse it, and opens the system installer on it. One shared instance holds the
 * listener, HTTP client and downloading flag, so the listener set through setDownloadCallBack
 * receives progress, cancel and completed events. A file that fails the check is deleted, counted
 * and downloaded again until the count passes two.
 */
package com.jaltelio.QDReader.component.tts;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;

public class TTSInstaller {

    /**
     * Sent to cancel by stopDownload, so listeners can tell a stop from a download error.
     */
    public static final String STOPING = "Stoping";

    public interface TTSInstallCallBack {

        void progress(String progress);

        void cancel(String errorMsg);

        void completed();
    }

    private TTSInstallCallBack callBack;
    private QDHttpClient http;
    private String apkUrl = TTSXunFeiManager.getDownloadUrl();
    private static TTSInstaller mInstance;
    private boolean downloading;// 判断当前是否正在下载
    /**
     * Counts corrupt files found at the target path; reset to zero after a good download or once
     * it passes two.
     */
    private int RETRY_TIME = 0;

    private TTSInstaller() {
    }

    public static TTSInstaller getInstance() {
        if (mInstance == null) {
            mInstance = new TTSInstaller();
        }
        return mInstance;
    }

    public void setDownloadCallBack(TTSInstallCallBack callBack) {
        this.callBack = callBack;
    }

    public void stopDownload() {
        Logger.d("停止下载");
        if (callBack != null) {
            callBack.cancel(STOPING);
        }
        // http stays null until a download has begun, hence the check.
        if (http != null) {
            http.stopDownload();
        }
    }

    public void downloadAPK() {
        Logger.d("开始下载");
        // A second call while a download runs returns at once, so only one transfer writes to the
        // file.
        if (!downloading) {
            downloading = true;
        } else {
            return;
        }
        try {
            final String completedPath = QDPath.getRootPath() + "VoiceNote.apk";
            File apk = new File(completedPath);
            if (apk.exists()) {
                if (checkAPK(completedPath)) {
                    downloading = false;
                    if(callBack!=null){
                        callBack.completed();
                    }
                    openFile(completedPath);
                    return;
                } else {
                    apk.delete();
                    RETRY_TIME += 1;
                    // Trace: corrupt files raise the count to 1, 2, then 3, which resets it and
                    // ends through stopDownload, so at most two fresh downloads follow.
                    if (RETRY_TIME > 2) {
                        RETRY_TIME = 0;
                        downloading = false;
                        stopDownload();
                        return;
                    }
                }
            }
            http = new QDHttpClient.Builder().setUseCache(false).build();
            http.download(ApplicationContext.getInstance().toString(), apkUrl, null, completedPath, false, new QDHttpCallBack() {
                @Override
                public void onLoading(long max, long progress) {
                    // The percentage is computed in long before the cast, e.g. progress 500 of max
                    // 2000 gives 25%.
                    final String result = (int) (progress * 100 / max) + "%";
                    if (!http.isStopDownload()) {
                        if (callBack != null) {
                            callBack.progress(result);
                        }
                    }
                }

                @Override
                public void onError(QDHttpResp error) {
                    Logger.d("onError : " + error.getErrorMessage());
                    downloading = false;
                    if (callBack != null) {
                        // These two codes cancel with an empty message; other errors pass the
                        // response's message on.
                        if (error.getCode() == -10013 ||
                                error.getCode() == -10012) {
                            callBack.cancel("");
                        } else {
                            callBack.cancel(error.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onSuccess(QDHttpResp result) {
                    Logger.d("下载完毕，检测包是否正确");
                    // Cleared before the check so that calling downloadAPK again for a bad file
                    // gets past the guard.
                    downloading = false;
                    if (checkAPK(completedPath)) {
                        RETRY_TIME = 0;
                        if (callBack != null) {
                            callBack.completed();
                        }
                        openFile(completedPath);
                    } else {
                        downloadAPK();
                    }
                }
            });
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * 判断包是否可以读取 （反向判断：是否已损坏）
     */
    private boolean checkAPK(String path) {
        try {
            // The package manager returns null for an archive it cannot parse; any exception is
            // also treated as a bad file.
            PackageInfo info = ApplicationContext.getInstance().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            return info != null ;
        }catch (Exception e){
            return false;
        }
    }


    private void openFile(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            if (!checkAPK(filePath)) {
                file.delete();
                if (callBack != null) {
                    callBack.cancel("包解析出错");
                }
                return;
            }

            Intent intent = new Intent();
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 执行动作
            intent.setAction(Intent.ACTION_VIEW);
            // 执行的数据类型
            String type = "application/vnd.android.package-archive";
            // From Android N a file Uri can't be shared with other apps, so a FileProvider content
            // Uri with read permission is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = ApplicationContext.getInstance().getPackageName() + ".provider";
                Uri contentUri = FileProvider.getUriForFile(ApplicationContext.getInstance(), authority, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, type);
            } else {
                intent.setDataAndType(Uri.fromFile(file), type);
            }
            ApplicationContext.getInstance().startActivity(intent);
        }
    }

    public boolean isDownload() {
        return downloading;
    }

    /**
     * Only the listener is cleared; events that arrive later are skipped by the null checks.
     */
    public void destroy() {
        callBack = null;
    }
}
