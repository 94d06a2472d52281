/*
 * Plugs an image loader into the ad SDK whose methods do nothing: no image is downloaded or shown,
 * and no listener is called.
 */
package com.daltetix.ads;

import android.content.Context;
import android.widget.ImageView;

import com.ixlefen.cooperate.adsdk.imageloader.AdImageloader;
import com.ixlefen.cooperate.adsdk.imageloader.IAdLoadImageListener;
import com.ixlefen.cooperate.adsdk.imageloader.ImageOptions;

public class QRAdImageloader implements AdImageloader.AdImageloaderImp {

    /**
     * Returns at once, and loadImageListener is never told of success or failure.
     */
    @Override
    public void downloadOnly(Context context, String imgUrl, IAdLoadImageListener loadImageListener) {
    }

    @Override
    public void displayImage(Context context, ImageView imageView, String imgUrl, ImageOptions options, IAdLoadImageListener loadImageListener) {
    }
}
