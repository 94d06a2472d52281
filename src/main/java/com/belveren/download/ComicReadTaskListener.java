package com.belveren.download;

/**
 * Callbacks for one page download: each receives the page bean, onError adds a code and text, and
 * onSuccess adds file size and elapsed time.
 */
public interface ComicReadTaskListener {
    void onError(ComicPicDownloadBean comicPicDownloadBean, int code, String desc);

    void onProgress(ComicPicDownloadBean comicPicDownloadBean);

    void onSuccess(ComicPicDownloadBean comicPicDownloadBean, long downloadFileSize, long costTime);

    void onCancel(ComicPicDownloadBean comicPicDownloadBean, String desc);
}
