/*
 * Load callback that delivers a NativeAdParamWrapper, or an ErrorBean through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.NativeAdParamWrapper;

public interface IAdDataLoadListener extends IAdBaseErrorListener {
    void onLoadSuccess(NativeAdParamWrapper nativeAdParamWrapper);
}
