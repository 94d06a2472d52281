/*
 * Show callback for native ads: one call carries AdContextInfo, four take no arguments, and
 * failures arrive through onFail.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

public interface INativeAdShowListener extends IAdBaseErrorListener {
    void onShow(AdContextInfo adContextInfo);

    void onExposed();

    void onClick();

    void onADStatusChanged();

    void onComplete();
}
