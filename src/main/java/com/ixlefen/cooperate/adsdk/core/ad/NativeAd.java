/*
 * Public entry for loading and showing one native ad. loadAd looks up the position's config,
 * synchronously for a book-specific request and through a callback otherwise. It sends bid-enabled
 * positions to NativeImp and all others to AdManager. Both paths report through
 * AdLoadListenerHolder, which stamps the load time before forwarding to the caller's listener;
 * getExpirationTimestamp is based on that stamp. registerAdView later binds the loaded data to a
 * layout, and release frees NativeImp and drops the holder.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.core.ad.imp.NativeImp;
import com.ixlefen.cooperate.adsdk.core.config.AdConfigManager;
import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdPositionsLoadListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.Preconditions;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

/**
 * 原生广告
 * <p>
 * 支持[多广告配合]，[单一托管组件]
 */
public class NativeAd {

    private static final String TAG = "YWAD.NativeAd";
    private final NativeImp nativeImp;
    private final NativeAdRequestParam adRequestParam;
    private final Context context;
    private AdLoadListenerHolder listenerHolder;

    /**
     * The context and the request must be non-null. The caller's listener may be null, because the
     * holder checks it before each forward.
     */
    public NativeAd(Context context, NativeAdRequestParam requestParam, IAdDataLoadListener iAdLoadListener) {
        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(requestParam, true);

        this.context = context;
        this.adRequestParam = requestParam;
        this.listenerHolder = new AdLoadListenerHolder(iAdLoadListener);
        nativeImp = new NativeImp(context, requestParam, this.listenerHolder);
    }

    /**
     * 广告加载成功的时间，过期时间 = loadTime + 30分钟
     */
    private long loadTime = 0L;

    /**
     * 获取广告过期时间戳
     *
     * @return 广告过期时间戳
     */
    public long getExpirationTimestamp() {
        // Uses the elapsedRealtime clock, so compare the result with
        // SystemClock.elapsedRealtime(), not wall time. An ad loaded at 5,000,000 ms expires at
        // 6,800,000 ms, and before any successful load the result is 1,800,000.
        return loadTime + 1800000L;
    }

    /**
     * 加载原生广告
     */
    public void loadAd() {
        long adPosition = adRequestParam.getAdPosition();

        // A non-empty book id selects the per-book config and request path, and the config lookup
        // here is synchronous, unlike the callback below.
        if (!TextUtils.isEmpty((this.adRequestParam.getBookId()))) {
            AdConfigDataResponse.AdPositionBean adPositionBean = AdConfigManager.getInstance().getSingleBookAdConfigData(adRequestParam.getBookId(), adPosition);
            // Only a config that exists and allows bidding goes to NativeImp, which is given the
            // config before loading. A missing config still falls through to the normal request.
            if (adPositionBean != null && adPositionBean.tryBid()) {
                AdLog.i(TAG, "当前业务侧广告位为" + adPosition + ",配置中策略为bid");
                nativeImp.setAdPositionBean(adPositionBean);
                nativeImp.loadAd();
            } else {
                // 获取adPosition对应的配置失败，但是继续按照正常的流程走广告拉取
                AdLog.i(TAG, "当前业务侧广告位为" + adPosition + ",获取adPosition对应的配置失败或策略为非bid");
                AdManager.getInstance().requestSingleBookAdShowData(context, adRequestParam, listenerHolder);
            }
        } else {
            // The decision runs inside onSuccess, so nothing is requested until the config lookup
            // calls back.
            AdConfigManager.getInstance().getAdConfigDataByAdPosition(adPosition, new IAdPositionsLoadListener() {
                @Override
                public void onSuccess(AdConfigDataResponse.AdPositionBean adPositionBean) {
                    if (adPositionBean != null && adPositionBean.tryBid()) {
                        AdLog.i(TAG, "当前业务侧广告位为" + adPosition + ",配置中策略为bid");
                        nativeImp.setAdPositionBean(adPositionBean);
                        nativeImp.loadAd();
                    } else {
                        // 获取adPosition对应的配置失败，但是继续按照正常的流程走广告拉取
                        AdLog.i(TAG, "当前业务侧广告位为" + adPosition + ",获取adPosition对应的配置失败或策略为非bid");
                        AdManager.getInstance().requestAdShowData(context, adRequestParam, listenerHolder);
                    }
                }
            });
        }

    }

    public void registerAdView(AdLayout adLayout, NativeAdParamWrapper nativeAdParamWrapper, INativeAdShowListener iAdShowListener, INativeVideoAdListener iAdVideoListener) {
        // A null wrapper is reported to the show listener, if there is one, and nothing is bound.
        if (nativeAdParamWrapper == null) {
            if (iAdShowListener != null) {
                iAdShowListener.onFail(new ErrorBean("registerAdView() -> 参数异常", new DefaultContextInfo(null)));
            }
            return;
        }

        // Without an ad bean, the wrapper goes to AdManager to fill the container. With one,
        // NativeImp binds the view using the wrapper's strategy bean.
        if (nativeAdParamWrapper.getAdvBean() == null) {
            // 托管组件
            AdManager.getInstance().addAdViewToContainer(adLayout, nativeAdParamWrapper, iAdShowListener, iAdVideoListener);
        } else {
            nativeImp.registerView(adLayout, nativeAdParamWrapper.getStrategyBean(), nativeAdParamWrapper.getAdvBean(), iAdShowListener, iAdVideoListener);
        }

    }

    public void release() {
        nativeImp.release();

        if (listenerHolder != null) {
            listenerHolder = null;
        }
    }

    /**
     * An inner class, so it can write the enclosing NativeAd's loadTime on each success before
     * forwarding.
     */
    class AdLoadListenerHolder implements IAdDataLoadListener {

        private final IAdDataLoadListener iAdDataLoadListener;

        public AdLoadListenerHolder(IAdDataLoadListener iAdDataLoadListener) {
            this.iAdDataLoadListener = iAdDataLoadListener;
        }

        @Override
        public void onLoadSuccess(NativeAdParamWrapper nativeAdParamWrapper) {
            // Stamped even when the wrapper or its ad bean is null.
            loadTime = SystemClock.elapsedRealtime();

            if (nativeAdParamWrapper != null && nativeAdParamWrapper.getAdvBean() != null) {
                AdLog.i(TAG, "onLoadSuccess(),this:" + NativeAd.this + ",object:" + nativeAdParamWrapper.getAdvBean().getData());
            }

            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onLoadSuccess(nativeAdParamWrapper);
            }
        }

        @Override
        public void onFail(ErrorBean errorBean) {
            if (iAdDataLoadListener != null) {
                iAdDataLoadListener.onFail(errorBean);
            }
        }
    }
}
