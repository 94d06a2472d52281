/*
 * Queues file downloads in a single shared instance and runs them one at a time. The enqueue
 * methods add entries and call startDownload. startDownload takes the head of the queue, derives a
 * file name from the URL when none is set, and skips entries that have no save path or whose file
 * already exists. It then downloads the entry, and on completion or error removes it and starts
 * the next one. loadUrl is separate from the queue: it saves one image under DCIM with a unique
 * name and reports the path.
 */
package com.daltetix.pages.bigreward;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.cosxml.CosXmlManager;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.upgrade.DownloadFileService;
import com.daltetix.upgrade.DownloadProgressHandler;
import com.daltetix.upgrade.FileDownloader;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadCacheManager {
    private static DownloadCacheManager instance = new DownloadCacheManager();
    /**
     * The queue of pending downloads; the head is the one running or about to run. Copy-on-write
     * lets removeDownloadInfo iterate while callbacks remove entries.
     */
    CopyOnWriteArrayList<DownloadInfo> listSource = new CopyOnWriteArrayList<>();
    /**
     * True while a download is in flight; it is reset in both download callbacks before the next
     * start.
     */
    public volatile boolean isLoading = false;

    /**
     * 单个url
     * @param downloadInfo 下载信息
     */
    public synchronized void setDownloadInfo(DownloadInfo downloadInfo) {
        listSource.add(downloadInfo);
        startDownload();
    }

    /**
     * 批量url
     * @param list url
     * @param savePath 批量使用同一个download路径
     */
    public synchronized void setDownloadInfo(List<String> list, String savePath) {
        // A null or empty list queues nothing and does not start the queue.
        if(list == null || list.size() == 0)
            return;
        for(int i=0; i<list.size(); i++) {
            // Batch entries have no fileName, so startDownload derives one from each URL.
            DownloadInfo downloadInfo = new DownloadInfo(list.get(i), savePath);
            listSource.add(downloadInfo);
        }
        startDownload();
    }

    synchronized void removeDownloadInfo(DownloadInfo downloadInfo){
        listSource.remove(downloadInfo);
    }

    synchronized void removeDownloadInfo(String downloadUrl){
        for (DownloadInfo info : listSource) {
            // The comparison ignores case, and only the first match is removed. If a URL was
            // queued twice, the second entry is later skipped because its file already exists.
            if(downloadUrl.equalsIgnoreCase(info.downloadUrl)){
                listSource.remove(info);
                break;
            }
        }
    }

    public static DownloadCacheManager getInstance() {
        if (instance == null) {
            instance = new DownloadCacheManager();
        }
        return instance;
    }


    private void startDownload() {
        // While a download is in flight, new entries simply wait; the running download's callback
        // moves on to them.
        if(isLoading)
            return;
        if (listSource.size() == 0) {
            Log.d("------->", " 没任务了~:");
            isLoading = false;
            return;
        }

        // 获取下载的url
        String downloadUrl = listSource.get(0).downloadUrl;
        String fileName = listSource.get(0).fileName;
        String savePath =  listSource.get(0).savePath;
        if(TextUtils.isEmpty(listSource.get(0).fileName)){
            // The name is the text after the last slash, so "cdn/a/b.png" gives "b.png"; a URL
            // with no slash is used whole.
            fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        }
        // An entry with no save path is dropped, and the next one is tried at once.
        if (TextUtils.isEmpty(savePath)) {
            removeDownloadInfo(downloadUrl);
            isLoading = false;
            startDownload();
            return;
        }

        // The path and name are concatenated directly, so savePath must end with a separator, as
        // in "/sdcard/gifts/" + "b.png".
        File localFile = new File(savePath + fileName);
        // A file that already exists counts as done and is not downloaded again.
        if (localFile.exists()) {
            removeDownloadInfo(downloadUrl);
            isLoading = false;
            startDownload();
            return;
        }
        isLoading = true;
        FileDownloader.downloadFile(RetrofitManager.getInstance().getService(DownloadFileService.class, false).downloadApkFile(downloadUrl), savePath, fileName, new DownloadProgressHandler() {
            @Override
            public void onCompleted(File file) {
                // Completion and error both remove the entry and continue with the next one, so a
                // failed URL is not retried unless it is queued again.
                removeDownloadInfo(downloadUrl);
                isLoading = false;
                startDownload();
            }

            @Override
            public void onError(Throwable e) {
                removeDownloadInfo(downloadUrl);
                isLoading = false;
                startDownload();
            }

            @Override
            public void onProgress(int progress, long bytesRead, long totalBytes) {

            }
        });
    }


    /**
     * 保存url到相册（异步进行）
     * @param url 图片地址
     */
    public void loadUrl(String url, DownloadImageCallback callback) {
        // An empty or null URL returns without calling the callback.
        if (TextUtils.isEmpty(url))
            return;
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // The new name is 10 random characters, then the current time in milliseconds, then the
        // original name, so saving the same URL twice does not overwrite the first file.
        String newName = String.format(Locale.CHINA, "%s%d%s", CosXmlManager.generateRandomStr(10),
                Calendar.getInstance().getTimeInMillis(), fileName);
        // DCIM/Camera is used when it exists; otherwise the file goes directly under DCIM. Neither
        // folder is created here.
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + "Camera/";
        if (!new File(savePath).exists()) {
            savePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        }
        FileDownloader.downloadFile(RetrofitManager.getInstance().getService(DownloadFileService.class, false).downloadApkFile(url), savePath, newName, new DownloadProgressHandler() {
            @Override
            public void onCompleted(File file) {
                if (callback != null)
                    callback.success(file.getPath());
            }

            @Override
            public void onError(Throwable e) {
                if (callback != null)
                    callback.error();
            }

            @Override
            public void onProgress(int progress, long bytesRead, long totalBytes) {

            }
        });
    }

    public interface DownloadImageCallback {
        void success(String path);

        void error();
    }

    /**
     * fileName is left null by this constructor, so startDownload derives it from downloadUrl.
     */
    public static class DownloadInfo {
        public String downloadUrl;
        public String savePath;
        public String fileName;

        public DownloadInfo(String downloadurl, String savePath){
            this.downloadUrl = downloadurl;
            this.savePath = savePath;
        }
    }
}
