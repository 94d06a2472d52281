/*
 * Adapts the generic ad view holder to a splash ad, whose network draws the whole ad into one
 * FrameLayout. The container comes back as the root view, and every other view slot returns null.
 * Code that binds native material through these getters must therefore check each one for null.
 */
package com.ixlefen.cooperate.adsdk.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.cooperate.adsdk.interf.IAdCloseView;
import com.ixlefen.cooperate.adsdk.interf.IAdCoverView;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.List;

/**
 * Holder of a splash ad: the network draws the whole ad into one container, so the holder has no
 * views of its own besides it.
 */
public class SplashDefaultViewHolder extends BaseAdViewHolder {

    public SplashDefaultViewHolder(FrameLayout container) {
        super(container);
    }

    @Override
    public ViewGroup getAdContainer() {
        // The cast holds only as long as the base class keeps the FrameLayout passed to the
        // constructor as itemView.
        return (ViewGroup) itemView;
    }

    @Override
    public TextView getAdButtonView() {
        return null;
    }

    @Override
    public TextView getAdButtonIconView() {
        return null;
    }

    @Override
    public List<ImageView> getAdImageView() {
        // Returns null rather than an empty list, so looping over the result without a check
        // throws.
        return null;
    }

    @Override
    public TextView getAdTitleView() {
        return null;
    }

    @Override
    public TextView getAdContentView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public View getLogoView() {
        return null;
    }

    @Override
    public IAdCloseView getCloseImageView() {
        return null;
    }

    @Override
    public List<IAdCoverView> getAdCoverView() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public ViewGroup getNativeVideoContainer() {
        return null;
    }

    @Override
    public View getNativeVideoPreview() {
        return null;
    }

    @Override
    public View getNativeVideoPlayView() {
        return null;
    }
}
