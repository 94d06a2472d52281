/*
 * Runs the twist-to-scroll splash interaction: a native ShakeScrollWidget handles the gesture, and
 * the WebView page and bridge inherited from the parent are used only to resolve the interaction.
 * prepareResource loads the page unless the interactive type is TYPE_WEBVIEW, and initView builds
 * the widget from createShakeConfig and attaches its listeners. The widget is added to the screen
 * only when startEnableDrawAfterAdShow reports that drawing is enabled. Widget callbacks record
 * gesture state in the fields below, and a jump from the widget goes to handleJump on a worker
 * thread. release tears the widget down and reports the gathered gesture statistics in one event.
 */
package com.qq.e.comm.plugin.tangramsplash.interactive.shake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.model.ButtonInfo;
import com.qq.e.comm.plugin.base.ad.model.AdInfo;
import com.qq.e.comm.plugin.util.DimensionUtil;
import com.qq.e.comm.plugin.util.FileUtil;
import com.qq.e.comm.plugin.util.ImageUtil;
import com.qq.e.comm.plugin.util.ThreadUtil;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracer;
import com.qq.e.comm.plugin.tangramsplash.util.SplashDelayUtil;
import com.qq.e.comm.plugin.tangramsplash.util.SplashFormatUtil;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveConfig;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveEventListener;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveStartController;
import com.qq.e.comm.plugin.tangramsplash.interactive.InteractiveUtils;
import com.qq.e.comm.plugin.tangramsplash.interactive.webview.WebViewInteractiveTask;
import com.qq.e.comm.plugin.tangramsplash.report.SplashReporter;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.music.widget.OnJumpListener;
import com.tencent.ams.music.widget.ShakeScrollConfig;
import com.tencent.ams.music.widget.ShakeScrollState;
import com.tencent.ams.music.widget.ShakeScrollView;
import com.tencent.ams.music.widget.ShakeScrollWidget;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 扭一扭开屏
 */
public class ShakeScrollTask extends WebViewInteractiveTask {

    /**
     * Later code reaches the widget only through getShakeWidget, so every use must allow for a
     * cleared reference.
     */
    private WeakReference<ShakeScrollWidget> shakeWidget;

    //======= report ShakeInfo ==============
    //Shake info begin
    private double maxDegreeToLeft = -1;                  // 左滑的最大角度
    /**
     * Both maxima start at -1 and only grow in onDegreeChanged, so a reported -1 means no degree
     * was seen while scrolling in that direction.
     */
    private double maxDegreeToRight = -1;                 // 右滑最大角度
    private boolean hadTwistedToRight = false;            // 是否向右扭
    private boolean hadTwistedToLeft = false;             // 是否向左扭
    private boolean hadScrolledToRight = false;           // 是否向右滑
    private boolean hadScrolledToLeft = false;            // 是否向左滑
    private boolean scrollSuccess = false;                // 是否滑动成功
    /**
     * Stays 0 until the widget is actually added to the listener's view tree in onDrawEnable.
     */
    private long showTime;                                // 开屏组件显示的时间 用于上报用户第一次触发扭一扭的时间间隔
    private long scrollStartTime = 0;                     // 用户开始滑动的时间 用于上报用户第一次触发扭一扭的时间间隔
    /**
     * Updated only for plain scroll states, never for the two twist states, so it keeps the last
     * plain scroll direction for onDegreeChanged to use.
     */
    private ShakeScrollState scrollState = ShakeScrollState.FIXED_LEFT;
    //======= report ShakeInfo ==============

    public ShakeScrollTask(AdInfo adModel, InteractiveConfig config) {
        super(adModel, config);
    }

    // 扭一扭需要判断
    @Override
    protected boolean prepareResource() {
        // Unlike the parent, this version never checks the start and end time window and never
        // fails, so a missing page file is only reported.
        if (interactiveInfo != null && interactiveInfo.getInteractiveType() == TYPE_WEBVIEW) {
            GDTLogger.d("滚动无彩蛋页");
        } else {
            File interactivePage = FileUtil.getPageFile(adModel.getPosId(), InteractiveUtils.getPageFileName(adModel));
            if (interactivePage != null && interactivePage.exists()) {
                // 设置了Zip包的地址已经webview可以请求使用的地址
                loadPageUrl(interactivePage.getAbsolutePath());
            } else {
                SplashReporter.report(1310370,
                        adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
            }
        }
        // Always true, so the task continues even when no page was loaded and bridgeHandler may
        // still be null.
        return true;
    }

    @Override
    protected void initView() {
        // The config may be null when adModel or interactiveInfo is missing, and the widget is
        // built with that value as is.
        ShakeScrollConfig shakeScrollConfig = createShakeConfig();
        shakeWidget = new WeakReference<>(
                new ShakeScrollWidget(GDTADManager.getInstance().getAppContext(),
                        shakeScrollConfig));
        // The freshly built widget is read back through the weak reference and checked before any
        // listener is attached.
        final ShakeScrollWidget scrollView = shakeWidget.get();
        if (scrollView == null) {
            GDTLogger.e("scrollWidget had recycled");
            return;
        }

        try {
            scrollView.setShakeScrollListener(new ShakeScrollView.ShakeScrollListener() {
                @Override
                public void onScrollStateChanged(ShakeScrollState scrollState) {
                    GDTLogger.d("GDT-ShakeScrollWidget-onScrollStateChanged: " + scrollState);
                    // 记录用户第一次滑动/扭动的时间
                    if (scrollStartTime == 0) {
                        // Zero is the unset marker, so only the first state change of any kind is
                        // timestamped; reportShakeStat subtracts showTime from it.
                        scrollStartTime = System.currentTimeMillis();
                    }

                    // 是否向右扭
                    if (scrollState == ShakeScrollState.MOVE_LEFT_RIGHT_SHAKE) {
                        hadTwistedToRight = true;
                    } else if (scrollState == ShakeScrollState.MOVE_RIGHT_LEFT_SHAKE) {
                        hadTwistedToLeft = true;
                    } else {
                        // 是否向左滑
                        if (scrollState == ShakeScrollState.MOVE_LEFT) {
                            hadScrolledToLeft = true;
                        }
                        // 是否向右滑
                        if (scrollState == ShakeScrollState.MOVE_RIGHT) {
                            hadScrolledToRight = true;
                        }
                        // Twist states return above this line, so a twist never overwrites the
                        // stored scroll direction.
                        ShakeScrollTask.this.scrollState = scrollState;
                    }
                }

                @Override
                public void onScrollComplete() {
                    GDTLogger.d("GDT-ShakeScrollWidget-onScrollComplete");
                    scrollSuccess = true;
                }

                @Override
                public void onDegreeChanged(double degree) {
                    GDTLogger.d("GDT-ShakeScrollWidget-onDegreeChanged = " + degree);
                    // No parameter shadows scrollState here, so this reads the outer field: after
                    // MOVE_RIGHT, degrees 10, 25 and 18 leave maxDegreeToRight at 25.
                    if (scrollState == ShakeScrollState.MOVE_RIGHT) {
                        if (degree > maxDegreeToRight) {
                            maxDegreeToRight = degree;
                        }
                    }
                    if (scrollState == ShakeScrollState.MOVE_LEFT) {
                        if (degree > maxDegreeToLeft) {
                            maxDegreeToLeft = degree;
                        }
                    }
                }

                @Override
                public void onScrollDistance(int distance) {
                    GDTLogger.d("GDT-ShakeScrollWidget-onScrollDistance-distance:" + distance);
                }
            });

            scrollView.setOnJumpListener(new OnJumpListener() {

                @Override
                public void jump(int type) {
                    // Widget jump type 2 is treated as the shake path and any other type as the
                    // non-shake path, which decides which result event reportTwistResult sends.
                    if (type == 2) {
                        handleJump(true);
                    } else {
                        handleJump(false);
                    }
                }
            });

            // The widget is not shown until this callback fires, and a disabled result destroys
            // and hides it instead.
            startEnableDrawAfterAdShow(new InteractiveStartController.DrawEnableListener() {

                @Override
                public void onDrawEnable(boolean enable) {
                    GDTLogger.d("startEnableDrawAfterAdShow：enable " + enable);
                    if (enable) {
                        onStartShow();

                        if (listener != null && scrollView != null) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);

                            // Reads the inherited listener into a local so the null check and the
                            // call use the same reference.
                            InteractiveEventListener listener = ShakeScrollTask.this.listener;

                            if (listener != null) {
                                try {
                                    listener.addInteractiveView(scrollView, lp);
                                    // Set only after addInteractiveView returns without throwing,
                                    // so a failed add leaves showTime at 0.
                                    showTime = System.currentTimeMillis();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Passes the parent's drawEnabled flag, which only the parent's container
                        // callback sets to true.
                        onDrawDisabled(drawEnabled);
                        GDTLogger.d("InterativeViewTask wo not enable");
                        scrollView.destroy();
                        scrollView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("ConstantConditions")
    private ShakeScrollConfig createShakeConfig() {
        // Returns null when adModel or interactiveInfo is null; otherwise each field is copied
        // from interactiveInfo.
        ShakeScrollConfig shakeConfig = null;
        if (adModel != null && interactiveInfo != null) {
            shakeConfig = new ShakeScrollConfig();

            if (!TextUtils.isEmpty(interactiveInfo.getScrollIcon())) {
                File file = FileUtil.getResourceFile(adModel.getPosId(), interactiveInfo.getScrollIcon());

                // The scroll icon is decoded only when it names a file that exists in this ad
                // position's resource directory; otherwise the config keeps its default icon.
                if (file.exists()) {
                    Bitmap bitmap = ImageUtil.decodeBitmap(file, null);
                    shakeConfig.setScrollIcon(bitmap);
                }
            }

            shakeConfig.setDegreeA(interactiveInfo.getDegreeA());
            shakeConfig.setDegreeB(interactiveInfo.getDegreeB());

            shakeConfig.setScrollTotalTime(interactiveInfo.getScrollTotalTime());
            shakeConfig.setMainContent(interactiveInfo.getMainContent());
            shakeConfig.setSubContent(interactiveInfo.getSubContent());
            //设置扭动唤起app的方式
            shakeConfig.setInvokeJumpType(interactiveInfo.getInvokeJumpType());

            // 添加部分从配置端配置的内容
            shakeConfig.setShakeScrollGuideIconType(interactiveInfo.getShakeScrollGuideIconType()); // 类型
            shakeConfig.setGuideIconMarginBottom(interactiveInfo.getGuideIconMarginBottom()); // 底部距离
            if (!TextUtils.isEmpty(interactiveInfo.getBackgroundHighLightColor())) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for anything else.
                shakeConfig.setBackgroundHighLightColor(Color.parseColor(interactiveInfo.getBackgroundHighLightColor())); // 背景颜色
            }

            // 设置按钮的位置
            ButtonInfo buttonInfo = adModel.getButtonInfo(5);
            Context context = GDTADManager.getInstance().getAppContext();
            if (buttonInfo != null && context != null) {
                shakeConfig.setButtonBottomMargin(DimensionUtil.toVerticalPx(context, buttonInfo.getBottomMargin()));
                int buttonLeftMargin = DimensionUtil.toHorizontalPx(context, buttonInfo.getLeftMargin());
                shakeConfig.setButtonLeftMargin(buttonLeftMargin);
                int buttonRightMargin = DimensionUtil.toHorizontalPx(context, buttonInfo.getRightMargin());
                shakeConfig.setButtonRightMargin(buttonRightMargin);
                // The height is scaled from the width left after both margins, e.g. a 1080 px
                // screen with 60 px margins on each side passes 960 with the configured button
                // height.
                int scrollButtonWidth = DimensionUtil.getScreenWidth(context);
                int scrollButtonHeight = buttonInfo.getHeight(); // 保持长宽比
                shakeConfig.setScrollButtonHeight(DimensionUtil.scaleHeight(scrollButtonWidth - buttonLeftMargin - buttonRightMargin, scrollButtonHeight));
            }

            GDTLogger.d("ShakeScrollConfig info: \n" + shakeConfig.toString());
        }
        return shakeConfig;
    }

    /**
     * The result event is sent on the calling thread, while the delay and the interaction run on a
     * ThreadUtil worker.
     */
    private void handleJump(final boolean isShake) {
        reportTwistResult(isShake);
        // 需要处理交互事件
        ThreadUtil.execute(new Runnable() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void run() {
                try {
                    // 触发互动组件
                    if (interactiveInfo != null) {
                        // 互动组件响应
                        InteractiveEventListener localListener = listener;

                        if (interactiveInfo.isDelayJump()) {
                            // Blocks only the worker thread; the jump event has already been
                            // reported before the delay.
                            SplashDelayUtil.sleep(500);
                        }

                        onInteractFinish();
                        // When the bridge handles the interaction the listener gets false, and in
                        // every other case, including a null bridgeHandler or another interactive
                        // type, it gets true.
                        if (interactiveInfo.getInteractiveType() == TYPE_SHAKE_SCROLL && bridgeHandler != null
                                && bridgeHandler.handleInteraction(webView, getShakeWidget())) {
                            if (localListener != null) {
                                localListener.onInteractiveResult(false);
                            }
                        } else {
                            if (localListener != null) {
                                localListener.onInteractiveResult(true);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void release() {
        // The parent's release runs first and schedules the WebView teardown before the widget is
        // handled.
        super.release();
        try {
            final ShakeScrollWidget widget = getShakeWidget();

            if (widget != null) {
                // Posted to the widget's own message queue, so destroy and hide run on the thread
                // that owns the view rather than on the caller's thread.
                widget.post(new Runnable() {
                    @Override
                    public void run() {
                        widget.destroy();
                        widget.setVisibility(View.GONE);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every release call, even when the widget was never created or shown.
        reportShakeStat();
    }

    @Override
    public void onAppEnterBackground() {
        // Replaces the parent's JavaScript event with a bridge notification, and does nothing when
        // no page or bridge was created.
        if (webView != null && null != bridgeHandler) {
            bridgeHandler.notifyEnterBackground(webView);
        }
    }


    @Override
    public void onAppEnterForeground() {
        if (webView != null && null != bridgeHandler) {
            bridgeHandler.notifyEnterForeground(webView);
        }
    }

    // 上报扭一扭相关的数据
    protected void reportShakeStat() {
        // Sends all gesture fields in one event; booleans go through formatBoolean and the two
        // degree maxima are sent as raw doubles.
        if (adModel != null) {
            StatEvent event = new StatEvent();
            event.setPosId(adModel.getPosId());
            event.setAdId(adModel.getAdId());
            event.setTraceId(adModel.getTraceId());
            StatParams params = new StatParams();

            if (adModel.getLoadStatus() != null) {
                int errorCode = adModel.getLoadStatus().getErrorCode();

                // Integer.MIN_VALUE is treated as having no error code, and in that case the key
                // is left out.
                if (errorCode != Integer.MIN_VALUE) {
                    params.put("error_code", String.valueOf(errorCode));
                }
            }
            params.put("startMode", SplashFormatUtil.formatStartMode(startInfo.startMode));
            // 最大右滑角度
            params.put("maxDegreeValueToRight", maxDegreeToRight);
            // 最大左滑角度
            params.put("maxDegreeValueToLeft", maxDegreeToLeft);
            params.put("hadTwistedToRight", SplashFormatUtil.formatBoolean(hadTwistedToRight));
            params.put("hadTwistedToLeft", SplashFormatUtil.formatBoolean(hadTwistedToLeft));
            params.put("hadScrolledToRight", SplashFormatUtil.formatBoolean(hadScrolledToRight));
            params.put("hadScrolledToLeft", SplashFormatUtil.formatBoolean(hadScrolledToLeft));
            params.put("scrollSuccess", SplashFormatUtil.formatBoolean(scrollSuccess));
            // Only sent once a gesture started, e.g. shown at 1000 and first state change at 3500
            // gives 2500.
            if (scrollStartTime > 0) {
                params.put("scrollTriggerTime", scrollStartTime - showTime);
            }
            StatTracer.trackEvent(1310394, 0, event, params);
        }

    }

    /**
     * Returns null when initView never ran or the referenced widget has been cleared.
     */
    private ShakeScrollWidget getShakeWidget() {
        try {
            if (shakeWidget != null) {
                return shakeWidget.get();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void reportTwistResult(boolean isSuccess) {
        // A shake result (isSuccess true) and any other jump are told apart only by the event id.
        int statEventId = isSuccess ? 1310605 : 1310606;
        if (adModel != null && startInfo != null) {
            SplashReporter.report(statEventId, adModel.getPosId(), adModel, adModel.getLoadStatus().getErrorCode(), startInfo.startMode);
        }
    }
}
