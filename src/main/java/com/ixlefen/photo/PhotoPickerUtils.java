/*
 * Picks images through PhotoPicker and writes decoded images off the calling thread, either as a
 * JPEG copy in the external cache or as a saved JPEG in the app's external files folder that is
 * then registered with the media store. Both write paths re-encode at JPEG quality 100, name the
 * file from the current user id plus a random UUID, and report through a callback handed to
 * UiThreadUtil.runOnUiThread. Failures are reported rather than thrown: the copy path sends an
 * empty string, the save path sends false.
 */
package com.ixlefen.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.daltetix.common.UiThreadUtil;
import com.daltetix.login.user.QDUserManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class PhotoPickerUtils {
    /**
     * Request code handed to PhotoPicker.start; callers match it when handling the picker's
     * result.
     */
    public static final int IMAGE_PICKER_REQUEST = 7081;

    public static void pickPictures(Activity activity, int count, boolean needClip) {
        PhotoPicker.builder()
                .setPhotoCount(count)
                .setShowCamera(false)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .setNeedClip(needClip)
                .start(activity, IMAGE_PICKER_REQUEST);
    }

    /**
     * Starts a new named thread and returns at once; the callback later gets the cached JPEG's
     * path, or an empty string when there is no external cache dir, the folder can't be made,
     * decoding fails or any I/O throws.
     */
    public static void copyImgToCompressCacheDir(final Context context, final String filepath, final OnCopyImgToCompressCacheDirCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = context.getExternalCacheDir();
                if (dir == null) {
                    callbackOnMainThread(callback, "");
                    return;
                }
                File cachePath = new File(dir, "luban_disk_cache");
                // mkdirs returns false when the folder already exists, so this fails only if the
                // path is still missing or is a plain file.
                if (!cachePath.mkdirs() && (!cachePath.exists() || !cachePath.isDirectory())) {
                    callbackOnMainThread(callback, "");
                    return;
                }
                try {
                    // The random UUID keeps concurrent copies for the same user from overwriting
                    // each other.
                    String name = QDUserManager.getInstance().getQDUserId() + UUID.randomUUID().toString();
                    FileInputStream fis = new FileInputStream(filepath);
                    // decodeStream returns null for data it cannot decode; that case reports an
                    // empty path before any cache file is created.
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(fis);
                    } finally {
                        fis.close();
                    }
                    if (bitmap == null) {
                        callbackOnMainThread(callback, "");
                        return;
                    }
                    File file = new File(cachePath, name + ".jpg");
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Every source is re-encoded as JPEG whatever its format, so a PNG loses
                        // transparency and a GIF keeps only its decoded frame.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    callbackOnMainThread(callback, file.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackOnMainThread(callback, "");
                }
            }
        }, "copyImgToCompressCacheDir").start();
    }

    public static void callbackOnMainThread(final OnSaveImageCallback c, final boolean success) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                c.result(success);
            }
        });
    }

    public static void callbackOnMainThread(final OnCopyImgToCompressCacheDirCallback c, final String path) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                c.result(path);
            }
        });
    }

    /**
     * Writes the JPEG under the welvitec folder, registers it with MediaStore and broadcasts a
     * scan of the file; any exception, including a null bitmap reaching compress, yields false.
     * mkdir creates only the last folder level.
     */
    private static boolean saveBitmap(Context context, Bitmap bitmap) {
        try {
            String fullPath = context.getExternalFilesDir(null) + "/welvitec/";
            File appDir = new File(fullPath);
            if (!appDir.exists()) {   //若不存在，则创建目录
                appDir.mkdir();
            }
            String fileName = QDUserManager.getInstance().getQDUserId() + UUID.randomUUID().toString();
            File file = new File(fullPath + fileName + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            Uri url = Uri.fromFile(file);
            String action = Intent.ACTION_MEDIA_SCANNER_SCAN_FILE;
            Intent intent = new Intent(action, url);
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveImg(final Context context, String filepathOrNetUrl, final OnSaveImageCallback callback) {
        if (!isNetUrl(filepathOrNetUrl)) {
            QDThreadPool.getInstance(0).submit(() -> {
                try {
                    FileInputStream fis = new FileInputStream(filepathOrNetUrl);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(fis);
                    } finally {
                        fis.close();
                    }
                    // An undecodable file gives a null bitmap here; saveBitmap then throws inside
                    // its own try and returns false, so the callback still gets false.
                    callbackOnMainThread(callback, saveBitmap(context, bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackOnMainThread(callback, false);
                }
            });
        } else {
            // state 1 means the bitmap was loaded successfully
            ImageUtils.requestBitmap(context, filepathOrNetUrl, (state, bitmap) -> {
                if (state != 1 || bitmap == null) {
                    callbackOnMainThread(callback, false);
                    return;
                }
                callbackOnMainThread(callback, saveBitmap(context, bitmap));
            });
        }
    }

    /**
     * The prefix test ignores case, so http and https both match; null returns false and goes down
     * the file branch, where FileInputStream throws and the callback gets false.
     */
    private static boolean isNetUrl(String url) {
        return url != null && url.toLowerCase().startsWith("http");
    }

    public interface OnSaveImageCallback {
        public void result(boolean isSuccess);
    }

    /**
     * Receives the cached file path, or an empty string on any failure.
     */
    public interface OnCopyImgToCompressCacheDirCallback {
        public void result(String copyedFilePath);
    }
}
