/*
 * Adapts the GDT and Tangram ad SDKs to the shared AbsAdAdapter contract for splash ads, mantle
 * ads, reward videos and native-ad release. init must run first: it sets privacy consent, starts
 * both SDK managers and creates the native processor, and the Tangram loader becomes available
 * only after the asynchronous init callback sets isTangramAdManagerInitialized. Mantle requests go
 * from requestMantleAdData, either straight to preloadMantleAd or to a realtime request, and both
 * end in requestMantleAdDataFromNet; that method builds pass-through parameters listing the cached
 * ads, stamps a start time in timeMap and relays the SDK callbacks. Realtime results reach the
 * caller only if removeListener still returns the listener, and the ads handed out are kept in
 * chosenList so the preload cache cleanup does not delete their files. Reward video views are
 * cached per business ad position in mRewardVideoCachedMap, and playRewardVideo always goes
 * through downloadRewardVideo first.
 */
package com.ixlefen.cooperate.adsdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.tangram.TangramAdManager;
import com.qq.e.tg.tangram.TangramManagerListener;
import com.qq.e.tg.tangram.ad.TAdRequest;
import com.qq.e.tg.tangram.ad.TangramAdListener;
import com.qq.e.tg.tangram.ad.TangramAdLoader;
import com.qq.e.tg.tangram.module.TangramAd;
import com.ixlefen.cooperate.adsdk.async.task.AdTaskHandler;
import com.ixlefen.cooperate.adsdk.async.task.basic.AdIOTask;
import com.ixlefen.cooperate.adsdk.async.task.listener.AdDownloadListener;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTAdContextInfo;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTMantleAd;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTMantleAdRequest;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTMantleAdRequest.PreGetAd;
import com.ixlefen.cooperate.adsdk.gdt.style.GDTSelfRenderAdPatternType;
import com.ixlefen.cooperate.adsdk.gdt.utils.AdStatUtil;
import com.ixlefen.cooperate.adsdk.gdt.utils.GDTAdUtils;
import com.ixlefen.cooperate.adsdk.gdt.utils.MantleAdCacheUtil;
import com.ixlefen.cooperate.adsdk.gdt.view.GDTAdRewardVideoView;
import com.ixlefen.cooperate.adsdk.gdt.view.GDTAdSplashView;
import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.IMantleAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.MantleAd;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoPlayListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean.StyleBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.StrategyProperties;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.YWMantleAd;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.AppInfo;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GDTAdAdapter extends AbsAdAdapter {

    /**
     * Log tag used by every log call here and returned by getTAG.
     */
    public static final String TAG = "YWAD.GDTAdAdapter";
    private static final int GDT_NATIVE_AD_REQUEST_COUNT = 1;
    /**
     * Set to true by init and cleared right after the first showSplashViewAd call, so only the
     * first splash request after init is passed to the view as a cold start.
     */
    private boolean mIsSplashColdStart;
    /**
     * Request start times in SystemClock.elapsedRealtime milliseconds, keyed by
     * getUniqueRequestId(uuid, strategyIndex). An entry is put just before each load and removed
     * by the first callback that reads it, which turns it into ywad_time; for example, a start of
     * 10000 and a callback at 10450 give "450". The callbacks do containsKey and then remove as
     * two separate calls, so they also null-check the removed value.
     */
    private Map<String, Long> timeMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Downloaded reward video views keyed by business ad position id. An entry is put only when a
     * download succeeds, replaced by a later successful download for the same position, and
     * removed and released by releaseVideoFile.
     */
    private final Map<Long, GDTAdRewardVideoView> mRewardVideoCachedMap = new ConcurrentHashMap<>();
    /**
     * Mantle ads already handed to a caller by a realtime request. inProtectedState treats any ad
     * that isSame as one of these as protected, so its expired video file is not deleted during a
     * preload cache rewrite. releaseMantleAd empties the list. Iteration must hold the list's own
     * lock, as required for Collections.synchronizedList.
     */
    private final List<GDTMantleAd> chosenList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Written from the Tangram init callback and read by getTangramAdLoader, hence volatile. While
     * it is false, every mantle request fails at the loader check.
     */
    private volatile boolean isTangramAdManagerInitialized = false;

    /**
     * Passes context, platform and appId to the base class; no SDK work happens until init is
     * called.
     */
    public GDTAdAdapter(Context context, int platform, String appId) {
        super(context, platform, appId);
    }

    /**
     * Applies the privacy flag first, then initializes GDTADManager and TangramAdManager with the
     * app id. Tangram init completes asynchronously, so a mantle request made before onSuccess
     * gets a null loader. Also resets the cold-start flag and creates the nativeAdProcessor that
     * both releaseNativeAd overloads rely on.
     */
    @Override
    public void init(Context context) {
        GlobalSetting.setAgreePrivacyStrategy(AppInfo.PRIVACY_CONSENT);
        GDTADManager.getInstance().initWith(context, getAppId());
        TangramAdManager.getInstance().init(context, getAppId(), new TangramManagerListener() {
            @Override
            public void onError(int code) {
                // Init failure is only logged; the flag stays false, so getTangramAdLoader keeps
                // returning null for the rest of this adapter's life.
                AdLog.e(TAG, "TangramAdManager init error,code:" + code);
            }

            @Override
            public void onSuccess() {
                AdLog.i(TAG, "TangramAdManager init successful.");
                isTangramAdManagerInitialized = true;
            }
        });
        mIsSplashColdStart = true;
        AdLog.d(TAG, "init(),sdk version:" + SDKStatus.getSDKBuildVersion());
        // A new processor replaces any previous one on each init call, dropping whatever the old
        // one held.
        nativeAdProcessor = new GDTNativeAdProcessor(getPlatform(), getAppId());
    }

    /**
     * Writes the same global flag that init set from AppInfo.PRIVACY_CONSENT, so the value set
     * last wins.
     */
    @Override
    public void setPrivacyConsent(boolean consent) {
        GlobalSetting.setAgreePrivacyStrategy(consent);
    }

    @Override
    public void updateInitParam(AdInitParam initParam) {
        // do nothing
    }

    /**
     * Validates the wrapper and strategy, then creates a fresh GDTAdSplashView and forwards its
     * result to iSplashAdShowListener. Both the view callback and iSplashAdShowListener itself are
     * passed to the view.
     */
    @Override
    public void showSplashViewAd(SplashAdRequestParam adRequestParam,
            AdSelectStrategyBean adSelectStrategy,
            AdSplashAdWrapper adSplashAdWrapper,
            ISplashAdShowListener iSplashAdShowListener) {
        // A null wrapper or an illegal strategy fails at once with a context that has no strategy,
        // and in that case the cold-start flag is not cleared.
        if (adSplashAdWrapper == null
                || !AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategy)) {
            Log.d(TAG, "GDTAdAdapter.showSplashViewAd() -> 请求参数异常");

            if (iSplashAdShowListener != null) {
                iSplashAdShowListener.onFail(new ErrorBean("GDTAdAdapter.showSplashViewAd() -> 请求参数异常", new GDTAdContextInfo(null)));
            }

            return;
        }
        final StrategyBean selectedStrategy = adSelectStrategy.getSelectedStrategy();
        // A new view is built per call and no reference is kept, which is why releaseSplashAd has
        // nothing to release.
        GDTAdSplashView gdtSplashAdView = new GDTAdSplashView(getPlatform(), getAppId());
        // The cold-start flag is read when this call starts and cleared as soon as it returns,
        // before any asynchronous callback, so later calls pass false even if this one fails.
        gdtSplashAdView
                .showSplashAdView(adRequestParam, mIsSplashColdStart, adSplashAdWrapper, adSelectStrategy, new IAdViewGetListener() {
                    @Override
                    public void onSuccess(View v, BaseAdViewHolder baseAdViewHolder) {

                        // The view may report success after the container has become unusable, so
                        // wrapper validity is checked again and that case is reported to the
                        // listener as a failure.
                        if (adSplashAdWrapper.isAvalid()) {
                            AdLogUtils.logInfo(TAG, "showSplashViewAd() -> success", adSelectStrategy, selectedStrategy);
                            if (iSplashAdShowListener != null) {
                                iSplashAdShowListener.onShow(new GDTAdContextInfo(adSelectStrategy.getSelectedStrategy()));
                            }
                        } else {
                            AdLogUtils.logInfo(TAG, "showSplashViewAd() -> error，container不可用", adSelectStrategy, selectedStrategy);
                            if (iSplashAdShowListener != null) {
                                iSplashAdShowListener.onFail(new ErrorBean("CSJAdAdapter.showSplashViewAd() -> adSplashAdWrapper 不可用",
                                        new GDTAdContextInfo(adSelectStrategy.getSelectedStrategy())));
                            }
                        }
                    }

                    @Override
                    public void onFail(ErrorBean errorBean) {
                        AdLogUtils.logInfo(TAG, "showSplashViewAd() -> error，请求失败，" + errorBean.getErrorMsg(), adSelectStrategy, selectedStrategy);
                        if (iSplashAdShowListener != null) {
                            iSplashAdShowListener.onFail(errorBean);
                        }
                    }
                }, iSplashAdShowListener);
        // 冷启动标记，重要
        mIsSplashColdStart = false;
    }

    @Override
    public void releaseSplashAd() {
        // do nothing
    }

    /**
     * Validates the request, strategy and loader, then branches on loadType. Type 1 preloads and
     * answers the listener with the fresh ads. Type 2 makes a realtime request only when a cache
     * exists. Any other value does the same realtime request but also starts a new preload after
     * it succeeds or fails, or right away when there is no cache. Each failed check calls
     * listener.onFail and returns.
     */
    @Override
    public void requestMantleAdData(Context context, final MantleAdRequestParam adRequestParam,
            AdSelectStrategyBean adSelectStrategy,
            IMantleAdLoadListener listener) {
        // A null request fails with a context that has no strategy, as do the next two checks.
        if (adRequestParam == null) {
            AdLog.d(TAG, "GDTAdAdapter.requestMantleAdData() -> 请求参数异常,adParamWrapper.getAdRequestParam() == null");
            if (listener != null) {
                listener.onFail(new ErrorBean("GDTAdAdapter.requestMantleAdData() -> 请求参数异常,adParamWrapper.getAdRequestParam() == null",
                        new GDTAdContextInfo(null)));
            }
            return;
        }
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategy)) {
            AdLog.d(TAG, "GDTAdAdapter.requestMantleAdData() -> 请求参数异常,AdSelectStrategy invalid.");
            if (listener != null) {
                listener.onFail(new ErrorBean("GDTAdAdapter.requestMantleAdData() -> 请求参数异常,AdSelectStrategy invalid.",
                        new GDTAdContextInfo(null)));
            }
            return;
        }
        // Null until Tangram init has succeeded; a new loader is built on each call.
        TangramAdLoader adLoader = getTangramAdLoader();
        if (adLoader == null) {
            AdLog.d(TAG, "GDTAdAdapter.requestMantleAdData() -> adloader为空.");
            if (listener != null) {
                listener.onFail(new ErrorBean("GDTAdAdapter.requestMantleAdData() -> adloader为空.",
                        new GDTAdContextInfo(null)));
            }
            return;
        }
        final StrategyBean currentStrategyBean = adSelectStrategy.getSelectedStrategy();
        final int strategyIndex = adSelectStrategy.getCurrentIndex();
        // adPosition is the business-side position id and gdtPosition the SDK position string; the
        // cache is looked up by both together.
        final long adPosition = adSelectStrategy.getAdPositionBean().getId();
        final String gdtPosition = currentStrategyBean.getPosition();
        final String uuid = adRequestParam.getUuid();
        // This list is read once here and the same snapshot is later passed to any follow-up
        // preload, both as the pre_get_ads source and as the base that fresh ads are merged with.
        final List<GDTMantleAd> cachedAdList = MantleAdCacheUtil.getCachedAdList(context, adPosition, gdtPosition);

        // Preload path: there is no timeout and no removeListener lookup, and listener is handed
        // to preloadMantleAd directly.
        if (adRequestParam.getLoadType() == 1) {
            AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",requestMantleAdData() -> 预加载获取蒙层广告，请求网络数据", adSelectStrategy, currentStrategyBean);
            preloadMantleAd(context, adRequestParam, adSelectStrategy, currentStrategyBean, adLoader, cachedAdList, listener);

        } else if (adRequestParam.getLoadType() == 2) {
            // Realtime-only mode requires a non-empty cache. When it is empty the call fails with
            // no network request, and unlike the default branch no preload is started.
            if (cachedAdList == null || cachedAdList.size() <= 0) {
                if (listener != null) {
                    listener.onFail(new ErrorBean("没有缓存", new GDTAdContextInfo(currentStrategyBean)));
                }
                return;
            }

            AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",requestMantleAdData() -> 实时获取蒙层广告，请求网络数据", adSelectStrategy, currentStrategyBean);

            // The timeout comes from the strategy properties with a 2000 ms fallback and is armed
            // for this uuid and strategy index before the request is sent. The callbacks below
            // fetch the listener again with removeListener for the same pair, so a response that
            // arrives after the timeout finds no listener.
            long mTimeOutDelay = getTimeOutDelay(currentStrategyBean.getProperties(), 2000L);
            sendAdLoadTimeoutDelay(adRequestParam, adSelectStrategy.getAdPositionBean(), adSelectStrategy.getSelectedStrategy(), strategyIndex, listener,
                    "3", mTimeOutDelay);

            requestMantleAdDataFromNet(context, adRequestParam, adSelectStrategy, adLoader, cachedAdList, false, new TangramAdListener() {
                // The list is never empty here, because requestMantleAdDataFromNet turns a null or
                // empty result into onNoAd. Only the first ad supplies the report fields.
                @Override
                public void onADLoaded(List<TangramAd> list) {
                    JSONObject passThroughInfo = getPassThroughInfo(list.get(0));
                    String ecpmLevel = passThroughInfo == null ? "" : passThroughInfo.toString();
                    AdLog.i(TAG, "收到返回的ecpmLevel：" + ecpmLevel);

                    // Report fields: material id, title, description, icon, the pass-through JSON
                    // as a string and the matched style id, which is -1 when no configured style
                    // matches.
                    Map<String, String> ext = new HashMap<>();
                    ext.put("ywad_apid", AdStatUtil.getAdMaterialId(list.get(0)));
                    ext.put("ywad_title", AdStatUtil.getAdTitle(list.get(0)));
                    ext.put("ywad_desc", AdStatUtil.getAdDesc(list.get(0)));
                    ext.put("ywad_icon", AdStatUtil.getAdIconUrl(list.get(0)));
                    ext.put("ywad_ecpm_level_response", ecpmLevel);
                    ext.put("ywad_style",
                            String.valueOf(getAdStyleId(currentStrategyBean, list.get(0))));

                    // Removes this request's start time so that ywad_time is reported once; if
                    // another callback already took it, the field is left out.
                    String requestId = AbsAdAdapter.getUniqueRequestId(adRequestParam.getUuid(), strategyIndex);
                    if (timeMap.containsKey(requestId)) {
                        Long startTime = timeMap.remove(requestId);
                        if (startTime != null) {
                            ext.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                        }
                    }

                    // The response report is sent whether or not the timeout has already fired.
                    NativeAdReportUtils.doResponseReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                            "3", true, strategyIndex, ext);

                    // The instanceof test also rejects null. Null or a non-mantle listener means
                    // the timeout path has taken over, and in that case the ads are neither
                    // recorded nor delivered.
                    IAdBaseErrorListener listenerCallBack = removeListener(uuid, strategyIndex);

                    if (listenerCallBack instanceof IMantleAdLoadListener) {
                        AdLog.i(TAG, "请求蒙层广告，实时请求成功，未超时");
                        AdReportUtil.doAnswerReport(adRequestParam, adSelectStrategy.getAdPositionBean(),
                                currentStrategyBean, "3", 2000L, true,
                                strategyIndex, ext);
                        // The delivered ads are added to chosenList before onLoadSuccess, so a
                        // preload running at the same time already sees them as protected.
                        List<GDTMantleAd> mantleAdList = getGDTMantleAds(adRequestParam, adSelectStrategy, currentStrategyBean, list);
                        chosenList.addAll(mantleAdList);
                        ((IMantleAdLoadListener) listenerCallBack)
                                .onLoadSuccess(getMantleAds(adRequestParam, adSelectStrategy, currentStrategyBean, mantleAdList));
                    } else {
                        AdLog.i(TAG, "请求蒙层广告，实时请求成功，已超时");
                    }
                }

                @Override
                public void onADEvent(ADEvent adEvent) {

                }

                // Failure path: error code, sub code and failed reason 8 go into the report, and
                // timing is filled in the same way as on success.
                @Override
                public void onNoAd(AdError adError) {
                    Map<String, String> ext = new HashMap<>();
                    ext.put("ywad_error_code", adError.getErrorCode() + "");
                    ext.put("ywad_sub_error_code", adError.getSubErrorCode() + "");
                    ext.put("ywad_failed_reason", String.valueOf(8));

                    String requestId = AbsAdAdapter.getUniqueRequestId(adRequestParam.getUuid(), strategyIndex);
                    if (timeMap.containsKey(requestId)) {
                        Long startTime = timeMap.remove(requestId);
                        if (startTime != null) {
                            ext.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                        }
                    }

                    NativeAdReportUtils.doResponseReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                            "3", false, strategyIndex, ext);

                    IAdBaseErrorListener listenerCallBack = removeListener(uuid, strategyIndex);
                    // Unlike the success path, any non-null listener is told about the failure,
                    // not only a mantle listener.
                    if (listenerCallBack != null) {
                        AdLog.i(TAG, "请求蒙层广告，实时请求失败，未超时");
                        AdReportUtil.doAnswerReport(adRequestParam, adSelectStrategy.getAdPositionBean(),
                                currentStrategyBean, "3", 2000L, false,
                                strategyIndex, ext);
                        listenerCallBack
                                .onFail(new ErrorBean(adError.getErrorCode(), adError.getSubErrorCode(), adError.getErrorMsg(),
                                        new GDTAdContextInfo(currentStrategyBean)));
                    } else {
                        AdLog.i(TAG, "请求蒙层广告，实时请求失败，已超时");
                    }
                }

                @Override
                public void onADStatusChanged(TangramAd tangramAd) {

                }
            });

        } else {
            // Default load type: a realtime request is made only when a cache exists, and a
            // preload follows in every outcome.
            if (cachedAdList != null && cachedAdList.size() > 0) {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",requestMantleAdData() -> 获取蒙层广告，请求网络数据", adSelectStrategy, currentStrategyBean);
                long mTimeOutDelay = getTimeOutDelay(currentStrategyBean.getProperties(), 2000L);
                sendAdLoadTimeoutDelay(adRequestParam, adSelectStrategy.getAdPositionBean(), adSelectStrategy.getSelectedStrategy(), strategyIndex, listener,
                        "3", mTimeOutDelay);

                // Same realtime handling as load type 2, except that each callback also starts a
                // new preload once it has finished answering.
                requestMantleAdDataFromNet(context, adRequestParam, adSelectStrategy, adLoader, cachedAdList, false, new TangramAdListener() {
                    @Override
                    public void onADLoaded(List<TangramAd> list) {
                        JSONObject passThroughInfo = getPassThroughInfo(list.get(0));
                        String ecpmLevel = passThroughInfo == null ? "" : passThroughInfo.toString();
                        AdLog.i(TAG, "收到返回的ecpmLevel：" + ecpmLevel);

                        Map<String, String> ext = new HashMap<>();
                        ext.put("ywad_apid", AdStatUtil.getAdMaterialId(list.get(0)));
                        ext.put("ywad_title", AdStatUtil.getAdTitle(list.get(0)));
                        ext.put("ywad_desc", AdStatUtil.getAdDesc(list.get(0)));
                        ext.put("ywad_icon", AdStatUtil.getAdIconUrl(list.get(0)));
                        ext.put("ywad_ecpm_level_response", ecpmLevel);
                        ext.put("ywad_style",
                                String.valueOf(getAdStyleId(currentStrategyBean, list.get(0))));

                        String requestId = AbsAdAdapter.getUniqueRequestId(adRequestParam.getUuid(), strategyIndex);
                        if (timeMap.containsKey(requestId)) {
                            Long startTime = timeMap.remove(requestId);
                            if (startTime != null) {
                                ext.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                            }
                        }

                        NativeAdReportUtils.doResponseReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                                "3", true, strategyIndex, ext);

                        IAdBaseErrorListener listenerCallBack = removeListener(uuid, strategyIndex);
                        if (listenerCallBack instanceof IMantleAdLoadListener) {
                            AdLog.i(TAG, "请求蒙层广告，实时请求成功，未超时");
                            AdReportUtil.doAnswerReport(adRequestParam, adSelectStrategy.getAdPositionBean(),
                                    currentStrategyBean, "3", 2000L, true,
                                    strategyIndex, ext);
                            List<GDTMantleAd> mantleAdList = getGDTMantleAds(adRequestParam, adSelectStrategy, currentStrategyBean, list);
                            chosenList.addAll(mantleAdList);
                            ((IMantleAdLoadListener) listenerCallBack)
                                    .onLoadSuccess(getMantleAds(adRequestParam, adSelectStrategy, currentStrategyBean, mantleAdList));
                        } else {
                            AdLog.i(TAG, "请求蒙层广告，实时请求成功，已超时");
                        }

                        // 成功请求后，再次发起预加载
                        preloadMantleAd(context, adRequestParam, adSelectStrategy, currentStrategyBean, adLoader, cachedAdList, null);
                    }

                    @Override
                    public void onADEvent(ADEvent adEvent) {

                    }

                    @Override
                    public void onNoAd(AdError adError) {
                        Map<String, String> ext = new HashMap<>();
                        ext.put("ywad_error_code", adError.getErrorCode() + "");
                        ext.put("ywad_sub_error_code", adError.getSubErrorCode() + "");
                        ext.put("ywad_failed_reason", String.valueOf(8));

                        String requestId = AbsAdAdapter.getUniqueRequestId(adRequestParam.getUuid(), strategyIndex);
                        if (timeMap.containsKey(requestId)) {
                            Long startTime = timeMap.remove(requestId);
                            if (startTime != null) {
                                ext.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                            }
                        }

                        NativeAdReportUtils.doResponseReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                                "3", false, strategyIndex, ext);

                        IAdBaseErrorListener listenerCallBack = removeListener(uuid, strategyIndex);
                        if (listenerCallBack != null) {
                            AdLog.i(TAG, "请求蒙层广告，实时请求失败，未超时");
                            AdReportUtil.doAnswerReport(adRequestParam, adSelectStrategy.getAdPositionBean(),
                                    currentStrategyBean, "3", 2000L, false,
                                    strategyIndex, ext);
                            listenerCallBack
                                    .onFail(new ErrorBean(adError.getErrorCode(), adError.getSubErrorCode(), adError.getErrorMsg(),
                                            new GDTAdContextInfo(currentStrategyBean)));
                        } else {
                            AdLog.i(TAG, "请求蒙层广告，实时请求失败，已超时");
                        }

                        // 失败请求后，再次发起预加载
                        preloadMantleAd(context, adRequestParam, adSelectStrategy, currentStrategyBean, adLoader, cachedAdList, null);
                    }

                    @Override
                    public void onADStatusChanged(TangramAd tangramAd) {

                    }
                });

            } else {
                // No cache: the caller fails at once and a preload is started so that a later
                // request can find cached ads.
                if (listener != null) {
                    listener.onFail(new ErrorBean("没有缓存", new GDTAdContextInfo(currentStrategyBean)));
                }

                // 缓存获取失败，再次发起预加载
                preloadMantleAd(context, adRequestParam, adSelectStrategy, currentStrategyBean, adLoader, cachedAdList, null);
            }
        }


    }

    /**
     * Requests with isPreload true, which lets the ad count come from cacheAdCount. On success it
     * wraps the non-null ads, queues an IO task that merges and saves the cache and downloads
     * videos, and calls listener.onLoadSuccess straight away without waiting for that task. On
     * failure it reports and calls listener.onFail. The listener may be null.
     */
    private void preloadMantleAd(Context context, MantleAdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategy,
            StrategyBean currentStrategyBean, TangramAdLoader adLoader, List<GDTMantleAd> cachedAdList, final IMantleAdLoadListener listener) {
        final String gdtPosition = currentStrategyBean.getPosition();
        final int strategyIndex = adSelectStrategy.getCurrentIndex();

        requestMantleAdDataFromNet(context, adRequestParam, adSelectStrategy, adLoader, cachedAdList, true, new TangramAdListener() {
            @Override
            public void onADLoaded(List<TangramAd> list) {
                AdLog.d(TAG, "预加载请求蒙层广告，请求成功");

                // The pass-through data is only logged here; unlike the realtime path it is not
                // added to a report.
                JSONObject passThroughInfo = getPassThroughInfo(list.get(0));
                String ecpmLevel = passThroughInfo == null ? "" : passThroughInfo.toString();
                AdLog.i(TAG, "收到返回的ecpmLevel：" + ecpmLevel);

                Map<String, String> ext = new HashMap<>();
                String requestId = AbsAdAdapter.getUniqueRequestId(adRequestParam.getUuid(), strategyIndex);
                if (timeMap.containsKey(requestId)) {
                    Long startTime = timeMap.remove(requestId);
                    if (startTime != null) {
                        ext.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                    }
                }
                // Preload success uses the preload answer report, which carries only the timing
                // field.
                NativeAdReportUtils.doPreloadAnswerReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean, "3",
                        2000L, true, strategyIndex, ext);

                // Null entries from the SDK are skipped, so this list can be shorter than the SDK
                // list.
                final List<GDTMantleAd> currentGdtMantleAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    TangramAd gdtMantleAd = list.get(i);
                    if (gdtMantleAd != null) {
                        GDTMantleAd mantleAd = new GDTMantleAd(adRequestParam.getAdPosition(), gdtPosition, gdtMantleAd);
                        AdLog.d(TAG, "蒙层广告，预加载，后端返回素材,关键信息：" + mantleAd.getKeyInfo());
                        currentGdtMantleAdList.add(mantleAd);
                    }
                }
                // 写缓存等一系列操作，放到子线程中执行
                AdIOTask adIOTask = new AdIOTask() {
                    @Override
                    public void run() {
                        // Merge order is fresh ads first, then each cached ad that is not isSame
                        // as any fresh one. For example, fresh {A, B} and cached {B', C} with B'
                        // same as B give {A, B, C}, so the fresh copy replaces the cached one.
                        List<GDTMantleAd> allMantleAdList = new ArrayList<>();
                        allMantleAdList.addAll(currentGdtMantleAdList);
                        if (cachedAdList != null) {
                            for (GDTMantleAd cachedMantleAd : cachedAdList) {
                                AdLog.d(TAG, "蒙层广告，本地已缓存的素材,关键信息：" + cachedMantleAd.getKeyInfo());
                                boolean isNeedSave = true;
                                for (GDTMantleAd currentMantleAd : currentGdtMantleAdList) {
                                    if (cachedMantleAd.isSame(currentMantleAd)) {
                                        isNeedSave = false;
                                        break;
                                    }
                                }
                                if (isNeedSave) {
                                    allMantleAdList.add(cachedMantleAd);
                                }
                            }
                        }
                        // Only unexpired ads are written to the new cache JSON. Expired ones are
                        // always dropped from it, but their video files are deleted only when they
                        // are not protected by chosenList.
                        JSONArray cacheJsonArray = new JSONArray();
                        for (GDTMantleAd mantleAd : allMantleAdList) {
                            AdLog.d(TAG, "蒙层广告，合并后的素材,关键信息：" + mantleAd.getKeyInfo());
                            if (!mantleAd.isExpired()) {
                                cacheJsonArray.put(mantleAd.getData());
                            } else {
                                if (!inProtectedState(mantleAd)) {
                                    AdLog.d(TAG, "蒙层广告，删除过期素材,关键信息：" + mantleAd.getKeyInfo());
                                    MantleAdCacheUtil.deleteFile(context, mantleAd);
                                }
                            }
                        }
                        String jsonCache = cacheJsonArray.toString();
                        // Downloads start only after the cache file has been saved, and only for
                        // fresh ads that are unexpired and have no video file yet. Cached ads are
                        // not downloaded again here.
                        if (MantleAdCacheUtil.saveAdData(context, gdtPosition, jsonCache)) {
                            for (GDTMantleAd gdtMantleAd : currentGdtMantleAdList) {
                                if (!gdtMantleAd.isExpired()) {
                                    if (!gdtMantleAd.isVideoFileExist()) {
                                        AdLog.i(TAG, "开始下载预加载到的蒙层广告素材，关键信息:" + gdtMantleAd.getKeyInfo());
                                        // One download report is sent per file that actually
                                        // starts downloading, and one finished report with the
                                        // success flag when it ends.
                                        NativeAdReportUtils.doMantleDownloadReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                                                "3", strategyIndex, null);
                                        MantleAdCacheUtil.saveVideoFile(context, gdtMantleAd, new AdDownloadListener() {
                                            @Override
                                            public void onStart() {
                                                AdLog.i(TAG, "开始下载视频文件");
                                            }

                                            @Override
                                            public void onDone(boolean success) {
                                                AdLog.i(TAG, "下载视频文件是否成功：" + success);
                                                NativeAdReportUtils
                                                        .doMantleDownloadFinishedReport(adRequestParam, adSelectStrategy.getAdPositionBean(),
                                                                currentStrategyBean,
                                                                "3", success, strategyIndex, null);
                                            }
                                        });
                                    } else {
                                        AdLog.i(TAG, "本地缓存已存在，不必重复下载.关键信息:" + gdtMantleAd.getKeyInfo());
                                    }
                                } else {
                                    AdLog.i(TAG, "素材是过期的，无需下载.关键信息:" + gdtMantleAd.getKeyInfo());
                                }
                            }
                        }
                    }
                };
                // The task only runs once AdTaskHandler executes it; the listener below is called
                // first from this callback, so callers cannot assume the cache is already written.
                AdTaskHandler.getInstance().addTask(adIOTask);
                if (listener != null) {
                    // The caller gets every non-null fresh ad, including any that are already
                    // expired and were left out of the cache.
                    listener.onLoadSuccess(getMantleAds(adRequestParam, adSelectStrategy, currentStrategyBean, currentGdtMantleAdList));
                }
            }

            @Override
            public void onADEvent(ADEvent adEvent) {

            }

            @Override
            public void onNoAd(AdError adError) {
                // Preload failure sends the normal response and answer reports rather than the
                // preload report, then fails the listener if one was given.
                AdLog.d(TAG, "预加载请求蒙层广告，请求失败");

                Map<String, String> ext = new HashMap<>();
                ext.put("ywad_error_code", adError.getErrorCode() + "");
                ext.put("ywad_sub_error_code", adError.getSubErrorCode() + "");
                ext.put("ywad_failed_reason", String.valueOf(8));

                String requestId = AbsAdAdapter.getUniqueRequestId(adRequestParam.getUuid(), strategyIndex);
                if (timeMap.containsKey(requestId)) {
                    Long startTime = timeMap.remove(requestId);
                    if (startTime != null) {
                        ext.put("ywad_time", String.valueOf(SystemClock.elapsedRealtime() - startTime));
                    }
                }
                NativeAdReportUtils.doResponseReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                        "3", false, strategyIndex, ext);
                AdReportUtil.doAnswerReport(adRequestParam, adSelectStrategy.getAdPositionBean(),
                        currentStrategyBean, "3", 2000L, false,
                        strategyIndex, ext);

                if (listener != null) {
                    listener.onFail(new ErrorBean(adError.getErrorCode(), adError.getSubErrorCode(), adError.getErrorMsg(),
                            new GDTAdContextInfo(currentStrategyBean)));
                }
            }

            @Override
            public void onADStatusChanged(TangramAd tangramAd) {

            }
        });
    }

    /**
     * Returns true when any ad in chosenList isSame as data. The loop runs while holding the
     * list's lock so that addAll or clear from other calls cannot interleave with the iteration.
     */
    private boolean inProtectedState(GDTMantleAd data) {
        if (chosenList != null) {
            synchronized (chosenList) {
                for (GDTMantleAd ad : chosenList) {
                    if (ad.isSame(data)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Wraps each non-null SDK ad with the business position and the strategy's SDK position; null
     * entries are dropped.
     */
    private List<GDTMantleAd> getGDTMantleAds(MantleAdRequestParam adRequestParam,
            AdSelectStrategyBean adSelectStrategy, StrategyBean currentStrategyBean, List<TangramAd> list) {
        final List<GDTMantleAd> mantleAdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TangramAd tangramAd = list.get(i);
            if (tangramAd != null) {
                GDTMantleAd gdtMantleAd = new GDTMantleAd(adRequestParam.getAdPosition(), currentStrategyBean.getPosition(), tangramAd);
                mantleAdList.add(gdtMantleAd);
            }
        }
        return mantleAdList;
    }

    /**
     * Converts internal ads into caller-facing YWMantleAd objects, each tagged with the request,
     * the selection and the strategy that produced it.
     */
    private List<MantleAd> getMantleAds(MantleAdRequestParam adRequestParam,
            AdSelectStrategyBean adSelectStrategy,  StrategyBean currentStrategyBean, List<GDTMantleAd> list) {
        final List<MantleAd> mantleAdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GDTMantleAd gdtMantleAd = list.get(i);
            if (gdtMantleAd != null) {
                YWMantleAd ywMantleAd = new YWMantleAd(gdtMantleAd);
                ywMantleAd.setStrategyResult(adRequestParam, adSelectStrategy, currentStrategyBean);
                mantleAdList.add(ywMantleAd);
            }
        }

        return mantleAdList;
    }

    /**
     * Looks only at the business position, not the strategy position; the entry counts as cached
     * only when its video is cached and not expired.
     */
    @Override
    public boolean isVideoAdCached(AdSelectStrategyBean adSelectStrategy) {
        if (!AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategy)) {
            return false;
        }
        GDTAdRewardVideoView rewardVideoView = this.mRewardVideoCachedMap.get(adSelectStrategy.getAdPositionBean().getId());
        if (rewardVideoView == null) {
            return false;
        }

        return rewardVideoView.isVideoCached() && !rewardVideoView.isVideoExpired();
    }

    @Override
    public void downloadRewardVideo(Activity context, AdRequestParam adRequestParam,
            AdSelectStrategyBean adSelectStrategy, final IAbsRewardVideoDownloadListener iAbsDownloadRewardVideoListener) {

        // A null or destroyed activity or an illegal strategy fails at once with a context that
        // has no strategy.
        if (context == null || context.isDestroyed() || !AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategy)) {
            Log.d(TAG, "GDTAdAdapter.downloadRewardVideo() -> activity被销毁||没有可用的策略");
            if (iAbsDownloadRewardVideoListener != null) {
                iAbsDownloadRewardVideoListener
                        .onFail(new ErrorBean("GDTAdAdapter.downloadRewardVideo() -> activity被销毁||没有可用的策略", new GDTAdContextInfo(null)));
            }
            return;
        }
        // A cached view is reused only when its strategy position equals the selected one. For
        // example, a view cached for position "p1" while "p2" is selected falls through to a fresh
        // download, which replaces the map entry when it succeeds.
        if (isVideoAdCached(adSelectStrategy)) {
            GDTAdRewardVideoView gdtAdRewardVideoView = this.mRewardVideoCachedMap.get(adSelectStrategy.getAdPositionBean().getId());
            StrategyBean strategyBean = gdtAdRewardVideoView.getStrategyBean();

            if (strategyBean.getPosition() != null && strategyBean.getPosition().equals(adSelectStrategy.getSelectedStrategy().getPosition())) {

                AdLog.i(TAG, "downloadRewardVideo ,已有缓存，无需下载");

                if (iAbsDownloadRewardVideoListener != null) {
                    iAbsDownloadRewardVideoListener.onSuccess(new GDTAdContextInfo(gdtAdRewardVideoView.getStrategyBean()));
                }
                return;
            }

        }

        // The new view is stored only on success, so a failed download leaves any earlier entry
        // for this position in place.
        GDTAdRewardVideoView rewardVideoView = new GDTAdRewardVideoView(this);
        rewardVideoView
                .downloadRewardVideo(context, getAppId(), adRequestParam, adSelectStrategy, new IAbsRewardVideoDownloadListener() {
                    @Override
                    public void onSuccess(AdContextInfo adContextInfo) {
                        // The strategy is recorded on the view so the position check above can
                        // compare it on the next call.
                        rewardVideoView.setStrategyBean(adSelectStrategy.getSelectedStrategy());
                        mRewardVideoCachedMap.put(adSelectStrategy.getAdPositionBean().getId(), rewardVideoView);
                        if (iAbsDownloadRewardVideoListener != null) {
                            iAbsDownloadRewardVideoListener.onSuccess(adContextInfo);
                        }
                    }

                    @Override
                    public void onFail(ErrorBean errorBean) {
                        if (iAbsDownloadRewardVideoListener != null) {
                            iAbsDownloadRewardVideoListener.onFail(errorBean);
                        }
                    }
                });
    }

    /**
     * Always goes through downloadRewardVideo, which either reuses a matching cached view or
     * downloads first. On success the view is looked up again by business position and played only
     * if its video is cached; expiry is not rechecked at this point.
     */
    @Override
    public void playRewardVideo(Activity context, final AdRequestParam adRequestParam,
            final AdSelectStrategyBean adSelectStrategy, final IAbsRewardVideoPlayListener iAbsPlayRewardVideoListener) {
        downloadRewardVideo(context, adRequestParam, adSelectStrategy, new IAbsRewardVideoDownloadListener() {
            @Override
            public void onSuccess(AdContextInfo adContextInfo) {

                GDTAdRewardVideoView gdtAdRewardVideoView = mRewardVideoCachedMap.get(adSelectStrategy.getAdPositionBean().getId());
                // This is either the reused view or the one just stored by the download success
                // callback, since that callback puts the view before notifying.
                if (gdtAdRewardVideoView != null && gdtAdRewardVideoView.isVideoCached()) {
                    gdtAdRewardVideoView.playRewardVideo(context, adRequestParam, iAbsPlayRewardVideoListener);
                } else {
                    Log.d(TAG, "GDTAdAdapter.playRewardVideo() -> 没有可播放的激励视频");
                    if (iAbsPlayRewardVideoListener != null) {
                        iAbsPlayRewardVideoListener
                                .onFail(new ErrorBean("GDTAdAdapter.playRewardVideo() -> 没有可播放的激励视频", adContextInfo));
                    }
                }
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                AdLog.d(TAG, errorBean.getErrorMsg());
                if (iAbsPlayRewardVideoListener != null) {
                    iAbsPlayRewardVideoListener.onFail(errorBean);
                }
            }
        });
    }

    @Override
    public void setPersonalRecommendationConsent(boolean personalRecommendationConsent) {
        // do nothing
    }

    /**
     * Delegates to the processor created in init, so this needs init to have run.
     */
    @Override
    public void releaseNativeAd() {
        nativeAdProcessor.releaseNativeAd();
        AdLog.i(TAG, "自渲染广告的所有缓存已清空");
    }

    /**
     * Clears only the processor's entries for the given business position.
     */
    @Override
    public void releaseNativeAd(long adPosition) {
        nativeAdProcessor.releaseNativeAd(adPosition);
        AdLog.i(TAG, "业务侧广告位：" + adPosition + "对应的自渲染广告缓存已清空");
    }

    /**
     * Emptying the list lifts protection, so the next preload may delete the expired files of ads
     * handed out earlier.
     */
    @Override
    public void releaseMantleAd() {
        chosenList.clear();
    }

    /**
     * Removing before release means isVideoAdCached returns false for this position straight away;
     * a position with no entry is a no-op.
     */
    @Override
    public void releaseVideoFile(long adPosition) {
        AdLog.d(TAG, "GDTAdAdapter.releaseVideoFile() -> adPosition = " + adPosition);
        GDTAdRewardVideoView gdtAdRewardVideoView = mRewardVideoCachedMap.remove(adPosition);
        if (gdtAdRewardVideoView != null) {
            gdtAdRewardVideoView.release();
        }
    }

    /**
     * 从网络请求蒙层广告数据
     */
    private void requestMantleAdDataFromNet(Context context, MantleAdRequestParam adRequestParam,
            AdSelectStrategyBean adSelectStrategy, TangramAdLoader adLoader, final List<GDTMantleAd> cachedAdList,
            final boolean isPreload, TangramAdListener tangramAdListener) {
        final StrategyBean currentStrategyBean = adSelectStrategy.getSelectedStrategy();
        final int strategyIndex = adSelectStrategy.getCurrentIndex();
        final String uuid = adRequestParam.getUuid();
        // The long form goes into the mantle request JSON, while setPosId below uses the original
        // string.
        long gdtPosition;
        final long adPosition = adSelectStrategy.getAdPositionBean().getId();
        // The strategy position must be numeric. If it is not, the method returns before any
        // report or request, and tangramAdListener receives onNoAd.
        try {
            gdtPosition = Long.valueOf(currentStrategyBean.getPosition());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            if (tangramAdListener != null) {
                tangramAdListener.onNoAd(new AdError(8, "广告位id格式异常"));
            }
            return;
        }
        AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",requestMantleAdDataFromNet() -> start", adSelectStrategy, currentStrategyBean);
        //埋点-发起请求后
        if (isPreload) {
            NativeAdReportUtils.doPreloadRequestReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean,
                    "3", strategyIndex, null);
        } else {
            NativeAdReportUtils.doRequestReport(adRequestParam, adSelectStrategy.getAdPositionBean(), currentStrategyBean, "3",
                    strategyIndex, null);
        }

        // The strategy's own pass-through map is kept when present and created when absent. The
        // request's pass-through map must be non-null, since putAll dereferences it. mengceng_req
        // is put last, so it overrides a key of that name coming from either source.
        LoadAdParams loadAdParams = GDTAdUtils.getLoadParams(currentStrategyBean);
        //准备透传参数
        Map<String, Object> passThroughInfo = loadAdParams.getPassThroughInfo();
        if (passThroughInfo == null) {
            passThroughInfo = new HashMap<>();
        }
        Map<String, String> goThroughMap = adRequestParam.getPassThroughMap();
        passThroughInfo.putAll(goThroughMap);
        JSONArray mengceng_req = new JSONArray();
        // Each cached ad contributes its aid, creative id and version to pre_get_ads. A null cache
        // list leaves pre_get_ads unset, while an empty one sets an empty list.
        GDTMantleAdRequest mantleAdRequest = new GDTMantleAdRequest(gdtPosition, isPreload);
        if (cachedAdList != null) {
            List<PreGetAd> pre_get_ads = new ArrayList<>();
            for (GDTMantleAd ad : cachedAdList) {
                pre_get_ads.add(new PreGetAd(ad.getAid(), ad.getCreativeId(), ad.getVersion()));
            }
            mantleAdRequest.setPre_get_ads(pre_get_ads);
        }
        mengceng_req.put(mantleAdRequest.getJsonObject());
        passThroughInfo.put("mengceng_req", mengceng_req);
        loadAdParams.setPassThroughInfo(passThroughInfo);
        // Stamped just before loading; later removed by whichever outer callback handles this uuid
        // and strategy index first.
        timeMap.put(getUniqueRequestId(adRequestParam.getUuid(), strategyIndex), SystemClock.elapsedRealtime());
        StrategyProperties properties = adSelectStrategy.getSelectedStrategy().getProperties();
        // Realtime requests always ask for 1 ad. Preloads use cacheAdCount when it is positive, so
        // cacheAdCount 3 gives 3 while 0 or missing properties give 1.
        int adCount = 1;
        if (isPreload && properties != null) {
            int count = properties.getCacheAdCount();
            if (count > 0) {
                adCount = count;
            }
        }
        AdLog.i(TAG, "业务广告位:" + adPosition + " 拉取蒙层广告，是否预加载：" + isPreload + ",加载个数：" + adCount + ",loadAdParams:" + loadAdParams.toString());
        adLoader.asyncLoad(
                new TAdRequest.Builder()
                        .setAppId(getAppId())
                        .setPosId(currentStrategyBean.getPosition())
                        .setAdCount(adCount)
                        .setLoadAdParams(loadAdParams)
                        .build(), new TangramAdListener() {
                    @Override
                    public void onADLoaded(List<TangramAd> list) {
                        AdLog.d(TAG, "tangramAdLoader onADLoaded");
                        // This guarantees that outer onADLoaded handlers, which read list.get(0),
                        // never receive a null or empty list.
                        if (list == null || list.isEmpty()) {
                            AdLog.e(TAG, "业务广告位:" + adPosition + ",requestMantleAdDataFromNet() -> 请求到的广告数据为空 ,uuid = " + adRequestParam.getUuid());
                            if (tangramAdListener != null) {
                                tangramAdListener.onNoAd(new AdError(8, "请求到的广告数据为空"));
                            }
                            return;
                        }
                        // validAdNum counts non-null ads whose JSON logging did not throw and is
                        // used only in the log. The full list, including null entries, is
                        // forwarded.
                        int validAdNum = 0;
                        for (int i = 0; i < list.size(); i++) {
                            TangramAd tangramAd = list.get(i);
                            if (tangramAd != null) {
                                try {
                                    AdLog.i(TAG, "业务广告位:" + adPosition + ",uuid =" + adRequestParam.getUuid() + ",拉取到的广告，第" + i + "条:" + tangramAd.getJsonData());
                                    validAdNum++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        AdLog.d(TAG, "业务广告位:" + adPosition + ",uuid =" + adRequestParam.getUuid() + ",requestMantleAdDataFromNet() -> success，请求到蒙层广告数据,共" + validAdNum
                                + "条。");
                        if (tangramAdListener != null) {
                            tangramAdListener.onADLoaded(list);
                        }
                    }

                    @Override
                    public void onADEvent(ADEvent adEvent) {
                        AdLog.d(TAG, "tangramAdLoader onADEvent");
                        if (tangramAdListener != null) {
                            tangramAdListener.onADEvent(adEvent);
                        }
                    }

                    @Override
                    public void onNoAd(AdError adError) {
                        AdLog.d(TAG, "tangramAdLoader onNoAd,code:" + adError.getErrorCode());
                        int errorCode;
                        String msg;
                        // A null error falls back to code 8 and an empty message for logging only;
                        // adError itself is forwarded as received.
                        if (adError != null) {
                            errorCode = adError.getErrorCode();
                            msg = adError.getErrorMsg();
                        } else {
                            errorCode = 8;
                            msg = "";
                        }
                        String errorStr = "code = " + errorCode + " " + ",msg = " + msg;

                        AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",requestNativeAdData() -> onNoAD(), error : " + errorStr + " ,uuid = " + adRequestParam.getUuid(),
                                adSelectStrategy, currentStrategyBean);

                        AdLog.d(getTAG(), "请求广告失败了，广告唯一标识=" + uuid);
                        if (tangramAdListener != null) {
                            tangramAdListener.onNoAd(adError);
                        }
                    }

                    @Override
                    public void onADStatusChanged(TangramAd tangramAd) {
                        AdLog.d(TAG, "tangramAdLoader onADStatusChanged");
                        if (tangramAdListener != null) {
                            tangramAdListener.onADStatusChanged(tangramAd);
                        }
                    }
                });

    }

    /**
     * Returns a newly built loader on each call once init has succeeded, and null before that or
     * after a failed init.
     */
    private TangramAdLoader getTangramAdLoader() {
        if (isTangramAdManagerInitialized) {
            return TangramAdManager.getInstance().buildAdLoader();
        }
        return null;
    }

    /**
     * Returns the SDK's pass-through JSON for the ad, or null for a null ad; callers turn null
     * into an empty ecpm string.
     */
    private JSONObject getPassThroughInfo(NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData != null) {
            return nativeUnifiedADData.getPassThroughData();
        }
        return null;
    }

    /**
     * 获取符合配置的广点通返回的样式
     */
    private StyleBean getStyleByConfigData(StrategyBean selectedStrategyBean, NativeUnifiedADData nativeUnifiedADData) {
        if (selectedStrategyBean == null || nativeUnifiedADData == null) {
            AdLog.d(TAG, "GDTAdAdapter.getStyleByConfigData() -> 策略不可用||广点通广告数据为空");
            return null;
        }
        List<StyleBean> styles = selectedStrategyBean.getStyles();
        if (styles == null || styles.size() == 0) {
            AdLog.d(TAG, "GDTAdAdapter.getStyleByConfigData() -> 策略里的样式为空");
            return null;
        }

        for (StyleBean styleBean : styles) {
            //-1 可以匹配任意样式
            if (styleBean == null) {
                continue;
            }

            if (styleBean.getMatch() <= 0 || GDTSelfRenderAdPatternType.getMatchId(nativeUnifiedADData) == styleBean.getMatch()) {
                return styleBean;
            }
        }

        AdLog.d(TAG, "GDTAdAdapter.getStyleByConfigData() -> 该策略里没有匹配到可用样式");
        return null;
    }

    /**
     * 获取广点通返回来的自渲染广告素材图片链接
     */
    private String[] getImgUrlData(int adStyleId, NativeUnifiedADData nativeUnifiedADData) {
        if (nativeUnifiedADData == null) {
            return null;
        }

        if (adStyleId == 3) {
            if (nativeUnifiedADData.getImgList() != null && nativeUnifiedADData.getImgList().size() > 0) {
                List<String> imgList = nativeUnifiedADData.getImgList();
                String[] strings = new String[imgList.size()];
                for (int i = 0; i < imgList.size(); i++) {
                    strings[i] = imgList.get(i);
                }
                return strings;
            }
        } else {
            Log.d(TAG, "GDTAdAdapter.getImgUrlData() -> iamgeUrl = " + nativeUnifiedADData.getImgUrl());
            return new String[] { nativeUnifiedADData.getImgUrl() };
        }
        return null;
    }

    /**
     * 获取广告样式id
     */
    private int getAdStyleId(StrategyBean strategyBean, NativeUnifiedADData data) {
        if (data == null || strategyBean == null) {
            return -1;
        }

        StyleBean styleBean = getStyleByConfigData(strategyBean, data);
        if (styleBean == null) {
            return -1;
        } else {
            return styleBean.getStyle();
        }
    }

    /**
     * Wraps the strategy in the GDT-specific context info, as the error paths in this class do.
     */
    @Override
    protected AdContextInfo getContextInfo(StrategyBean strategyBean) {
        return new GDTAdContextInfo(strategyBean);
    }

    /**
     * True only for style ids 4 and 6.
     */
    private boolean isNativeVideoAdStyle(int styleId) {
        return styleId == 4 || styleId == 6;
    }

    /**
     * Exposes the same tag constant to the base class for its logging.
     */
    @Override
    public String getTAG() {
        return TAG;
    }
}
