/*
 * Reward video show callbacks. Each one carries the AdContextInfo of the ad being played.
 */
package com.ixlefen.cooperate.adsdk.interf;

import com.ixlefen.cooperate.adsdk.model.AdContextInfo;

public interface IRewardVideoShowListener extends IAdBaseErrorListener {
    void onShow(AdContextInfo adContextInfo);

    void onPlayToReward(AdContextInfo adContextInfo);

    void onPlayComplete(AdContextInfo adContextInfo);

    /**
     * Also reports, as a boolean, whether the reward was granted before the close.
     */
    void onClose(boolean hasRewarded, AdContextInfo adContextInfo);
}
