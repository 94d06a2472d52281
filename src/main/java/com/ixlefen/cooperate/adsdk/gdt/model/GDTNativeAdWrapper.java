/*
 * Wraps one loaded GDT native ad in the library's shared wrapper type and reads its facts back
 * from the AdvBean that the base class holds. Both readers work when the bean is absent.
 */
package com.ixlefen.cooperate.adsdk.gdt.model;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;
import com.qq.e.tg.nativ.NativeUnifiedADData;

/** A cached GDT native ad. */
public class GDTNativeAdWrapper extends AbstractAdWrapper {

    /**
     * Adds no state of its own. The position, strategy, bean and success time are all handed to
     * AbstractAdWrapper.
     */
    public GDTNativeAdWrapper(AdConfigDataResponse.AdPositionBean adPositionBean,
                              AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean,
                              AdvBean advBean, long requestSuccessTime) {
        super(adPositionBean, strategyBean, advBean, requestSuccessTime);
    }

    /** A video ad (kept in the video cache). */
    public boolean isVideoAd() {
        // Returns false when no AdvBean is set.
        return getAdvBean() != null && getAdvBean().isVideoAd();
    }

    /** The network's ad object behind the wrapper. */
    public NativeUnifiedADData getAd() {
        Object data = getAdvBean() == null ? null : getAdvBean().getData();
        // Returns null when the bean, its data, or a NativeUnifiedADData instance is missing, so
        // callers must null-check.
        return data instanceof NativeUnifiedADData ? (NativeUnifiedADData) data : null;
    }
}
