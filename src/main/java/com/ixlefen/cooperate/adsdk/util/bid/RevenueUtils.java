package com.ixlefen.cooperate.adsdk.util.bid;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;

/**
 * Expected revenue of a strategy: k * price + c, where price is the bid price of the ad for a
 * client-side bidding strategy and the configured price otherwise.
 */
public class RevenueUtils {

    public static float calculateExpectedRevenue(float k, float c, float price) {
        return k * price + c;
    }

    public static float getOriginalPrice(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, AdvBean advBean) {
        if (strategyBean == null) {
            return 0f;
        }
        if (strategyBean.isC2SBiddingType() && advBean != null && advBean.getMaterial() != null) {
            return advBean.getMaterial().getPrice();
        }
        return strategyBean.getPrice();
    }

    public static float calculateExpectedRevenue(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, AdvBean advBean) {
        if (strategyBean == null) {
            return 0f;
        }
        return calculateExpectedRevenue(strategyBean.getK(), strategyBean.getConstantC(), getOriginalPrice(strategyBean, advBean));
    }
}
