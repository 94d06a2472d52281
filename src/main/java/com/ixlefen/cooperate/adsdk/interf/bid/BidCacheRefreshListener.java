/*
 * One argument-free call, named for a bid cache refresh.
 */
package com.ixlefen.cooperate.adsdk.interf.bid;

public interface BidCacheRefreshListener {
    void onSucceed();
}
