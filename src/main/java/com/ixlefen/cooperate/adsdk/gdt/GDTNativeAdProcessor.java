/*
 * Connects the GDT native unified ad SDK to the shared NativeAdProcessor flow: it loads ads from
 * the network, keeps them in a cache split into image and video ads, and renders an ad into a
 * clickable view whose events feed reporting. Both load entry points go through
 * loadAdFromNetInternal, whose SDK callback is forwarded to a per-call listener. That listener
 * always sends a response report, then uses cancelTimeout to decide whether the caller may still
 * be answered or the result can only be cached. Rendering either polls the cache
 * (getClickAdViewShow) or takes the ad from an AdvBean (renderNativeAd), then binds the SDK
 * events, registers the ad with a per-activity LifeCycleFragment and, for match 5 or 6, attaches a
 * MediaView. The instance's nativeAdCache and the one tagged fragment per activity are the only
 * state the methods share; bidding always fails.
 */
package com.ixlefen.cooperate.adsdk.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.cfg.VideoOption;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeADEventListener;
import com.qq.e.tg.nativ.NativeADMediaListener;
import com.qq.e.tg.nativ.NativeADUnifiedListener;
import com.qq.e.tg.nativ.NativeUnifiedAD;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;
import com.ixlefen.cooperate.adsdk.core.NativeAdProcessor;
import com.ixlefen.cooperate.adsdk.core.ad.NativeAdConfig;
import com.ixlefen.cooperate.adsdk.core.cache.NativeAdCache;
import com.ixlefen.cooperate.adsdk.dataitem.AbsDataItemExternalAdvBuilder;
import com.ixlefen.cooperate.adsdk.dataitem.BaseDataItemAdv;
import com.ixlefen.cooperate.adsdk.gdt.fragment.LifeCycleFragment;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTAdContextInfo;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTNativeAdWrapper;
import com.ixlefen.cooperate.adsdk.gdt.style.GDTSelfRenderAdPatternType;
import com.ixlefen.cooperate.adsdk.gdt.utils.AdStatUtil;
import com.ixlefen.cooperate.adsdk.gdt.utils.AdStatusUtil;
import com.ixlefen.cooperate.adsdk.gdt.utils.GDTAdUtils;
import com.ixlefen.cooperate.adsdk.gdt.utils.GDTStyleUtils;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.NativeAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.AbsNativeDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.bid.BidCallback;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.AdPositionBean.StrategyBean.StyleBean;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.NativeVideoAdInfo;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.AdStatCommonUtil;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;
import com.ixlefen.cooperate.adsdk.util.AdStyleUtils;
import com.ixlefen.cooperate.adsdk.util.ContextUtil;
import com.ixlefen.cooperate.adsdk.util.GsonUtil;
import com.ixlefen.cooperate.adsdk.util.ThreadUtil;
import com.ixlefen.cooperate.adsdk.util.ViewUtils;
import com.ixlefen.cooperate.adsdk.util.statistics.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each instance owns its own nativeAdCache. The platform given to the constructor is stamped into
 * every AdvBean built here, and appId is used as the app id of every NativeUnifiedAD this class
 * creates.
 */
public class GDTNativeAdProcessor extends NativeAdProcessor {
    /**
     * Used as the log tag throughout and returned by getTAG, so base-class messages that go
     * through getTAG() share it.
     */
    private static final String TAG = "YWAD.GDTNativeAdProcessor";

    /**
     * 广点通广告,单次请求的广告条数
     */
    private static final int GDT_NATIVE_AD_REQUEST_COUNT = 1;

    /**
     * 用于监听生命周期的Fragment，跟Activity生命周期绑定
     */
    private static final String LIFECYCLE_FRAGMENT_TAG = "AD_GDT_LIFE_CYCLE_FRAGMENT";

    /**
     * 广点通原生广告缓存池
     */
    private NativeAdCache<GDTNativeAdWrapper> nativeAdCache = new NativeAdCache<>();

    /**
     * platform and appId are kept by the base class; changeToAdvBean reads platform and
     * loadAdFromNetInternal reads appId.
     */
    public GDTNativeAdProcessor(int platform, String appId) {
        super(platform, appId);
    }

    /**
     * 从缓存池取出广告并渲染成可点击的广告视图
     */
    @Override
    public void getClickAdViewShow(Context context, NativeAdParamWrapper nativeAdParamWrapper, IAdViewGetListener adViewGetListener, INativeAdShowListener adShowListener, INativeVideoAdListener iNativeVideoAdListener) {
        // Each guard in this chain logs, calls adViewGetListener.onFail with a context that
        // carries no strategy, and returns. With a null listener a failure is only logged, and the
        // caller gets no callback at all.
        if (context == null) {
            String error = "GDTAdAdapter.getClickAdViewShow() -> 请求参数异常,context == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        if (nativeAdParamWrapper == null) {
            String error = "GDTAdAdapter.getClickAdViewShow() -> 请求参数异常,adParamWrapper == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        if (nativeAdParamWrapper.getAdRequestParam() == null) {
            String error = "GDTAdAdapter.getClickAdViewShow() -> 请求参数异常,adParamWrapper.getAdRequestParam() == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        // The strategy selection is checked before the lines below dereference
        // getSelectedStrategy() and getAdPositionBean() without null checks.
        if (!AdStrategyUtil.isAdSelectStrategyLegal(nativeAdParamWrapper.getAdSelectStrategyBean())) {
            String error = "GDTAdAdapter.getClickAdViewShow() -> 请求参数异常,AdSelectStrategy invalid.";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        AdSelectStrategyBean adSelectStrategyBean = nativeAdParamWrapper.getAdSelectStrategyBean();
        StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();
        AdPositionBean adPositionBean = adSelectStrategyBean.getAdPositionBean();
        String alliancePosition = strategyBean.getPosition();
        NativeAdRequestParam adRequestParam = nativeAdParamWrapper.getAdRequestParam();
        // currentIndex is the selection's slot in the strategy group. It becomes the "pos" stat
        // field and is passed to every show, exposure, click and failure report that this render
        // sets up.
        int currentIndex = adSelectStrategyBean.getCurrentIndex();
        String bookId = adRequestParam.getBookId();
        long adPosition = adSelectStrategyBean.getAdPositionBean().getId();
        // isNative is inherited. Any selection it rejects fails here, before the cache is touched.
        if (!isNative(adSelectStrategyBean)) {
            String error = "业务广告位:" + adPosition + ",getClickAdViewShow() -> 非原生或Banner广告";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",getClickAdViewShow() -> 原生广告 start", adSelectStrategyBean, strategyBean);

        // 优先取视频缓存，再取图片缓存
        NativeUnifiedADData nativeUnifiedADData = null;
        // Video ads are tried first, and only when the strategy has a native video style. A
        // wrapper whose getAd() is null counts as a miss, so the image pool is still tried after
        // it.
        if (AdStyleUtils.isContainsNativeVideoAdStyle(strategyBean)) {
            GDTNativeAdWrapper videoAdWrapper = nativeAdCache.pollVideo(adPositionBean, strategyBean);
            if (videoAdWrapper != null) {
                nativeUnifiedADData = videoAdWrapper.getAd();
                if (nativeUnifiedADData != null) {
                    AdLog.i(TAG, "准备渲染广告视图，业务侧广告位：" + adPosition + ",联盟id:" + alliancePosition + "，获取视频缓存成功");
                }
            }
        }
        // This runs only when no video ad was obtained. For a strategy that has both style kinds,
        // an image ad is used only when the video poll gave nothing usable.
        if (nativeUnifiedADData == null && AdStyleUtils.isContainsNativeViewAdStyle(strategyBean)) {
            GDTNativeAdWrapper imageAdWrapper = nativeAdCache.pollImage(adPositionBean, strategyBean);
            if (imageAdWrapper != null) {
                nativeUnifiedADData = imageAdWrapper.getAd();
                if (nativeUnifiedADData != null) {
                    AdLog.i(TAG, "准备渲染广告视图，业务侧广告位：" + adPosition + ",联盟id:" + alliancePosition + "，获取图片缓存成功");
                }
            }
        }
        // Both pools were empty, or the strategy had neither style kind. Unlike the earlier
        // guards, this failure carries the strategy in its context.
        if (nativeUnifiedADData == null) {
            String er = "业务广告位:" + adPosition + ",GDTAdAdapter.getClickAdViewShow() -> 没有可用的广告数据";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        final NativeUnifiedADData finalNativeUnifiedADData = nativeUnifiedADData;
        AdLog.i(TAG, "nativeUnifiedADData.getAdShowType:" + finalNativeUnifiedADData.getAdShowType() + ",width:" + finalNativeUnifiedADData.getPictureWidth() + ",height:" + finalNativeUnifiedADData.getPictureHeight());
        // The ad is converted again against the current strategy. changeToAdvBean returns null
        // when no configured style matches this ad's match id, so even a cached ad can be rejected
        // at this point.
        AdvBean advBean = changeToAdvBean(finalNativeUnifiedADData, strategyBean);
        if (advBean == null) {
            String er = "业务广告位:" + adPosition + ",GDTAdAdapter.getClickAdViewShow() -> 数据转换成统一封装AdvBean失败";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        AdLog.i(TAG, "getClickAdViewShow,adPosition:" + adPosition + ",ad title:" + finalNativeUnifiedADData.getTitle() + ",real matchId:" + GDTSelfRenderAdPatternType.getMatchId(finalNativeUnifiedADData));

        /* 原生广告，构造统一DataItem */
        AbsDataItemExternalAdvBuilder dataItemExternalAdvBuilder = NativeAdConfig.getDataItemExternalAdvBuilder();
        if (dataItemExternalAdvBuilder == null) {
            String er = "业务广告位:" + adPosition + ",GDTAdAdapter.getClickAdViewShow() -> dataItemExternalAdvBuilder==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        dataItemExternalAdvBuilder.setBookId(bookId);
        dataItemExternalAdvBuilder.setAdPosition(adPosition);
        // bookId and adPosition are set on the shared builder just before builder() runs, so the
        // values apply to this build. getmViewHolder() gives a holder reference whose get() can
        // still yield null, so both levels are checked.
        BaseDataItemAdv dataItemAdv = dataItemExternalAdvBuilder.builder(context, advBean);
        if (dataItemAdv == null || dataItemAdv.getmViewHolder() == null) {
            String er = "业务广告位:" + adPosition + ",GDTAdAdapter.getClickAdViewShow() -> dataItemAdv==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        /* 原生广告，构造统一View */
        dataItemAdv.setAdShowListener(adShowListener);
        BaseAdViewHolder baseViewHolder = (BaseAdViewHolder) dataItemAdv.getmViewHolder().get();
        if (baseViewHolder == null) {
            String er = "业务广告位:" + adPosition + ",GDTAdAdapter.getClickAdViewShow() -> baseViewHolder==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }

        View itemView = baseViewHolder.itemView;
        final ViewGroup adContainer = baseViewHolder.getAdContainer();
        // itemView is the root that goes into the NativeAdContainer. adContainer is the fallback
        // click target. Without either one the ad cannot be bound.
        if (itemView == null || adContainer == null) {
            String er = "业务广告位:" + adPosition + ",GDTAdAdapter.getClickAdViewShow() -> baseViewHolder.itemView==null||adContainer==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(adSelectStrategyBean.getSelectedStrategy())));
            }
            return;
        }
        // A configured max show count below 1 is raised to 1. For example, 0 or -2 become 1 and 3
        // stays 3. When there are no strategy properties, the holder keeps its own default.
        if (strategyBean.getProperties() != null) {
            baseViewHolder.setMaxShowTimes(Math.max(strategyBean.getProperties().getMaxShowTimes(), 1));
        }

        // The material id is computed once and captured by the exposure callback. That callback
        // later writes the same value into the holder's stat map.
        final String materialId = AdStatUtil.getAdMaterialId(finalNativeUnifiedADData);
        // The stat map starts from request and strategy fields, then gets pos, dsp, apid and
        // style. It is stored inside the holder's GDTAdContextInfo, which is the map that
        // onADExposed updates in place.
        Map<String, String> statMap = AdStatCommonUtil.buildStatMap(adRequestParam, strategyBean, "3");
        statMap.put("pos", String.valueOf(currentIndex));
        statMap.put("dsp", "GDT");
        statMap.put("apid", materialId);
        // getAdStyleId gives -1 when no configured style matches, so "-1" can appear as the style
        // in stats.
        statMap.put("style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
        baseViewHolder.setAdContextInfo(new GDTAdContextInfo(strategyBean, statMap));
        baseViewHolder.setMatch(advBean.getMatch());
        if (advBean.getMaterial() != null) {
            baseViewHolder.setMaterialWH(advBean.getMaterial().getWidth(), advBean.getMaterial().getHeight());
        }
        baseViewHolder.setAdBusinessConfig(GsonUtil.objectToJson(adSelectStrategyBean.getAdPositionBean().getProperties()));
        // The report wrapper bundles the request, position, strategy and converted AdvBean. The
        // holder can then report showing without going back to this processor.
        baseViewHolder.setAdShowReportWrapper(new AdShowReportWrapper(adRequestParam, adSelectStrategyBean.getAdPositionBean(), adSelectStrategyBean.getSelectedStrategy(), advBean, null));
        // onAdShow resumes the SDK ad each time the holder reports it is shown. onRemove undoes
        // the addLifeCycleData call made further down, keyed by the same request uuid.
        baseViewHolder.setOnAdShowListener(new BaseAdViewHolder.OnAdShowListener() {
            @Override
            public void onAdShow() {
                finalNativeUnifiedADData.resume();
            }

            @Override
            public void onRemove() {
                removeLifeCycleData(context, adRequestParam.getUuid());
            }
        });

        // bindAdToView takes a NativeAdContainer, so the holder's itemView is nested inside a new
        // one. That container, not itemView, is what onSuccess hands to the caller.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(itemView.getContext());
        nativeAdContainer.addView(itemView);

        AdLog.d(TAG, "业务广告位:" + adPosition + ",getClickAdViewShow() -> 原生广告 success,uuid:" + adRequestParam.getUuid());
        List<View> clickViewList = new ArrayList<>();
        if (baseViewHolder.getClickViews() != null) {
            clickViewList.addAll(baseViewHolder.getClickViews());
        }
        // When the holder declares no click views, the whole adContainer becomes the single click
        // target, so the list passed to the SDK is never empty.
        if (clickViewList.isEmpty()) {
            clickViewList.add(adContainer);
        }
        AdLog.d(TAG, "clickViewList:" + clickViewList.toString());
        // A 0×0 FrameLayout.LayoutParams is passed as the layout argument of bindAdToView.
        FrameLayout.LayoutParams btnLayoutParam = new FrameLayout.LayoutParams(0, 0);
        finalNativeUnifiedADData.bindAdToView(itemView.getContext(), nativeAdContainer, btnLayoutParam, clickViewList);

        // Every callback below reports with the same request, position, strategy and index
        // captured from this call. Only exposure, click and status change reach adShowListener;
        // errors are reported but not forwarded to it.
        NativeADEventListener adEventListener = new NativeADEventListener() {

            @Override
            public void onADExposed() {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",getClickAdViewShow() -> onADExposed()", adSelectStrategyBean, strategyBean);

                // The holder's reported-shown flag limits the show report to the first exposure of
                // this holder. The exposure report further down is sent on every onADExposed call.
                if (adContainer != null && !baseViewHolder.ismHasAdReportedShown()) {
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("ywad_apid", materialId);
                    extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                    NativeAdReportUtils.doShowReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, advBean, "3", currentIndex, extraMap);
                    baseViewHolder.setmHasAdReportedShown(true);
                    AdLog.i(TAG, "业务广告位:" + adPosition + "已上报广告展示，uuid:" + adRequestParam.getUuid());
                }

                // The apid is written back into the holder's own stat map, so later stats read
                // from the holder carry this ad's material id.
                if (baseViewHolder.getAdContextInfo() != null && baseViewHolder.getAdContextInfo().getAdStatPositionInfo() != null) {
                    baseViewHolder.getAdContextInfo().getAdStatPositionInfo().put("apid", materialId);
                }
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", materialId);
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                NativeAdReportUtils.doExposureReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, advBean, "3", currentIndex, extraMap);
                if (adShowListener != null) {
                    adShowListener.onExposed();
                }
            }

            @Override
            public void onADClicked() {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",getClickAdViewShow() -> onADClicked()", adSelectStrategyBean, strategyBean);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(finalNativeUnifiedADData));
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                // The click report includes the coordinate recorded by the holder, together with
                // the material id and style.
                NativeAdReportUtils.doClickReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, advBean, "3", currentIndex, baseViewHolder.getClickCoordinate(), extraMap);
                if (adShowListener != null) {
                    adShowListener.onClick();
                }
            }

            @Override
            public void onADError(AdError error) {
                // The error's code and sub code are logged and sent as ywad_error_code and
                // ywad_sub_error_code with a failed report. Nothing is told to adShowListener or
                // adViewGetListener.
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",getClickAdViewShow() -> error : code = " + error.getErrorCode() + ",message = " + error.getErrorMsg(), adSelectStrategyBean, strategyBean);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(finalNativeUnifiedADData));
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                extraMap.put("ywad_error_code", "" + error.getErrorCode());
                extraMap.put("ywad_sub_error_code", "" + error.getSubErrorCode());

                NativeAdReportUtils.doFailedReport(adRequestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, "3", currentIndex, extraMap);
            }

            @Override
            public void onADStatusChanged() {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",getClickAdViewShow() -> onADStatusChanged()", adSelectStrategyBean, strategyBean);
                // The data item's app-status update goes through ThreadUtil.runOnUiThread, while
                // adShowListener is called directly on the callback's thread. The two updates can
                // therefore land in either order.
                ThreadUtil.runOnUiThread(new ThreadUtil.RunOnUiThread() {
                    @Override
                    public void runOnUiThread() {
                        if (dataItemAdv != null) {
                            dataItemAdv.onADStatusChanged(finalNativeUnifiedADData.isAppAd(), AdStatusUtil.getAppStatus(finalNativeUnifiedADData));
                        }
                    }
                });
                if (adShowListener != null) {
                    adShowListener.onADStatusChanged();
                }
            }
        };
        // The event listener is attached after bindAdToView has run on the container and click
        // views.
        finalNativeUnifiedADData.setNativeAdEventListener(adEventListener);

        // Success is delivered before lifecycle registration and before any video binding. The
        // caller may already hold the container when the MediaView is added to it.
        if (adViewGetListener != null) {
            adViewGetListener.onSuccess(nativeAdContainer, baseViewHolder);
        }

        // This registers the ad under the request uuid with the activity's LifeCycleFragment. The
        // holder's onRemove removes that same uuid.
        addLifeCycleData(context, adRequestParam.getUuid(), finalNativeUnifiedADData);

        // match comes from the configured style that was selected, not straight from the SDK. For
        // match 5 or 6, the holder's own play view and preview are hidden and its video container
        // is emptied before showNativeVideoView adds a MediaView. When the holder has no video
        // container, the method returns quietly after success has already been reported.
        if (advBean.getMatch() == 5 || advBean.getMatch() == 6) {
            int imgStyle = GDTStyleUtils.getGdtImgStyle(finalNativeUnifiedADData);
            AdLog.i(TAG, adRequestParam.getAdPosition() + ",is video ad,gdtImgStyle:" + imgStyle);
            ViewGroup mNativeAdVideoContainer = baseViewHolder.getNativeVideoContainer();
            if (mNativeAdVideoContainer == null) {
                return;
            }
            if (baseViewHolder.getNativeVideoPlayView() != null) {
                baseViewHolder.getNativeVideoPlayView().setVisibility(View.GONE);
            }
            if (baseViewHolder.getNativeVideoPreview() != null) {
                baseViewHolder.getNativeVideoPreview().setVisibility(View.GONE);
            }
            mNativeAdVideoContainer.removeAllViews();
            showNativeVideoView(context, adRequestParam, adSelectStrategyBean.getAdPositionBean(), strategyBean, finalNativeUnifiedADData, dataItemAdv, clickViewList, iNativeVideoAdListener);
        }
    }

    /**
     * 每次都加载网络广告请求
     * 但是，需要合理的上报SDK行为，比如：调用次数
     *
     * @param context
     * @param nativeAdParamWrapper
     * @param nativeAdLoadListener
     */
    @Override
    public void requestAdShowDataFromNet(Context context, NativeAdParamWrapper nativeAdParamWrapper, AbsNativeDataLoadListener nativeAdLoadListener) {
        // Nothing here is null-checked, so the wrapper, its request and its selection must all be
        // present. The request must also be a NativeAdRequestParam, because loadAdFromNetInternal
        // casts it.
        AdRequestParam adRequestParam = nativeAdParamWrapper.getAdRequestParam();
        AdSelectStrategyBean adSelectStrategyBean = nativeAdParamWrapper.getAdSelectStrategyBean();
        AdPositionBean adPositionBean = adSelectStrategyBean.getAdPositionBean();
        StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();
        int currentIndex = adSelectStrategyBean.getCurrentIndex();

        String uuid = adRequestParam.getUuid();
        long adPosition = adRequestParam.getAdPosition();
        String alliancePosition = strategyBean.getPosition();

        // onLoadStart and startTimeout run before the request is sent. calculateLoadDuring
        // measures from that start, and cancelTimeout returns the registered listener only while
        // the timeout has not yet fired.
        onLoadStart(adRequestParam, adPositionBean, strategyBean, currentIndex, false);
        startTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex, nativeAdLoadListener);
        loadAdFromNetInternal(context, (NativeAdRequestParam) adRequestParam, adPositionBean, strategyBean, new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                // The duration is computed before any other step, so it measures up to the SDK
                // callback and excludes the reporting work below.
                long during = calculateLoadDuring(adRequestParam, currentIndex, false);

                // Without an AdError, the log text uses code 8 and an empty message, while the
                // error-code report fields are left as empty strings.
                int errorCode = adError != null ? adError.getErrorCode() : 8;
                String errorMsg = adError != null ? adError.getErrorMsg() : "";
                String error = "code = " + errorCode + " ,msg = " + errorMsg;
                AdLogUtils.logInfo(TAG, "素材从网络加载失败，" + ("业务广告位:" + adPosition + ",requestNativeAdData() -> onNoAD(), error : " + error + " ,uuid = " + adRequestParam.getUuid()), adPositionBean, strategyBean);

                //上报广告行为
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_error_code", adError != null ? adError.getErrorCode() + "" : "");
                extraMap.put("ywad_sub_error_code", adError != null ? adError.getSubErrorCode() + "" : "");
                extraMap.put("ywad_failed_reason", String.valueOf(8));
                extraMap.put("ywad_time", String.valueOf(during));
                // The response report is sent whether or not the timeout has fired. Only the
                // answer report and the listener callback depend on cancelTimeout.
                NativeAdReportUtils.doResponseReport(adRequestParam, adPositionBean, strategyBean, "3", false, currentIndex, extraMap);
                //如果没有超时，才需要回调去做后面的事情
                if (cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex) != null) {
                    AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3", 2000L, false, currentIndex, extraMap);
                    AdLog.d(getTAG(), "onNoAD -> 请求广告失败了，此时未超时，回调失败,广告唯一标识=" + uuid + ",联盟id：" + alliancePosition);
                    ErrorBean errorBean = new ErrorBean(errorMsg, new GDTAdContextInfo(strategyBean));
                    // The error bean carries platform 4 and, when the SDK supplied one, the SDK
                    // error code; its message is the SDK message or an empty string.
                    errorBean.setPlatform(4);
                    if (adError != null) {
                        errorBean.setErrorCode(adError.getErrorCode());
                    }
                    if (nativeAdLoadListener != null) {
                        nativeAdLoadListener.onFail(errorBean);
                    }
                } else {
                    AdLog.e(getTAG(), "onNoAD -> 请求广告失败了 ,uuid：" + uuid + ",联盟id：" + alliancePosition + "没有取到对应的listener,表明已经超时了");
                }
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // getSafeAdList is inherited. A null or empty result is treated the same as a
                // response with no ads.
                List<NativeUnifiedADData> safeList = getSafeAdList(list);
                long during = calculateLoadDuring(adRequestParam, currentIndex, false);
                if (safeList == null || safeList.isEmpty()) {
                    String error = "业务广告位:" + adPosition + getTAG() + ".requestNativeAdData() -> 请求到的广告数据为空 ,uuid = " + adRequestParam.getUuid();
                    AdLog.d(TAG, error);

                    //上报广告行为
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("ywad_failed_reason", String.valueOf(10));
                    extraMap.put("ywad_time", String.valueOf(during));
                    NativeAdReportUtils.doResponseReport(adRequestParam, adPositionBean, strategyBean, "3", false, currentIndex, extraMap);
                    //如果没有超时，才需要回调去做后面的事情
                    if (cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex) != null) {
                        AdLog.d(getTAG(), "onADLoaded -> 请求广告成功但素材为空，此时未超时，回调失败,广告唯一标识=" + uuid + ",联盟id：" + alliancePosition);
                        //上报
                        AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3", 2000L, false, currentIndex, extraMap);

                        if (nativeAdLoadListener != null) {
                            nativeAdLoadListener.onFail(new ErrorBean(error, new GDTAdContextInfo(strategyBean)));
                        }
                    } else {
                        AdLog.e(getTAG(), "onADLoaded -> 请求广告成功但素材为空 ,uuid：" + uuid + ",联盟id：" + alliancePosition + "没有取到对应的listener,表明已经超时了");
                    }
                    return;
                }
                AdLogUtils.logInfo(TAG, "素材从网络加载成功", adPositionBean, strategyBean);
                // Only the first ad's pass-through JSON is logged and reported as the ecpm level
                // response, or an empty string when the ad has none. The material fields in
                // extraMap also come from the first ad only.
                JSONObject passThroughInfo = getPassThroughInfo(safeList.get(0));
                String ecpmLevelResponse = passThroughInfo == null ? "" : passThroughInfo.toString();
                AdLog.i(TAG, "收到返回的ecpmLevel：" + ecpmLevelResponse);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(safeList.get(0)));
                extraMap.put("ywad_title", AdStatUtil.getAdTitle(safeList.get(0)));
                extraMap.put("ywad_desc", AdStatUtil.getAdDesc(safeList.get(0)));
                extraMap.put("ywad_icon", AdStatUtil.getAdIconUrl(safeList.get(0)));
                extraMap.put("ywad_ecpm_level_response", ecpmLevelResponse);
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, safeList.get(0))));
                extraMap.put("ywad_time", String.valueOf(during));
                NativeAdReportUtils.doResponseReport(adRequestParam, adPositionBean, strategyBean, "3", true, currentIndex, extraMap);

                // Every loaded ad is cached before the timeout check, so even a late response
                // fills the pool. Ads whose style does not match are dropped by
                // convert2WrapperList.
                add2Cache(adRequestParam, adPositionBean, strategyBean, convert2WrapperList(adPositionBean, strategyBean, safeList));

                //如果没有超时，才需要回调去做后面的事情
                if (cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex) != null) {
                    //上报
                    AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3", 2000L, true, currentIndex, extraMap);
                    AdLog.d(getTAG(), "onADLoaded -> 请求广告成功了,此时未超时，回调成功，广告唯一标识=" + uuid + ",联盟id：" + alliancePosition);
                    if (nativeAdLoadListener != null) {
                        // This path hands no ad to the listener. It signals success with the
                        // selection, and the caller is expected to take the ad from the cache, for
                        // example through getClickAdViewShow.
                        nativeAdLoadListener.onLoadSuccess(false, adSelectStrategyBean);
                    }
                } else {
                    AdLog.e(getTAG(), "onADLoaded ,uuid：" + uuid + ",联盟id：" + alliancePosition + "没有取到对应的listener,表明已经超时了");
                }
            }
        });
    }

    /**
     * A new NativeUnifiedAD is created for each request, and its callbacks are passed unchanged to
     * the given listener. Each call asks the SDK for GDT_NATIVE_AD_REQUEST_COUNT ads, which is 1.
     */
    private void loadAdFromNetInternal(Context context, NativeAdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean, NativeADUnifiedListener nativeADUnifiedListener) {
        long adPositionId = requestParam.getAdPosition();
        String alliancePosition = strategyBean.getPosition();
        // 创建loader
        NativeUnifiedAD manager = new NativeUnifiedAD(context, appId, alliancePosition, new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                nativeADUnifiedListener.onNoAD(adError);
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                nativeADUnifiedListener.onADLoaded(list);
            }
        });
        // Video play policy and container render mode are set only when the strategy has a native
        // video style. Each one picks 1 or 2 from the request's boolean flag.
        if (AdStyleUtils.isContainsNativeVideoAdStyle(strategyBean)) {
            if (requestParam.isVideoPlayPolicyAuto()) {
                manager.setVideoPlayPolicy(1);
            } else {
                manager.setVideoPlayPolicy(2);
            }

            if (requestParam.isVideoAdContainerRenderSdk()) {
                manager.setVideoADContainerRender(1);
            } else {
                manager.setVideoADContainerRender(2);
            }
        }
        // Pass-through info starts from the strategy's load params, and the request's map is
        // merged over it, so request keys win. For example, strategy {a=1} and request {a=2, b=3}
        // give {a=2, b=3}.
        LoadAdParams loadAdParams = GDTAdUtils.getLoadParams(strategyBean);
        Map<String, String> passthroughInfo = loadAdParams.getPassThroughInfo();
        if (passthroughInfo == null) {
            passthroughInfo = new HashMap<>();
        }
        Map<String, String> passThroughMap = requestParam.getPassThroughMap();
        passthroughInfo.putAll(passThroughMap);
        loadAdParams.setPassThroughInfo(passthroughInfo);
        AdLog.i(TAG, "业务广告位:" + adPositionId + ",loadAdParams:" + loadAdParams.toString());
        manager.loadData(GDT_NATIVE_AD_REQUEST_COUNT, loadAdParams);
    }

    /**
     * Gives null for a null ad, and otherwise whatever the SDK returns as pass-through data.
     */
    private JSONObject getPassThroughInfo(NativeUnifiedADData adData) {
        return adData != null ? adData.getPassThroughData() : null;
    }

    /**
     * Gives -1 when the strategy or ad is null or no configured style matches. Otherwise it gives
     * the style id of the first matching style, found by the same rule that changeToAdvBean uses.
     */
    private int getAdStyleId(StrategyBean strategyBean, NativeUnifiedADData ad) {
        int adRowStyle = -1;
        if (ad != null && strategyBean != null) {
            StrategyBean.StyleBean selectedStyle = getStyleByConfigData(strategyBean, ad);
            if (selectedStyle == null) {
                return adRowStyle;
            }
            adRowStyle = selectedStyle.getStyle();
        }
        return adRowStyle;
    }

    /**
     * 获取缓存池
     *
     * @return
     */
    @Override
    public NativeAdCache getNativeAdCache() {
        // This is the same cache instance that add2Cache fills and getClickAdViewShow polls.
        return this.nativeAdCache;
    }

    @Override
    public void loadFromNet(Context context, AdRequestParam adRequestParam, AdPositionBean adPositionBean, StrategyBean strategyBean, int currentIndex, NativeAdLoadListener listener) {
        String uuid = adRequestParam.getUuid();
        long adPosition = adPositionBean.getId();
        String alliancePosition = strategyBean.getPosition();

        onLoadStart(adRequestParam, adPositionBean, strategyBean, currentIndex, false);
        startTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex, listener);
        AdLogUtils.logInfo(getTAG(), "发起网络请求,", adPositionBean, strategyBean);
        loadAdFromNetInternal(context, (NativeAdRequestParam) adRequestParam, adPositionBean, strategyBean, new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                long during = calculateLoadDuring(adRequestParam, currentIndex, false);

                // Without an AdError, code 8 appears only in the log text, and the error-code
                // report fields stay empty.
                int errorCode = adError != null ? adError.getErrorCode() : 8;
                String errorMsg = adError != null ? adError.getErrorMsg() : "";
                String error = "code = " + errorCode + " ,msg = " + errorMsg;
                AdLogUtils.logInfo(TAG, "素材从网络加载失败，" + ("业务广告位:" + adPosition + ",requestNativeAdData() -> onNoAD(), error : " + error + " ,uuid = " + adRequestParam.getUuid()), adPositionBean, strategyBean);

                //上报广告行为
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_error_code", adError != null ? adError.getErrorCode() + "" : "");
                extraMap.put("ywad_sub_error_code", adError != null ? adError.getSubErrorCode() + "" : "");
                extraMap.put("ywad_failed_reason", String.valueOf(8));
                extraMap.put("ywad_time", String.valueOf(during));
                NativeAdReportUtils.doResponseReport(adRequestParam, adPositionBean, strategyBean, "3", false, currentIndex, extraMap);
                //如果没有超时，才需要回调去做后面的事情
                if (cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex) != null) {
                    AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3", 2000L, false, currentIndex, extraMap);
                    AdLog.d(getTAG(), "onNoAD -> 请求广告失败了，此时未超时，回调失败,广告唯一标识=" + uuid + ",联盟id：" + alliancePosition);
                    ErrorBean errorBean = new ErrorBean(errorMsg, new GDTAdContextInfo(strategyBean));
                    errorBean.setPlatform(4);
                    if (adError != null) {
                        errorBean.setErrorCode(adError.getErrorCode());
                    }
                    if (listener != null) {
                        listener.onFail(errorBean);
                    }
                } else {
                    AdLog.e(getTAG(), "onNoAD -> 请求广告失败了 ,uuid：" + uuid + ",联盟id：" + alliancePosition + "没有取到对应的listener,表明已经超时了");
                }
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Unlike requestAdShowDataFromNet, this logs success before the list is checked,
                // so the message also appears for an empty response.
                AdLogUtils.logInfo(TAG, "素材从网络加载成功", adPositionBean, strategyBean);
                List<NativeUnifiedADData> safeList = getSafeAdList(list);
                long during = calculateLoadDuring(adRequestParam, currentIndex, false);
                if (safeList == null || safeList.isEmpty()) {
                    String error = "业务广告位:" + adPosition + getTAG() + ".requestNativeAdData() -> 请求到的广告数据为空 ,uuid = " + adRequestParam.getUuid();
                    AdLog.d(TAG, error);

                    //上报广告行为
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("ywad_failed_reason", String.valueOf(10));
                    extraMap.put("ywad_time", String.valueOf(during));
                    NativeAdReportUtils.doResponseReport(adRequestParam, adPositionBean, strategyBean, "3", false, currentIndex, extraMap);
                    //如果没有超时，才需要回调去做后面的事情
                    if (cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex) != null) {
                        AdLog.d(getTAG(), "onADLoaded -> 请求广告成功但素材为空，此时未超时，回调失败,广告唯一标识=" + uuid + ",联盟id：" + alliancePosition);
                        //上报
                        AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3", 2000L, false, currentIndex, extraMap);

                        if (listener != null) {
                            listener.onFail(new ErrorBean(error, new GDTAdContextInfo(strategyBean)));
                        }
                    } else {
                        AdLog.e(getTAG(), "onADLoaded -> 请求广告成功但素材为空 ,uuid：" + uuid + ",联盟id：" + alliancePosition + "没有取到对应的listener,表明已经超时了");
                    }
                    return;
                }
                // The first ad's pass-through data and material fields are reported, including for
                // the ad that is about to be handed to the listener.
                JSONObject passThroughInfo = getPassThroughInfo(safeList.get(0));
                String ecpmLevelResponse = passThroughInfo == null ? "" : passThroughInfo.toString();
                AdLog.i(TAG, "收到返回的ecpmLevel：" + ecpmLevelResponse);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(safeList.get(0)));
                extraMap.put("ywad_title", AdStatUtil.getAdTitle(safeList.get(0)));
                extraMap.put("ywad_desc", AdStatUtil.getAdDesc(safeList.get(0)));
                extraMap.put("ywad_icon", AdStatUtil.getAdIconUrl(safeList.get(0)));
                extraMap.put("ywad_ecpm_level_response", ecpmLevelResponse);
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, safeList.get(0))));
                extraMap.put("ywad_time", String.valueOf(during));
                NativeAdReportUtils.doResponseReport(adRequestParam, adPositionBean, strategyBean, "3", true, currentIndex, extraMap);
                //如果没有超时，才需要回调去做后面的事情
                if (cancelTimeout(adRequestParam, adPositionBean, strategyBean, currentIndex) != null) {
                    //上报
                    AdReportUtil.doAnswerReport(adRequestParam, adPositionBean, strategyBean, "3", 2000L, true, currentIndex, extraMap);
                    // The first ad is removed from safeList so that it is not cached as well. With
                    // one ad requested, for example, the remaining list is empty and add2Cache
                    // returns without caching anything.
                    NativeUnifiedADData nativeUnifiedADData = safeList.remove(0);
                    //1. 先添加到缓存池里面去
                    add2Cache(adRequestParam, adPositionBean, strategyBean, convert2WrapperList(adPositionBean, strategyBean, safeList));
                    AdLog.d(getTAG(), "onADLoaded -> 请求广告成功了,此时未超时，回调成功，广告唯一标识=" + uuid + ",联盟id：" + alliancePosition);
                    //2. 第一条广告直接回调
                    if (listener != null) {
                        // The ad is wrapped with the current elapsedRealtime as its success time.
                        // wrapAd returns null when no style matches, and that result is passed to
                        // onSuccess as it is.
                        listener.onSuccess(false, wrapAd(adPositionBean, strategyBean, nativeUnifiedADData, SystemClock.elapsedRealtime()));
                    }
                } else {
                    AdLog.e(getTAG(), "onADLoaded ,uuid：" + uuid + ",联盟id：" + alliancePosition + "没有取到对应的listener,表明已经超时了");
                    //1. 先添加到缓存池里面去
                    add2Cache(adRequestParam, adPositionBean, strategyBean, convert2WrapperList(adPositionBean, strategyBean, safeList));
                }
            }
        });
    }

    /**
     * Rendering works as in getClickAdViewShow, but the ad comes from advBean.getData() instead of
     * the cache. The slot index comes from strategyBean.getGroupIndex() rather than from a
     * selection object.
     */
    @Override
    public void renderNativeAd(Context context, NativeAdRequestParam adRequestParam, AdPositionBean adPositionBean, StrategyBean strategyBean, AdvBean advBean, IAdViewGetListener adViewGetListener, INativeAdShowListener adShowListener, INativeVideoAdListener iNativeVideoAdListener) {
        // Each guard logs, reports onFail with a context that carries no strategy, and returns. A
        // null listener means the failure is only logged.
        if (context == null) {
            String error = getTAG() + ".renderAd() -> 请求参数异常,context == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        if (adPositionBean == null) {
            String error = getTAG() + ".renderAd() -> 请求参数异常,adPositionBean == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        if (strategyBean == null) {
            String error = getTAG() + ".renderAd() -> 请求参数异常,adPositionBean == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        if (adRequestParam == null) {
            String error = getTAG() + ".renderAd() -> 请求参数异常,adRequestParam == null";
            AdLog.d(TAG, error);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(error, new GDTAdContextInfo(null)));
            }
            return;
        }
        strategyBean.getPosition();
        // currentIndex here is the strategy's group index. It is used as the "pos" stat and in
        // every report this render sets up.
        int currentIndex = strategyBean.getGroupIndex();
        String bookId = adRequestParam.getBookId();
        long adPosition = adPositionBean.getId();
        AdLogUtils.logInfo(TAG, getTAG() + "业务广告位:" + adPosition + ",renderAd() -> 原生广告 start", adPositionBean, strategyBean);

        // The instanceof test rejects both null data and data that is not a GDT unified ad, so the
        // cast below cannot fail.
        if (!(advBean.getData() instanceof NativeUnifiedADData)) {
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean("业务广告位:" + adPosition + ",.renderAd() -> data 不可用", new GDTAdContextInfo(strategyBean)));
            }
            return;
        }

        NativeUnifiedADData finalNativeUnifiedADData = (NativeUnifiedADData) advBean.getData();
        // The picture size is read only for logging. The material size given to the holder comes
        // from advBean.getMaterial().
        int videoWidth = finalNativeUnifiedADData.getPictureWidth();
        int videoHeight = finalNativeUnifiedADData.getPictureHeight();
        AdLog.i(TAG, "nativeUnifiedADData：" + finalNativeUnifiedADData + ",getAdShowType:" + finalNativeUnifiedADData.getAdShowType() + ",width:" + videoWidth + ",height:" + videoHeight);
        AdLog.i(TAG, getTAG() + ",renderAd,adPosition:" + adPosition + ",ad title:" + finalNativeUnifiedADData.getTitle() + ",real matchId:" + GDTSelfRenderAdPatternType.getMatchId(finalNativeUnifiedADData));

        /* 原生广告，构造统一DataItem */
        AbsDataItemExternalAdvBuilder dataItemExternalAdvBuilder = NativeAdConfig.getDataItemExternalAdvBuilder();
        if (dataItemExternalAdvBuilder == null) {
            String er = getTAG() + "业务广告位:" + adPosition + ",renderAd() -> dataItemExternalAdvBuilder==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        dataItemExternalAdvBuilder.setBookId(bookId);
        dataItemExternalAdvBuilder.setAdPosition(adPosition);
        BaseDataItemAdv dataItemAdv = dataItemExternalAdvBuilder.builder(context, advBean);
        if (dataItemAdv == null || dataItemAdv.getmViewHolder() == null) {
            String er = getTAG() + "业务广告位:" + adPosition + ",renderAd() -> dataItemAdv==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        /* 原生广告，构造统一View */
        dataItemAdv.setAdShowListener(adShowListener);
        // The holder reference may be empty even when the data item exists, so it is checked
        // separately.
        BaseAdViewHolder baseViewHolder = (BaseAdViewHolder) dataItemAdv.getmViewHolder().get();
        if (baseViewHolder == null) {
            String er = getTAG() + "业务广告位:" + adPosition + ",renderAd() -> baseViewHolder==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }

        View itemView = baseViewHolder.itemView;
        final ViewGroup adContainer = baseViewHolder.getAdContainer();
        if (itemView == null || adContainer == null) {
            String er = getTAG() + "业务广告位:" + adPosition + ",renderAd() -> baseViewHolder.itemView==null||adContainer==null";
            AdLog.d(TAG, er);
            if (adViewGetListener != null) {
                adViewGetListener.onFail(new ErrorBean(er, new GDTAdContextInfo(strategyBean)));
            }
            return;
        }
        // Values below 1 are raised to 1, for example 0 becomes 1.
        if (strategyBean.getProperties() != null) {
            baseViewHolder.setMaxShowTimes(Math.max(strategyBean.getProperties().getMaxShowTimes(), 1));
        }

        final String materialId = AdStatUtil.getAdMaterialId(finalNativeUnifiedADData);
        // The same stat map layout as getClickAdViewShow is built, but pos is the strategy's group
        // index.
        Map<String, String> statMap = AdStatCommonUtil.buildStatMap(adRequestParam, strategyBean, "3");
        statMap.put("pos", String.valueOf(currentIndex));
        statMap.put("dsp", "GDT");
        statMap.put("apid", materialId);
        statMap.put("style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
        baseViewHolder.setAdContextInfo(new GDTAdContextInfo(strategyBean, statMap));
        baseViewHolder.setMatch(advBean.getMatch());
        if (advBean.getMaterial() != null) {
            baseViewHolder.setMaterialWH(advBean.getMaterial().getWidth(), advBean.getMaterial().getHeight());
        }
        baseViewHolder.setAdBusinessConfig(GsonUtil.objectToJson(adPositionBean.getProperties()));
        baseViewHolder.setAdShowReportWrapper(new AdShowReportWrapper(adRequestParam, adPositionBean, strategyBean, advBean, null));
        // onAdShow resumes the SDK ad; onRemove removes this request's uuid from the lifecycle
        // fragment that addLifeCycleData fills further down.
        baseViewHolder.setOnAdShowListener(new BaseAdViewHolder.OnAdShowListener() {
            @Override
            public void onAdShow() {
                finalNativeUnifiedADData.resume();
            }

            @Override
            public void onRemove() {
                removeLifeCycleData(context, adRequestParam.getUuid());
            }
        });

        // itemView is placed inside a new NativeAdContainer because bindAdToView needs one. The
        // container is what the caller receives.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(itemView.getContext());
        nativeAdContainer.addView(itemView);

        AdLog.d(TAG, "业务广告位:" + adPosition + ",renderAd() -> 原生广告 success,uuid:" + adRequestParam.getUuid() + ",nativeAd:" + finalNativeUnifiedADData);
        List<View> clickViewList = new ArrayList<>();
        if (baseViewHolder.getClickViews() != null) {
            clickViewList.addAll(baseViewHolder.getClickViews());
        }
        // When the holder gives no click views, the ad container is the whole click area.
        if (clickViewList.isEmpty()) {
            clickViewList.add(adContainer);
        }
        AdLog.d(TAG, "clickViewList:" + clickViewList.toString());
        FrameLayout.LayoutParams btnLayoutParam = new FrameLayout.LayoutParams(0, 0);
        finalNativeUnifiedADData.bindAdToView(itemView.getContext(), nativeAdContainer, btnLayoutParam, clickViewList);

        NativeADEventListener adEventListener = new NativeADEventListener() {

            @Override
            public void onADExposed() {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + "," + finalNativeUnifiedADData + "renderAd() -> onADExposed()", adPositionBean, strategyBean);

                // The show report fires only on the first exposure of this holder, while the
                // exposure report below runs on every callback.
                if (adContainer != null && !baseViewHolder.ismHasAdReportedShown()) {
                    Map<String, String> extraMap = new HashMap<>();
                    extraMap.put("ywad_apid", materialId);
                    extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                    NativeAdReportUtils.doShowReport(adRequestParam, adPositionBean, strategyBean, advBean, "3", currentIndex, extraMap);
                    baseViewHolder.setmHasAdReportedShown(true);
                    AdLog.i(TAG, "业务广告位:" + adPosition + "已上报广告展示，uuid:" + adRequestParam.getUuid());
                }

                // This keeps the holder's stat map apid in line with the exposed ad.
                if (baseViewHolder.getAdContextInfo() != null && baseViewHolder.getAdContextInfo().getAdStatPositionInfo() != null) {
                    baseViewHolder.getAdContextInfo().getAdStatPositionInfo().put("apid", materialId);
                }
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", materialId);
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                NativeAdReportUtils.doExposureReport(adRequestParam, adPositionBean, strategyBean, advBean, "3", currentIndex, extraMap);
                if (adShowListener != null) {
                    adShowListener.onExposed();
                }
            }

            @Override
            public void onADClicked() {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",renderAd() -> onADClicked()", adPositionBean, strategyBean);
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(finalNativeUnifiedADData));
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                NativeAdReportUtils.doClickReport(adRequestParam, adPositionBean, strategyBean, advBean, "3", currentIndex, baseViewHolder.getClickCoordinate(), extraMap);
                if (adShowListener != null) {
                    adShowListener.onClick();
                }
            }

            // Failure is reported with the SDK code and sub code. No listener is told.
            @Override
            public void onADError(AdError error) {
                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(finalNativeUnifiedADData));
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, finalNativeUnifiedADData)));
                extraMap.put("ywad_error_code", "" + error.getErrorCode());
                extraMap.put("ywad_sub_error_code", "" + error.getSubErrorCode());

                NativeAdReportUtils.doFailedReport(adRequestParam, adPositionBean, strategyBean, "3", currentIndex, extraMap);
            }

            @Override
            public void onADStatusChanged() {
                AdLogUtils.logInfo(TAG, "业务广告位:" + adPosition + ",renderAd() -> onADStatusChanged()", adPositionBean, strategyBean);
                // The data item update is posted through ThreadUtil.runOnUiThread, while
                // adShowListener is called right away on the callback thread.
                ThreadUtil.runOnUiThread(new ThreadUtil.RunOnUiThread() {
                    @Override
                    public void runOnUiThread() {
                        if (dataItemAdv != null) {
                            dataItemAdv.onADStatusChanged(finalNativeUnifiedADData.isAppAd(), AdStatusUtil.getAppStatus(finalNativeUnifiedADData));
                        }
                    }
                });
                if (adShowListener != null) {
                    adShowListener.onADStatusChanged();
                }
            }
        };
        // The listener is attached after binding, so SDK events route to the reports and listeners
        // set up in this call.
        finalNativeUnifiedADData.setNativeAdEventListener(adEventListener);

        // Success is delivered before lifecycle registration and before the video view is
        // attached.
        if (adViewGetListener != null) {
            adViewGetListener.onSuccess(nativeAdContainer, baseViewHolder);
        }

        addLifeCycleData(context, adRequestParam.getUuid(), finalNativeUnifiedADData);

        // For match 5 or 6, the holder's own play view and preview are hidden and its container is
        // cleared, then a MediaView is attached. With no video container the method returns after
        // success was already delivered.
        if (advBean.getMatch() == 5 || advBean.getMatch() == 6) {
            int imgStyle = GDTStyleUtils.getGdtImgStyle(finalNativeUnifiedADData);
            AdLog.i(TAG, adRequestParam.getAdPosition() + ",is video ad,gdtImgStyle:" + imgStyle);
            ViewGroup mNativeAdVideoContainer = baseViewHolder.getNativeVideoContainer();
            if (mNativeAdVideoContainer == null) {
                return;
            }
            if (baseViewHolder.getNativeVideoPlayView() != null) {
                baseViewHolder.getNativeVideoPlayView().setVisibility(View.GONE);
            }
            if (baseViewHolder.getNativeVideoPreview() != null) {
                baseViewHolder.getNativeVideoPreview().setVisibility(View.GONE);
            }
            mNativeAdVideoContainer.removeAllViews();
            showNativeVideoView(context, adRequestParam, adPositionBean, strategyBean, finalNativeUnifiedADData, dataItemAdv, clickViewList, iNativeVideoAdListener);
        }
    }

    /**
     * 绑定视频广告的播放视图
     */
    private void showNativeVideoView(Context context, AdRequestParam requestParam, AdPositionBean adPositionBean, StrategyBean strategyBean, NativeUnifiedADData nativeUnifiedADData, BaseDataItemAdv baseDataItemAdv,
                                     List<View> clickViewList, INativeVideoAdListener iNativeVideoAdListener) {
        // Any missing argument makes the method return with no callback, so the video area simply
        // stays as the caller left it.
        if (context == null || requestParam == null || adPositionBean == null || strategyBean == null || nativeUnifiedADData == null || baseDataItemAdv == null) {
            return;
        }
        BaseAdViewHolder baseAdViewHolder = (BaseAdViewHolder) baseDataItemAdv.getmViewHolder().get();
        if (baseAdViewHolder == null || baseAdViewHolder.getNativeVideoContainer() == null) {
            return;
        }
        // The index for video failure reports is the strategy's group index, in both render paths.
        final int currentIndex = strategyBean.getGroupIndex();

        // 先添加到布局中
        MediaView mediaView = new MediaView(context);
        ViewGroup.LayoutParams mediaViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mediaView.setLayoutParams(mediaViewLayoutParams);
        baseAdViewHolder.getNativeVideoContainer().addView(mediaView);
        baseAdViewHolder.getNativeVideoContainer().setVisibility(View.VISIBLE);
        // When ViewUtils.contains does not find the video container in the click views, the
        // MediaView is disabled. The video area then does not act as a click target.
        if (!ViewUtils.contains(baseAdViewHolder.getNativeVideoContainer(), clickViewList)) {
            //视频区域不在点击区域内时，设置为不可点击
            mediaView.setEnabled(false);
            AdLog.i(TAG, "视频广告，视频区域设置为不可点击");
        }
        // Playback options: autoplay muted, detail page off, and auto-play policy 0.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(true);
        builder.setEnableDetailPage(false);
        builder.setAutoPlayPolicy(0);
        nativeUnifiedADData.bindMediaView(mediaView, builder.build(), new NativeADMediaListener() {
            long startDownloadVideoTime = System.currentTimeMillis();

            @Override
            public void onVideoInit() {
                AdLog.d("YWAD.GDTAdAdapter", "GDTAdAdapter.showNativeVideoView() -> onVideoInit()");
                startDownloadVideoTime = System.currentTimeMillis();
            }

            @Override
            public void onVideoLoading() {
                AdLog.d("YWAD.GDTAdAdapter", "GDTAdAdapter.showNativeVideoView() -> onVideoLoading()");
            }

            @Override
            public void onVideoReady() {
                AdLog.d("YWAD.GDTAdAdapter", "GDTAdAdapter.showNativeVideoView() -> onVideoReady()");
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                AdLog.d("YWAD.GDTAdAdapter", "GDTAdAdapter.showNativeVideoView() -> onVideoLoaded()");
                NativeVideoAdInfo nativeVideoAdInfo = new NativeVideoAdInfo();
                nativeVideoAdInfo.setVideoDuration(videoDuration);

                if (baseDataItemAdv != null) {
                    baseDataItemAdv.onVideoLoaded(nativeVideoAdInfo);
                }
                if (iNativeVideoAdListener != null) {
                    iNativeVideoAdListener.onVideoLoaded(nativeVideoAdInfo);
                }
            }

            @Override
            public void onVideoStart() {
                AdLog.d("YWAD.GDTAdAdapter", "GDTAdAdapter.showNativeVideoView() -> onVideoStart()");
                // The holder's preview is hidden once playback starts, and start is then forwarded
                // to the data item and the listener.
                if (baseAdViewHolder.getNativeVideoPreview() != null) {
                    baseAdViewHolder.getNativeVideoPreview().setVisibility(View.GONE);
                }
                if (baseDataItemAdv != null) {
                    baseDataItemAdv.onVideoStartPlay();
                }
                if (iNativeVideoAdListener != null) {
                    iNativeVideoAdListener.onVideoStartPlay();
                }
            }

            @Override
            public void onVideoPause() {
                if (baseDataItemAdv != null) {
                    baseDataItemAdv.onVideoPause();
                }
                if (iNativeVideoAdListener != null) {
                    iNativeVideoAdListener.onVideoPause();
                }

            }

            @Override
            public void onVideoResume() {
                if (baseDataItemAdv != null) {
                    baseDataItemAdv.onVideoResume();
                }
                if (iNativeVideoAdListener != null) {
                    iNativeVideoAdListener.onVideoResume();
                }
            }

            @Override
            public void onVideoCompleted() {
                if (baseDataItemAdv != null) {
                    baseDataItemAdv.onVideoComplete();
                }
                if (iNativeVideoAdListener != null) {
                    iNativeVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError(AdError adError) {
                // The error bean carries the SDK code, sub code and message with this strategy's
                // context. It goes to the data item, then the listener, and then a failed report
                // with the same codes.
                ErrorBean errorBean = new ErrorBean(adError.getErrorCode(), adError.getSubErrorCode(), adError.getErrorMsg(), new GDTAdContextInfo(strategyBean));
                if (baseDataItemAdv != null) {
                    baseDataItemAdv.onVideoFail(errorBean);
                }
                if (iNativeVideoAdListener != null) {
                    iNativeVideoAdListener.onVideoFail(errorBean);
                }

                Map<String, String> extraMap = new HashMap<>();
                extraMap.put("ywad_apid", AdStatUtil.getAdMaterialId(nativeUnifiedADData));
                extraMap.put("ywad_style", String.valueOf(getAdStyleId(strategyBean, nativeUnifiedADData)));
                extraMap.put("ywad_error_code", "" + adError.getErrorCode());
                extraMap.put("ywad_sub_error_code", "" + adError.getSubErrorCode());

                NativeAdReportUtils.doFailedReport(requestParam, adPositionBean, strategyBean, "3", currentIndex, extraMap);
            }

            @Override
            public void onVideoClicked() {

            }

            @Override
            public void onVideoStop() {

            }
        });
    }

    /**
     * 按图片广告和视频广告分别添加到广告缓存
     *
     * @param adRequestParam
     * @param adPositionBean
     * @param strategyBean
     * @param adWrapperList
     */
    @Override
    public void add2Cache(AdRequestParam adRequestParam, AdPositionBean adPositionBean, StrategyBean strategyBean, List<? extends AbstractAdWrapper> adWrapperList) {
        // A null request, strategy or list, or an empty list, leaves the cache unchanged.
        // adPositionBean is not checked here and is passed straight to the cache.
        if (adRequestParam == null || strategyBean == null || adWrapperList == null || adWrapperList.isEmpty()) {
            return;
        }
        String uuid = adRequestParam.getUuid();
        long adPositionId = adRequestParam.getAdPosition();
        String alliancePosition = strategyBean.getPosition();
        float price = strategyBean.getPrice();
        List<GDTNativeAdWrapper> imageAdWrapperListCache = new ArrayList<>();
        List<GDTNativeAdWrapper> videoAdWrapperListCache = new ArrayList<>();
        // Wrappers that are not GDTNativeAdWrapper are skipped. The rest are split by isVideoAd,
        // so for example two image wrappers and one video wrapper lead to addImages with two items
        // and addVideos with one.
        for (AbstractAdWrapper unifiedADData : adWrapperList) {
            if (unifiedADData instanceof GDTNativeAdWrapper) {
                GDTNativeAdWrapper item = (GDTNativeAdWrapper) unifiedADData;
                if (item.isVideoAd()) {
                    videoAdWrapperListCache.add(item);
                    continue;
                }
                imageAdWrapperListCache.add(item);
            }
        }
        // Each pool is added to only when its group is non-empty, so a call never hands the cache
        // an empty list.
        if (imageAdWrapperListCache.size() > 0) {
            nativeAdCache.addImages(adPositionBean, imageAdWrapperListCache);
            AdLog.i(TAG, "uuid:" + uuid + ",业务侧广告位：" + adPositionId + ",联盟id:" + alliancePosition + ",价格：" + price + ",图片广告加入缓存列表");
        }
        if (videoAdWrapperListCache.size() > 0) {
            nativeAdCache.addVideos(adPositionBean, videoAdWrapperListCache);
            AdLog.i(TAG, "uuid:" + uuid + ",业务侧广告位：" + adPositionId + ",联盟id:" + alliancePosition + ",价格：" + price + ",视频广告加入缓存列表");
        }
    }

    /**
     * All wrappers from one response share one elapsedRealtime timestamp. Ads for which wrapAd
     * returns null are left out, and null or empty input gives an empty list.
     */
    private List<AbstractAdWrapper> convert2WrapperList(AdPositionBean adPositionBean, StrategyBean strategyBean, List<NativeUnifiedADData> list) {
        List<AbstractAdWrapper> adWrapperList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            long requestSuccessTime = SystemClock.elapsedRealtime();
            for (NativeUnifiedADData nativeUnifiedADData : list) {
                GDTNativeAdWrapper wrapper = wrapAd(adPositionBean, strategyBean, nativeUnifiedADData, requestSuccessTime);
                if (wrapper != null) {
                    adWrapperList.add(wrapper);
                }
            }
        }
        return adWrapperList;
    }

    /**
     * A wrapper exists only when changeToAdvBean finds a matching style; otherwise the result is
     * null.
     */
    private GDTNativeAdWrapper wrapAd(AdPositionBean adPositionBean, StrategyBean strategyBean, NativeUnifiedADData nativeUnifiedADData, long requestSuccessTime) {
        AdvBean advBean = changeToAdvBean(nativeUnifiedADData, strategyBean);
        return advBean != null ? new GDTNativeAdWrapper(adPositionBean, strategyBean, advBean, requestSuccessTime) : null;
    }

    /**
     * 将广点通广告数据转换成统一封装的AdvBean
     *
     * @param nativeUnifiedADData
     * @return
     */
    private AdvBean changeToAdvBean(NativeUnifiedADData nativeUnifiedADData, StrategyBean strategyBean) {
        // A null ad or strategy, or an ad with no matching configured style, gives null. Callers
        // treat that as an ad they cannot use.
        if (nativeUnifiedADData == null || strategyBean == null) {
            AdLog.i(TAG, "changeToAdvBean,illegalArguments");
            return null;
        }
        int imgStyle = GDTStyleUtils.getGdtImgStyle(nativeUnifiedADData);
        StyleBean styleBean = getStyleByConfigData(strategyBean, nativeUnifiedADData);
        if (styleBean == null) {
            AdLog.i(TAG, "changeToAdvBean,styleBean == null");
            return null;
        }
        // The AdvBean's style id and match come from the configured style, not from the ad. A
        // style whose match is 0 or less can be selected for any ad, so getMatch() may then be
        // that configured value, not the ad's own match id.
        AdvBean advBean = new AdvBean(platform, styleBean.getStyle(), nativeUnifiedADData);
        // Image style 4 or 6 marks the bean as a video ad. GDTNativeAdWrapper.isVideoAd presumably
        // reads this flag when add2Cache splits the pools.
        if (imgStyle == 4 || imgStyle == 6) {
            advBean.setVideoAd(true);
        }
        advBean.setMatch(styleBean.getMatch());
        AdvMaterialBean advMaterialBean = new AdvMaterialBean();
        advMaterialBean.setButtonText(nativeUnifiedADData.getButtonTxt());
        advMaterialBean.setClickBtnText(nativeUnifiedADData.getButtonTxt());
        advMaterialBean.setTitle(nativeUnifiedADData.getTitle());
        advMaterialBean.setContent(nativeUnifiedADData.getDesc());
        advMaterialBean.setImageUrls(getImgUrlData(imgStyle, nativeUnifiedADData));
        // The ad type is "2" for app ads and "4" otherwise. The icon list always has exactly one
        // entry, whatever getIconUrl returns.
        advMaterialBean.setAdType(nativeUnifiedADData.isAppAd() ? "2" : "4");
        List<String> iconUrls = new ArrayList<>();
        iconUrls.add(nativeUnifiedADData.getIconUrl());
        advMaterialBean.setIconUrls(iconUrls);
        advMaterialBean.setAdLogoType(3);
        // The material size is the SDK picture size, which the holder later receives through
        // setMaterialWH.
        advMaterialBean.setWidth(nativeUnifiedADData.getPictureWidth());
        advMaterialBean.setHeight(nativeUnifiedADData.getPictureHeight());
        advBean.setMaterial(advMaterialBean);
        AdLog.i(TAG, "advBean:" + advBean.toString());
        return advBean;
    }

    /**
     * Returns the first style in configured order that is either unrestricted (match 0 or less) or
     * equal to the ad's match id. For example, with styles of match 2, 0 and 5 and an ad whose
     * match id is 5, the match 0 style wins because it comes first.
     */
    private StrategyBean.StyleBean getStyleByConfigData(StrategyBean strategyBean, NativeUnifiedADData nativeUnifiedADData) {
        if (strategyBean == null || nativeUnifiedADData == null) {
            AdLog.d(TAG, "GDTAdAdapter.getStyleByConfigData() -> 策略不可用||广点通广告数据为空");
            return null;
        }
        List<StyleBean> styles = strategyBean.getStyles();
        if (styles == null || styles.size() == 0) {
            AdLog.d(TAG, "GDTAdAdapter.getStyleByConfigData() -> 策略里的样式为空");
            return null;
        }
        StyleBean selectedStyle = null;
        for (StyleBean bean : styles) {
            // Null entries in the style list are skipped rather than ending the search.
            if (bean == null) {
                continue;
            }
            //服务器配置的不区分样式或者服务器配置的和样式一致
            if (bean.getMatch() <= 0 || GDTSelfRenderAdPatternType.getMatchId(nativeUnifiedADData) == bean.getMatch()) {
                selectedStyle = bean;
                break;
            }
        }
        if (selectedStyle == null) {
            AdLog.d(TAG, "GDTAdAdapter.getStyleByConfigData() -> 该策略里没有匹配到可用样式");
            return null;
        }
        return selectedStyle;
    }

    /**
     * 获取广点通广告的图片链接。
     */
    private String[] getImgUrlData(int imgStyle, NativeUnifiedADData nativeUnifiedADData) {
        // For image style 3 the SDK image list is copied into an array, and a null or empty list
        // gives null. Every other style gives a one-element array holding getImgUrl().
        if (nativeUnifiedADData == null) {
            return null;
        }
        if (imgStyle == 3) {
            if (nativeUnifiedADData.getImgList() == null || nativeUnifiedADData.getImgList().size() <= 0) {
                return null;
            }
            List<String> imageList = nativeUnifiedADData.getImgList();
            String[] imageData = new String[imageList.size()];
            for (int index = 0; index < imageList.size(); index++) {
                imageData[index] = imageList.get(index);
            }
            return imageData;
        }
        AdLog.d(TAG, "GDTAdAdapter.getImgUrlData() -> iamgeUrl = " + nativeUnifiedADData.getImgUrl());
        return new String[]{nativeUnifiedADData.getImgUrl()};
    }

    private void addLifeCycleData(Context context, String uuid, NativeUnifiedADData nativeUnifiedADData) {
        // Registration happens only for a live FragmentActivity whose fragment manager is not
        // destroyed. In any other case the ad is simply not tracked, and nothing is reported to
        // the caller.
        final Activity activity = ContextUtil.getActivity(context);
        if (activity == null || !(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            AdLog.d("YWAD.LifeCycleFragment", "GDTAdAdapter.addLifeCycleData() -> activity不可用");
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            AdLog.d("YWAD.LifeCycleFragment", "GDTAdAdapter.addLifeCycleData() -> supportFragmentManager不可用");
            return;
        }
        // The unlocked lookup handles the common case where the fragment already exists, without
        // taking the class-wide lock.
        Fragment lifeCycleFragment = fragmentManager.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG);
        if (lifeCycleFragment != null && lifeCycleFragment instanceof LifeCycleFragment) {
            AdLog.d("YWAD.LifeCycleFragment", "GDTAdAdapter.addLifeCycleData() -> synchronized之前，已经添加了LifeCycleFragment。");
            ((LifeCycleFragment) lifeCycleFragment).addNativeVideoData(uuid, nativeUnifiedADData);
        } else {
            // 加锁后再检查一次，避免重复添加LifeCycleFragment
            synchronized (GDTNativeAdProcessor.class) {
                // The lookup is repeated under the lock so that two callers racing past the first
                // check do not both add a fragment. Only one tagged fragment per activity is
                // expected to hold all uuids.
                Fragment existFragment = fragmentManager.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG);
                if (existFragment != null && existFragment instanceof LifeCycleFragment) {
                    AdLog.d("YWAD.LifeCycleFragment", "GDTAdAdapter.addLifeCycleData() -> synchronized里面，已经添加了LifeCycleFragment。");
                    ((LifeCycleFragment) existFragment).addNativeVideoData(uuid, nativeUnifiedADData);
                } else {
                    try {
                        // The fragment is added without a container, so the host's own fragments
                        // stay in place. commitAllowingStateLoss lets the commit go
                        // through even after state has been saved. executePendingTransactions
                        // makes the fragment findable by tag at once, and the recheck under the
                        // lock relies on that for the next caller.
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        final LifeCycleFragment fragment = new LifeCycleFragment();
                        // The ad is registered on the fragment before the transaction is
                        // committed, so it is not missed when the fragment starts receiving
                        // lifecycle calls.
                        fragment.addNativeVideoData(uuid, nativeUnifiedADData);
                        transaction.add(fragment, LIFECYCLE_FRAGMENT_TAG).commitAllowingStateLoss();
                        //手动执行 PendingTransactions
                        fragmentManager.executePendingTransactions();
                        AdLog.d("YWAD.LifeCycleFragment", "GDTAdAdapter.addLifeCycleData() -> synchronized里面，add LifeCycleFragment。");
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdLog.e(TAG, "GDTAdAdapter.addLifeCycleData() -> addLifeCycleData-exception=" + e.toString());
                    }
                }
            }
        }
    }

    private void removeLifeCycleData(Context context, String uuid) {
        // If the activity or fragment manager is gone, or no tagged fragment exists, there is
        // nothing to remove and the call does nothing.
        final Activity activity = ContextUtil.getActivity(context);
        if (activity == null || !(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }

        Fragment lifeCycleFragment = fragmentManager.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG);
        if (lifeCycleFragment != null && lifeCycleFragment instanceof LifeCycleFragment) {
            AdLog.e(TAG, "removeLifeCycleData ,uuid:" + uuid);
            ((LifeCycleFragment) lifeCycleFragment).removeNativeVideoData(uuid);
        }
    }

    @Override
    public String getBiddingToken(Context context) {
        // No bidding token is provided for this platform.
        return null;
    }

    @Override
    public void executeBidInternal(Context context, NativeAdRequestParam param, AdPositionBean adPositionBean, StrategyBean strategyBean, int currentIndex, BidCallback callback) {
        // No bid request is made: the callback, when present, always gets a failure with codes
        // 1120 and 100205.
        if (callback != null) {
            callback.bidFailed(new ErrorBean(1120, 100205, "bid失败", new GDTAdContextInfo(strategyBean)));
        }
    }

    /**
     * Win and loss notices are accepted but have no effect for this platform.
     */
    @Override
    public void notifyWin(AdvBean winAdv, float originPrice) {
    }

    @Override
    public void notifyLose(AdvBean loseAdv, int lossReasonCode, float originPrice) {

    }

    @Override
    public String getTAG() {
        // Returns the same tag as the TAG constant, so base-class and subclass log lines match.
        return TAG;
    }
}
