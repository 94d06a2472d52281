/*
 * Downloads a font file described by a FontFileModel and can decrypt it afterwards. Each stage is
 * reported by writing status, progress and message into that same model and broadcasting it
 * through the FontObservable singleton. startDownload sets the shared mDownloading flag.
 * downloadFile then deletes any earlier copy at savepath/fileName and hands the request to
 * FileDownloader through a Retrofit download service. The handler callbacks move the model through
 * loading, decrypt, completed or error, and every notify passes the same mutable model object.
 */
package com.jaltelio.QDReader.readerengine.view.menu.font;

import android.util.Log;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.readerengine.download.DownloadProgressHandler;
import com.jaltelio.QDReader.readerengine.download.FileDownloader;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.upgrade.DownloadFileService;

import java.io.File;

public class FontFileManager {

    /**
     * Status codes written to FontFileModel.status. A download that needs decrypting goes loading,
     * then decrypt, then completed or error; any other download goes from loading straight to
     * completed.
     */
    public static final int STATUS_ON_WAIT = 4;// 等待
    public static final int STATUS_ON_LOADING = 3;// 正在加载
    public static final int STATUS_ON_DECRYPT = 2; // 解密
    public static final int STATUS_ON_COMPLETED = 1;// 加载完成
    public static final int STATUS_ON_ERROR = -1;// 加载失败

    private static FontFileManager instance = new FontFileManager();

    /**
     * Set by startDownload and again on each progress callback, and cleared by onCompleted or
     * onError, so isDownLoading reports whether a font download is in flight.
     */
    boolean mDownloading = false;

    public static FontFileManager getInstance() {
        if (instance == null) {
            instance = new FontFileManager();
        }
        return instance;
    }

    public boolean isDownLoading() {
        return mDownloading;
    }

    /**
     * The flag is set before the request starts, so isDownLoading is already true before the first
     * progress callback arrives.
     */
    public void startDownload(FontFileModel model) {
        mDownloading = true;
        downloadFile(model);
    }

    /**
     * Builds the download call from the shared Retrofit service and lets FileDownloader store it
     * as savepath/fileName, reporting through handler.
     */
    private void download(String url, String fileName, String savepath, DownloadProgressHandler handler) {
        DownloadFileService service = RetrofitManager.getInstance().getService(DownloadFileService.class, false);
        FileDownloader.downloadFile(service.downloadApkFile(url), savepath, fileName, handler);
    }

    private void downloadFile(final FontFileModel fontFileModel) {
        // Removes any file already at the target path before downloading, so that path ends up
        // holding only what this download writes.
        File file = new File(fontFileModel.savepath + "/" + fontFileModel.fileName);
        if (file.exists()) {
            file.delete();
        }
        download(fontFileModel.url, fontFileModel.fileName, fontFileModel.savepath, new DownloadProgressHandler() {
            @Override
            public void onProgress(int progress, long downloadLength, long totalLength) {
                mDownloading = true;
                Log.e("------->", "Font下载:" + progress);
                fontFileModel.status = STATUS_ON_LOADING;
                fontFileModel.progress = progress;
                FontObservable.getInstance().notifyOnChangeFont(fontFileModel);
            }

            @Override
            public void onCompleted(File file) {
                // Files that need no decrypting complete at once. Otherwise the decrypt status is
                // published first, and the boolean returned by FontTypeUtil.decryptFont on the
                // downloaded file then picks completed or error.
                if (!fontFileModel.isDecrypt) {
                    fontFileModel.status = STATUS_ON_COMPLETED;
                } else {
                    fontFileModel.status = STATUS_ON_DECRYPT;
                    FontObservable.getInstance().notifyOnChangeFont(fontFileModel);
                    if (FontTypeUtil.getInstance().decryptFont(file)) {
                        fontFileModel.status = STATUS_ON_COMPLETED;
                    } else {
                        fontFileModel.status = STATUS_ON_ERROR;
                        fontFileModel.message = "0x00008";
                    }
                }
                // The flag is cleared before the final notify, so observers that query
                // isDownLoading inside the callback already see the download as finished.
                mDownloading = false;
                FontObservable.getInstance().notifyOnChangeFont(fontFileModel);
            }

            @Override
            public void onError(Throwable e) {
                mDownloading = false;
                fontFileModel.status = STATUS_ON_ERROR;
                fontFileModel.message = e.getMessage();
                FontObservable.getInstance().notifyOnChangeFont(fontFileModel);
            }
        });
    }

    /**
     * Mutable record of one font download: the constructor sets the request fields, and the
     * download callbacks fill in status, progress and message. md5 is stored but not read by this
     * class.
     */
    public static class FontFileModel {
        public String fileName;
        public String url;
        public String savepath;
        public String md5;
        public int status;
        public int progress;
        public boolean isDecrypt;
        public String message;

        public FontFileModel(String url, String savepath, String fileName, String md5, boolean isDecrypt) {
            this.savepath = savepath;
            this.url = url;
            this.fileName = fileName;
            this.md5 = md5;
            this.isDecrypt = isDecrypt;
        }
    }

}
