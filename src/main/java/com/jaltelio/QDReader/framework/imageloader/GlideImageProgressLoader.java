/*
 * create binds a loader to one ImageView, listener stores the callback, and loadImage builds one
 * Glide request. The placeholder and any transformation go into a single RequestOptions that both
 * the main request and the optional smaller one share. A RequestListener on the main request
 * reports its end. No real progress is measured: the listener hears only 0 before the request
 * starts and 100 when it finishes.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads an image into a view and tells a listener how far it got: 0 at the start and 100, complete,
 * when it is shown (or failed). A second, smaller URL may show first.
 */
public class GlideImageProgressLoader {
    private final ImageView mImageView;
    private OnProgressListener mListener;

    private GlideImageProgressLoader(ImageView imageView) {
        mImageView = imageView;
    }

    public static GlideImageProgressLoader create(ImageView imageView) {
        return new GlideImageProgressLoader(imageView);
    }

    public GlideImageProgressLoader listener(String url, OnProgressListener listener) {
        // Replaces any listener set before, and has to be called before loadImage for that load to
        // report.
        mListener = listener;
        return this;
    }

    public void loadImage(String url, String subUrl, int placeHolderResId, Transformation<Bitmap> transformation) {
        if (mListener != null) {
            // Sent before the request is built, so the listener sees the start even when the image
            // comes from a cache at once.
            mListener.onProgress(false, 0, 0, 0);
        }
        RequestOptions options = new RequestOptions().placeholder(placeHolderResId);
        // With a null transformation the options carry only the placeholder.
        if (transformation != null) {
            options = options.transform(transformation);
        }
        RequestBuilder<Drawable> request = Glide.with(mImageView.getContext()).load(url).apply(options)
                .listener(new RequestListener<Drawable>() {
                    // Returning false from both callbacks lets Glide go on and set the image or
                    // error drawable on the view itself; true would tell Glide the target was
                    // already handled.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        done();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        done();
                        return false;
                    }
                });
        if (subUrl != null) {
            // The smaller request reuses the same options, so it gets the same placeholder and
            // transformation. It has no listener of its own, so its arrival does not report 100.
            request = request.thumbnail(Glide.with(mImageView.getContext()).load(subUrl).apply(options));
        }
        request.into(mImageView);
    }

    /**
     * The same call serves both failure and success, so the arguments cannot tell them apart; the
     * two trailing values are always 0.
     */
    private void done() {
        if (mListener != null) {
            mListener.onProgress(true, 100, 0, 0);
        }
    }
}
