/*
 * Per-network playback events for reward videos. Each event passes AdContextInfo, and failures go
 * through the inherited onFail.
 */
package com.ixlefen.cooperate.adsdk.interf.abs;

import com.ixlefen.cooperate.adsdk.interf.IAdBaseErrorListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

public interface IAbsRewardVideoPlayListener extends IAdBaseErrorListener {
    void onAdShow(AdContextInfo adContextInfo);

    void onADExpose(AdContextInfo adContextInfo);

    void onReward(AdContextInfo adContextInfo);

    void onADClick(AdContextInfo adContextInfo);

    void onVideoComplete(AdContextInfo adContextInfo);

    /**
     * The close also carries a boolean telling whether a reward was granted during playback.
     */
    void onADClose(boolean isHasRewarded, AdContextInfo adContextInfo);
}
