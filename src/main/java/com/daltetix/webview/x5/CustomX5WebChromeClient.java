/*
 * Connects an X5 web view's browser callbacks to the hosting screen and a plugin engine. Load
 * progress, or an error when the network is down, goes to a progress callback. A shortened page
 * title goes to a text view. Console messages and JS prompt default values act as two bridge
 * channels into the engine. Page file-upload requests open a picker that can also offer the
 * camera. setPluginEngine, setProgressBar and setTitleBar must be called before their callbacks do
 * anything, and chooserFromAblum reads the engine's runtime directly, so the engine must be set
 * before any page asks for a file.
 */
package com.daltetix.webview.x5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.jaltelio.QDReader.webview.engine.webview.WebviewUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsConstant;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.webview.QDWebViewProgressBar;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;

public class CustomX5WebChromeClient extends WebChromeClient {
    private static final String TAG = "QDJSSDK." + CustomX5WebChromeClient.class.getSimpleName() + ".";
    /**
     * Request code used for every chooser launch, with or without the camera option.
     */
    public static final int FILECHOOSER_RESULTCODE = 3;
    public static final int FILE_CAMERA_RESULT_CODE = 4;
    // 图片上传处理
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for the onShowFileChooser path, which answers with an array of Uris;
     * cancelPendingUpload answers it with null and clears it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    // 进度条
    private QDWebViewProgressBar mTopProgress;
    /**
     * Receives progressOperation on each progress change, or errorOperation when the network is
     * down.
     */
    private QDWebViewProgressCallBack mCallBack;
    private WebViewPluginEngine mPluginEngine;

    // 标题
    private TextView browserTitle;
    /**
     * Receives each non-empty title in full, not shortened, in the order pages report them.
     */
    private ArrayList<String> titleList;

    /** 相机拍照输出文件的路径 */
    public String mCurrentPhotoPath;

    public CustomX5WebChromeClient() {
        super();
    }
    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }
    public ValueCallback<Uri[]> getmUploadMessageAbovel() {
        return uploadMessageAboveL;
    }
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    public void setPluginEngine(WebViewPluginEngine pluginEngine) {
        this.mPluginEngine = pluginEngine;
    }
    /**
     * Only the callback is used by the progress handling below; the bar is stored as given.
     */
    public void setProgressBar(QDWebViewProgressBar progressbar, QDWebViewProgressCallBack callBack) {
        this.mTopProgress = progressbar;
        this.mCallBack = callBack;
    }
    public void setTitleBar(TextView textView, ArrayList<String> list) {
        this.browserTitle = textView;
        this.titleList = list;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // While offline, every progress tick reports an error instead of progress and returns
        // before progressOperation is reached.
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            if (mCallBack != null) {
                mCallBack.errorOperation();
            }
            return;
        }
        if (mCallBack != null) {
            mCallBack.progressOperation(newProgress);
        }
    }
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (browserTitle != null && titleList != null) {
            if (!TextUtils.isEmpty(title)) {
                String shortTitle = title;
                // Example: a 20-character title is cut to its first 15 characters before
                // FixString(…, 10, true) formats it for display, while titleList still gets all 20
                // characters.
                if (title.length() > 15) {
                    shortTitle = title.substring(0, 15);
                }
                browserTitle.setText(WebviewUtil.FixString(shortTitle, 10, true));
                titleList.add(title);
            }
        }

        super.onReceivedTitle(view, title);
    }


    /* hook console message */
    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        super.onConsoleMessage(cm);
        String message = cm.message();

        if (TextUtils.equals("pingJsbridge://", message)) {
            if (mPluginEngine != null && mPluginEngine.getRuntime() != null) {
                if (mPluginEngine.getRuntime().getWebView() != null) {
                    WebView webView = (WebView) mPluginEngine.getRuntime().getWebView();
                    String tag = "CONSOLE";
                    // Produces "javascript:window.CONSOLE_AVAILABLE=true;".
                    String script = "javascript:window.{ACTION}_AVAILABLE=true;".replace("{ACTION}", tag);
                    webView.loadUrl(script);
                    Log.d(TAG + "pingJsbridge", " !!!!! console ok !!!!! ");
                }

                // The probe is consumed whenever the engine and its runtime exist, even if no web
                // view was found, so it never reaches the plugin handlers.
                return true;
            }
        }
        // js调用
        if (mPluginEngine != null) {
            // canHandleJsRequest is tried before handleRequest; if either returns true the message
            // counts as handled, otherwise it falls through to the default handling.
            if (mPluginEngine.canHandleJsRequest(message)) {
                return true;
            }
            if (mPluginEngine.handleRequest(message)) {
                return true;
            }
        }

        return super.onConsoleMessage(cm);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {

        // Same probe as the console channel, but carried in the prompt's default value; the reply
        // sets window.PROMPT_AVAILABLE instead.
        if (TextUtils.equals("pingJsbridge://", defaultValue)) {
            if (mPluginEngine != null && mPluginEngine.getRuntime() != null) {
                if (mPluginEngine.getRuntime().getWebView() != null) {
                    WebView webView = (WebView) mPluginEngine.getRuntime().getWebView();
                    String tag = "PROMPT";
                    String script = "javascript:window.{ACTION}_AVAILABLE=true;".replace("{ACTION}", tag);
                    webView.loadUrl(script);
                    Log.d(TAG + "pingJsbridge", " !!!!! prompt ok !!!!! ");
                }

                // Confirming the result ends the page's prompt() call without showing a dialog.
                result.confirm();
                return true;
            }
        }

        // js调用
        if (mPluginEngine == null) {
            Log.d(TAG + "onJsPrompt", "mPluginEngine is null");
        } else {
            // Over this channel the bridge request travels in defaultValue, not in message.
            if (mPluginEngine.canHandleJsRequest(defaultValue)) {
                result.confirm();
                return true;
            }
            if (mPluginEngine.handleRequest(defaultValue)) {
                result.confirm();
                return true;
            }
        }
        // Nothing claimed the prompt, so the default prompt handling applies.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }





    /* 拍照上传 */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The single-Uri callback is stored, and the same chooser flow as the array path follows.
        mUploadMessage = uploadMsg;
        openImageChooserActivity();
    }
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    /* 拍照上传 */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        // Returning true tells the web view that the app has taken over the chooser and will
        // answer filePathCallback itself.
        return true;
    }
    private void openImageChooserActivity() {
        // Every chooser request from a page asks for the camera option.
        chooserFromAblum(true);
    }


    public void chooserFromAblum(final boolean needCamera) {
        // The activity comes from the engine's runtime; if it is null, the pending callbacks are
        // answered with null so the page is not left waiting.
        final Activity activity = mPluginEngine.getRuntime().getActivity();
        if (activity != null) {
            final Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
            // In a BrowserActivity whose isBeVideo() is true, the picker takes any type but
            // narrows it to audio and images through EXTRA_MIME_TYPES; otherwise it takes images
            // only.
            if (activity instanceof BrowserActivity
                    && ((BrowserActivity) activity).isBeVideo())  {
                pickIntent.setType("*/*");
                String[] mimeTypes = {"audio/*", "image/*"};
                pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

            } else {
                pickIntent.setType("image/*");
            }

            if (needCamera) {
                // Camera permission is asked for first: if granted, the chooser opens with a
                // camera entry; if denied, the pending uploads are cancelled.
                AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(activity,
                        PermissionsConstant.PERMISSIONS_CAMERA)
                        .callback(new RequestPermissionsCallBack() {
                            @Override
                            public void onPermissionsGranted() {
                                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Intent[] cameraIntent = new Intent[1];
                                cameraIntent[0] = camera;

                                String dirPath = getCameraPath();
                                File file = new File(dirPath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // Example: a capture at millisecond time 1700000000000 writes to
                                // <DCIM>/Camera/1700000000000.jpg. The path is kept in the public
                                // field so it can be read once the photo has been taken.
                                mCurrentPhotoPath = dirPath + "/" + System.currentTimeMillis() + ".jpg";
                                File picture = new File(mCurrentPhotoPath);
                                // The camera writes through a FileProvider content Uri whose
                                // authority is the package name plus ".provider". getUriForFile
                                // throws IllegalArgumentException if no provider with that
                                // authority covers the file, and this call sits outside the try
                                // below.
                                camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(activity,
                                                activity.getApplicationContext().getPackageName() + ".provider",
                                                picture));
                                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                                chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
                                // The camera intent is added as an extra entry next to the targets
                                // that can handle pickIntent.
                                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntent);
                                try {
                                    // A failed launch is only logged.
                                    activity.startActivityForResult(chooserIntent,
                                            FILECHOOSER_RESULTCODE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onPermissionsDenied(boolean b) {
                                // A refused permission answers the page with null.
                                cancelPendingUpload();

                            }
                        }).produce(DialogSetting.DialogSettingBuilder
                                .produceBuild(activity.getString(R.string.produce_camera_and_external_title),
                                        activity.getString(R.string.produce_camera_and_external_desc)))
                        .build());
            } else {
                // An empty array of initial intents means the chooser lists only the pick targets,
                // with no camera entry.
                Intent[] captureIntent = new Intent[0];
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntent);
                try {
                    activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            cancelPendingUpload();
        }
    }

    /**
     * Delivers null to whichever callbacks are pending and clears them, so each one is answered at
     * most once from here.
     */
    private void cancelPendingUpload() {
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    private String getCameraPath(){
        // Resolves to the public DCIM/Camera folder on primary external storage.
        String storagePath =Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
        return storagePath;
    }

    /**
     * Of these methods, only progressOperation and errorOperation are called in this class.
     */
    public interface QDWebViewProgressCallBack {
        void reset();
        void waitOperation();
        void progressOperation(int newProgress);
        void finishOperation(boolean progressbar);
        void errorOperation();
    }

}
