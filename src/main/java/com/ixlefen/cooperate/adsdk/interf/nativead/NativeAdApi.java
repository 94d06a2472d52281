/*
 * Per-network contract for native ads: loading, caching, and binding an ad to host views. Results
 * come back through listener arguments rather than return values. Most calls carry the position
 * and strategy beans from the ad config.
 */
package com.ixlefen.cooperate.adsdk.interf.nativead;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.NativeAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.AbsNativeDataLoadListener;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;

import java.util.List;

/** Native (self-rendered) ads of one ad network. */
public interface NativeAdApi {
    /**
     * A synchronous answer for one chosen strategy, unlike the listener-driven calls below.
     */
    boolean isNative(AdSelectStrategyBean adSelectStrategyBean);

    /**
     * Loads from a prepared NativeAdParamWrapper. The listener reports whether a cached ad was
     * used and which strategy was chosen.
     */
    void requestAdShowData(Context context, NativeAdParamWrapper adParamWrapper, AbsNativeDataLoadListener listener);

    /**
     * Success hands back an AbstractAdWrapper, which is the type add2Cache accepts.
     */
    void requestNativeAd(Context context, NativeAdRequestParam requestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                         AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, NativeAdLoadListener listener);

    /**
     * The wildcard list lets a network pass a list of its own subclass, e.g.
     * List<GDTNativeAdWrapper>, without copying it.
     */
    void add2Cache(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                   AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, List<? extends AbstractAdWrapper> cacheWrappers);

    /**
     * Builds and shows a view from the parameter wrapper. The view and its holder go to
     * IAdViewGetListener, while show and video events go to the other two listeners.
     */
    void getClickAdViewShow(Context context, NativeAdParamWrapper param, IAdViewGetListener iAdViewGetListener,
                            INativeAdShowListener iNativeAdShowListener, INativeVideoAdListener iNativeVideoAdListener);

    /**
     * Same three listeners as getClickAdViewShow, but it takes an AdvBean that is already loaded
     * together with its position and strategy.
     */
    void renderNativeAd(Context context, NativeAdRequestParam requestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, AdvBean advBean,
                        IAdViewGetListener iAdViewGetListener, INativeAdShowListener iNativeAdShowListener,
                        INativeVideoAdListener iNativeVideoAdListener);

    /**
     * The no-argument form covers all positions. The overload below releases a single position by
     * its id.
     */
    void releaseNativeAd();

    void releaseNativeAd(long adPosition);
}
