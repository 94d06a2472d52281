package com.jaltelio.QDReader.view;

import android.view.View;

import com.jaltelio.QDReader.components.entity.AdItem;

/** The picture of an image promotion: the slot shows once it has loaded, and stays hidden when it fails. */
class AdImageListener implements QDScaleImageView.ImageListener {
    private final AdView view;
    private final AdItem ad;
    private final QDScaleImageView image;

    AdImageListener(AdView view, AdItem ad, QDScaleImageView image) {
        this.view = view;
        this.ad = ad;
        this.image = image;
    }

    @Override
    public void onImageLoaded(boolean success) {
        view.setVisibility(success ? View.VISIBLE : View.GONE);
        if (success) {
            image.setContentDescription(ad.title);
        }
    }
}
