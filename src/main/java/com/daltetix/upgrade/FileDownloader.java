/*
 * Streams a response body to a file and reports progress, completion or failure to a
 * DownloadProgressHandler. Leftover files from earlier runs are deleted first. Bytes go to a name
 * ending in "_" on an I/O thread and take the final name only after the stream ends. One
 * DownloadInfo per call is updated in the loop and emitted through onNext. Every handler callback
 * runs on the Android main thread.
 */
package com.daltetix.upgrade;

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
    // Downloads stop on stopRequests, which counts every stopDownload call.
    private static final AtomicInteger stopRequests = new AtomicInteger();
    /**
     * Any download whose mark was captured before this call sees the counter move. Downloads
     * started afterwards capture the new value and are unaffected.
     */
    public static void stopDownload() {
        stopRequests.incrementAndGet();
    }

    public static void downloadFile(Observable<ResponseBody> observable, final String destDir, final String fileName, final DownloadProgressHandler handler) {
        try {
            File apk_sdcard = new File(destDir + fileName);
            if (apk_sdcard.exists()) {
                apk_sdcard.delete();
            }

            File sdcard = new File(destDir + fileName + "_");
            if (sdcard.exists()) {
                sdcard.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created once and shared: the loop mutates it, and each onNext hands this same instance
        // to the main thread, which reads the values it holds at that moment.
        final DownloadInfo downloadInfo = new DownloadInfo();
        // A stopDownload call made after this point stops this download.
        final int stopMark = stopRequests.get();
        // subscribeOn puts the request and the copy loop on an I/O thread. observeOn below moves
        // the callbacks to the main thread.
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, ObservableSource<DownloadInfo>>() {
                    @Override
                    public ObservableSource<DownloadInfo> apply(final ResponseBody responseBody) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
                            @Override
                            public void subscribe(ObservableEmitter<DownloadInfo> subscriber) throws Exception {
                                InputStream is = null;
                                byte[] buf = new byte[2048];
                                int len = 0;
                                FileOutputStream fos = null;

                                try {

                                    // Used as the percentage divisor. A zero length makes the
                                    // division throw into the catch. A -1 (unknown length) gives
                                    // negative percentages, which the progress > 0 test never
                                    // reports.
                                    long total = responseBody.contentLength();
                                    is = responseBody.byteStream();
                                    File file = new File(destDir, fileName + "_");
                                    downloadInfo.setFile(file);
                                    downloadInfo.setFileSize(total);
                                    File dir = new File(destDir);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }
                                    fos = new FileOutputStream(file);
                                    long sum = 0;
                                    int progress = 0;
                                    int lastProgress = 0;
                                    long beginTime = System.currentTimeMillis();
                                    while ((len = is.read(buf)) != -1) {
                                        // A mismatch means stopDownload was called after this
                                        // download began. The body is closed, but the chunk
                                        // already read is still written and the loop goes on to
                                        // the next read.
                                        if (stopRequests.get() != stopMark) {
                                            responseBody.close();
                                        }
                                        fos.write(buf, 0, len);
                                        sum += len;
                                        // 250,000 of 1,000,000 bytes gives 25. The product is
                                        // computed in long, so large files do not overflow before
                                        // dividing.
                                        progress = (int) (sum * 100 / total);

                                        // Clamped to 1 so the speed division never hits zero:
                                        // 300,000 bytes after 800 ms gives speed 300,000.
                                        long time = (System.currentTimeMillis() - beginTime) / 1000;
                                        if (time == 0) {
                                            time = 1;
                                        }
                                        long speed = sum / time;

                                        // 进度变化时才通知
                                        if (progress > 0 && progress != lastProgress) {
                                            downloadInfo.setSpeed(speed);
                                            downloadInfo.setProgress(progress);
                                            downloadInfo.setCurrentSize(sum);
                                            subscriber.onNext(downloadInfo);
                                        }

                                        // Set on every chunk, so later chunks within the same
                                        // percent emit nothing.
                                        lastProgress = progress;
                                    }
                                    fos.flush();

                                    // Renamed only after the whole body is read, so a partial
                                    // download from this call stays under the "_" name.
                                    File apkFile = new File(destDir, fileName);
                                    file.renameTo(apkFile);
                                    downloadInfo.setFile(apkFile);
                                    subscriber.onComplete();
                                } catch (Exception e) {
                                    downloadInfo.setErrorMsg(e);
                                    QDLog.d("download error ", e.getMessage());
                                    subscriber.onError(e);
                                } finally {
                                    if (fos != null) {
                                        try {
                                            fos.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DownloadInfo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(DownloadInfo streamWriter) {
                handler.onProgress(streamWriter.getProgress(), streamWriter.getFileSize(), streamWriter.getSpeed());
            }

            @Override
            public void onError(Throwable e) {
                handler.onError(e);
            }

            @Override
            public void onComplete() {
                // Reads the shared downloadInfo, whose file was switched to the final name just
                // before onComplete.
                handler.onCompleted(downloadInfo.getFile());
            }
        });
    }
}
