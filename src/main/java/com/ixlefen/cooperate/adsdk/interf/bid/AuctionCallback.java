package com.ixlefen.cooperate.adsdk.interf.bid;

import com.ixlefen.cooperate.adsdk.model.bid.BidPrerequisite;

import java.util.List;

/** Steps of the bidding that precedes the waterfall. */
public interface AuctionCallback {
    /** The server-side bids are ready; null when there are none. */
    void onS2SBidStandBy(List<BidPrerequisite> s2sSnapShotList);

    /** The client-side bids have all answered or timed out. */
    void onC2SBidComplete();
}
