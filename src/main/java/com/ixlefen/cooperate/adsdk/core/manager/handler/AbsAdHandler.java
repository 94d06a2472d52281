/*
 * Runs every ad request in the SDK (rewarded video, splash, native and overlay ads) by walking a
 * position's ordered list of platform strategies until one platform's adapter delivers. Each
 * public entry point builds an AdSelectStrategyBean from the position config, registers the
 * caller's listener in the shared static timeout map under the request uuid, posts a delayed
 * timeout message to a main-looper Handler, and then starts a recursive walk. Each step of the
 * walk skips strategies that are unavailable or have no adapter, and otherwise asks the adapter
 * and recurses on failure. The walk, the timeout message and the error path all compete to remove
 * the same map entry, and only the caller that gets the listener back from that removal reports
 * the final result. The class also forwards privacy, recommendation and release calls to every
 * registered adapter.
 */
package com.ixlefen.cooperate.adsdk.core.manager.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.core.manager.interf.IAbsAdHandler;
import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.ICachedRewardVideoStatusListener;
import com.ixlefen.cooperate.adsdk.interf.IMantleAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.IRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.MantleAd;
import com.ixlefen.cooperate.adsdk.interf.abs.AbsNativeDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdOuttimeMsgWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.AdapterUtil;
import com.ixlefen.cooperate.adsdk.util.Preconditions;
import com.ixlefen.cooperate.adsdk.util.TimeoutUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告中枢
 */
public class AbsAdHandler implements IAbsAdHandler {

    /**
     * Log tag for general messages; the other two tags are built from or sit beside it so timeout
     * and strategy-walk logs can be filtered on their own.
     */
    private static final String TAG = "YWAD.AbsAdHandler";
    /**
     * Tag used only for timeout bookkeeping logs: registering, firing and removing pending
     * entries.
     */
    private final static String TAG_TIMEOUT = "YWAD.AbsAdHandler.timeout.entire";
    /**
     * Public tag for the strategy walk logs, formed by appending a suffix to TAG so it shares
     * TAG's prefix.
     */
    public final static String TAG_STRATEGY = TAG + ".ergodic";

    /**
     * The only message type the static Handler acts on; other what values are logged and ignored.
     */
    private static final int MSG_WHAT_LOAD_AD_TIMEOUT = 10001;

    /**
     * Pending requests keyed by request uuid, each holding the caller's listener. An entry exists
     * from sendTimeOutCallback until the first of success, final failure or timeout removes it, so
     * containsKey means "still waiting". It is static and wrapped in a synchronized map because
     * adapter callbacks and the main-thread timeout can touch it at once. Each call is atomic, but
     * a containsKey followed by a remove is not. That is why every caller acts on the value remove
     * returns and not on the earlier check.
     */
    private static final Map<String, IAdBaseErrorListener> mOutTimeListenerMap =
            Collections.synchronizedMap(new HashMap<String, IAdBaseErrorListener>());
    /**
     * Main-looper Handler that fires the whole-request timeout. When the delayed message arrives
     * and the uuid is still pending, it removes the entry, sends a per-position answer report and
     * an exit report (both with failed reason 11), and calls the removed listener's onFail with a
     * timeout ErrorBean. If the entry is already gone, the request finished earlier and only a log
     * line is written. The queued message is never cancelled on success, so this late no-op branch
     * is the normal outcome for fast requests.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AdLog.d(TAG, "handleMessage, msg.what = " + msg.what);
            // Only timeout messages are handled; the obj must be the wrapper built in
            // sendTimeOutCallback, otherwise an error is logged.
            if (msg.what == MSG_WHAT_LOAD_AD_TIMEOUT) {
                if (msg.obj instanceof AdOuttimeMsgWrapper) {
                    AdOuttimeMsgWrapper wrapper = (AdOuttimeMsgWrapper) msg.obj;
                    String uuid = wrapper.getUuid();
                    // An empty uuid could not match a pending entry, so it is logged as an error
                    // and nothing is reported.
                    if (!TextUtils.isEmpty(uuid)) {
                        //找出该请求
                        if(mOutTimeListenerMap.containsKey(uuid)) {

                            // These fields come from the wrapper set up in sendTimeOutCallback,
                            // where the strategy is null and the index is -1, so the timeout
                            // report is tied to the position and not to any single platform.
                            AdRequestParam adRequestParam = wrapper.getAdRequestParam();
                            AdConfigDataResponse.AdPositionBean adPositionBean = wrapper.getAdPositionBean();
                            int index = wrapper.getIndex();
                            long singleLevelTimeOutValue = wrapper.getSingleLevelTimeOutValue();
                            // The listener is removed before reporting. A success or error
                            // callback racing with this one then gets null from its own remove and
                            // stays silent, so the caller receives one terminal result at most.
                            IAdBaseErrorListener remove = mOutTimeListenerMap.remove(uuid);
                            AdLog.d(TAG_TIMEOUT, "唯一标识：" + uuid + "，到达超时时间,回调給业务侧失败,remove = " + remove);
                            AdLog.d(TAG_STRATEGY, "唯一标识：" + uuid + ",到达超时时间，回调給业务侧失败，结束遍历, remove = " + remove);

                            // Per-position report for the timed-out request;
                            // singleLevelTimeOutValue is passed as the timeout that doAnswerReport
                            // uses to look up the group id.
                            HashMap<String, String> reportMap = new HashMap<>();
                            reportMap.put("ywad_failed_reason", String.valueOf(11));
                            //位置超时之后的上报
                            doAnswerReport(adRequestParam,
                                    adPositionBean,
                                    wrapper.getStrategyBean(),
                                    wrapper.getAdCategory(),
                                    singleLevelTimeOutValue,
                                    false,
                                    index,
                                    reportMap);

                            //退出上报
                            HashMap<String, String> reportMap2 = new HashMap<>();
                            reportMap2.put("ywad_failed_reason", String.valueOf(11));
                            // Separate map instance for the exit report, so the entries
                            // doAnswerReport adds (ywad_pos, group id) do not leak into it.
                            NativeAdReportUtils.doResponseExitReport(adRequestParam,
                                    adPositionBean,
                                    wrapper.getStrategyBean(),
                                    wrapper.getAdCategory(),
                                    false,
                                    reportMap2);

                            // remove can be null if another thread removed the uuid between
                            // containsKey and remove; in that case the reports above have still
                            // been sent but no callback is made.
                            if(remove != null) {
                                remove.onFail(new ErrorBean("超时", new DefaultContextInfo(null)));
                            }

                        } else {
                            // Normal path when the request already succeeded or failed: onLoaded
                            // or onError removed the uuid, and the stale timeout message is simply
                            // ignored.
                            AdLog.d(TAG_STRATEGY, "唯一标识：" + uuid + ",到达超时时间，map中没有该uuid，表明超时前已经回调过结果了");
                        }
                    } else {
                        AdLog.e(TAG, "MSG_WHAT_LOAD_AD_TIMEOUT,uuid为空");
                    }

                } else {
                    AdLog.e(TAG, "MSG_WHAT_LOAD_AD_TIMEOUT,msg.obj 不是AdOuttimeMsgWrapper");
                }
            }
            // Returning true tells Android the message was consumed, so the Handler's own
            // handleMessage is not called for any message, including unknown what values.
            return true;
        }
    });


    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile IAbsAdHandler INSTANCE = null;
    private AbsAdHandler() {}
    /**
     * Lazy singleton: the first check avoids locking once created, the second, inside the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static IAbsAdHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (AbsAdHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AbsAdHandler();
                }
            }
        }
        return INSTANCE;
    }




    /* ***********************************************************************************************
     * 发起层
     ************************************************************************************************/
    /**
     * 同意隐私合规
     */
    @Override
    public void setPrivacyConsent(boolean isUsePrivacyData) {
        // Forwards the consent flag to every registered adapter in index order; getAllAdapter() is
        // re-read on each pass of the loop, both for the bound and for the element.
        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            absAdAdapter.setPrivacyConsent(isUsePrivacyData);
        }
    }

    /**
     * 同意个性化推荐
     */
    @Override
    public void setPersonalRecommendationConsent(boolean isUse) {
        // Same fan-out as setPrivacyConsent, for the personalized recommendation flag.
        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            absAdAdapter.setPersonalRecommendationConsent(isUse);
        }
    }



    /**
     * 加载激励视频资源
     */
    @Override
    public void downloadRewardVideo(final Activity activity,
                                    AdConfigDataResponse.AdPositionBean adPositionBean,
                                    AdRequestParam adRequestParam,
                                    final IRewardVideoDownloadListener iAdVideoDownloadListener) {

        // Runs before sendTimeOutCallback, which reads adRequestParam.getUuid() as the map key and
        // needs a non-null param.
        Preconditions.checkNotNull(adRequestParam, true);
        Preconditions.checkNotNull(mHandler, true);

        // Builds the walk state (position, selected strategy, remaining strategies, current index)
        // from the position config; an illegal result means there is nothing to try, so the caller
        // fails at once without a timeout being registered.
        AdSelectStrategyBean adSelectStrategyBean = AdStrategyUtil.convertToAdStrategySelectBean(adPositionBean);
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (iAdVideoDownloadListener != null) {
                iAdVideoDownloadListener.onFail(new ErrorBean("没有可用的配置", new DefaultContextInfo(null)));
            }
            return;
        }

        // Safe to dereference here because isAdSelectStrategyLegal passed just above.
        long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();
        AdLogUtils.logPriority(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,当前策略列表：", adSelectStrategyBean);
        AdLog.i(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,开始遍历");

        //设置超时
        sendTimeOutCallback(adRequestParam, adPositionBean, "2",
                iAdVideoDownloadListener, getTimeOut(adPositionBean, 10000L), 2000L);

        // Starts the recursive walk with an empty error builder that each failed level appends to;
        // the builder becomes the final error message if every strategy is used up. The timeout
        // must already be registered, because the walk's callbacks treat a missing map entry as
        // "already timed out".
        absDownloadVideo(activity, new StringBuilder(), adRequestParam, adSelectStrategyBean, System.currentTimeMillis(), iAdVideoDownloadListener);
    }

    /**
     * 查询是否有已缓存的激励视频
     */
    @Override
    public void acquireCachedRewardVideoStatus(AdConfigDataResponse.AdPositionBean adPositionBean,
                                               ICachedRewardVideoStatusListener iCachedRewardVideoStatusListener) {
        // With no listener there is nobody to answer, so the method returns without querying
        // adapters.
        if (iCachedRewardVideoStatusListener == null) {
            return;
        }
        // A missing position or platform list is answered as unavailable rather than ignored.
        if (adPositionBean == null || adPositionBean.getPlatforms() == null) {
            iCachedRewardVideoStatusListener.unavailable();
            return;
        }

        // One bean is reused for every platform: only the selected strategy changes per pass, so
        // each adapter sees the same position with its own strategy.
        AdSelectStrategyBean adSelectStrategyBean = new AdSelectStrategyBean();
        adSelectStrategyBean.setAdPositionBean(adPositionBean);
        for (AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean : adPositionBean.getPlatforms()) {
            if (strategyBean == null) {
                continue;
            }
            // Platforms are checked in config order, and the first adapter that reports a cached
            // video wins. For example, with platforms [A, B], if A has no adapter or no cache and
            // B is cached, available() is called once after B is checked.
            AbsAdAdapter absAdAdapter = AdManager.getInstance().getAbsAdAdapter(strategyBean.getPlatform());
            adSelectStrategyBean.setSelectedStrategy(strategyBean);
            // A null adapter just skips to the next platform; it is not treated as an error.
            if (absAdAdapter != null && absAdAdapter.isVideoAdCached(adSelectStrategyBean)) {
                AdLogUtils.logPriority(TAG, "当前有激励视频缓存", adSelectStrategyBean);
                iCachedRewardVideoStatusListener.available();
                return;
            }
        }
        // Reached when the list is empty, every entry is null, or no adapter had a cached video.
        iCachedRewardVideoStatusListener.unavailable();
    }

    /**
     * 释放激励视频文件
     */
    @Override
    public void releaseVideoFile(long adPositionId) {
        // Returns early when there is no adapter collection; each null adapter inside it is
        // skipped.
        if (AdapterUtil.getAllAdapter() == null)
            return;

        // Every adapter is asked to release, since any platform may hold files for this position.
        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            if (absAdAdapter != null) {
                absAdAdapter.releaseVideoFile(adPositionId);
            }
        }
    }

    /**
     * 传给三方sdk layout，等待广告填充和展示
     */
    @Override
    public void addAdViewToContainer(final AdLayout AdLayout,
                                     NativeAdParamWrapper nativeAdParamWrapper,
                                     final INativeAdShowListener iAdShowListenter,
                                     final INativeVideoAdListener iNativeVideoAdListener) {


        // Unlike the request methods, this shows an already loaded native ad, so it uses the
        // strategy stored in the wrapper by the earlier load and does not register a timeout.
        final AdSelectStrategyBean adSelectStrategyBean = nativeAdParamWrapper.getAdSelectStrategyBean();
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            AdLogUtils.logError(TAG, "AbsAdHandler.addAdViewToContainer() -> 没有可用的策略");
            if (iAdShowListenter != null) {
                iAdShowListenter.onFail(new ErrorBean("AbsAdHandler.addAdViewToContainer() -> 没有可用的策略", new DefaultContextInfo(null)));
            }
            return;
        }

        // The adapter is chosen by the platform of the strategy that won the load, so the view
        // comes from the same platform that supplied the data.
        AbsAdAdapter absAdAdapter = AdapterUtil.getAdAdapter(adSelectStrategyBean.getSelectedStrategy().getPlatform());
        if (absAdAdapter == null) {
            AdLogUtils.logError(TAG, "AbsAdHandler.addAdViewToContainer() -> absAdManager == null");
            if (iAdShowListenter != null) {
                iAdShowListenter.onFail(new ErrorBean("AbsAdHandler.addAdViewToContainer() -> absAdManager == null", new DefaultContextInfo(null)));
            }
            return;
        }

        AdLogUtils.logStrategy(TAG, "AbsAdHandler.addAdViewToContainer() -> 商业广告 —> start", adSelectStrategyBean);


        // The adapter builds the ad view and hands it back through onSuccess. The show and video
        // listeners are also passed straight to the adapter, so it may report further events on
        // them itself.
        absAdAdapter.getClickAdViewShow(AdLayout.getContext(), nativeAdParamWrapper, new IAdViewGetListener() {

            @Override
            public void onFail(ErrorBean Errorbean) {
                AdLogUtils.logError(TAG, Errorbean.getErrorMsg());
                if (iAdShowListenter != null) {
                    iAdShowListenter.onFail(Errorbean);
                }
            }

            @Override
            public void onSuccess(View view, BaseAdViewHolder baseAdViewHolder) {
                // A success without both a view and a holder is turned into a failure for the
                // caller.
                if (view == null || baseAdViewHolder == null) {
                    AdLogUtils.logError(TAG, "AbsAdHandler.addAdViewToContainer() -> 广告失败：view == null || adContainer==null");
                    if (iAdShowListenter != null) {
                        iAdShowListenter.onFail(new ErrorBean("AbsAdHandler.addAdViewToContainer() -> 广告失败：view == null || adContainer==null", new DefaultContextInfo(null)));
                    }
                    return;
                }

                AdLogUtils.logStrategy(TAG, "AbsAdHandler.addAdViewToContainer() -> 商业广告 —> success", adSelectStrategyBean);

                // A View can have only one parent, so before adding it to AdLayout the view is
                // detached by clearing its current parent. This clears every child of that parent,
                // not just this view. Any exception is printed and the method goes on.
                try {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    if (null != parent) {
                        parent.removeAllViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

                // AdLayout is emptied first so it holds only this ad view; previous ad content is
                // dropped.
                AdLayout.removeAllViews();
                AdLayout.addView(view);
                try {
                    // The holder is attached after the view is added; an exception here is printed
                    // and does not stop the ad from being shown.
                    AdLayout.setBaseViewHolder(baseAdViewHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdLayout.setVisibility(View.VISIBLE);

                // onShow carries the strategy that produced the view, so the caller knows which
                // platform is displayed.
                if (iAdShowListenter != null) {
                    iAdShowListenter.onShow(new DefaultContextInfo(adSelectStrategyBean.getSelectedStrategy()));
                }
            }
        }, iAdShowListenter, iNativeVideoAdListener);
    }



    /**
     * 销毁开屏广告
     */
    @Override
    public void releaseSplashAd() {

        // Asks every registered adapter to release its splash ad; null adapters are skipped.
        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            if (absAdAdapter != null) {
                absAdAdapter.releaseSplashAd();
            }
        }
    }

    /**
     * 销毁自渲染广告
     */
    @Override
    public void releaseNativeAd() {
        // Releases native ads for all positions on every adapter; returns early if there is no
        // adapter collection.
        if (AdapterUtil.getAllAdapter() == null)
            return;

        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            if (absAdAdapter != null) {
                absAdAdapter.releaseNativeAd();
            }
        }
    }

    /**
     * 销毁指定广告位的自渲染广告
     */
    @Override
    public void releaseNativeAd(long adPositionId) {
        // Position-scoped variant: each adapter releases only what belongs to adPositionId.
        if (AdapterUtil.getAllAdapter() == null)
            return;

        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            if (absAdAdapter != null) {
                absAdAdapter.releaseNativeAd(adPositionId);
            }
        }
    }

    /**
     * 请求自渲染广告
     */
    @Override
    public void requestAdShowData(Context context, AdConfigDataResponse.AdPositionBean adPositionBean, NativeAdRequestParam nativeAdRequestParam, IAdDataLoadListener iAdDataLoadListener) {
        // Checked first because the entrance report and sendTimeOutCallback both read the request
        // param.
        Preconditions.checkNotNull(nativeAdRequestParam, true);
        Preconditions.checkNotNull(mHandler, true);

        // An illegal strategy fails the caller at once, before any report or timeout is sent.
        AdSelectStrategyBean adSelectStrategyBean = AdStrategyUtil.convertToAdStrategySelectBean(adPositionBean);
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(new ErrorBean("没有可用的配置", new DefaultContextInfo(null)));
            }
            return;
        }

        //进入上报
        NativeAdReportUtils.doRequestEntranceReport(nativeAdRequestParam,
                adPositionBean,
                "3",
                null);

        // The position id is used only in log text along the walk.
        long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();
        AdLogUtils.logPriority(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,当前策略列表：", adSelectStrategyBean);
        AdLog.i(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,开始遍历");

        // Native requests use category "3", a default total timeout of 10000 ms passed to
        // TimeoutUtil, and 2000 ms as the per-level value carried for reporting.
        sendTimeOutCallback(nativeAdRequestParam, adPositionBean, "3",
                iAdDataLoadListener, getTimeOut(adPositionBean, 10000L), 2000L);

        // The walk state and request param are bundled in one wrapper; absAdRequestShowData
        // replaces the strategy inside it at each level, and the same wrapper is what the caller
        // finally receives on success.
        NativeAdParamWrapper nativeAdParamWrapper = AdStrategyUtil.getParamWrapper(adSelectStrategyBean, nativeAdRequestParam);
        // Starts the native walk; the start time is passed down unchanged through every recursive
        // call.
        absAdRequestShowData(context, new StringBuilder(), System.currentTimeMillis(), nativeAdParamWrapper, iAdDataLoadListener);
    }

    /**
     * 请求蒙层广告
     */
    @Override
    public void requestMantleAdData(Context context, AdConfigDataResponse.AdPositionBean adPositionBean, MantleAdRequestParam mantleAdRequestParam, IMantleAdLoadListener iMantleAdLoadListener) {

        // Same setup as the native request: null check, legal-strategy check, timeout registration
        // and then the walk, but with no entrance or exit reports.
        Preconditions.checkNotNull(mantleAdRequestParam, true);
        Preconditions.checkNotNull(mHandler, true);

        AdSelectStrategyBean adSelectStrategyBean = AdStrategyUtil.convertToAdStrategySelectBean(adPositionBean);
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (iMantleAdLoadListener != null) {
                iMantleAdLoadListener.onFail(new ErrorBean("没有可用的配置", new DefaultContextInfo(null)));
            }
            return;
        }
        long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();
        AdLogUtils.logPriority(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,当前策略列表：", adSelectStrategyBean);
        AdLog.i(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,开始遍历");

        // Overlay requests use the same category "3" and the same 10000 ms default and 2000 ms
        // per-level values as native requests.
        sendTimeOutCallback(mantleAdRequestParam, adPositionBean, "3",
                iMantleAdLoadListener, getTimeOut(adPositionBean, 10000L), 2000L);

        // Starts the overlay walk; unlike the native walk, the strategy bean is passed as its own
        // argument and a new one is handed to each recursive call.
        absAdRequestMantleAd(context, new StringBuilder(), System.currentTimeMillis(), mantleAdRequestParam, adSelectStrategyBean, iMantleAdLoadListener);
    }

    /**
     * 蒙层销毁
     */
    @Override
    public void releaseMantleAd() {
        if (AdapterUtil.getAllAdapter() == null)
            return;

        for (int i = 0; i < AdapterUtil.getAllAdapter().size(); i++) {
            AbsAdAdapter absAdAdapter = AdapterUtil.getAllAdapter().valueAt(i);
            if (absAdAdapter != null) {
                absAdAdapter.releaseMantleAd();
            }
        }
    }

    /**
     * 请求并展示开屏广告
     */
    @Override
    public void showSplashAd(AdConfigDataResponse.AdPositionBean adPositionBean, SplashAdRequestParam adRequestParam, AdSplashAdWrapper adSplashAdWrapper, ISplashAdShowListener iSplashAdShowListener) {

        // Splash follows the same setup as the other requests, but uses shorter and longer values,
        // shown below.
        Preconditions.checkNotNull(adRequestParam, true);
        Preconditions.checkNotNull(mHandler, true);

        AdSelectStrategyBean adSelectStrategyBean = AdStrategyUtil.convertToAdStrategySelectBean(adPositionBean);
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (iSplashAdShowListener != null) {
                iSplashAdShowListener.onFail(new ErrorBean("没有可用的配置", new DefaultContextInfo(null)));
            }
            return;
        }

        long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();
        AdLogUtils.logPriority(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,当前策略列表：", adSelectStrategyBean);
        AdLog.i(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,开始遍历");

        // Splash uses category "1", a default total timeout of 5000 ms passed to TimeoutUtil, and
        // 3000 ms per level for reporting.
        sendTimeOutCallback(adRequestParam, adPositionBean, "1",
                iSplashAdShowListener, getTimeOut(adPositionBean, 5000L), 3000L);

        // The splash wrapper is passed unchanged to every level; a null wrapper ends the walk with
        // an error at its first step.
        absShowSplashAd(adRequestParam, new StringBuilder(), System.currentTimeMillis(), adSelectStrategyBean, adSplashAdWrapper, iSplashAdShowListener);
    }


    /* ***********************************************************************************************
     * 逻辑中枢层，实际是个递归方法
     ************************************************************************************************/
    private void absDownloadVideo(final Activity activity, final StringBuilder errStrBuilder, final AdRequestParam adRequestParam,
                                  final AdSelectStrategyBean adSelectStrategyBean, final long startTimeMillis, final IRewardVideoDownloadListener iAdVideoDownloadListener) {

        // Every level appends to this shared builder, so a null one cannot be recovered and is
        // thrown instead of being reported through the listener.
        if (errStrBuilder == null) {
            AdLog.e(TAG_STRATEGY, "请求激励视频广告，递归遍历, errStrBuilder为空 --> 结束遍历");
            throw new RuntimeException("AbsAdHandler.absDownloadVideo() -> errStrBuilder==null");
        }

        //stop condition1   所有配置走完 || 当前策略本身就不合法
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {

            // The final error is sent only when the caller gave a listener; onError removes the
            // pending entry and fails that listener.
            if (iAdVideoDownloadListener != null) {

                // The log level tells the two endings apart: strategies still left in the list
                // means the bean became illegal unexpectedly, while an empty list means every
                // strategy was tried.
                if (adSelectStrategyBean != null && adSelectStrategyBean.getUnSelectStrategyList() != null && adSelectStrategyBean.getUnSelectStrategyList().size() > 0) {
                    AdLog.e(TAG_STRATEGY, "请求激励视频广告，递归遍历, 当前选中的策略不合法（出现异常了，因为还有策略未走完） --> 结束遍历");
                } else {
                    AdLog.i(TAG_STRATEGY, "请求激励视频广告，递归遍历, 当前选中的策略不合法（可能是因为所有策略都已走完） --> 结束遍历");
                }

                errStrBuilder.append("\n");
                errStrBuilder.append("AbsAdHandler.downloadRewardVideo() -> 策略不合法||策略已用完");

                // Ends the walk; the accumulated builder text, one line per failed level, becomes
                // the message of the ErrorBean.
                onError(adRequestParam.getUuid(), errStrBuilder.toString());
            }

            return;
        }

        long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();

        //stop condition2   当前策略本身合法，但是策略上有不可用的因素，所以就继续找下一级的策略，直至不合法
        if (!AdStrategyUtil.isAdStrategyAvailable(adSelectStrategyBean.getSelectedStrategy())) {

            // The strategy is legal but marked unavailable, so it is reported with failed reason
            // 12 at its index and the walk moves to the next strategy without calling any adapter.
            errStrBuilder.append("\n");
            errStrBuilder.append("platform = ").append(adSelectStrategyBean.getSelectedStrategy().getPlatform())
                    .append(",策略不可用");

            AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历, 当前选中的策略不可用，开始漏到下一层");

            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("ywad_failed_reason", String.valueOf(12));

            // The index of the skipped level is written as ywad_pos in doAnswerReport; 2000 ms is
            // the per-level value used to look up the group id.
            int index = adSelectStrategyBean.getCurrentIndex();
            doAnswerReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(),
                    "2", 2000L, false, index, reportMap);

            // retrySelectStrategy produces the next level's bean. Recursion ends when it returns a
            // bean that isAdSelectStrategyLegal rejects, which the first check of the next call
            // catches.
            AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
            absDownloadVideo(activity, errStrBuilder, adRequestParam, adSelectStrategyBeanNext, startTimeMillis, iAdVideoDownloadListener);
            return;
        }

        //adapter
        AbsAdAdapter absAdAdapter = AdapterUtil.getAdAdapter(adSelectStrategyBean.getSelectedStrategy().getPlatform());
        // A platform with no registered adapter is skipped like an unavailable one, but no answer
        // report is sent for it.
        if (absAdAdapter == null) {
            errStrBuilder.append("\n");
            errStrBuilder.append("platform = ").append(adSelectStrategyBean.getSelectedStrategy().getPlatform())
                    .append(",adAdapter is null");

            AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,"
                    + "platform " + adSelectStrategyBean.getSelectedStrategy().getPlatform() +" 实例化adapter失败，开始漏到下一层");

            AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
            absDownloadVideo(activity, errStrBuilder, adRequestParam, adSelectStrategyBeanNext, startTimeMillis, iAdVideoDownloadListener);
            return;
        }


        // Captured as final so the async callbacks below log the level that issued the request.
        final int index = adSelectStrategyBean.getCurrentIndex();

        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,第" + index + "层级开始请求" + " uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);

        //ad request
        absAdAdapter.downloadRewardVideo(activity, adRequestParam, adSelectStrategyBean, new IAbsRewardVideoDownloadListener() {
            @Override
            public void onSuccess(AdContextInfo adContextInfo) {
                // A missing entry means the timeout or another path already answered, so a late
                // success is only logged. The ad is not delivered to the caller.
                if (isValid(adRequestParam.getUuid())) {
                    // onLoaded removes the entry; only a non-null result proves this callback won
                    // the race with the timeout, so a success after a concurrent timeout is
                    // dropped.
                    IAdBaseErrorListener result = onLoaded(adRequestParam.getUuid());
                    if (result != null) {
                        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,第" + index + "层成功，结果成功--> 结束遍历,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);

                        if (iAdVideoDownloadListener != null) {
                            iAdVideoDownloadListener.onSuccess(adContextInfo);
                        }
                    }
                } else {
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,第" + index + "层成功，回调成功之前就超总时了,本次请求到的广告会被缓存下来,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                }
            }

            @Override
            public void onFail(ErrorBean Errorbean) {
                // On a platform failure, the walk falls through to the next strategy only while
                // the request is still pending; after a timeout, further levels are not tried.
                if (isValid(adRequestParam.getUuid())) {
                    String errorMsg = Errorbean.getErrorMsg();
                    AdLogUtils.logError(TAG, errorMsg);
                    errStrBuilder.append("\n").append(errorMsg);

                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,第" + index + "层请求失败即将往下漏，msg:" + errorMsg + ",uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                    // Recursion continues from inside the adapter callback, so each level starts
                    // only after the previous one has reported its result.
                    AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
                    absDownloadVideo(activity, errStrBuilder, adRequestParam, adSelectStrategyBeanNext, startTimeMillis, iAdVideoDownloadListener);
                } else {
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求激励视频广告，递归遍历,第" + index + "层失败，回调失败之前就超总时了,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                }
            }
        });
    }

    /**
     * Splash variant of the walk. The legal-and-wrapper check wraps the whole request path, and
     * the final failure code at the end runs only when that check fails, in place of an early
     * return at the top.
     */
    private void absShowSplashAd(final SplashAdRequestParam adRequestParam, final StringBuilder errStrBuilder, final long startTimeMillis,
                                 final AdSelectStrategyBean adSelectStrategyBean, final AdSplashAdWrapper adSplashAdWrapper, final ISplashAdShowListener iSplashAdShowListener) {

        // A null builder is a programming error and is thrown, as in the other walks.
        if (errStrBuilder == null) {
            AdLog.e(TAG_STRATEGY, "请求开屏广告，递归遍历, errStrBuilder为空 --> 结束遍历");
            throw new RuntimeException("AbsAdHandler.absShowSplashAd() -> errStrBuilder==null");
        }

        //转换后的adSelectStrategyBean是否合法
        if (adSplashAdWrapper != null && AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {

            // An unavailable splash strategy is reported with reason 12 and category "1", using
            // 3000 ms for the group id lookup, and the walk skips it.
            if (!AdStrategyUtil.isAdStrategyAvailable(adSelectStrategyBean.getSelectedStrategy())) {

                errStrBuilder.append("\n");
                errStrBuilder.append("AbsAdHandler.absAdRequestShowData() -> 请求参数异常:strategyBean is unavailable.");

                HashMap<String, String> reportMap = new HashMap<>();
                reportMap.put("ywad_failed_reason", String.valueOf(12));

                doAnswerReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(),
                        "1", 3000L, false, adSelectStrategyBean.getCurrentIndex(), reportMap);
                AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
                absShowSplashAd(adRequestParam, errStrBuilder, startTimeMillis, adSelectStrategyBeanNext, adSplashAdWrapper, iSplashAdShowListener);
                return;
            }

            // Final so the listener below can use it in its logs.
            final long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();

            //adapter
            int platform = adSelectStrategyBean.getSelectedStrategy().getPlatform();
            // A missing adapter skips to the next strategy without an answer report.
            AbsAdAdapter absAdAdapter = AdapterUtil.getAdAdapter(platform);
            if (absAdAdapter == null) {
                errStrBuilder.append("\n");
                errStrBuilder.append("platform = ").append(platform).append(" adAdapter is null");
                AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
                AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,platform " + platform +" 实例化adapter失败，开始漏到下一层");
                absShowSplashAd(adRequestParam, errStrBuilder, startTimeMillis, adSelectStrategyBeanNext, adSplashAdWrapper, iSplashAdShowListener);
                return;
            }


            // Index of this level, kept for the listener's logs.
            final int index = adSelectStrategyBean.getCurrentIndex();
            AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,第" + index + "层级开始请求" + " uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);

            // One listener per level: its isValid field decides whether later display events from
            // this platform are forwarded to the caller.
            absAdAdapter.showSplashViewAd(adRequestParam, adSelectStrategyBean, adSplashAdWrapper, new ISplashAdShowListener() {

                // Starts true, so exposure, click, tick or complete events that arrive before
                // onShow or onFail are forwarded; onShow and onFail then recompute it.
                private boolean isValid = true;

                @Override
                public void onShow(AdContextInfo adContextInfo) {

                    // First check: if the uuid is no longer pending, this level's show came after
                    // the timeout, and isValid stays false so the later display events are dropped
                    // too.
                    isValid = isValid(adRequestParam.getUuid());
                    if (isValid) {
                        if (iSplashAdShowListener != null) {
                            AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,第" + index + "层成功，结果成功--> 结束遍历,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                            // onShow is passed on only if this call removed the pending entry.
                            isValid = onLoaded(adRequestParam.getUuid()) != null;
                            if (isValid) {
                                iSplashAdShowListener.onShow(adContextInfo);
                            }
                        }
                    } else {
                        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,第" + index + "层成功，回调成功之前就超总时了,本次请求到的广告会被缓存下来,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                    }
                }

                @Override
                public void onExposed() {
                    // Exposure, click, complete and tick events are only forwarded while this
                    // level's listener is still valid, which ties them to the platform that won.
                    if (isValid && iSplashAdShowListener != null) {
                        AdLogUtils.logStrategy(TAG, "AbsAdHandler.absShowSplashAd() -> 开屏广告onExposed", adSelectStrategyBean);
                        iSplashAdShowListener.onExposed();
                    }
                }

                @Override
                public void onClick(int type) {
                    if (isValid && iSplashAdShowListener != null) {
                        AdLogUtils.logStrategy(TAG, "AbsAdHandler.absShowSplashAd() -> 开屏广告click", adSelectStrategyBean);
                        iSplashAdShowListener.onClick(type);
                    }
                }

                @Override
                public void onComplete() {
                    if (isValid && iSplashAdShowListener != null) {
                        AdLogUtils.logStrategy(TAG, "AbsAdHandler.absShowSplashAd() -> 开屏广告complete", adSelectStrategyBean);
                        iSplashAdShowListener.onComplete();
                    }
                }

                @Override
                public void onADTick(long time) {
                    if (isValid && iSplashAdShowListener != null) {
                        AdLogUtils.logStrategy(TAG, "AbsAdHandler.absShowSplashAd() -> 开屏广告onADTick " + time, adSelectStrategyBean);
                        iSplashAdShowListener.onADTick(time);
                    }
                }

                @Override
                public void onFail(ErrorBean Errorbean) {
                    // A failure after the timeout leaves isValid false and stops the walk;
                    // otherwise the walk moves to the next strategy.
                    isValid = isValid(adRequestParam.getUuid());
                    if (isValid) {
                        String errorMsg = Errorbean.getErrorMsg();
                        AdLogUtils.logError(TAG, errorMsg);
                        errStrBuilder.append("\n").append(errorMsg);
                        AdSelectStrategyBean newAdSelectStrategyBean = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
                        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,第" + index + "层请求失败即将往下漏，msg:" + errorMsg + ",uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                        absShowSplashAd(adRequestParam, errStrBuilder, startTimeMillis, newAdSelectStrategyBean, adSplashAdWrapper, iSplashAdShowListener);
                    } else {
                        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求开屏广告，递归遍历,第" + index + "层失败，回调失败之前就超总时了,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                    }
                }

            });
            // The request is now in flight; the code below runs only when the strategy was illegal
            // or the splash wrapper was null.
            return;
        }

        // The log level separates an unexpected illegal bean (strategies left) from a list that
        // has run out.
        if (adSelectStrategyBean != null && adSelectStrategyBean.getUnSelectStrategyList() != null && adSelectStrategyBean.getUnSelectStrategyList().size() > 0) {
            AdLog.e(TAG_STRATEGY, "请求开屏广告，递归遍历, 当前选中的策略不合法（出现异常了，因为还有策略未走完） --> 结束遍历");
        } else {
            AdLog.i(TAG_STRATEGY, "请求开屏广告，递归遍历, 当前选中的策略不合法（可能是因为所有策略都已走完） --> 结束遍历");
        }

        errStrBuilder.append("\n");
        errStrBuilder.append("AbsAdHandler.absShowSplashAd() -> 当前策略不合法或全部策略已遍历完");

        // Splash calls onError whether or not a listener was given; onError fails whatever
        // listener is pending under the uuid.
        onError(adRequestParam.getUuid(), errStrBuilder.toString());

    }

    /**
     * Native variant of the walk. The strategy travels inside nativeAdParamWrapper and is replaced
     * there at each level, so the wrapper always holds the strategy currently being tried.
     */
    private void absAdRequestShowData(final Context context, final StringBuilder errStrBuilder, final long startTimeMillis,
                                      final NativeAdParamWrapper nativeAdParamWrapper, final IAdDataLoadListener iAdDataLoadListener) {

        if (errStrBuilder == null) {
            AdLog.e(TAG_STRATEGY, "请求自渲染广告，递归遍历, errStrBuilder为空 --> 结束遍历");
            throw new RuntimeException("AbsAdHandler.absAdRequestShowData() -> errStrBuilder==null");
        }

        // Read from the wrapper on each call, so after setAdSelectStrategyBean the recursive call
        // sees the next strategy.
        final NativeAdRequestParam adRequestParam = nativeAdParamWrapper.getAdRequestParam();
        final AdSelectStrategyBean adSelectStrategyBean = nativeAdParamWrapper.getAdSelectStrategyBean();

        //stop condition1   所有配置走完 || 当前策略本身就不合法
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {

            // The log level separates an unexpected illegal bean (strategies left) from a list
            // that has run out.
            if (adSelectStrategyBean != null && adSelectStrategyBean.getUnSelectStrategyList() != null && adSelectStrategyBean.getUnSelectStrategyList().size() > 0) {
                AdLog.e(TAG_STRATEGY, "请求自渲染广告，递归遍历, 当前选中的策略不合法（出现异常了，因为还有策略未走完） --> 结束遍历");
            } else {
                AdLog.i(TAG_STRATEGY, "请求自渲染广告，递归遍历, 当前选中的策略不合法（可能是因为所有策略都已走完） --> 结束遍历");
            }

            errStrBuilder.append("\n");
            errStrBuilder.append("AbsAdHandler.absAdRequestShowData() -> 请求参数异常:AdSelectStrategy is illegal.");

            // The pending listener is failed before the exit report is sent.
            onError(adRequestParam.getUuid(), errStrBuilder.toString());

            //退出上报
            HashMap<String, String> reportMap = new HashMap<>();
            // Exit report for a walk that ran out of strategies, sent with failed reason 3, no
            // strategy, and a position only when the bean is non-null.
            reportMap.put("ywad_failed_reason", String.valueOf(3));
            AdConfigDataResponse.AdPositionBean adPositionBean = null;
            // The bean may be null here, since it failed the legality check, so the position is
            // read only when it exists.
            if(Preconditions.checkNotNull(adSelectStrategyBean)){
                adPositionBean = adSelectStrategyBean.getAdPositionBean();
            }
            NativeAdReportUtils.doResponseExitReport(adRequestParam, adPositionBean, null,
                    "3", true, reportMap);

            return;
        }

        // Final so the success callback can use it in the exit report.
        final AdConfigDataResponse.AdPositionBean adPositionBean = adSelectStrategyBean.getAdPositionBean();
        final long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();

        //stop condition2   当前策略本身合法，但是策略上有不可用的因素，所以就继续找下一级的策略，直至不合法
        if (!AdStrategyUtil.isAdStrategyAvailable(adSelectStrategyBean.getSelectedStrategy())) {

            // Unavailable native strategy: reported with reason 12 and category "3" at its index,
            // then skipped.
            errStrBuilder.append("\n");
            errStrBuilder.append("AbsAdHandler.absAdRequestShowData() -> 请求参数异常:strategyBean is unavailable.");

            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("ywad_failed_reason", String.valueOf(12));
            doAnswerReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(),
                    "3", 2000L, false, adSelectStrategyBean.getCurrentIndex(), reportMap);


            AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
            // The wrapper is updated before recursing, because the next call reads the strategy
            // from the wrapper and not from a parameter.
            nativeAdParamWrapper.setAdSelectStrategyBean(adSelectStrategyBeanNext);


            AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历, 当前选中的策略不可用，开始漏到下一层");

            absAdRequestShowData(context, errStrBuilder, startTimeMillis, nativeAdParamWrapper, iAdDataLoadListener);
            return;
        }

        //adapter
        final int platform = adSelectStrategyBean.getSelectedStrategy().getPlatform();
        // A missing adapter advances the wrapper to the next strategy and recurses, without an
        // answer report.
        final AbsAdAdapter absAdAdapter = AdapterUtil.getAdAdapter(platform);
        if (absAdAdapter == null) {
            errStrBuilder.append("\n");
            errStrBuilder.append("absAdManager 为空,platform = ").append(adSelectStrategyBean.getSelectedStrategy().getPlatform());
            AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
            nativeAdParamWrapper.setAdSelectStrategyBean(adSelectStrategyBeanNext);

            AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,platform " + platform +" 实例化adapter失败，开始漏到下一层");

            absAdRequestShowData(context, errStrBuilder, startTimeMillis, nativeAdParamWrapper, iAdDataLoadListener);
            return;
        }


        final int index = adSelectStrategyBean.getCurrentIndex();

        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,第" + index + "层级开始请求" + " uuid=" + nativeAdParamWrapper.getAdRequestParam().getUuid(), adSelectStrategyBean);

        // The adapter fills the loaded data into the wrapper it is given; that same wrapper is
        // passed to the caller on success.
        absAdAdapter.requestAdShowData(context, nativeAdParamWrapper, new AbsNativeDataLoadListener() {

            @Override
            public void onLoadSuccess(boolean isOldVersionRequest, AdSelectStrategyBean adSelectStrategyBean) {
                // A success after the timeout is only logged; the caller is not called back and no
                // exit report is sent.
                if (isValid(adRequestParam.getUuid())) {
                    IAdBaseErrorListener result = onLoaded(adRequestParam.getUuid());
                    if (result != null) {
                        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,第" + index + "层成功，结果成功--> 结束遍历,uuid=" + nativeAdParamWrapper.getAdRequestParam().getUuid(), adSelectStrategyBean);

                        // On a won race the caller gets the wrapper, followed by an exit report
                        // that names the strategy the adapter passed back in this callback; that
                        // strategy parameter hides the outer bean of the same name.
                        if (iAdDataLoadListener != null) {
                            iAdDataLoadListener.onLoadSuccess(nativeAdParamWrapper);
                        }
                        //退出上报
                        NativeAdReportUtils.doResponseExitReport(adRequestParam,
                                adPositionBean,
                                adSelectStrategyBean.getSelectedStrategy(),
                                "3",
                                true,
                                null);
                    }
                } else {
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,第" + index + "层成功，回调成功之前就超总时了,本次请求到的广告会被缓存下来,uuid=" + nativeAdParamWrapper.getAdRequestParam().getUuid(), adSelectStrategyBean);
                }
            }

            @Override
            public void onFail(ErrorBean Errorbean) {
                // While still pending, the wrapper is advanced and the walk recurses; after the
                // timeout, nothing more is tried.
                if (isValid(adRequestParam.getUuid())) {
                    String errorMsg = Errorbean.getErrorMsg();
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,第" + index + "层请求失败即将往下漏，msg:" + errorMsg + ",uuid=" + nativeAdParamWrapper.getAdRequestParam().getUuid(), adSelectStrategyBean);
                    errStrBuilder.append("\n").append(errorMsg);
                    AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
                    // Must come before the recursive call, which reads the next strategy from the
                    // wrapper.
                    nativeAdParamWrapper.setAdSelectStrategyBean(adSelectStrategyBeanNext);
                    absAdRequestShowData(context, errStrBuilder, startTimeMillis, nativeAdParamWrapper, iAdDataLoadListener);
                } else {
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求自渲染广告，递归遍历,第" + index + "层失败，回调失败之前就超总时了,uuid=" + nativeAdParamWrapper.getAdRequestParam().getUuid(), adSelectStrategyBean);
                }
            }
        });

    }

    /**
     * Overlay variant of the walk. The structure is the same as the native one, but the bean is
     * passed directly and no exit reports are sent.
     */
    private void absAdRequestMantleAd(final Context context, final StringBuilder errStrBuilder, final long startTimeMillis,
                                      final MantleAdRequestParam adRequestParam, final AdSelectStrategyBean adSelectStrategyBean,
                                      final IMantleAdLoadListener iMantleAdLoadListener) {

        if (errStrBuilder == null) {
            AdLog.e(TAG_STRATEGY, "请求蒙层广告，递归遍历, errStrBuilder为空 --> 结束遍历");
            throw new RuntimeException("AbsAdHandler.absAdRequestMantleAd() -> errStrBuilder==null");
        }

        //stop condition1   所有配置走完 || 当前策略本身就不合法
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {

            // The log level separates an unexpected illegal bean (strategies left) from a list
            // that has run out.
            if (adSelectStrategyBean != null && adSelectStrategyBean.getUnSelectStrategyList() != null && adSelectStrategyBean.getUnSelectStrategyList().size() > 0) {
                AdLog.e(TAG_STRATEGY, "请求蒙层广告，递归遍历, 当前选中的策略不合法（出现异常了，因为还有策略未走完） --> 结束遍历");
            } else {
                AdLog.i(TAG_STRATEGY, "请求蒙层广告，递归遍历, 当前选中的策略不合法（可能是因为所有策略都已走完） --> 结束遍历");
            }

            errStrBuilder.append("\n");
            errStrBuilder.append("AbsAdHandler.absAdRequestMantleAd() -> 请求参数异常:AdSelectStrategy is illegal.");

            // Fails the pending listener with the accumulated builder text and ends the walk.
            onError(adRequestParam.getUuid(), errStrBuilder.toString());
            return;
        }


        final long adPositionId = adSelectStrategyBean.getAdPositionBean().getId();

        //stop condition2   当前策略本身合法，但是策略上有不可用的因素，所以就继续找下一级的策略，直至不合法
        if (!AdStrategyUtil.isAdStrategyAvailable(adSelectStrategyBean.getSelectedStrategy())) {

            // An unavailable overlay strategy is skipped after an answer report with reason 12.
            errStrBuilder.append("\n");
            errStrBuilder.append("AbsAdHandler.absAdRequestMantleAd() -> 请求参数异常:strategyBean is unavailable.");

            // The next bean is built before the report, but the report still describes the skipped
            // level through the current bean.
            AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);

            AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历, 当前选中的策略不可用，开始漏到下一层");

            //当前层级不可用的上报
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("ywad_failed_reason", String.valueOf(12));
            // Category "3" and 2000 ms match the values the overlay request registered with
            // sendTimeOutCallback.
            doAnswerReport(adRequestParam,
                    adSelectStrategyBean.getAdPositionBean(),
                    adSelectStrategyBean.getSelectedStrategy(),
                    "3",
                    2000L,
                    false,
                    adSelectStrategyBean.getCurrentIndex(),
                    reportMap);

            absAdRequestMantleAd(context, errStrBuilder, startTimeMillis, adRequestParam, adSelectStrategyBeanNext, iMantleAdLoadListener);
            return;
        }

        //adapter
        final int platform = adSelectStrategyBean.getSelectedStrategy().getPlatform();
        // A missing adapter moves straight to the next strategy, without a report.
        final AbsAdAdapter absAdAdapter = AdapterUtil.getAdAdapter(platform);
        if (absAdAdapter == null) {
            errStrBuilder.append("\n");
            errStrBuilder.append("absAdManager 为空,platform = ").append(adSelectStrategyBean.getSelectedStrategy().getPlatform());
            AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
            AdLog.e(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,platform " + platform +" 实例化adapter失败，开始漏到下一层");
            absAdRequestMantleAd(context, errStrBuilder, startTimeMillis, adRequestParam, adSelectStrategyBeanNext, iMantleAdLoadListener);
            return;
        }


        final int index = adSelectStrategyBean.getCurrentIndex();

        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,第" + index + "层级开始请求" + " uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);

        // The loaded list is handed unchanged to the caller when this level wins.
        absAdAdapter.requestMantleAdData(context, adRequestParam, adSelectStrategyBean, new IMantleAdLoadListener() {

            @Override
            public void onLoadSuccess(List<MantleAd> models) {
                // isValid filters out late callbacks after the timeout; a non-null onLoaded result
                // then confirms this call is the one that removed the entry.
                if (isValid(adRequestParam.getUuid())) {
                    IAdBaseErrorListener result = onLoaded(adRequestParam.getUuid());
                    if (result != null) {
                        AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,第" + index + "层成功，结果成功--> 结束遍历,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);

                        if (iMantleAdLoadListener != null) {
                            iMantleAdLoadListener.onLoadSuccess(models);
                        }
                    }
                } else {
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,第" + index + "层成功，回调成功之前就超总时了,本次请求到的广告会被缓存下来,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                }
            }

            @Override
            public void onFail(ErrorBean Errorbean) {
                // The walk continues on failure only while the request is still pending.
                if (isValid(adRequestParam.getUuid())) {
                    String errorMsg = Errorbean.getErrorMsg();
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,第" + index + "层请求失败，msg:" + errorMsg + ",uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                    errStrBuilder.append("\n").append(errorMsg);
                    AdSelectStrategyBean adSelectStrategyBeanNext = AdStrategyUtil.retrySelectStrategy(adSelectStrategyBean);
                    absAdRequestMantleAd(context, errStrBuilder, startTimeMillis, adRequestParam, adSelectStrategyBeanNext, iMantleAdLoadListener);
                } else {
                    AdLogUtils.logStrategy(TAG_STRATEGY, "业务侧广告位：" + adPositionId + ",请求蒙层广告，递归遍历,第" + index + "层失败，回调失败之前就超总时了,uuid=" + adRequestParam.getUuid(), adSelectStrategyBean);
                }

            }
        });
    }

    /* ***********************************************************************************************
     * 工具
     ************************************************************************************************/
    private long getTimeOut(AdConfigDataResponse.AdPositionBean adPositionBean, long def) {
        // The default is passed through to TimeoutUtil, which derives the total timeout from the
        // position config.
        return TimeoutUtil.getTimeOutDelay(adPositionBean, def);
    }

    /**
     * Adds the level index and, when a position is given, its group id for the timeout to the map,
     * then forwards everything to AdReportUtil. A null map is replaced with a new one, while a
     * given map is modified in place. For example, index 2 with timeout 2000 adds ywad_pos "2" and
     * the group id that the position returns for 2000.
     */
    private static void doAnswerReport(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, String adCategory,
                                       long timeout, boolean isContinue, int index, Map<String, String> reportMap) {

        //上报位类数据
        if (reportMap == null) {
            //数据可能为空
            reportMap = new HashMap<>();
        }
        // Index -1 from the timeout wrapper is written as "-1".
        reportMap.put("ywad_pos", index + "");

        if(adPositionBean != null){
            // The group id depends on the timeout value, which is why callers pass their per-level
            // value (2000 or 3000) here.
            reportMap.put(" ywad_group_id", adPositionBean.getGroupId(timeout));
        }

        // isContinue is passed through unchanged; every call in this class passes false.
        AdReportUtil.doAnswerReport(adRequestParam,
                adPositionBean,
                strategyBean,
                adCategory,
                isContinue,
                reportMap);
    }


    /* ***********************************************************************************************
     * 超时
     ************************************************************************************************/
    private void sendTimeOutCallback(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean, String adCategory,
                                     IAdBaseErrorListener iAdBaseLoadListener, long timeout, long singleLevelTimeout) {

        // The request uuid is the key shared by the map, the timeout message and every callback of
        // this request.
        String key = adRequestParam.getUuid();
        AdLog.d(TAG_TIMEOUT, "发送msg，超时后回调給业务侧失败，唯一标识 = " + key + ",超时时间：" + timeout);

        // Registered before the message is posted and before the walk starts, so isValid is
        // already true at the first level. If the same uuid is put again, the older listener is
        // replaced, and the first timeout message for that key will fail the newer one.
        mOutTimeListenerMap.put(key, iAdBaseLoadListener);

        // obtainMessage reuses a message from Android's pool, bound to this Handler.
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_WHAT_LOAD_AD_TIMEOUT;
        // The strategy is null and the index -1 because this timeout covers the whole walk, not
        // one level; singleLevelTimeout goes along only for the group id in the timeout report.
        msg.obj = new AdOuttimeMsgWrapper(key, adRequestParam, adPositionBean, null, adCategory, -1, singleLevelTimeout);

        // A timeout of zero or less posts the message at once, so the request times out as soon as
        // the main thread handles it.
        if (timeout <= 0) {
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }


    /**
     * Terminal failure: removes the entry and fails the listener only if this call got it back, so
     * a request that already timed out or succeeded is not failed twice.
     */
    private static void onError(String key, String errorMsg) {
        AdLog.d(TAG, "onError，key = " + key);
        // Removing here also turns the still-queued timeout message into a no-op when it fires.
        IAdBaseErrorListener remove = mOutTimeListenerMap.remove(key);
        AdLog.d(TAG_TIMEOUT, "唯一标识：" + key + "，onError,移除超时callback, remove = " + remove);
        if (remove != null) {
            remove.onFail(new ErrorBean(errorMsg, new DefaultContextInfo(null)));
        }
    }

    /**
     * Claims the pending entry on success. A null return means the timeout or error path claimed
     * it first, and the caller must then stay silent.
     */
    private static IAdBaseErrorListener onLoaded(String key) {
        // The removal is atomic on the synchronized map, so only one claimant gets a non-null
        // listener.
        IAdBaseErrorListener adBaseLoadListener = mOutTimeListenerMap.remove(key);
        AdLog.d(TAG_TIMEOUT, "唯一标识：" + key + "，onLoaded,移除超时callback, remove = " + adBaseLoadListener);
        return adBaseLoadListener;
    }

    /**
     * Non-claiming check used by callbacks to decide whether to continue; because it does not
     * remove, a winner must still confirm through onLoaded or onError.
     */
    private static boolean isValid(String key) {
        // True only while the request is pending: between sendTimeOutCallback and the first remove
        // by success, error or timeout.
        boolean containsKey = mOutTimeListenerMap.containsKey(key);
        AdLog.d(TAG, "唯一标识：" + key + "，isValid= " + containsKey);
        return containsKey;
    }


}
