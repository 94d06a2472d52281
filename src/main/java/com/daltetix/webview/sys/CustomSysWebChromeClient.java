/*
 * Connects one WebView's browser-chrome events to the host screen and to a plugin engine. Page
 * progress goes to a progress callback, and titles go to a title view and a history list. Console
 * messages and JavaScript prompts are offered to the engine as bridge requests. File-input
 * requests open an image chooser that can also offer the camera. The setters must run before those
 * events arrive. chooserFromAblum reads the engine without a null check, so setPluginEngine is
 * required before any file chooser opens. The pending upload callbacks and mCurrentPhotoPath stay
 * in fields until the chooser's activity result for FILECHOOSER_RESULTCODE is handled.
 */
package com.daltetix.webview.sys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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

import java.io.File;
import java.util.ArrayList;

public class CustomSysWebChromeClient extends WebChromeClient {
    public static final int FILE_CAMERA_RESULT_CODE = 4;
    /**
     * Request code that both chooser paths pass to startActivityForResult, so the chooser result
     * can be matched.
     */
    public static final int FILECHOOSER_RESULTCODE = 3;
    private static final String TAG = "QDJSSDK." + CustomSysWebChromeClient.class.getSimpleName() + ".";
    /**
     * Full path of the JPEG the camera is asked to write, set just before the chooser starts. It
     * is public so the activity-result handling can read the captured file.
     */
    public String mCurrentPhotoPath;
    private TextView browserTitle;
    private QDWebViewProgressCallBack mCallBack;
    /**
     * Single-Uri callback from the older openFileChooser entry points. cancelPendingUpload answers
     * it with null and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    private WebViewPluginEngine mPluginEngine;
    private QDWebViewProgressBar mTopProgress;
    private ArrayList<String> titleList;
    /**
     * Uri-array callback from onShowFileChooser, handled the same way as mUploadMessage.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public ValueCallback<Uri> getUploadMessage()
    {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage)
    {
        mUploadMessage = uploadMessage;
    }

    public ValueCallback<Uri[]> getmUploadMessageAbovel()
    {
        return uploadMessageAboveL;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessage)
    {
        uploadMessageAboveL = uploadMessage;
    }

    public void setPluginEngine(WebViewPluginEngine pPluginEngine)
    {
        mPluginEngine = pPluginEngine;
    }

    public void setProgressBar(QDWebViewProgressBar pTopProgress, QDWebViewProgressCallBack pCallBack)
    {
        mTopProgress = pTopProgress;
        mCallBack = pCallBack;
    }

    public void setTitleBar(TextView pBrowserTitle, ArrayList<String> pTitleList)
    {
        browserTitle = pBrowserTitle;
        titleList = pTitleList;
    }

    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        // Network availability is checked on every progress tick. While offline, the callback gets
        // errorOperation and the progress value is dropped. When the callback is null, nothing
        // happens either way.
        if (!NetworkUtil.isNetworkAvailable(view.getContext())) {
            if (mCallBack != null)
            {
                mCallBack.errorOperation();
                return;
            }
        } else if (mCallBack != null) {
            mCallBack.progressOperation(newProgress);
        }
    }

    public void onReceivedTitle(WebView view, String title)
    {
        if ((browserTitle != null) && (titleList != null) && (!TextUtils.isEmpty(title)))
        {
            String shortTitle = title;
            // Titles are cut to their first 15 characters before WebviewUtil.FixString is applied.
            // For example, a 20-character title passes only its first 15 characters on, while
            // titleList still gets all 20. Every non-empty title is appended, repeats included.
            if (title.length() > 15) {
                shortTitle = title.substring(0, 15);
            }
            browserTitle.setText(WebviewUtil.FixString(shortTitle, 10, true));
            titleList.add(title);
        }
        super.onReceivedTitle(view, title);
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        super.onConsoleMessage(consoleMessage);
        String message = consoleMessage.message();
        // A message exactly equal to the ping string is a probe from the page. The reply sets
        // window.CONSOLE_AVAILABLE=true, so the page learns that console messages reach native
        // code. The message is consumed even when no WebView is found.
        if (TextUtils.equals("pingJsbridge://", message) && (mPluginEngine != null) && (mPluginEngine.getRuntime() != null))
        {
            View webView = mPluginEngine.getRuntime().getWebView();
            if (webView != null)
            {
                String script = "javascript:window.{ACTION}_AVAILABLE=true;".replace("{ACTION}", "CONSOLE");
                ((WebView)webView).loadUrl(script);
                Log.d(TAG + "pingJsbridge", " !!!!! console ok !!!!! ");
            }
            return true;
        }
        // The engine may claim the message through canHandleJsRequest or handleRequest, tried in
        // that order. A claimed message returns true and is not logged by the default handler.
        if (mPluginEngine != null)
        {
            if (mPluginEngine.canHandleJsRequest(message)) {
                return true;
            }
            if (mPluginEngine.handleRequest(message)) {
                return true;
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // This is the same probe as in onConsoleMessage, but the prompt's defaultValue carries the
        // bridge text and the reply sets window.PROMPT_AVAILABLE=true.
        if (TextUtils.equals("pingJsbridge://", defaultValue) && (mPluginEngine != null) && (mPluginEngine.getRuntime() != null))
        {
            View webView = mPluginEngine.getRuntime().getWebView();
            if (webView != null)
            {
                String script = "javascript:window.{ACTION}_AVAILABLE=true;".replace("{ACTION}", "PROMPT");
                ((WebView)webView).loadUrl(script);
                Log.d(TAG + "pingJsbridge", " !!!!! prompt ok !!!!! ");
            }
            // confirm() completes the page's prompt() call without showing a dialog. Every branch
            // that returns true has to call it.
            result.confirm();
            return true;
        }
        if (mPluginEngine == null) {
            Log.d(TAG + "onJsPrompt", "mPluginEngine is null");
        } else {
            if (mPluginEngine.canHandleJsRequest(defaultValue))
            {
                result.confirm();
                return true;
            }
            if (mPluginEngine.handleRequest(defaultValue))
            {
                result.confirm();
                return true;
            }
        }
        // Prompts the engine does not claim fall back to the default WebView prompt handling.
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMessage)
    {
        mUploadMessage = uploadMessage;
        openImageChooserActivity();
    }

    /**
     * acceptType and capture are ignored, so this path always offers images and the camera.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture)
    {
        mUploadMessage = uploadMessage;
        openImageChooserActivity();
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> uploadMessage, WebChromeClient.FileChooserParams fileChooserParams)
    {
        uploadMessageAboveL = uploadMessage;
        // The file chooser parameters are ignored. Returning true tells WebView that the callback
        // will be answered later, so some path must eventually deliver a value or null.
        openImageChooserActivity();
        return true;
    }

    private void openImageChooserActivity()
    {
        chooserFromAblum(true);
    }

    /**
     * Delivers null to whichever callback is pending so the page's file input is released.
     * Clearing the field after the call keeps the callback from being answered twice.
     */
    private void cancelPendingUpload()
    {
        if (uploadMessageAboveL != null)
        {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
        if (mUploadMessage != null)
        {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    public void chooserFromAblum(boolean withCamera)
    {
        final Activity activity = mPluginEngine.getRuntime().getActivity();
        if (activity != null)
        {
            // The base picker asks any app for an openable image. The camera variant wraps this
            // same intent in a chooser alongside the camera.
            Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentIntent.setType("image/*");
            if (withCamera) {
                // The camera permission is requested with the rationale dialog built from the
                // title and description strings below. A denial, including "never ask again",
                // cancels the pending upload.
                AppPermissionsUtil.requestPermissions(new PermissionsParam.PermissionsParamBuilder(activity, PermissionsConstant.PERMISSIONS_CAMERA).callback(new RequestPermissionsCallBack()
                {
                    public void onPermissionsDenied(boolean neverAskAgain)
                    {
                        CustomSysWebChromeClient.this.cancelPendingUpload();
                    }

                    public void onPermissionsGranted()
                    {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Intent[] initialIntents = new Intent[] { captureIntent };
                        String cameraPath = CustomSysWebChromeClient.this.getCameraPath();
                        // mkdirs is run on the directory path only. The JPEG itself is created by
                        // the camera app, named from the current millisecond time under
                        // DCIM/Camera.
                        File photoFile = new File(cameraPath);
                        if (!photoFile.exists()) {
                            photoFile.mkdirs();
                        }
                        CustomSysWebChromeClient.this.mCurrentPhotoPath = (cameraPath + "/" + System.currentTimeMillis() + ".jpg");
                        photoFile = new File(CustomSysWebChromeClient.this.mCurrentPhotoPath);
                        // The camera writes through a FileProvider content Uri. Its authority is
                        // the package name plus ".provider", which must match a provider declared
                        // for this app.
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", photoFile));
                        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                        // Listing the capture intent as an initial intent puts the camera next to
                        // the apps that can answer the GET_CONTENT request.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
                        try
                        {
                            activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                            return;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).produce(DialogSetting.DialogSettingBuilder.produceBuild(activity.getString(R.string.produce_camera_and_external_title), activity.getString(R.string.produce_camera_and_external_desc))).build());
            }
            else
            {
                // An empty initial-intent array means only content pickers are offered.
                Intent[] initialIntents = new Intent[0];
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);
                try
                {
                    activity.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // With no activity, no chooser can start, so the waiting callback is answered with
            // null at once.
            cancelPendingUpload();
        }
    }

    private String getCameraPath()
    {
        // Builds the path of the public DCIM/Camera folder on external storage.
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
    }

    /**
     * Progress hooks for the host UI. Only errorOperation and progressOperation are called by this
     * client.
     */
    public static abstract interface QDWebViewProgressCallBack
    {
        public abstract void errorOperation();

        public abstract void finishOperation(boolean finished);

        public abstract void progressOperation(int progress);

        public abstract void reset();

        public abstract void waitOperation();
    }
}
