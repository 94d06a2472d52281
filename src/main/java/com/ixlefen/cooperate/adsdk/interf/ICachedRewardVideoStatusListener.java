/*
 * Two argument-free calls, named for a cached reward video becoming available or unavailable.
 */
package com.ixlefen.cooperate.adsdk.interf;

public interface ICachedRewardVideoStatusListener {
    void available();

    void unavailable();
}
