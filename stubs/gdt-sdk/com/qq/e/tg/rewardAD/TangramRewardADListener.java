// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

public interface TangramRewardADListener {
    void onADLoad();

    void onADPlay(TangramRewardADData adData);

    void onADCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onReward(RewardResult rewardResult);

    void onADClick();

    void onADComplete();

    void onADClose();

    void onError(AdError error);
}
