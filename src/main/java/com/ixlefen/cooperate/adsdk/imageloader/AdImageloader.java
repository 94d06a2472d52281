/*
 * Routes ad image requests through one replaceable static strategy. Each public static method
 * checks that a strategy is installed and forwards the call to it, passing null for any options or
 * listener the caller left out. The default strategy starts a request from the shared
 * RequestOptionsConfig defaults and adds the few ImageOptions values it understands. It then hands
 * the request to YWImageLoader and passes results on to the optional IAdLoadImageListener.
 * Installing another strategy with setImageloaderImp changes behaviour for every later call, and
 * installing null turns every call into a silent no-op.
 */
package com.ixlefen.cooperate.adsdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.ixlefen.component.imageloader.RequestOptionsConfig;
import com.ixlefen.component.imageloader.YWImageLoader;
import com.ixlefen.component.imageloader.strategy.OnImageListener;
import com.ixlefen.cooperate.adsdk.R;

public class AdImageloader {

    /**
     * Strategy contract; implementations receive null for options and listener when the caller
     * used a shorter overload, so both must be handled as absent.
     */
    public interface AdImageloaderImp {
        void downloadOnly(Context context, String url, IAdLoadImageListener listener);

        void displayImage(Context context, ImageView imageView, String url, ImageOptions options, IAdLoadImageListener listener);
    }

    /**
     * Default strategy, held in a static field that every entry point reads at call time, so a
     * replacement takes effect on the next call.
     */
    private static AdImageloaderImp imageloadeImp = new AdImageloaderImp() {
        @Override
        public void downloadOnly(Context context, String url, final IAdLoadImageListener listener) {
            RequestOptionsConfig.RequestConfig.Builder builder = RequestOptionsConfig.getRequestConfig().newBuilder();
            // Prefetch requests always use the SDK's default placeholder, whatever the shared
            // config holds.
            builder.placeHolderResId(R.drawable.ywad_default_img_src);
            // Only onResourceLoaded is overridden here, so this path passes success on to the
            // listener but does not call its onFailed.
            YWImageLoader.preloadImage(context, url, builder.build(), new OnImageListener() {
                @Override
                public void onResourceLoaded(Object resource) {
                    if (listener != null) {
                        listener.onResourceLoaded(resource);
                    }
                }
            });
        }

        @Override
        public void displayImage(Context context, ImageView imageView, String url, ImageOptions options, final IAdLoadImageListener listener) {
            RequestOptionsConfig.RequestConfig.Builder builder = RequestOptionsConfig.getRequestConfig().newBuilder();
            // Only size, corner radius and the two resource ids are read from the options;
            // drawables, scale type, cache, animation and gif settings are not applied on this
            // path.
            if (options != null) {
                // Size is overridden only when both sides are positive; for example width 200 with
                // height 0 keeps the config's size.
                if (options.getWidth() > 0 && options.getHeight() > 0) {
                    builder.overrideWidth(options.getWidth()).overrideHeight(options.getHeight());
                }
                // Any positive radius turns rounding on and passes the radius through as given.
                if (options.getRoundCornerRadius() > 0) {
                    builder.roundedCorners(true).roundRadius(options.getRoundCornerRadius());
                }
                // Zero means no resource, so the config's own placeholder and error images stay in
                // place unless a nonzero id is set.
                if (options.getPlaceholderResId() != 0) {
                    builder.placeHolderResId(options.getPlaceholderResId());
                }
                if (options.getErrorResId() != 0) {
                    builder.errorResId(options.getErrorResId());
                }
            }

            YWImageLoader.loadImage(imageView, url, builder.build(), new OnImageListener() {
                @Override
                public void onResourceLoaded(Object resource) {
                    if (listener != null) {
                        listener.onResourceLoaded(resource);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                }
            });
        }
    };

    /**
     * Replaces the strategy for all callers; passing null makes every method below return without
     * loading.
     */
    public static void setImageloaderImp(AdImageloaderImp imageloaderImp) {
        imageloadeImp = imageloaderImp;
    }

    /**
     * Prefetches without a listener, so the caller gets no notice of the outcome.
     */
    public static void downloadOnly(Context context, String url) {
        if (imageloadeImp != null) {
            imageloadeImp.downloadOnly(context, url, null);
        }
    }

    public static void downloadOnly(Context context, String url, IAdLoadImageListener listener) {
        if (imageloadeImp != null) {
            imageloadeImp.downloadOnly(context, url, listener);
        }
    }

    public static void displayImage(Context context, ImageView imageView, String url) {
        if (imageloadeImp != null) {
            imageloadeImp.displayImage(context, imageView, url, null, null);
        }
    }

    public static void displayImage(Context context, ImageView imageView, String url, IAdLoadImageListener listener) {
        if (imageloadeImp != null) {
            imageloadeImp.displayImage(context, imageView, url, null, listener);
        }
    }

    public static void displayImage(Context context, ImageView imageView, String url, ImageOptions options) {
        if (imageloadeImp != null) {
            imageloadeImp.displayImage(context, imageView, url, options, null);
        }
    }

    public static void displayImage(Context context, ImageView imageView, String url, ImageOptions options, IAdLoadImageListener listener) {
        if (imageloadeImp != null) {
            imageloadeImp.displayImage(context, imageView, url, options, listener);
        }
    }
}
