/*
 * Loads one native bidding position through the batch and waterfall logic of AbstractHybridAd,
 * filling in the per-strategy load, the caching and the final callbacks. loadOneInBatchOnUIThread
 * asks the strategy's platform adapter for an ad and reports the result to the parent's
 * onOneInBatch methods. cache hands a waterfall ad to its adapter's cache. onAdReadyCallback and
 * onAdErrorCallback pass the outcome to the host's listener, which release clears, and
 * registerView renders an ad into an AdLayout.
 */
package com.ixlefen.cooperate.adsdk.core.ad.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.cooperate.adsdk.core.ad.AbstractHybridAd;
import com.ixlefen.cooperate.adsdk.core.manager.AbsAdAdapter;
import com.ixlefen.cooperate.adsdk.interf.IAdDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.NativeAdLoadListener;
import com.ixlefen.cooperate.adsdk.log.AdLog;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.DefaultContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.AdapterUtil;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.Collections;

/**
 * The native ad of NativeAd for bidding positions: each waterfall strategy is loaded through its
 * network's adapter, the winning ad goes to the host's listener, and a later ad goes to the cache.
 * registerView draws a loaded ad into the host's AdLayout.
 */
public class NativeImp extends AbstractHybridAd {
    private static final String TAG = "YWAD.NativeImp";
    private static final String CATEGORY_NATIVE = "3";

    /**
     * Cleared by release, so callbacks that arrive after release reach no one.
     */
    private IAdDataLoadListener listener;

    public NativeImp(Context context, NativeAdRequestParam requestParam, IAdDataLoadListener listener) {
        super(context, requestParam);
        this.listener = listener;
    }

    @Override
    protected String getCategory() {
        return CATEGORY_NATIVE;
    }

    @Override
    protected long getSingleLevelTimeoutDefaultValue() {
        // The default for one level, below the 10000 default for the whole load.
        return 2000L;
    }

    @Override
    protected long getEntireTimeoutDefaultValue() {
        return 10000L;
    }

    @Override
    protected void loadOneInBatchOnUIThread(final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        AbsAdAdapter adapter = AdapterUtil.getAdAdapter(strategyBean.getPlatform());
        // The context may be gone by now; in that case the strategy fails the same way as one
        // without an adapter.
        Context context = contextRef == null ? null : contextRef.get();
        if (adapter == null || context == null) {
            // Fails through the same path as a network failure, with code 1104 and the platform in
            // the message.
            onOneInBatchLoadError(strategyBean, new ErrorBean(1104, "no adapter or context for platform "
                    + strategyBean.getPlatform(), new DefaultContextInfo(strategyBean)));
            return;
        }
        adapter.requestNativeAd(context, adRequestParam, adPositionBean, strategyBean, new NativeAdLoadListener() {
            @Override
            public void onSuccess(boolean isUseCache, AbstractAdWrapper wrapper) {
                // isUseCache is ignored, so a cached ad and a freshly loaded one are handled
                // alike.
                onOneInBatchLoadSuccess(wrapper);
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                onOneInBatchLoadError(strategyBean, errorBean);
            }
        });
    }

    @Override
    protected void cache(AbstractAdWrapper waterfallOutput) {
        // Without a strategy there is no platform to look up an adapter, so the ad is not cached.
        AbsAdAdapter adapter = waterfallOutput.getStrategyBean() == null ? null
                : AdapterUtil.getAdAdapter(waterfallOutput.getStrategyBean().getPlatform());
        if (adapter != null) {
            // The single ad is wrapped in a one-element list to fit add2Cache.
            adapter.add2Cache(adRequestParam, adPositionBean, waterfallOutput.getStrategyBean(),
                    Collections.singletonList(waterfallOutput));
        }
    }

    @Override
    protected void onAdErrorCallback(ErrorBean errorBean) {
        if (listener != null) {
            listener.onFail(errorBean);
        }
    }

    @Override
    protected void onAdReadyCallback(NativeAdParamWrapper nativeAdParamWrapper) {
        // The request is attached so the host receives it alongside the loaded ad.
        nativeAdParamWrapper.setAdRequestParam(adRequestParam);
        if (listener != null) {
            listener.onLoadSuccess(nativeAdParamWrapper);
        }
    }

    /** Draws the loaded ad into the layout (replacing what it showed) and reports to the listeners. */
    public void registerView(final AdLayout adLayout, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, AdvBean advBean,
                             final INativeAdShowListener showListener, INativeVideoAdListener videoListener) {
        // A null strategy ends in the same failure as a missing adapter.
        AbsAdAdapter adapter = strategyBean == null ? null : AdapterUtil.getAdAdapter(strategyBean.getPlatform());
        if (adLayout == null || adapter == null) {
            if (showListener != null) {
                showListener.onFail(new ErrorBean("NativeImp.registerView() -> no layout or adapter", new DefaultContextInfo(strategyBean)));
            }
            return;
        }
        adapter.renderNativeAd(adLayout.getContext(), adRequestParam, adPositionBean, strategyBean, advBean, new IAdViewGetListener() {
            @Override
            public void onSuccess(View view, BaseAdViewHolder baseAdViewHolder) {
                // A view still attached to another parent would make addView throw
                // IllegalStateException, so it is detached first.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Clears the layout's earlier content so it shows only this ad.
                adLayout.removeAllViews();
                adLayout.addView(view);
                adLayout.setBaseViewHolder(baseAdViewHolder);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(ErrorBean errorBean) {
                // Logged here and then passed on to the show listener, if there is one.
                AdLog.e(TAG, "registerView failed: " + errorBean);
                if (showListener != null) {
                    showListener.onFail(errorBean);
                }
            }
        }, showListener, videoListener);
    }

    @Override
    public void release() {
        // The parent releases first, and then the host listener is dropped.
        super.release();
        listener = null;
    }
}
