/*
 * Holds an ad cached after a client-side bid. It reuses the base wrapper's freshness and
 * expected-revenue logic and adds the platform of the network.
 */
package com.ixlefen.cooperate.adsdk.model.bid;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;

/** An ad won by a client-side bid, cached until it is shown or outbid. */
public class BidResponse extends AbstractAdWrapper {

    public BidResponse(AdConfigDataResponse.AdPositionBean adPositionBean,
                       AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                       AdvBean advBean, long requestSuccessTime) {
        super(adPositionBean, strategyBean, advBean, requestSuccessTime);
    }

    /**
     * Reads the platform from the strategy and returns 0 when there is none, the same fallback
     * DefaultContextInfo uses.
     */
    public int getPlatform() {
        return getStrategyBean() == null ? 0 : getStrategyBean().getPlatform();
    }
}
