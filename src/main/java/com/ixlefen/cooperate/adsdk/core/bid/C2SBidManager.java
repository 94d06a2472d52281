/*
 * Runs one client-side (C2S) bid round for a single context, request parameter set and ad
 * position. `bid` hands the strategies to the shared `C2SBidCacheManager` singleton to refresh its
 * bid cache, then reports `onC2SBidComplete` to the caller. A null or empty strategy list
 * completes at once, without any refresh. Once `release` has run, the references are dropped and
 * later `bid` calls return silently.
 */
package com.ixlefen.cooperate.adsdk.core.bid;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.bid.AuctionCallback;
import com.ixlefen.cooperate.adsdk.interf.bid.BidCacheRefreshListener;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.Preconditions;

import java.util.List;

public class C2SBidManager {

    /**
     * Volatile, so a `release` on one thread is seen by a `bid` started on another; once true,
     * `bid` returns without calling back.
     */
    protected volatile boolean isDestroyed;

    private Context context;
    private NativeAdRequestParam adRequestParam;
    private AdConfigDataResponse.AdPositionBean adPositionBean;

    public C2SBidManager(Context context, NativeAdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean) {

        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(adRequestParam, true);
        Preconditions.checkNotNull(adPositionBean, true);

        this.context = context;
        this.adRequestParam = adRequestParam;
        this.adPositionBean = adPositionBean;

    }

    /**
     * 发起C2S竞价
     */
    public void bid(List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategies, AuctionCallback auctionCallback) {

        if (isDestroyed) return;

        // With nothing to bid on, the callback still fires, so the round completes without
        // touching the cache.
        if (strategies == null || strategies.isEmpty()) {
            if (auctionCallback != null) {
                auctionCallback.onC2SBidComplete();
            }
            return;
        }

        //刷新竞价缓存，完成后回调
        C2SBidCacheManager.getInstance().refresh(context, adRequestParam, adPositionBean, strategies,
                new BidCacheRefreshListener() {
                    @Override
                    public void onSucceed() {
                        // Completion is reported only from `onSucceed`, on whatever thread the
                        // cache manager invokes the listener.
                        if (auctionCallback != null) {
                            auctionCallback.onC2SBidComplete();
                        }
                    }
                });

    }

    public void release() {
        context = null;
        adRequestParam = null;
        adPositionBean = null;
        isDestroyed = true;
    }

}
