/*
 * Shows an interactive splash whose content is a local page file loaded into an in-app WebView,
 * with a native container view at the bottom that starts the interaction. prepareResource checks
 * that the page file exists and that the configured start and end times fit the ad's show
 * duration, then calls loadPageUrl, which creates the WebView and its bridge handler on first use.
 * initView builds the container and adds it to the screen only after startEnableDrawAfterAdShow
 * allows drawing. The container's callbacks mark readiness and hand each interaction to the bridge
 * handler. Video and app-lifecycle events are forwarded to the page as JavaScript. release stops
 * the page video and destroys the WebView after a delay. The report helpers send fixed event ids
 * that carry the ad's position, error code and start mode.
 */
package com.qq.e.comm.plugin.tangramsplash.interactive.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.model.AdInfo;
import com.qq.e.comm.plugin.util.DimensionUtil;
import com.qq.e.comm.plugin.util.FileUtil;
import com.qq.e.comm.plugin.util.ThreadUtil;
import com.qq.e.comm.plugin.tangramsplash.util.SplashDelayUtil;
import com.qq.e.comm.plugin.tangramsplash.interactive.BaseInteractiveTask;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveConfig;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveStartController;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveUtils;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporter;
import com.qq.e.comm.plugin.webview.inner.IInnerWebViewExt;
import com.qq.e.comm.plugin.webview.inner.InnerWebViewBuilder;
import com.qq.e.comm.plugin.webview.inner.InnerWebViewListener;
import com.qq.e.comm.util.GDTLogger;

import java.io.File;

import org.json.JSONObject;

/***
 * 使用WebView加载的互动开屏
 */
public class WebViewInteractiveTask extends BaseInteractiveTask {
    /**
     * Volatile because it is read from worker threads and posted runnables, and
     * stopVideoAndDestroy sets it back to null.
     */
    protected volatile IInnerWebViewExt webView;
    protected InteractiveContainerView container;
    protected InteractiveBridgeHandler bridgeHandler;
    /**
     * Becomes true only when the container reports onReady, and is later passed to onDrawDisabled.
     */
    protected boolean drawEnabled = false;

    public WebViewInteractiveTask(AdInfo adModel,
                                  InteractiveConfig config) {
        super(adModel, config);
    }

    @Override
    protected boolean prepareResource() {
        // The task is valid only when the page file exists and the time window fits; each failing
        // case sends its own report event.
        boolean isValid = true;
        File interactivePage = FileUtil.getPageFile(adModel.getPosId(), InteractiveUtils.getPageFileName(adModel));
        // The time window must satisfy 0 <= start < end <= duration, where duration is the
        // real-time show duration when startInfo.type is 1; e.g. start 1, end 3, duration 5
        // passes, while end 6 is rejected.
        if (interactivePage == null || !interactivePage.exists()) {
            isValid = false;
            SplashReporter.report(1310370,
                    adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
        } else if (interactiveInfo.getStartTime() >= 0 && interactiveInfo.getStartTime() < interactiveInfo.getEndTime() &&
                interactiveInfo.getEndTime() <= (1 == startInfo.type ? adModel.getRealTimeShowDuration() : adModel.getShowDuration())) {
            // 设置了Zip包的地址已经webview可以请求使用的地址
            loadPageUrl(interactivePage.getAbsolutePath());
        } else {
            isValid = false;
            SplashReporter.report(1310371,
                    adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
        }
        return isValid;
    }

    @Override
    protected boolean needPreload() {
        // This task never asks for preloading.
        return false;
    }

    @Override
    protected void initView() {
        // The container is built from interactiveInfo's layout, text and guide settings before its
        // callback is set and init runs.
        container = new InteractiveContainerView(GDTADManager.getInstance().getAppContext());
        container.setLayoutInfo(interactiveInfo.getLayoutInfo());
        container.setMainContent(interactiveInfo.getMainContent());
        container.setSubContent(interactiveInfo.getSubContent()); // 副标题
        container.setGuideInfo(interactiveInfo.getGuideInfo());
        container.setCallback(new ContainerCallback() {
            @Override
            public void onReady() {
                // The flag is set before notifyReady so that anything reacting to readiness
                // already sees it as true.
                drawEnabled = true;
                notifyReady();
            }

            @Override
            public void onInteract() {
                // The 100 ms scheduling delay plus the 500 ms sleep makes the interaction resolve
                // about 600 ms after the touch, off the UI thread.
                ThreadUtil.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashDelayUtil.sleep(500);
                        // The listener hears only a false result from here, and onInteractFinish
                        // runs whether or not the bridge handled the interaction.
                        if (bridgeHandler.handleInteraction(webView, container)) {
                            if (null != listener) {
                                listener.onInteractiveResult(false);
                            }
                        }

                        onInteractFinish();
                    }
                }, 100);
            }
        });
        container.init();
        // Full width and a fixed 240 dp height, anchored to the bottom center below.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.dp2px(container.getContext(), 240));
        // 绑定布局
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, 0x80000000});
        // setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
        // setter. The gradient runs from transparent at the top to half-transparent black at the
        // bottom.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            container.setBackgroundDrawable(gd);
        } else {
            container.setBackground(gd);
        }

        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // WebView的容器View
        startEnableDrawAfterAdShow(new InteractiveStartController.DrawEnableListener() {

            @Override
            public void onDrawEnable(boolean enable) {
                GDTLogger.d("startEnableDrawAfterAdShow：enable " + enable);
                if (enable) {
                    onStartShow();

                    if (listener != null) {
                        listener.addInteractiveView(container, layoutParams);
                    }

                } else {
                    onDrawDisabled(drawEnabled);

                    if (container != null) {
                        // Detaching the callback after hiding stops any later onReady or
                        // onInteract from reaching this task.
                        container.setVisibility(View.GONE);
                        container.setCallback((ContainerCallback) null);
                    }
                }
            }
        });
    }

    protected void notifyShowResult(boolean isSuccess) {
        if (listener != null) {
            listener.onInteractiveResult(isSuccess);
        }
    }

    protected void notifyShown() {
        if (listener != null) {
            listener.onShown();
        }
    }

    protected void notifyHidden() {
        if (listener != null) {
            listener.onHidden();
        }
    }

    @Override
    protected void onReceiveMessage(final String data) {
        // Skip is true only for a JSON message whose type is "all"; e.g. {"type":"all"} gives
        // true, while {"type":"x"}, empty text or malformed JSON give false.
        boolean isSkip = isAllType(data);
        if (listener != null) {
            listener.onSkip(isSkip);
        }
    }

    private boolean isAllType(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                return "all".equals(jsonObject.optString("type"));
            } catch(Throwable e) {
            }
        }

        return false;
    }

    protected void showWebView() {
        if (container != null) {
            // The native container is hidden before the WebView's own view is handed to the
            // listener, so the two are not shown together.
            container.setVisibility(View.GONE);
        }

        if (listener != null) {
            listener.showView(webView.getView());
        }
    }

    /**
     * Each call loads the page, e.g. path /a/page.html becomes
     * file:/a/page.html?isTangramSDK=true, but the WebView and bridge are created only when the
     * field is null.
     */
    protected void loadPageUrl(final String pageUrl) {
        // 创建
        if (webView == null) {
            webView = (new InnerWebViewBuilder(GDTADManager.getInstance().getAppContext(), null)).build();
            bridgeHandler = new InteractiveBridgeHandler(this);
            // Without a view or bridge, the handler cannot be registered, so the method returns
            // before loading anything.
            if (webView.getView() == null || webView.getBridge() == null) {
                return;
            }

            // The page reaches bridgeHandler under the name cnyService.
            webView.getBridge().addHandler("cnyService", bridgeHandler);
            // 设置透明
            webView.getView().setBackgroundColor(0);
            webView.setInnerWebViewListener(new InnerWebViewListener() {

                @Override
                public void onProgressChanged(int progress) {

                }

                @Override
                public void onPageStarted(String url, Bitmap favicon) {
                    GDTLogger.d("onPageStarted: " + url);
                }

                @Override
                public void onPageFinished(String url) {
                    GDTLogger.d("onPageFinished: " + url);
                }

                @Override
                public void onReceivedTitle(String title) {

                }

                @Override
                public void onReceivedError(int code, String description, String failingUrl) {
                    GDTLogger.d("onReceivedError:" + description);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, Intent intent) {
                }

                @Override
                public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, Intent intent) {
                    return false;
                }

                @Override
                public void onReceivedHttpError(int statusCode, String failingUrl) {

                }

                @Override
                public void onLoadSuccess(String url) {

                }

                @Override
                public void onLoadError(String url, int errorCode, String errorMsg) {

                }

                @Override
                public void onOverrideUrlLoading(String url) {
                    GDTLogger.d("onOverrideUrlLoading:" + url);
                }

                @Override
                public void onLeftApplication() {

                }
            });
        }
        // 加载页面
        webView.loadUrl("file:" + pageUrl + "?isTangramSDK=true");
    }

    @Override
    protected void release() {
        super.release();
        // The WebView is destroyed 500 ms after this call, and the container callback is cleared
        // right away.
        stopVideoAndDestroy();
        if (container != null) {
            container.setCallback((ContainerCallback) null);
        }
    }

    @Override
    public void playVideo() {
        if (webView != null && webView.getView() != null) {
            // Posted to the view's message queue so the script runs on the thread that owns the
            // WebView.
            webView.getView().post(new Runnable() {
                @Override
                public void run() {
                    GDTLogger.d("webview clear : " + "window.videoPlay()");
                    webView.evaluateJavascript("window.videoPlay()", null);
                }
            });
        }
    }

    @Override
    public void pauseVideo() {
        if (webView != null && webView.getView() != null) {
            webView.getView().post(new Runnable() {
                @Override
                public void run() {
                    GDTLogger.d("webview clear : " + "window.videoPause()");
                    webView.evaluateJavascript("window.videoPause()", null);
                }
            });
        }
    }

    @Override
    public void onAppEnterBackground() {
        if (webView != null) {
            // Unlike the video calls, this runs on the caller's thread without posting.
            String backgroundTrigger = "javascript:window.interactBridge._handleInteractMessage('Event.AppEnterBackground')";
            webView.evaluateJavascript(backgroundTrigger, null);
            GDTLogger.d("evaluateJavascript: " + backgroundTrigger);
        }
    }

    @Override
    public void onAppEnterForeground() {
        if (webView != null) {
            String foregroundTrigger = "javascript:window.interactBridge._handleInteractMessage('Event.AppEnterForeground')";
            webView.evaluateJavascript(foregroundTrigger, null);
            GDTLogger.d("evaluateJavascript: " + foregroundTrigger);
        }
    }

    @Override
    public void stopVideoAndDestroy() {
        if (webView != null && webView.getView() != null) {
            // The 500 ms delay lets videoStop run before the WebView is destroyed.
            webView.getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads the volatile field once, and a second scheduled run finds it already
                    // null and returns.
                    IInnerWebViewExt wv = webView;
                    GDTLogger.d("webview clear : " + "window.videoStop()");
                    if (wv == null) {
                        return;
                    }

                    wv.evaluateJavascript("window.videoStop()", null);
                    wv.destroySafely();
                    // Clearing the field makes later calls that check webView skip their work.
                    webView = null;
                }
            }, 500);
        }
    }

    protected void reportDuration(long length) {
        // Duration and play-length reports also carry a value and startInfo.extraInfo; the other
        // helpers send only the event id and common fields.
        SplashReporter.reportWithValue(1310375,
                adModel.getPosId(), adModel, length, adModel.getLoadStatus().getErrorCode(), startInfo.startMode, startInfo.extraInfo);
    }

    protected void reportClose() {
        SplashReporter.report(1310383,
                adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
    }

    protected void reportTouchStart() {
        SplashReporter.report(1310376,
                adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
    }

    protected void reportTouchEnd() {
        SplashReporter.report(1310384,
                adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
    }

    protected void reportPlayLength(long length) {
        SplashReporter.reportWithValue(1310377,
                adModel.getPosId(), adModel, length, adModel.getLoadStatus().getErrorCode(), startInfo.startMode, startInfo.extraInfo);
    }

    protected void reportLoadEnd() {
        SplashReporter.report(1310378,
                adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
    }

    protected void reportPlayStart() {
        SplashReporter.report(1310381,
                adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
    }

    protected void reportStop() {
        SplashReporter.report(1310382,
                adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
    }

    protected boolean isInteractable() {
        if (interactiveInfo != null && interactiveInfo.getInteractConfig() != null) {
            // Only a value of exactly 1 counts as interactable; a missing info or config gives
            // false.
            return interactiveInfo.getInteractConfig().interactable == 1;
        }
        return false;
    }
}
