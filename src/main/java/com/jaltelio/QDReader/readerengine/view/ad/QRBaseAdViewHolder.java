/*
 * Tells the ad SDK's base holder which child views of one inflated ad layout fill which role: the
 * container, button, description, images and the native video parts. Each one is found by id in
 * itemView at call time. Click areas depend on the shared config read from ImgStrategyManager on
 * each call, so a config change takes effect on the next getClickViews call. Roles this layout
 * does not supply are answered with null.
 */
package com.jaltelio.QDReader.readerengine.view.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.BookAdConfigModel;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.ixlefen.cooperate.adsdk.interf.IAdCloseView;
import com.ixlefen.cooperate.adsdk.interf.IAdCoverView;
import com.ixlefen.cooperate.adsdk.view.BaseAdViewHolder;

import java.util.ArrayList;
import java.util.List;

public class QRBaseAdViewHolder extends BaseAdViewHolder {
    public QRBaseAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public List<View> getClickViews() {
        List<View> views = new ArrayList<>();
        // Read fresh on every call. A null config leaves the list empty, so no view is registered
        // for clicks.
        BookAdConfigModel bookAdConfigModel = ImgStrategyManager.getInstance().getCurrentAdConfig();

        // styles 1 and 8 follow the bottom operation config, all others the insert operation config
        if (getStyleId() == 1 || getStyleId() == 8) {
            // Only clickArea 0 registers the button; any other value or a missing operation block
            // returns an empty list. Example: style 8 with mBottomOperation.clickArea 1 returns no
            // views, even if mInsertOperation.clickArea is 0.
            if (bookAdConfigModel != null && bookAdConfigModel.mBottomOperation != null
                    && bookAdConfigModel.mBottomOperation.clickArea == 0) {
                views.add(getAdButtonView());
            }
        } else {
            if (bookAdConfigModel != null && bookAdConfigModel.mInsertOperation != null
                    && bookAdConfigModel.mInsertOperation.clickArea == 0) {
                views.add(getAdButtonView());
            }
        }

        return views;
    }

    @Override
    public ViewGroup getAdContainer() {
        // The cast assumes the root id names a ViewGroup; any other view type there would throw
        // ClassCastException.
        return (ViewGroup) itemView.findViewById(R.id.root);
    }

    @Override
    public TextView getAdButtonView() {
        return (TextView) itemView.findViewById(R.id.ad_button);
    }

    @Override
    public TextView getAdButtonIconView() {
        return null;
    }

    @Override
    public List<ImageView> getAdImageView() {
        // Collects the poster and then the three item images in that order, so the list holds 0 to
        // 4 entries. An id absent from this layout gives null, which fails instanceof and is
        // skipped.
        List<ImageView> images = new ArrayList<>();

        View v = itemView.findViewById(R.id.ad_poster);
        if (v instanceof ImageView) {
            images.add((ImageView) v);
        }

        v = itemView.findViewById(R.id.adb_imge_item1);
        if (v instanceof ImageView) {
            images.add((ImageView) v);
        }

        v = itemView.findViewById(R.id.adb_imge_item2);
        if (v instanceof ImageView) {
            images.add((ImageView) v);
        }

        v = itemView.findViewById(R.id.adb_imge_item3);
        if (v instanceof ImageView) {
            images.add((ImageView) v);
        }

        return images;
    }

    @Override
    public TextView getAdTitleView() {
        return null;
    }

    @Override
    public TextView getAdContentView() {
        return (TextView) itemView.findViewById(R.id.ad_des);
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
        return null;
    }

    @Override
    public ViewGroup getNativeVideoContainer() {
        return (ViewGroup) itemView.findViewById(R.id.fl_media_container);
    }

    @Override
    public View getNativeVideoPreview() {
        // This is the same view as the first entry of getAdImageView, so the poster doubles as the
        // video preview.
        return itemView.findViewById(R.id.ad_poster);
    }

    @Override
    public View getNativeVideoPlayView() {
        return itemView.findViewById(R.id.ad_media_play);
    }
}
