/*
 * Listener for a bid cache load. Besides the list passed to loadComplete, later per-strategy
 * results can arrive.
 */
package com.ixlefen.cooperate.adsdk.interf.bid;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.bid.BidResponse;

import java.util.List;

public interface BidCacheLoadListener {
    void loadComplete(List<BidResponse> bidResponseList);

    /**
     * Each late result names its strategy, together with either a BidResponse or an ErrorBean.
     */
    void timeoutThenSucceed(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, BidResponse bidResponse);

    void timeoutThenFailed(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, ErrorBean errorBean);
}
