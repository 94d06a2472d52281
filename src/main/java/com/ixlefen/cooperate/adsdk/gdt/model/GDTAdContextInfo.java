/*
 * Ties an ad callback's context to the GDT platform. Both constructors pass straight through to
 * AdContextInfo, and getPlatform always returns PLATFORM_GDT whatever the strategy holds.
 */
package com.ixlefen.cooperate.adsdk.gdt.model;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

import java.util.Map;

/**
 * Context of a callback from the GDT network (platform 4).
 */
public class GDTAdContextInfo extends AdContextInfo {
    public static final int PLATFORM_GDT = 4;

    public GDTAdContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        super(strategyBean);
    }

    public GDTAdContextInfo(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, Map<String, String> extraStatMap) {
        super(strategyBean, extraStatMap);
    }

    /**
     * Overrides the parent's platform with the fixed GDT value.
     */
    @Override
    public int getPlatform() {
        return PLATFORM_GDT;
    }
}
