/*
 * Delivers a loaded wrapper plus a flag telling whether a cached ad was used, or an ErrorBean.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.wrapper.AbstractAdWrapper;

public interface NativeAdLoadListener extends IAdBaseErrorListener {
    void onSuccess(boolean isUseCache, AbstractAdWrapper wrapper);
}
