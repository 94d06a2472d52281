/*
 * Streams an HTTP response body into destDir under a temporary name ending in "_", renames it to
 * fileName once the body is fully read, and reports progress, errors and completion to a
 * DownloadProgressHandler. Reading and writing run on the RxJava io scheduler; handler callbacks
 * are delivered on the Android main thread. A single DownloadInfo instance is mutated and
 * re-emitted for every progress step. A shared counter lets stopDownload end every download that
 * was already running when it is called.
 */
package com.jaltelio.QDReader.readerengine.download;

import com.daltetix.upgrade.DownloadInfo;
import com.jaltelio.QDReader.core.log.QDLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

public class FileDownloader {
    /**
     * Downloads stop on stopRequests, which counts every stopDownload call.
     */
    private static final AtomicInteger stopRequests = new AtomicInteger();


    public static void stopDownload() {
        // Stops all downloads in progress at the moment of the call, not just the most recent one.
        stopRequests.incrementAndGet();
    }

    /**
     * 下载文件
     *
     * @param responseBody 下载响应
     * @param destDir      目标文件存储的文件夹路径
     * @param fileName     目标文件存储的文件名
     */
    public static void downloadFile(Observable<ResponseBody> responseBody, final String destDir, final String fileName, final DownloadProgressHandler downloadProgressHandler) {
        DownloadInfo downloadInfo = null;
        try {
            // Stale final and temporary files from an earlier run are removed first; because these
            // paths are built by string concatenation, destDir must end with a path separator to
            // point at the same files written later.
            File srcFile = new File(destDir + fileName);
            if (srcFile.exists()) {
                srcFile.delete();
            }

            File toFile = new File(destDir + fileName + "_");
            if (toFile.exists()) {
                toFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadInfo = new DownloadInfo();
        // One DownloadInfo is shared by all emissions, so the main-thread handler reads whatever
        // values it holds at delivery time.
        final DownloadInfo finalDownloadInfo = downloadInfo;
        // A stopDownload call made after this point stops this download.
        final int stopMark = stopRequests.get();
        responseBody.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(final ResponseBody responseBody) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<DownloadInfo> e) throws Exception {

                                InputStream is = null;
                                byte[] buf = new byte[2048];
                                int len = 0;
                                FileOutputStream fos = null;
                                // 储存下载文件的目录
                                try {
                                    // OkHttp returns -1 when the length is unknown; the percentage
                                    // then stays zero or negative and no progress events are sent.
                                    long total = responseBody.contentLength();
                                    is = responseBody.byteStream();
                                    File file = new File(destDir, fileName + "_");
                                    finalDownloadInfo.setFile(file);
                                    finalDownloadInfo.setFileSize(total);
                                    File dir = new File(destDir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    fos = new FileOutputStream(file);
                                    long sum = 0;
                                    int progress = 0;
                                    long speed = 0;
                                    long startTime = System.currentTimeMillis();

                                    while ((len = is.read(buf)) != -1) {
                                        // Once stopDownload has moved the counter past stopMark,
                                        // the response body is closed; the chunk already read is
                                        // still written below.
                                        if (stopRequests.get() != stopMark) {
                                            responseBody.close();
                                        }
                                        fos.write(buf, 0, len);
                                        sum += len;
                                        // Integer percentage, e.g. total 200000 bytes and sum 2048
                                        // gives 204800 / 200000 = 1.
                                        int currentProgress = (int) (sum * 100 / total);
                                        long endTime = System.currentTimeMillis();

                                        // Elapsed time is in whole seconds, clamped to 1 so the
                                        // first second does not divide by zero; speed is the
                                        // average since start, e.g. 3,000,000 bytes after 2.7 s
                                        // gives 3,000,000 / 2 = 1,500,000 bytes per second.
                                        long usedTime = (endTime - startTime) / 1000;
                                        if (usedTime == 0) {
                                            usedTime = 1;
                                        }
                                        speed = (sum) / usedTime;

                                        // 只在进度百分比变化时通知
                                        if (currentProgress > 0 && currentProgress != progress) {
                                            finalDownloadInfo.setSpeed(speed);
                                            finalDownloadInfo.setProgress(currentProgress);
                                            finalDownloadInfo.setCurrentSize(sum);
                                            e.onNext(finalDownloadInfo);

                                        }
                                        progress = currentProgress;
                                    }
                                    fos.flush();
                                    File fileMax = new File(destDir, fileName);
                                    // The rename happens only after the loop reaches end of
                                    // stream, so a file under the final name is always complete;
                                    // DownloadInfo is then pointed at it for onCompleted.
                                    file.renameTo(fileMax);
                                    finalDownloadInfo.setFile(fileMax);
                                    e.onComplete();
                                } catch (Exception ex) {
                                    // On any failure the temporary "_" file stays on disk until
                                    // the next download of the same name deletes it.
                                    finalDownloadInfo.setErrorMsg(ex);
                                    QDLog.d("download error ", ex.getMessage());
                                    e.onError(ex);
                                } finally {
                                    // Each stream is closed in its own try, so a failure closing
                                    // one still lets the other close.
                                    try {
                                        if (fos != null) {
                                            fos.close();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        if (is != null) {
                                            is.close();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DownloadInfo downloadInfo) {
                        downloadProgressHandler.onProgress(downloadInfo.getProgress(), downloadInfo.getFileSize(), downloadInfo.getSpeed());
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloadProgressHandler.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        // Delivers the renamed file, not the temporary one.
                        downloadProgressHandler.onCompleted(finalDownloadInfo.getFile());
                    }
                });
    }
}
