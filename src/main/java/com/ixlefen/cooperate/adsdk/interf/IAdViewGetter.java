package com.ixlefen.cooperate.adsdk.interf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * The views of a host's ad layout that the library fills and binds to the network's ad. A holder
 * answers null for a view its layout does not have.
 */
public interface IAdViewGetter {
    List<View> getClickViews();

    ViewGroup getAdContainer();

    TextView getAdButtonView();

    TextView getAdButtonIconView();

    List<ImageView> getAdImageView();

    TextView getAdTitleView();

    TextView getAdContentView();

    ImageView getIconView();

    View getLogoView();

    IAdCloseView getCloseImageView();

    List<IAdCoverView> getAdCoverView();

    ViewGroup getNativeVideoContainer();

    View getNativeVideoPreview();

    View getNativeVideoPlayView();
}
