/*
 * Static facade for splash ads. showAd passes the request, the wrapper and the listener to
 * AdManager.showSplashAd unchanged, and releaseAd asks AdManager to free the splash ad.
 */
package com.ixlefen.cooperate.adsdk.core.ad;

import com.ixlefen.cooperate.adsdk.core.AdManager;
import com.ixlefen.cooperate.adsdk.interf.ISplashAdShowListener;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.request.SplashAdRequestParam;

/**
 * 开屏广告
 */
public final class SplashAd {

    /**
     * 展示开屏广告
     *
     * @param splashAdRequestParam splashAdRequestParam
     * @param splashAdWrapper      splashAdWrapper
     * @param showListener         showListener
     */
    public static void showAd(SplashAdRequestParam splashAdRequestParam, AdSplashAdWrapper splashAdWrapper, ISplashAdShowListener showListener) {
        AdManager.getInstance().showSplashAd(splashAdRequestParam, splashAdWrapper, showListener);
    }

    public static void releaseAd() {
        AdManager.getInstance().releaseSplashAd();
    }
}
