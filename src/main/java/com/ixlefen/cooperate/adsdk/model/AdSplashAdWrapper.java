package com.ixlefen.cooperate.adsdk.model;

import android.content.Context;
import android.view.View;

import com.ixlefen.cooperate.adsdk.view.AdLayout;

/**
 * The views a splash ad is shown in: the host's ad layout, its bottom bar with the app logo
 * (hidden while the network shows its own float view), the skip button, and the optional logo,
 * float and "preloaded" views handed to the network.
 */
public class AdSplashAdWrapper {
    private final AdLayout adLayout;
    private final View bottomAppLogoView;
    private View skipView;
    private View defaultAdLogoView;
    private View preloadView;
    private View defaultFloatView;
    private View interactiveAdFloatView;
    private View interactiveAdLogoView;

    public AdSplashAdWrapper(AdLayout adLayout, View bottomAppLogoView) {
        this.adLayout = adLayout;
        this.bottomAppLogoView = bottomAppLogoView;
    }

    /** Usable when there is a layout to show the ad in. */
    public boolean isAvalid() {
        return adLayout != null && adLayout.getContext() != null;
    }

    public Context getContext() {
        return adLayout == null ? null : adLayout.getContext();
    }

    public AdLayout getAdLayout() {
        return adLayout;
    }

    public View getBottomAppLogoView() {
        return bottomAppLogoView;
    }

    public View getSkipView() {
        return skipView;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public View getDefaultAdLogoView() {
        return defaultAdLogoView;
    }

    public void setDefaultAdLogoView(View defaultAdLogoView) {
        this.defaultAdLogoView = defaultAdLogoView;
    }

    public View getPreloadView() {
        return preloadView;
    }

    public void setPreloadView(View preloadView) {
        this.preloadView = preloadView;
    }

    public View getDefaultFloatView() {
        return defaultFloatView;
    }

    public View getInteractiveAdFloatView() {
        return interactiveAdFloatView;
    }

    public View getInteractiveAdLogoView() {
        return interactiveAdLogoView;
    }
}
