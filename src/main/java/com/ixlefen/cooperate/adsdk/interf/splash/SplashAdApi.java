/*
 * Per-network splash contract: show a splash for a chosen strategy and release it later.
 */
package com.ixlefen.cooperate.adsdk.interf.splash;

import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;

/** Splash ads of one ad network. */
public interface SplashAdApi {
    /**
     * Events go to ISplashAdShowListener. The AdSplashAdWrapper is passed through alongside the
     * request and strategy.
     */
    void showSplashViewAd(SplashAdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategy,
                          AdSplashAdWrapper adSplashAdWrapper, ISplashAdShowListener iSplashAdShowListener);

    /**
     * Takes no position, so it covers whatever splash this implementation holds.
     */
    void releaseSplashAd();
}
