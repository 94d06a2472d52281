/*
 * Per-network mantle ad contract. It requests mantle ads for a chosen strategy and releases them
 * later.
 */
package com.ixlefen.cooperate.adsdk.interf.mantlead;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.interf.IMantleAdLoadListener;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.request.MantleAdRequestParam;

/** Mantle (overlay) ads of one ad network. */
public interface MantleAdApi {
    /**
     * Results go to IMantleAdLoadListener as a list of MantleAd, or as an ErrorBean.
     */
    void requestMantleAdData(Context context, MantleAdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategy,
                             IMantleAdLoadListener listener);

    /**
     * Takes no position, so it releases whatever mantle ads this implementation holds.
     */
    void releaseMantleAd();
}
