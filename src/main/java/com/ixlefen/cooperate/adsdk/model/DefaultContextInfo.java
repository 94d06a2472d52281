package com.ixlefen.cooperate.adsdk.model;

/**
 * Context of a failure that belongs to no particular ad network: its platform is the strategy's
 * own, or 0 when there is no strategy.
 */
public class DefaultContextInfo extends AdContextInfo {

    public DefaultContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        super(strategyBean);
    }

    @Override
    public int getPlatform() {
        AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = getStrategyBean();
        return strategyBean == null ? 0 : strategyBean.getPlatform();
    }
}
