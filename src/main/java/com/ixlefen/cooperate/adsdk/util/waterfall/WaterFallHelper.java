package com.ixlefen.cooperate.adsdk.util.waterfall;

import com.ixlefen.cooperate.adsdk.interf.waterfall.WaterfallListGetter;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.bid.BidPrerequisite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Orders the waterfall: the floor-price strategies (static and dynamic) by expected revenue,
 * highest first, keeping the configured order between equals.
 */
public class WaterFallHelper {

    public static void getWaterfall(List<BidPrerequisite> s2sSnapShotList,
                                    List<AdConfigDataResponse.AdPositionBean.StrategyBean> staticList,
                                    List<AdConfigDataResponse.AdPositionBean.StrategyBean> dynamicList,
                                    WaterfallListGetter getter) {
        List<AdConfigDataResponse.AdPositionBean.StrategyBean> waterfall = new ArrayList<>();
        if (staticList != null) {
            waterfall.addAll(staticList);
        }
        if (dynamicList != null) {
            waterfall.addAll(dynamicList);
        }
        Collections.sort(waterfall, (a, b) -> Float.compare(b.getExpectedRevenue(), a.getExpectedRevenue()));
        if (getter != null) {
            getter.onObtained(waterfall);
        }
    }

    /**
     * Numbers the strategies into groups of batchSize, which are requested together: with batch
     * size 2, strategies 0 and 1 are group 0, 2 and 3 group 1. A size below 1 counts as 1.
     */
    public static List<AdConfigDataResponse.AdPositionBean.StrategyBean> splitWaterfallListByBatchSize(
            List<AdConfigDataResponse.AdPositionBean.StrategyBean> waterfallList, int batchSize) {
        List<AdConfigDataResponse.AdPositionBean.StrategyBean> result = new ArrayList<>();
        if (waterfallList == null) {
            return result;
        }
        int size = Math.max(1, batchSize);
        for (int i = 0; i < waterfallList.size(); i++) {
            AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = waterfallList.get(i);
            strategyBean.setGroupIndex(i / size);
            result.add(strategyBean);
        }
        return result;
    }
}
