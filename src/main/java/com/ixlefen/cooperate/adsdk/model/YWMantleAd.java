/*
 * Wraps the network's mantle ad for the host. Once the strategy walk ends, setStrategyResult
 * records which request, selection and strategy produced it; until then all three are null.
 */
package com.ixlefen.cooperate.adsdk.model;

import com.ixlefen.cooperate.adsdk.gdt.model.GDTMantleAd;
import com.ixlefen.cooperate.adsdk.interf.MantleAd;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;

/** The mantle ad handed to the host, with the request and strategy it answered. */
public class YWMantleAd implements MantleAd {
    private final GDTMantleAd gdtMantleAd;
    private MantleAdRequestParam adRequestParam;
    private AdSelectStrategyBean adSelectStrategyBean;
    private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;

    public YWMantleAd(GDTMantleAd gdtMantleAd) {
        this.gdtMantleAd = gdtMantleAd;
    }

    /**
     * Replaces all three values at once. If it is never called, the ad's log line shows null for
     * the request, the strategy and the selection.
     */
    public void setStrategyResult(MantleAdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean,
                                  AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        this.adRequestParam = adRequestParam;
        this.adSelectStrategyBean = adSelectStrategyBean;
        this.strategyBean = strategyBean;
    }

    @Override
    public String toString() {
        // Only the strategy's position is printed, and it prints as null when no strategy has been
        // recorded.
        return "YWMantleAd{" + gdtMantleAd + ", request=" + adRequestParam + ", strategy="
                + (strategyBean == null ? null : strategyBean.getPosition()) + ", selection=" + adSelectStrategyBean + "}";
    }
}
