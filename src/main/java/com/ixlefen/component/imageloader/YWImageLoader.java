/*
 * Turns a RequestConfig into Glide RequestOptions and starts a Glide load, either into an
 * ImageView or only into the cache. An OnImageListener, when given, is wrapped by toGlideListener
 * into a Glide RequestListener that forwards success and failure.
 */
package com.ixlefen.component.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixlefen.component.imageloader.strategy.OnImageListener;

/**
 * Loads images through Glide with a RequestOptionsConfig.
 */
public class YWImageLoader {

    public static void loadImage(ImageView imageView, String url, RequestOptionsConfig.RequestConfig config) {
        // Loads without any result callback.
        loadImage(imageView, url, config, null);
    }

    public static void loadImage(ImageView imageView, String url, RequestOptionsConfig.RequestConfig config,
                                 OnImageListener listener) {
        // Glide is tied to the view's context, so the load follows that screen's lifecycle.
        Glide.with(imageView.getContext()).load(url).apply(toOptions(config))
                .listener(toGlideListener(listener)).into(imageView);
    }

    /**
     * Fetches the image into the cache without showing it.
     */
    public static void preloadImage(Context context, String url, RequestOptionsConfig.RequestConfig config,
                                    OnImageListener listener) {
        // Uses the application context so the preload is not bound to a screen's lifecycle.
        Glide.with(context.getApplicationContext()).load(url).apply(toOptions(config))
                .listener(toGlideListener(listener)).preload();
    }

    /**
     * A null config gives empty options; each option is added only when its value is set.
     */
    static RequestOptions toOptions(RequestOptionsConfig.RequestConfig config) {
        RequestOptions options = new RequestOptions();
        if (config == null) {
            return options;
        }
        // Both sizes must be positive; for example 300 by 0 sets no override.
        if (config.getOverrideWidth() > 0 && config.getOverrideHeight() > 0) {
            options = options.override(config.getOverrideWidth(), config.getOverrideHeight());
        }
        if (config.getPlaceHolderResId() != 0) {
            options = options.placeholder(config.getPlaceHolderResId());
        }
        if (config.getErrorResId() != 0) {
            options = options.error(config.getErrorResId());
        }
        if (config.isRoundedCorners() && config.getRoundRadius() > 0) {
            // CenterCrop runs before RoundedCorners, so the image fills the bounds before its
            // corners are cut.
            options = options.transform(new CenterCrop(), new RoundedCorners(config.getRoundRadius()));
        }
        return options;
    }

    private static RequestListener<Drawable> toGlideListener(final OnImageListener listener) {
        if (listener == null) {
            return null;
        }
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The exception can be null, since Glide marks it nullable.
                listener.onFailed(e);
                // Returning false lets Glide go on as usual and show the error image.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onResourceLoaded(resource);
                // Returning false lets Glide set the image on the target itself.
                return false;
            }
        };
    }
}
