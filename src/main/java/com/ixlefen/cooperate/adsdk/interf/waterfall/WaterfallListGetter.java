package com.ixlefen.cooperate.adsdk.interf.waterfall;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

import java.util.List;

/** Receives the strategies of the waterfall, in the order they are to be tried. */
public interface WaterfallListGetter {
    void onObtained(List<AdConfigDataResponse.AdPositionBean.StrategyBean> waterfallList);
}
