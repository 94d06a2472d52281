/*
 * Result of one bid: a BidResponse on success, or an ErrorBean on failure.
 */
package com.ixlefen.cooperate.adsdk.interf.bid;

import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.bid.BidResponse;

public interface BidCallback {
    void bidSucceed(BidResponse bidResponse);

    void bidFailed(ErrorBean errorBean);
}
