/*
 * Facade that passes server-to-server and client-to-server bid requests to an S2SBidManager and a
 * C2SBidManager, both created together for one request and ad position. After release() both are
 * gone, and each bid method answers its callback directly instead.
 */
package com.ixlefen.cooperate.adsdk.core.bid;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.bid.AuctionCallback;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;
import com.ixlefen.cooperate.adsdk.util.Preconditions;

import java.util.List;

/**
 * 竞价管理类
 * 管理 s2s 和 c2s 两种类型的竞价
 */
public class BidManager {

    private S2SBidManager s2SBidManager;

    private C2SBidManager c2SBidManager;

    public BidManager(Context context, NativeAdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean) {
        Preconditions.checkNotNull(context, true);
        Preconditions.checkNotNull(adRequestParam, true);
        Preconditions.checkNotNull(adPositionBean, true);
        s2SBidManager = new S2SBidManager(context);
        c2SBidManager = new C2SBidManager(context, adRequestParam, adPositionBean);
    }

    /**
     * Once released, the callback gets onS2SBidStandBy(null) immediately and no bid runs.
     */
    public void s2sBid(List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategyBeanList, AuctionCallback auctionCallback) {
        if (s2SBidManager != null) {
            s2SBidManager.bid(strategyBeanList, auctionCallback);
        } else {
            auctionCallback.onS2SBidStandBy(null);
        }
    }

    /**
     * Once released, onC2SBidComplete is called immediately without bidding.
     */
    public void c2sBid(List<AdConfigDataResponse.AdPositionBean.StrategyBean> strategyBeanList, AuctionCallback auctionCallback) {
        if (c2SBidManager != null) {
            c2SBidManager.bid(strategyBeanList, auctionCallback);
        } else {
            auctionCallback.onC2SBidComplete();
        }
    }

    /**
     * Nulling each manager after releasing it makes later s2sBid and c2sBid calls take the
     * fallback path instead of using released managers.
     */
    public void release() {
        if (s2SBidManager != null) {
            s2SBidManager.release();
            s2SBidManager = null;
        }

        if (c2SBidManager != null) {
            c2SBidManager.release();
            c2SBidManager = null;
        }
    }

}
