package com.ixlefen.cooperate.adsdk.model;

import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;

/**
 * Carries a native ad request through the strategy walk and, once loaded, to the host: the
 * request, the current strategy selection, and the loaded ad with the strategy that won.
 */
public class NativeAdParamWrapper extends ProguardKeeper {
    private NativeAdRequestParam adRequestParam;
    private AdSelectStrategyBean adSelectStrategyBean;
    private AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean;
    private AdvBean advBean;

    public NativeAdRequestParam getAdRequestParam() {
        return adRequestParam;
    }

    public void setAdRequestParam(NativeAdRequestParam adRequestParam) {
        this.adRequestParam = adRequestParam;
    }

    public AdSelectStrategyBean getAdSelectStrategyBean() {
        return adSelectStrategyBean;
    }

    public void setAdSelectStrategyBean(AdSelectStrategyBean adSelectStrategyBean) {
        this.adSelectStrategyBean = adSelectStrategyBean;
    }

    public AdConfigDataResponse.AdPositionBean.StrategyBean getStrategyBean() {
        return strategyBean;
    }

    public void setStrategyBean(AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean) {
        this.strategyBean = strategyBean;
    }

    public AdvBean getAdvBean() {
        return advBean;
    }

    public void setAdvBean(AdvBean advBean) {
        this.advBean = advBean;
    }

    @Override
    public String toString() {
        return "NativeAdParamWrapper{request=" + adRequestParam + ", selection=" + adSelectStrategyBean + ", adv=" + advBean + "}";
    }
}
