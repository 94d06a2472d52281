/*
 * Per-network reward video contract. Every call is keyed by an AdSelectStrategyBean except the
 * release, and download and play report through separate listener types.
 */
package com.ixlefen.cooperate.adsdk.interf.rewardvideo;

import android.app.Activity;

import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoDownloadListener;
import com.ixlefen.cooperate.adsdk.interf.abs.IAbsRewardVideoPlayListener;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.request.AdRequestParam;

/** Reward videos of one ad network: loaded (cached) first, then played. */
public interface RewardVideoApi {
    /**
     * Answers synchronously, unlike the two listener-driven calls below.
     */
    boolean isVideoAdCached(AdSelectStrategyBean adSelectStrategy);

    void downloadRewardVideo(Activity context, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategy,
                             IAbsRewardVideoDownloadListener listener);

    /**
     * Takes an Activity rather than a Context, as downloadRewardVideo does.
     */
    void playRewardVideo(Activity context, AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategy,
                         IAbsRewardVideoPlayListener listener);

    /**
     * Release is keyed by the position id alone.
     */
    void releaseVideoFile(long adPosition);
}
