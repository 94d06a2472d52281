/*
 * Shares the cache-first flow for one network's native ads. requestAdShowData and requestNativeAd
 * look in the NativeAdCache from getNativeAdCache and call the subclass's network methods only
 * when nothing there fits the strategy. The cache keeps image and video ads apart, and video is
 * preferred when the strategy allows it. Subclasses supply the cache, loading, rendering, the
 * caching of loaded ads and bidding; executeBid forwards straight to executeBidInternal.
 * onLoadStart records each load's start time and sends its request report.
 */
package com.ixlefen.cooperate.adsdk.core;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.core.ad.AbsAdProcessor;
import com.ixlefen.cooperate.adsdk.core.cache.NativeAdCache;
import com.ixlefen.cooperate.adsdk.interf.IAdViewGetListener;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.interf.NativeAdLoadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.AbsNativeDataLoadListener;
import com.ixlefen.cooperate.adsdk.interf.bid.BidApi;
import com.ixlefen.cooperate.adsdk.interf.bid.BidCallback;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.ixlefen.cooperate.adsdk.util.AdStyleUtils;
import com.ixlefen.cooperate.adsdk.util.statistics.NativeAdReportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads of one network: loaded ads wait in the network's cache (apart for image and video
 * ads) and a request is served from it before the network is asked. The network's processor
 * implements the loading, rendering and bidding.
 */
public abstract class NativeAdProcessor extends AbsAdProcessor implements BidApi {
    /**
     * Returned by getCategory and passed to the request reports.
     */
    private static final String CATEGORY_NATIVE = "3";

    public NativeAdProcessor(int platform, String appId) {
        super(platform, appId);
    }

    /**
     * Every cache step in this class calls this again, so hasCache and a later poll agree only if
     * it returns the same cache each time.
     */
    public abstract NativeAdCache getNativeAdCache();

    public abstract void getClickAdViewShow(Context context, NativeAdParamWrapper nativeAdParamWrapper, IAdViewGetListener adViewGetListener,
                                            INativeAdShowListener adShowListener, INativeVideoAdListener iNativeVideoAdListener);

    public abstract void requestAdShowDataFromNet(Context context, NativeAdParamWrapper nativeAdParamWrapper, AbsNativeDataLoadListener listener);

    public abstract void loadFromNet(Context context, AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                     AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int currentIndex, NativeAdLoadListener listener);

    public abstract void renderNativeAd(Context context, NativeAdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, AdvBean advBean, IAdViewGetListener adViewGetListener,
                                        INativeAdShowListener adShowListener, INativeVideoAdListener iNativeVideoAdListener);

    public abstract void add2Cache(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                   AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, List<? extends AbstractAdWrapper> adWrapperList);

    /** The network's token for server-side bidding, or null when it offers none. */
    public abstract String getBiddingToken(Context context);

    public abstract void executeBidInternal(Context context, NativeAdRequestParam param, AdConfigDataResponse.AdPositionBean adPositionBean,
                                            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int currentIndex, BidCallback callback);

    @Override
    public void executeBid(Context context, NativeAdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                           AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int strategyIndex, BidCallback bidCallback) {
        // Does no work of its own; a subclass puts its bid logic in executeBidInternal.
        executeBidInternal(context, adRequestParam, adPositionBean, strategyBean, strategyIndex, bidCallback);
    }

    @Override
    public long getTimeoutDefaultValue() {
        return 2000L;
    }

    @Override
    public String getCategory() {
        return CATEGORY_NATIVE;
    }

    /** Drops the position's cached ads that went stale. */
    public void clearInvalidCache(AdConfigDataResponse.AdPositionBean adPositionBean) {
        // Images and videos are stored apart, so both must be cleared.
        getNativeAdCache().clearInvalidImages(adPositionBean);
        getNativeAdCache().clearInvalidVideos(adPositionBean);
    }

    public int getImageCacheCount(AdConfigDataResponse.AdPositionBean adPositionBean, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        return getNativeAdCache().imageSize(adPositionBean, strategyBean);
    }

    public int getVideoCacheCount(AdConfigDataResponse.AdPositionBean adPositionBean, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        return getNativeAdCache().videoSize(adPositionBean, strategyBean);
    }

    /**
     * Marks a load as started: its start time (for the load duration) and the request report
     * (the preload form for a sync request).
     */
    protected void onLoadStart(AdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                               AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int index, boolean isSyncRequestAd) {
        recordLoadStartTime(adRequestParam, index, isSyncRequestAd);
        // A sync request gets the preload report and any other request the normal one; both carry
        // the same category and index.
        if (isSyncRequestAd) {
            NativeAdReportUtils.doPreloadRequestReport(adRequestParam, adPositionBean, strategyBean, getCategory(), index, null);
        } else {
            NativeAdReportUtils.doRequestReport(adRequestParam, adPositionBean, strategyBean, getCategory(), index, null);
        }
    }

    /**
     * Legacy flow: a cached ad fitting the selected strategy ends the request at once (it is
     * taken by getClickAdViewShow); otherwise the network is asked.
     */
    public void requestAdShowData(Context context, NativeAdParamWrapper wrapper, AbsNativeDataLoadListener listener) {
        AdSelectStrategyBean selection = wrapper.getAdSelectStrategyBean();
        // hasCache checks each count only for the styles the strategy shows. For example, a
        // strategy with only image styles, 0 cached images and 2 cached videos still goes to the
        // network.
        if (hasCache(selection.getAdPositionBean(), selection.getSelectedStrategy())) {
            if (listener != null) {
                // The cached ad is left in place here; true marks the result as served from cache.
                listener.onLoadSuccess(true, selection);
            }
            return;
        }
        requestAdShowDataFromNet(context, wrapper, listener);
    }

    /** A cached ad fitting the strategy (video first when the strategy shows video), else a load from the network. */
    @SuppressWarnings("unchecked")
    public void requestNativeAd(Context context, NativeAdRequestParam requestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                                AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, NativeAdLoadListener listener) {
        AbstractAdWrapper cached = null;
        // Video is polled first, so a strategy with both styles and one cached ad of each gets the
        // video and leaves the image in the cache.
        if (AdStyleUtils.isContainsNativeVideoAdStyle(strategyBean)) {
            cached = getNativeAdCache().pollVideo(adPositionBean, strategyBean);
        }
        // Tried only when no video came back, either because the video cache had none or because
        // the strategy has no video style.
        if (cached == null && AdStyleUtils.isContainsNativeViewAdStyle(strategyBean)) {
            cached = getNativeAdCache().pollImage(adPositionBean, strategyBean);
        }
        if (cached != null) {
            if (listener != null) {
                listener.onSuccess(true, cached);
            }
            return;
        }
        // The strategy's group index is used as the load's current index.
        loadFromNet(context, requestParam, adPositionBean, strategyBean, strategyBean.getGroupIndex(), listener);
    }

    public void releaseNativeAd() {
        // Clears both caches for every position.
        getNativeAdCache().clearImages();
        getNativeAdCache().clearVideos();
    }

    public void releaseNativeAd(long adPosition) {
        // Clears both caches for this one ad position only.
        getNativeAdCache().clearImages(adPosition);
        getNativeAdCache().clearVideos(adPosition);
    }

    protected boolean isNative(AdSelectStrategyBean adSelectStrategyBean) {
        return AdStyleUtils.isNativeStyle(adSelectStrategyBean);
    }

    /** The ads of a load without null entries, in a list the caller may change. */
    protected <T> List<T> getSafeAdList(List<T> list) {
        // Always a new list, so a null or empty input gives an empty list, never null; for example
        // [a, null, b] becomes [a, b].
        List<T> safe = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (item != null) {
                    safe.add(item);
                }
            }
        }
        return safe;
    }

    private boolean hasCache(AdConfigDataResponse.AdPositionBean adPositionBean, AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        // Each half needs both the style and a positive count, so cached ads of a style the
        // strategy cannot show do not count.
        return (AdStyleUtils.isContainsNativeVideoAdStyle(strategyBean) && getVideoCacheCount(adPositionBean, strategyBean) > 0)
                || (AdStyleUtils.isContainsNativeViewAdStyle(strategyBean) && getImageCacheCount(adPositionBean, strategyBean) > 0);
    }
}
