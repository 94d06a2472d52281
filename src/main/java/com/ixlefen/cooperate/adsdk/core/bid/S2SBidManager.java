/*
 * Server-side (S2S) bid entry point that does no bidding itself: unless `release` has set
 * `isDestroyed`, `bid` only signals `onS2SBidStandBy` with null.
 */
package com.ixlefen.cooperate.adsdk.core.bid;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.bid.AuctionCallback;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.util.Preconditions;

import java.util.List;

public class S2SBidManager {

    protected volatile boolean isDestroyed;

    private Context context;

    public S2SBidManager(Context context) {
        Preconditions.checkNotNull(context, true);
        this.context = context;
    }

    /**
     * 发起S2S竞价,通知上层待命
     */
    public void bid(List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategies, AuctionCallback auctionCallback) {
        if (isDestroyed) return;

        if (auctionCallback != null) {
            // The strategies list is not consulted; a null argument is always passed as the
            // stand-by value.
            auctionCallback.onS2SBidStandBy(null);
        }
    }

    public void release() {
        context = null;
        isDestroyed = true;
    }

}
