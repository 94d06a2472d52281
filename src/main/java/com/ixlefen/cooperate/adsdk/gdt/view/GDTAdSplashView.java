/*
 * Shows a GDT splash ad inside a layout supplied by the caller, and reports each stage of its
 * life. showSplashAdView checks its input and sends a request report. It then attaches a view
 * holder for stats, builds a TGSplashAD with a listener and a timeout, and posts work to the
 * layout that starts the timeout and then fetches the ad. The listener's callbacks send response,
 * answer, show, click and exposure reports, and forward events to ISplashAdShowListener. When the
 * fetch succeeds or fails, the pending timeout is cancelled. Whether a timeout runnable comes back
 * decides isValid, which gates later forwarding. onTimeout sets the shared hasTimeout flag that
 * onADPresent checks, and removes the container.
 */
package com.ixlefen.cooperate.adsdk.gdt.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.tg.splash.SplashOrder;
import com.qq.e.tg.splash.TGSplashAD;
import com.qq.e.tg.splash.TGSplashAdListener;
import com.ixlefen.cooperate.adsdk.core.ad.AbsAdProcessor;
import com.ixlefen.cooperate.adsdk.core.manager.AbsSplashView;
import com.ixlefen.cooperate.adsdk.gdt.R;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTAdContextInfo;
import com.ixlefen.cooperate.adsdk.gdt.utils.GDTSplashPreloader;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.SplashDefaultViewHolder;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.util.AdApplication;
import com.ixlefen.cooperate.adsdk.util.AdStatCommonUtil;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.ContextUtil;
import com.ixlefen.cooperate.adsdk.util.ThreadUtil;
import com.ixlefen.cooperate.adsdk.util.TimeoutUtil;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance keeps the ad, order and container of its latest request in fields. A second
 * showSplashAdView call replaces all three, and listeners from the first call then read the new
 * values.
 */
public class GDTAdSplashView extends AbsSplashView {
    private static final String TAG = "YWAD.GDTSplashView";
    /**
     * Used only for logs that record whether a fetch result came before or after this strategy's
     * own timeout.
     */
    private static final String TAG_TIMEOUT = "YWAD.GDTSplashView.timeout.single";
    /**
     * Stays null until the posted runnable inflates it. Both removeSplashContainer and the success
     * callback read it.
     */
    private ViewGroup splashContainer;
    /**
     * Assigned before the fetch is posted. The listener reads this field, not a captured local, so
     * it sees whichever ad was built last.
     */
    private TGSplashAD splashAD;
    /**
     * Built with the same activity and appId as the ad. It is assigned before the posted fetch
     * runs, so onADFetch can read its flags to choose the interactive or the default layout.
     */
    private SplashOrder splashOrder;
    /**
     * 是否已经超时（时间）只要代码走进超时，此值就为true.
     * <p>
     * 超时后 onADPresent() 根据此值直接返回，不再显示跳过按钮，也不再上报展示
     */
    private volatile boolean hasTimeout;

    /**
     * appId is read later as the inherited field. An empty value makes every showSplashAdView call
     * fail at once.
     */
    public GDTAdSplashView(int adType, String appId) {
        super(adType, appId);
    }

    @Override
    public void showSplashAdView(final AdRequestParam adRequestParam, final boolean isSplashColdStart,
                                 final AdSplashAdWrapper adSplashAdWrapper, AdSelectStrategyBean adSelectStrategyBean,
                                 final IAdViewGetListener iAdViewGetListener, final ISplashAdShowListener iSplashAdShowListener) {
        // Bad input fails through onFail with a context that carries no strategy. It returns
        // before any report is sent or any view is touched.
        if (TextUtils.isEmpty(appId) || adSplashAdWrapper == null || adSplashAdWrapper.getAdLayout() == null
                || !adSplashAdWrapper.isAvalid() || !AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (null != iSplashAdShowListener) {
                iSplashAdShowListener.onFail(new ErrorBean("GDTAdSplashView.showSplashAdView() -> 请求参数异常", new GDTAdContextInfo(null)));
            }
            return;
        }

        BaseAdViewHolder baseAdViewHolder = null;
        final ViewGroup finalAdLayout = adSplashAdWrapper.getAdLayout();
        // TGSplashAD and SplashOrder both need an Activity, so it is found from the layout's
        // context. Any context that does not resolve to an Activity ends the request here.
        final Activity activity = ContextUtil.getActivity(adSplashAdWrapper.getAdLayout().getContext());
        if (activity == null) {
            if (iSplashAdShowListener != null) {
                iSplashAdShowListener.onFail(new ErrorBean("GDTAdSplashView.showSplashAdView() -> activity == null",
                        new GDTAdContextInfo(null)));
            }
            return;
        }

        // 首先隐藏跳过按钮，待广告真正开始展示后再显示
        if (adSplashAdWrapper.getSkipView() != null) {
            adSplashAdWrapper.getSkipView().setVisibility(View.INVISIBLE);
        }
        final long adPosition = adSelectStrategyBean.getAdPositionBean().getId();
        // The same currentIndex must go to startTimeout, cancelTimeout, recordLoadStartTime and
        // calculateLoadDuring, so their bookkeeping matches this strategy slot.
        final int currentIndex = adSelectStrategyBean.getCurrentIndex();
        final AdPositionBean.StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();
        AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplashAdView() -> start, AppId = " + appId,
                adSelectStrategyBean, strategyBean);

        // The request report goes out before any view work. The same "1" is passed to every report
        // in this class.
        doRequestReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                strategyBean, "1", currentIndex, null);

        // The holder wraps an empty FrameLayout and carries a stat map tagged dsp=GDT. When the
        // wrapper has no context, the holder stays null and onADPresent never sends a show report.
        if (null != adSplashAdWrapper && null != adSplashAdWrapper.getContext()) {
            FrameLayout frameLayout = new FrameLayout(adSplashAdWrapper.getContext());
            baseAdViewHolder = new SplashDefaultViewHolder(frameLayout);
            Map<String, String> map = AdStatCommonUtil.buildStatMap(adRequestParam, strategyBean, "1");
            map.put("dsp", "GDT");
            baseAdViewHolder.setAdContextInfo(new GDTAdContextInfo(strategyBean, map));
            baseAdViewHolder.setAdShowReportWrapper(new AdShowReportWrapper(adRequestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(), null));
            adSplashAdWrapper.getAdLayout().setBaseViewHolder(baseAdViewHolder);
        }

        //超时设置，adStrategy自带配置就用自带配置，否则就用全局配置
        long timeOutDelay = TimeoutUtil.getTimeOutDelay(strategyBean.getProperties(), getTimeoutDefaultValue());
        // Passing a skip view lets the SDK use the caller's styled button. Otherwise the SDK draws
        // its own. Both branches get the same listener and the same timeout.
        if (adSplashAdWrapper.getSkipView() != null) {
            AdLog.i(TAG, "传进来的跳过视图不为空,将使用自定义样式");
            splashAD = new TGSplashAD(
                    activity,
                    adSplashAdWrapper.getSkipView(),
                    appId, strategyBean.getPosition(),
                    getTgSplashAdListener(adRequestParam, finalAdLayout, iSplashAdShowListener, adSelectStrategyBean, strategyBean, adSplashAdWrapper, baseAdViewHolder, isSplashColdStart),
                    (int) timeOutDelay
            );

        } else {
            AdLog.i(TAG, "传进来的跳过视图为空，将使用广点通默认样式");
            splashAD = new TGSplashAD(
                    activity,
                    appId,
                    strategyBean.getPosition(),
                    getTgSplashAdListener(adRequestParam, finalAdLayout, iSplashAdShowListener, adSelectStrategyBean, strategyBean, adSplashAdWrapper, baseAdViewHolder, isSplashColdStart),
                    (int) timeOutDelay
            );

        }
        splashOrder = new SplashOrder(activity, appId);
        // The bottom app logo is hidden only when a default float view and a bottom logo are both
        // supplied.
        if (adSplashAdWrapper.getDefaultFloatView() != null && adSplashAdWrapper.getBottomAppLogoView() != null) {
            adSplashAdWrapper.getBottomAppLogoView().setVisibility(View.GONE);
        }
        // The load params come from GDTSplashPreloader, built from the same request, strategy and
        // cold-start flag that the later preLoadSplashAd calls receive.
        splashAD.setLoadAdParams(GDTSplashPreloader.getLoadAdParams(adRequestParam, strategyBean, isSplashColdStart));
        // Everything from starting the timeout to the fetch runs later on the view's thread. So
        // the timeout clock starts here, not when the method is entered.
        finalAdLayout.post(new Runnable() {
            @Override
            public void run() {
                // Reset before a new timeout starts, so a flag left from an earlier request on
                // this instance does not silence onADPresent.
                hasTimeout = false;
                // iAdViewGetListener is stored in the timeout runnable. The fetch callbacks get it
                // back from cancelTimeout as getAdBaseErrorListener() to report success or
                // failure.
                startTimeout(adRequestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, currentIndex,
                        iAdViewGetListener);
                // Starts the load timer that calculateLoadDuring reads in onNoAD and onADFetch.
                // All three calls pass false.
                recordLoadStartTime(adRequestParam, currentIndex, false);
                // Inflated with no parent. The layout's old children are removed first, so the
                // fetched ad is the only content shown.
                splashContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.ywad_gdt_splash_layout, null);
                finalAdLayout.removeAllViews();
                finalAdLayout.addView(splashContainer);
                splashAD.fetchAndShowIn(splashContainer);
            }
        });
    }

    /**
     * 超时后会主动调用该方法
     */
    @Override
    protected void onTimeout(AdRequestParam adRequestParam, AdPositionBean adPositionBean, AdPositionBean.StrategyBean strategyBean, int adIndex) {
        // The flag is set before removal so that an onADPresent arriving later returns without
        // showing the skip view or reporting a show.
        hasTimeout = true;
        removeSplashContainer();
    }

    /**
     * Does nothing when the container has not been inflated yet. The detach is posted to the
     * container's queue and runs only if the container is still attached. It is called from
     * onTimeout and from the onNoAD failure path.
     */
    private void removeSplashContainer() {
        if (splashContainer != null) {
            splashContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (splashContainer.getParent() != null) {
                        ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
                    }
                }
            });
        }
    }

    /**
     * Each call creates a listener with its own isValid and isAdClicked. adLayout is used only to
     * post delayed work and to supply a context for new views.
     */
    private TGSplashAdListener getTgSplashAdListener(
            final AdRequestParam adRequestParam,
            final View adLayout,
            final ISplashAdShowListener iSplashAdShowListener,
            final AdSelectStrategyBean adSelectStrategyBean,
            final AdPositionBean.StrategyBean strategy,
            final AdSplashAdWrapper adSplashAdWrapper,
            final BaseAdViewHolder finalBaseAdViewHolder,
            final boolean isSplashColdStart) {
        return new TGSplashAdListener() {
            // Starts true so callbacks forward by default. A fetch result that arrives after the
            // timeout sets it false, which mutes onComplete, onClick, onADTick and onExposed.
            // Reports are still sent.
            boolean isValid = true;
            boolean isAdClicked = false;
            final AdPositionBean adPositionBean = adSelectStrategyBean.getAdPositionBean();
            final long adPosition = adPositionBean.getId();
            final AdPositionBean.StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();
            final int currentIndex = adSelectStrategyBean.getCurrentIndex();

            @Override
            public void onADDismissed() {
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADDismissed()",
                        adSelectStrategyBean, strategyBean);
                // 点击了广告，需要延迟1秒再回调
                if (isAdClicked) {
                    // After a click, onComplete waits 1000 ms. isValid is read when the delayed
                    // task runs, not when it is posted.
                    adLayout.postDelayed(() -> {
                        if (isValid && iSplashAdShowListener != null) {
                            iSplashAdShowListener.onComplete();
                        }
                    }, 1000);
                } else {
                    if (isValid && iSplashAdShowListener != null) {
                        iSplashAdShowListener.onComplete();
                    }
                }
                // The next splash is preloaded after every dismissal, whatever isValid holds.
                GDTSplashPreloader.preLoadSplashAd(
                        AdApplication.getApplication(),
                        adRequestParam,
                        strategyBean, isSplashColdStart,
                        appId,
                        strategyBean.getPosition()
                );
            }

            @Override
            public void onNoAD(final AdError adError) {
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onNoAD() errorCode = " + adError.getErrorCode()
                                + ",errorMsg = " + adError.getErrorMsg(),
                        adSelectStrategyBean, strategyBean);
                // The failure params carry the fixed reason 8, the SDK's error code and sub code,
                // and the load time. The response report is sent even when the timeout has already
                // fired.
                long time = calculateLoadDuring(adRequestParam, currentIndex, false);
                Map<String, String> params = new HashMap<>();
                params.put("ywad_failed_reason", String.valueOf(8));
                params.put("ywad_error_code", "" + adError.getErrorCode());
                params.put("ywad_sub_error_code", "" + adError.getSubErrorCode());
                params.put("ywad_time", String.valueOf(time));
                doResponseReport(adRequestParam, adPositionBean, strategyBean, "1", false, currentIndex, params);
                // A non-null runnable means this strategy's timeout was still pending. In that
                // case the answer report is sent, and onFail reaches the listener stored by
                // startTimeout. A null result means the timeout already took over, so isValid goes
                // false.
                AbsAdProcessor.TimeoutRunnable timeoutRunnable = cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex);
                if (timeoutRunnable != null) {
                    AdLog.i(TAG_TIMEOUT, "拉取广告失败，未单层超时");
                    isValid = true;
                    doAnswerReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                            strategyBean, "1", false, currentIndex, params);
                    // 报错
                    ThreadUtil.runOnUiThread(new ThreadUtil.RunOnUiThread() {
                        @Override
                        public void runOnUiThread() {
                            // Builds the error text from the SDK code and message, and copies the
                            // SDK code into the ErrorBean.
                            String errorMsg = adError == null ? "" : "code = " + adError.getErrorCode() + " ,msg = " + adError.getErrorMsg();
                            ErrorBean errorBean = new ErrorBean("GDTAdSplashView.showSplash() -> onNoAd, error : " + errorMsg, new GDTAdContextInfo(strategyBean));
                            if (adError != null) {
                                errorBean.setErrorCode(adError.getErrorCode());
                            }
                            // The container is removed on the UI thread before the stored listener
                            // hears of the failure.
                            removeSplashContainer();
                            if (timeoutRunnable.getAdBaseErrorListener() != null) {
                                timeoutRunnable.getAdBaseErrorListener().onFail(errorBean);
                            }
                        }
                    });
                } else {
                    AdLog.i(TAG_TIMEOUT, "拉取广告失败，已经单层超时了");
                    isValid = false;
                }
                // The next splash is preloaded after a failure too, on both the timely and the
                // late path.
                GDTSplashPreloader.preLoadSplashAd(
                        AdApplication.getApplication(),
                        adRequestParam,
                        strategyBean, isSplashColdStart,
                        appId,
                        strategyBean.getPosition()
                );
            }

            @Override
            public void onADPresent() {
                // 广告开始轮播，开始界面显示，跳过按钮可见
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADPresent()",
                        adSelectStrategyBean, strategyBean);
                // Once the timeout has fired, the skip view stays hidden and no show report is
                // sent.
                if (hasTimeout) {
                    return;
                }
                if (adSplashAdWrapper.getSkipView() != null) {
                    adSplashAdWrapper.getSkipView().setVisibility(View.VISIBLE);
                }
                // The holder's flag limits the show report to once per holder. With a null holder,
                // no show report is sent.
                if (finalBaseAdViewHolder != null && !finalBaseAdViewHolder.ismHasAdReportedShown()) {
                    doShowReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                            strategyBean, "1", currentIndex, null);
                    finalBaseAdViewHolder.setmHasAdReportedShown(true);
                    AdLog.i(TAG, "已上报广告展示，uuid:" + adRequestParam.getUuid());
                }
            }

            @Override
            public void onADClicked() {
                isAdClicked = true;
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADClicked()",
                        adSelectStrategyBean, strategyBean);
                // The click report is guarded so that an exception in it still lets onClick(1) be
                // forwarded. Code 1 marks a click, and onADSkip uses 2.
                try {
                    doClickReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                            strategyBean, "1", currentIndex, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isValid && iSplashAdShowListener != null) {
                    iSplashAdShowListener.onClick(1);
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADTick()",
                        adSelectStrategyBean, strategyBean);
                // The SDK's remaining time is passed through unchanged, but only while isValid
                // holds.
                if (isValid && iSplashAdShowListener != null) {
                    iSplashAdShowListener.onADTick(millisUntilFinished);
                }
            }

            @Override
            public void onADExposure() {
                // 表示广告曝光
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADExposure()",
                        adSelectStrategyBean, strategyBean);
                // The exposure report is sent even after a late fetch. Only forwarding onExposed
                // depends on isValid.
                doExposureReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                        strategyBean, "1", currentIndex, null);
                if (isValid && iSplashAdShowListener != null) {
                    iSplashAdShowListener.onExposed();
                }
            }

            @Override
            public void onADFetch() {
                // 表示广告加载完成
                String needHideLogo = "\nneedHideLogo :" + splashOrder.needHideLogo();
                String isInteractive = "\nisInteractive :" + splashOrder.isInteractive();
                String isExtendAd = "\nisExtendAd :" + splashOrder.isExtendAd();
                String needDoFloatViewAnimation = "\nneedDoFloatViewAnimation :" + splashOrder.needDoFloatViewAnimation();
                String isVideoAd = "\nisVideoAd :" + splashOrder.isVideoAd();
                String isContractAd = "\nisContractAd :" + splashOrder.isContractAd();
                String isHideAdIcon = "\nisHideAdIcon :" + splashOrder.isHideAdIcon();
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADFetch()，splash order info : " + needHideLogo + isInteractive + isExtendAd + needDoFloatViewAnimation + isVideoAd + isContractAd + isHideAdIcon,
                        adSelectStrategyBean, strategyBean);
                // The load time is measured before the null check, so it includes the time spent
                // logging above.
                long time = calculateLoadDuring(adRequestParam, currentIndex, false);
                // When splashAD is null, no views are set, no response report is sent and the
                // timeout is not cancelled.
                if (splashAD != null) {
                    //互动广点通
                    if (splashOrder != null && splashOrder.isInteractive()) {
                        if (adSplashAdWrapper.getInteractiveAdFloatView() != null) {
                            splashAD.setFloatView(adSplashAdWrapper.getInteractiveAdFloatView());
                        }
                        splashAD.setPreloadView(new RelativeLayout(adLayout.getContext()));
                        splashAD.setNeedUseCustomFloatViewPosition(true);
                        if (adSplashAdWrapper.getInteractiveAdLogoView() != null) {
                            splashAD.setAdLogoView(adSplashAdWrapper.getInteractiveAdLogoView());
                        }
                    } else {
                        // A default order uses the default float view, or a blank RelativeLayout
                        // when there is none, plus the wrapper's preload view and default logo
                        // when they are supplied.
                        if (adSplashAdWrapper.getDefaultFloatView() != null) {
                            splashAD.setFloatView(adSplashAdWrapper.getDefaultFloatView());
                        } else {
                            splashAD.setFloatView(new RelativeLayout(adLayout.getContext()));
                        }

                        if (adSplashAdWrapper.getPreloadView() != null) {
                            splashAD.setPreloadView(adSplashAdWrapper.getPreloadView());
                        }

                        if (adSplashAdWrapper.getDefaultAdLogoView() != null) {
                            splashAD.setAdLogoView(adSplashAdWrapper.getDefaultAdLogoView());
                        }
                    }
                    // On success the params hold only ywad_time. The same map goes to both the
                    // response report and the answer report.
                    Map<String, String> params = new HashMap<>();
                    params.put("ywad_time", String.valueOf(time));
                    doResponseReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                            strategyBean, "1", true, currentIndex, params);
                    // The stored listener gets onSuccess with the container only when it is an
                    // IAdViewGetListener. The call runs on the UI thread.
                    AbsAdProcessor.TimeoutRunnable timeoutRunnable = cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex);
                    if (timeoutRunnable != null) {
                        AdLog.i(TAG_TIMEOUT, "拉取广告成功，未单层超时");
                        isValid = true;
                        doAnswerReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(),
                                strategyBean, "1", true, currentIndex, params);
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (timeoutRunnable.getAdBaseErrorListener() instanceof IAdViewGetListener) {
                                    ((IAdViewGetListener) timeoutRunnable.getAdBaseErrorListener()).onSuccess(splashContainer, null);
                                }
                            }
                        });
                    } else {
                        // A late success mutes forwarding for the rest of this ad's life. The
                        // response report above was still sent.
                        AdLog.i(TAG_TIMEOUT, "拉取广告成功，已经单层超时了");
                        isValid = false;
                    }
                }
            }

            @Override
            public void onADSkip() {
                // 表示用户点击了跳转按钮
                AdLogUtils.logInfo(TAG, "GDTAdSplashView.showSplash() -> onADSkip()",
                        adSelectStrategyBean, strategyBean);
                // A press on the skip button is forwarded as onClick(2), so callers can tell it
                // apart from an ad click, which uses 1.
                if (isValid && iSplashAdShowListener != null) {
                    iSplashAdShowListener.onClick(2);
                }
            }
        };
    }

    /**
     * Gives the class log tag, the same TAG used in every log call here.
     */
    @Override
    public String getTAG() {
        return TAG;
    }

}
