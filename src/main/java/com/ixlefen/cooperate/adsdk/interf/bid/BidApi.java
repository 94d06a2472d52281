/*
 * Contract an ad network implements to take part in bidding. It runs one bid and later learns
 * whether its ad won or lost.
 */
package com.ixlefen.cooperate.adsdk.interf.bid;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.request.NativeAdRequestParam;

/** An ad network that takes part in client-side bidding. */
public interface BidApi {
    /**
     * The outcome comes through BidCallback as either a BidResponse or an ErrorBean.
     */
    void executeBid(Context context, NativeAdRequestParam adRequestParam, AdConfigDataResponse.AdPositionBean adPositionBean,
                    AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean, int strategyIndex, BidCallback bidCallback);

    void notifyWin(AdvBean winAdv, float originPrice);

    /**
     * Like notifyWin, it takes the price as a float, and it also takes an int reason code.
     */
    void notifyLose(AdvBean loseAdv, int lossReasonCode, float originPrice);
}
