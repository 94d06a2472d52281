/*
 * Loads a picture from a URL into itself through Glide and tells an optional ImageListener whether
 * the load worked.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * An image view that loads its picture from a URL and keeps the picture's shape: its height follows
 * its width. Its listener hears whether the picture came.
 */
public class QDScaleImageView extends AppCompatImageView {

    public interface ImageListener {
        void onImageLoaded(boolean success);
    }

    private ImageListener listener;

    public QDScaleImageView(Context context) {
        super(context);
        // With adjustViewBounds on and FIT_CENTER, a wrap_content side is sized from the picture's
        // aspect ratio, so the height follows the width.
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setListener(ImageListener listener) {
        this.listener = listener;
    }

    public void setImageUrl(String url) {
        // The listener field is read when Glide calls back, not now, so a listener set after this
        // call still hears the result; with a null listener nobody is told.
        Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onImageLoaded(false);
                }
                // Returning false lets Glide go on with its usual failure handling on this view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (listener != null) {
                    listener.onImageLoaded(true);
                }
                // Returning false lets Glide put the drawable into this view itself.
                return false;
            }
        }).into(this);
    }
}
