/*
 * Connects a WebView file-upload request to a photo picker. The caller binds either the single-Uri
 * callback or the Uri-array callback with its chooser params, then calls openFileChooser to show a
 * bottom dialog; the camera, album or cancel choice made there comes back to this object. Camera
 * and album both run TakePhoto with the same correction, compression and crop settings, which the
 * constructor builds once. Results arrive through takeSuccess, takeFail or takeCancel. For the
 * array callback, a pool thread polls until the compressed file has bytes, then the Uri is
 * delivered on the main thread and the loading dialog is hidden.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ixlefen.ywlogin.YWLoginApplication;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.takephoto.app.TakePhoto;
import com.ixlefen.ywlogin.ui.takephoto.compress.CompressConfig;
import com.ixlefen.ywlogin.ui.takephoto.model.CropOptions;
import com.ixlefen.ywlogin.ui.takephoto.model.TResult;
import com.ixlefen.ywlogin.ui.takephoto.model.TakePhotoOptions;
import com.ixlefen.ywlogin.ui.utils.DialogUtils;
import com.ixlefen.ywlogin.ui.utils.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeenagerWebViewUtils implements DialogUtils.TeenagerBottomDialogListener {

    /**
     * Set by whichever bind ran last; takeSuccess reads it to choose which callback gets the
     * result.
     */
    private boolean mIsAboveLollipop = false;
    private ValueCallback<Uri> valueCallback;
    private ValueCallback<Uri[]> valueCallbacks;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private String mimeType;
    private Context context;
    private TakePhoto takePhoto;
    private int screeWidth;

    /**
     * Main-thread handler shared by all instances, used to re-run openFileChooser on the UI thread
     * and to deliver polled results.
     */
    private static final Handler UTIL_HANDLER = new Handler(Looper.getMainLooper());

    private TakePhotoOptions takePhotoOptions;
    private CompressConfig compressConfig;
    private CropOptions cropOptions;

    public TeenagerWebViewUtils(Context context, TakePhoto takePhoto) {
        this.context = context;
        this.takePhoto = takePhoto;
        screeWidth = getScreenWidth();
        configTakePhoto();
    }

    public void bind(ValueCallback<Uri> valueCallback, String mimeType) {
        this.valueCallback = valueCallback;
        this.mimeType = mimeType;
        mIsAboveLollipop = false;
    }

    public void bind(ValueCallback<Uri[]> valueCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
        this.valueCallbacks = valueCallbacks;
        this.fileChooserParams = fileChooserParams;
        mIsAboveLollipop = true;
    }

    public void openFileChooser() {
        // The dialog must be shown on the main thread, so calls from other threads are reposted
        // and return at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UTIL_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    openFileChooser();
                }
            });
            return;
        }
        DialogUtils.showTeenagerBottomDialog(context, this);
    }

    private void configTakePhoto() {
        takePhotoOptions = new TakePhotoOptions.Builder().setCorrectImage(true).create();
        compressConfig = new CompressConfig.Builder().setMaxSize(3 * 1024 * 1024).enableReserveRaw(true).create();
        // Crop output is the screen width by two thirds of it, e.g. 1080 wide gives 1080 x 720; if
        // getScreenWidth returned -1 this becomes -1 x 0.
        cropOptions = new CropOptions.Builder().setOutputX(screeWidth).setOutputY((int) (screeWidth / 1.5f)).setWithOwnCrop(false).create();
    }

    private Uri getOutputImageUri() {
        try {
            // Names have one-second resolution, ta_<yyyyMMddHHmmss>.jpg, so two calls within the
            // same second map to the same file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String curTime = sdf.format(new Date());
            String fileName = String.format("ta_%s.jpg", curTime);
            // Missing parent directories are created first; any exception yields null, and that
            // null is passed straight on to TakePhoto.
            File file = new File(Environment.getExternalStorageDirectory(), "/teenagerAppeal/" + fileName);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onOpenCamera() {
        // With no TakePhoto instance the choice does nothing and neither WebView callback is
        // answered.
        if (takePhoto != null) {
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            takePhoto.onEnableCompress(compressConfig, true);
            takePhoto.onPickFromCaptureWithCrop(getOutputImageUri(), cropOptions);
        }
    }

    @Override
    public void onOpenAlbum() {
        if (takePhoto != null) {
            takePhoto.setTakePhotoOptions(takePhotoOptions);
            takePhoto.onEnableCompress(compressConfig, true);
            takePhoto.onPickFromGalleryWithCrop(getOutputImageUri(), cropOptions);
        }
    }

    @Override
    public void onOpenCancel() {
        takeCancel();
    }

    /**
     * Answers both callbacks with null so the WebView ends its pending upload request.
     */
    public void takeCancel() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        if (valueCallbacks != null) {
            valueCallbacks.onReceiveValue(null);
        }
    }

    /**
     * The message is toasted after both callbacks are cancelled; the result is not read.
     */
    public void takeFail(TResult result, String msg) {
        takeCancel();
        ToastUtils.showToast(msg);
    }

    /**
     * Uses the compressed path of the result image; stays null when the result or its image is
     * missing.
     */
    public void takeSuccess(TResult result) {
        String image = null;
        if(result != null && result.getImage() != null) {
            image = result.getImage().getCompressPath();
        }
        if (mIsAboveLollipop) {

            // Array path: no callback returns silently, a missing context or empty path answers
            // null, and otherwise loading is shown and WaitPhotoRunnable reports to AboveLCallback
            // from the AsyncTask pool.
            if (valueCallbacks == null) {
                return;
            }
            if (this.context == null) {
                valueCallbacks.onReceiveValue(null);
                return;
            }
            if (TextUtils.isEmpty(image)) {
                valueCallbacks.onReceiveValue(null);
                return;
            }
            DialogUtils.showLoading(context, context.getString(R.string.ywlogin_loading_msg));
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new WaitPhotoRunnable(image, new AboveLCallback(valueCallbacks, Uri.fromFile(new File(image)))));
        } else {
            // The single-Uri path delivers at once without waiting for the compressed file to
            // fill.
            if (valueCallback == null) {
                takeCancel();
                return;
            }
            if (TextUtils.isEmpty(image)) {
                valueCallback.onReceiveValue(null);
                return;
            }
            valueCallback.onReceiveValue(Uri.fromFile(new File(image)));
        }
    }


    private static final int MAX_WAIT_PHOTO_MS = 8 * 1000;

    /**
     * Runs on a pool thread and calls the callback directly there with what 1 when the file has
     * content, or -1 when it is missing or the wait runs out.
     */
    private static final class WaitPhotoRunnable implements Runnable {

        private WaitPhotoRunnable(String path, Handler.Callback callback) {
            this.path = path;
            this.mCallback = callback;
        }

        private String path;
        private Handler.Callback mCallback;

        @Override
        public void run() {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                if (mCallback != null) mCallback.handleMessage(Message.obtain(null, -1));
                return;
            }

            // poll until the compressed file has content or the wait limit is reached
            int time = 0;
            // Checks every 300 ms; the 27th check brings time to 8100, past the 8000 limit, so the
            // wait lasts about 8.1 seconds at most.
            while (time <= MAX_WAIT_PHOTO_MS) {
                time += 300;
                SystemClock.sleep(300);
                if (new File(path).length() <= 0) {
                    continue;
                }
                if (mCallback != null) {
                    mCallback.handleMessage(Message.obtain(null, 1));
                    // Clearing it matters: success on the last poll leaves time at 8100, and
                    // without this the timeout check below would also send -1.
                    mCallback = null;
                }
                break;
            }

            if (time > MAX_WAIT_PHOTO_MS) {
                if (mCallback != null) mCallback.handleMessage(Message.obtain(null, -1));
            }
            // help gc
            mCallback = null;
            path = null;
        }
    }

    /**
     * Posts to the main thread so the WebView callback and hideLoading run there; returns false,
     * as the message is not treated as consumed.
     */
    private static final class AboveLCallback implements Handler.Callback {
        private AboveLCallback(ValueCallback<Uri[]> callbacks, Uri uri) {
            mValueCallback = callbacks;
            mUri = uri;
        }

        private Uri mUri;
        private ValueCallback<Uri[]> mValueCallback;

        @Override
        public boolean handleMessage(Message msg) {
            // Only what == 1 counts as success; anything else, including a null message, delivers
            // null.
            final boolean ok = msg != null && msg.what == 1;
            UTIL_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    if (mValueCallback != null) {
                        mValueCallback.onReceiveValue(ok ? new Uri[]{mUri} : null);
                    }
                    DialogUtils.hideLoading();
                }
            });
            return false;
        }
    }

    /**
     * Returns -1 when the application instance or window manager is unavailable. From API 17
     * getRealSize includes system decoration areas; older versions use getSize, which excludes
     * them.
     */
    private static int getScreenWidth() {
        if (YWLoginApplication.getInstance() == null) return -1;
        WindowManager manager = (WindowManager) YWLoginApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) return -1;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealSize(point);
        } else {
            manager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }
}
