/*
 * Connects X5 web pages to the host app. It forwards load progress to a progress callback, shows a
 * shortened page title, and answers JS bridge pings. Console messages and prompt calls are routed
 * to a WebViewPluginEngine, and file inputs launch an image chooser. The setters must be called
 * before the matching events arrive, or those events fall back to default handling. A chooser
 * request stores the page's callback in one of two fields and starts the chooser through the
 * engine's activity with FILECHOOSER_RESULTCODE. The picked file comes back through the activity's
 * onActivityResult, not here; the stored callbacks stay reachable through the getters, and the
 * photo path through mCurrentPhotoPath.
 */
package com.daltetix.webview.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.webview.engine.webview.WebviewUtil;
import com.jaltelio.QDReader.webview.engine.webview.engine.WebViewPluginEngine;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.webview.QDWebViewProgressBar;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ixlefen.photo.utils.PermissionsUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Describe:自定义WebChromeClient
 */
public class CustomWebChromeClient extends WebChromeClient {

    /**
     * Log tag prefix; callers append a method name, giving tags like
     * "QDJSSDK.CustomWebChromeClient.pingJsbridge".
     */
    private static final String TAG = "QDJSSDK." + CustomWebChromeClient.class.getSimpleName() + ".";

    private QDWebViewProgressCallBack mCallBack;
    private QDWebViewProgressBar mTopProgress;
    private TextView browserTitle;
    private ArrayList<String> titleList;
    private WebViewPluginEngine mPluginEngine;
    /**
     * Pending callback from the openFileChooser entry points, which take a single Uri; it is
     * cleared with a null value when the chooser cannot be shown.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris; each entry point sets
     * just one of the two fields.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Absolute path of the JPEG the camera is asked to write; it is rewritten each time the
     * chooser offers the camera, so it only describes the latest request.
     */
    public String mCurrentPhotoPath;
    /**
     * Request code passed to startActivityForResult when the chooser starts, so its result can be
     * matched.
     */
    public final static int FILECHOOSER_RESULTCODE = 3;
    public final static int FILE_CAMERA_RESULT_CODE = 4;

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.mUploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageAbovel() {
        return uploadMessageAboveL;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    /**
     * Receives load state; this class itself only calls progressOperation and errorOperation.
     */
    public interface QDWebViewProgressCallBack {
        void waitOperation();

        void progressOperation(int progress);

        void finishOperation(boolean animation);

        void errorOperation();

        void reset();
    }

    public void setPluginEngine(WebViewPluginEngine plugin) {
        mPluginEngine = plugin;
    }

    /**
     * 设置progressBar
     *
     * @param topProgress
     * @param callBack
     */
    public void setProgressBar(QDWebViewProgressBar topProgress, QDWebViewProgressCallBack callBack) {
        this.mTopProgress = topProgress;
        this.mCallBack = callBack;
    }

    /**
     * 设置titleBar
     *
     * @param title
     */
    public void setTitleBar(TextView title, ArrayList<String> titleList) {
        this.browserTitle = title;
        // The list is appended to, not replaced: every non-empty title received is added, repeats
        // included.
        this.titleList = titleList;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        VdsAgent.onProgressChangedStart(view, newProgress);
        super.onProgressChanged(view, newProgress);
        // With no network, each progress event reports an error instead of progress; the VdsAgent
        // end hook is still called before returning.
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            if (mCallBack != null) mCallBack.errorOperation();
            VdsAgent.onProgressChangedEnd(view, newProgress);
            return;
        }
        if (mCallBack != null) mCallBack.progressOperation(newProgress);
        VdsAgent.onProgressChangedEnd(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // Titles are only shown when both the title view and the list are set and the page title
        // is not empty; otherwise only the superclass sees the title.
        if ((browserTitle != null) && (titleList != null) && !TextUtils.isEmpty(title)) {
            String cutTitle;
            // The title is cut to its first 15 characters, then passed to WebviewUtil.FixString
            // with 10 and true; a 20-character title is cut to 15 here, while the list keeps all
            // 20.
            if (title.length() > 15) {
                cutTitle = title.substring(0, 15);
            } else {
                cutTitle = title;
            }
            browserTitle.setText(WebviewUtil.FixString(cutTitle, 10, true));
            titleList.add(title);

        }
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);

        String msg = consoleMessage.message();
        if (TextUtils.equals("pingJsbridge://", msg)) {
            if (mPluginEngine != null && mPluginEngine.getRuntime() != null) {
                WebView webview = mPluginEngine.getRuntime().getWebView();
                if (webview != null) {
                    // Yields "javascript:window.CONSOLE_AVAILABLE=true;", which sets a flag on the
                    // page's window; the same URL is also passed to VdsAgent.
                    String callback = "javascript:window.{ACTION}_AVAILABLE=true;".replace("{ACTION}", "CONSOLE");
                    webview.loadUrl(callback);
                    VdsAgent.loadUrl((View) webview, callback);
                    Log.d(TAG + "pingJsbridge", " !!!!! console ok !!!!! ");
                }
                // The ping is consumed once the engine and its runtime exist, even if the runtime
                // has no WebView and no flag was set; without them the ping falls through to the
                // plugin checks below.
                return true;
            }
        }

        // Other messages go to the engine, first to canHandleJsRequest and then to handleRequest;
        // true from either consumes the message, otherwise the superclass decides.
        if (mPluginEngine != null) {
            if (mPluginEngine.canHandleJsRequest(msg))
                return true;
            if (mPluginEngine.handleRequest(msg))
                return true;
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s2, String s3, JsPromptResult jsPromptResult) {
        // The third string is the prompt's default value, which carries the bridge message; the
        // same probe as in onConsoleMessage sets PROMPT_AVAILABLE instead.
        if (TextUtils.equals("pingJsbridge://", s3)) {
            if (mPluginEngine != null && mPluginEngine.getRuntime() != null) {
                WebView webview = mPluginEngine.getRuntime().getWebView();
                if (webview != null) {
                    String callback = "javascript:window.{ACTION}_AVAILABLE=true;".replace("{ACTION}", "PROMPT");
                    webview.loadUrl(callback);
                    VdsAgent.loadUrl((View) webview, callback);
                    Log.d(TAG + "pingJsbridge", " !!!!! prompt ok !!!!! ");
                }
                // confirm() completes the page's blocked prompt() call; every path that returns
                // true in this method confirms first.
                jsPromptResult.confirm();
                return true;
            }
        }

        if (mPluginEngine == null) {
            Log.d(TAG + "onJsPrompt", "mPluginEngine is null");
        } else {
            // Same two-step dispatch as for console messages, but each handled request confirms
            // the prompt before returning.
            if (mPluginEngine.canHandleJsRequest(s3)) {
                jsPromptResult.confirm();
                return true;
            }

            if (mPluginEngine.handleRequest(s3)) {
                jsPromptResult.confirm();
                return true;
            }
        }

        // Unhandled prompts, including all of them when no engine is set, get the default prompt
        // behaviour.
        return super.onJsPrompt(webView, s, s2, s3, jsPromptResult);

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.mUploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.mUploadMessage = uploadMsg;
        openImageChooserActivity();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client will deliver the result through
        // filePathCallback.
        this.uploadMessageAboveL = filePathCallback;
        openImageChooserActivity();
        return true;
    }

    private void openImageChooserActivity() {
        // Every entry point asks for the camera option too, so the camera permission check always
        // applies.
        chooserFromAblum(true);
    }

    /**
     * Hands null to any pending callback and clears it; null tells the page that nothing was
     * picked, which lets it ask again later.
     */
    private void cancelPendingUpload() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    public void chooserFromAblum(boolean isCameraNeeded) {
        // The runtime's activity starts the chooser; if there is no activity, the request is
        // cancelled so the page is not left waiting.
        Activity activity = mPluginEngine.getRuntime().getActivity();
        if (activity == null) {
            cancelPendingUpload();
            return;
        }
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        // An empty array keeps EXTRA_INITIAL_INTENTS valid when no camera option is added.
        Intent[] cameraIntents = new Intent[0];
        if (isCameraNeeded) {//需要拍照
            // Without camera permission the whole request is cancelled, gallery included, rather
            // than showing the gallery alone.
            if (!PermissionsUtils.checkCameraPermission(activity)) {
                cancelPendingUpload();
                return;
            }
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntents = new Intent[]{cameraIntent};
            String path = getCameraPath();
            File cameraPath = new File(path);
            if (!cameraPath.exists())
                cameraPath.mkdirs();
            // The file is named by the current time in milliseconds, e.g.
            // <DCIM>/Camera/<millis>.jpg; the folder is created first so the camera can write
            // there.
            mCurrentPhotoPath = path + "/" + System.currentTimeMillis() + ".jpg";
            File file = new File(mCurrentPhotoPath);
            // The file URI is shared through a FileProvider whose authority is the package name
            // plus ".provider", which must match a provider declared in the manifest.
            Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents);
        try {
            // The chooser shows the gallery picker with the camera intent as an extra choice; if
            // starting it throws, only a stack trace is printed.
            activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 拍照图片存放路径
     *
     * @return
     */
    private String getCameraPath() {
        // Returns <external storage>/DCIM/Camera, joined with the platform separator.
        return Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera";
    }
}
