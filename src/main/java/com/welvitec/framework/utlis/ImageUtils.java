/*
 * Wraps Glide loads into ImageViews and bitmap callbacks, and drops any request whose context is a
 * finishing or destroyed Activity without calling back. Every view load applies the options from
 * getRequestOptions: full disk caching, ARGB_8888 decoding and no hardware bitmaps. String
 * addresses pass through getUrl, which wraps http and https URLs in HXGlideUrl so that the cache
 * key is built from path and query rather than the whole URL; other strings reach Glide unchanged.
 * The class also offers a blocking bitmap fetch and a clear that cancels a view's request while
 * its Activity is still alive.
 */
package com.welvitec.framework.utlis;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.welvitec.framework.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ImageUtils {
    public static void displayImage(File file, ImageView imageView) {
        // The hx_exe_picerror drawable is passed on and set as the placeholder shown while the
        // file decodes.
        displayImage(file,imageView,imageView.getContext().getResources().getDrawable(R.drawable.hx_exe_picerror));
    }

    public static void displayImage(File file, ImageView imageView, Drawable drawable) {
        // A dead Activity means the load is skipped silently and the view keeps whatever it showed
        // before.
        if (ActivityUtil.checkActivityDestroyed(imageView.getContext())){
            return;
        }
        RequestOptions options = getRequestOptions();
        // getRequestOptions returns a fresh, unlocked instance that Glide changes in place, so the
        // placeholder holds without using the return value and touches no other request.
        options.placeholder(drawable);
        Glide.with(imageView.getContext())
                .load(file)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(options)
                .into(imageView);
    }

    public static void displayImage(String url, ImageView imageView) {
        // A null listener means the caller gets no success or failure callback.
        displayImage(url,imageView,null);
    }

    public static void displayImage(String url, ImageView imageView,RequestListener listener) {
        if (ActivityUtil.checkActivityDestroyed(imageView.getContext())){
            return;
        }
        Glide.with(imageView.getContext())
                .load(getUrl(url))
                .listener(listener)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(getRequestOptions())
                .into(imageView);
    }

    /**
     * Glide treats an int model as an Android resource id, so type must name a drawable or raw
     * resource.
     */
    public static void displayImage(int type, ImageView imageView, RequestListener listener) {
        if (ActivityUtil.checkActivityDestroyed(imageView.getContext())){
            return;
        }
        Glide.with(imageView.getContext())
                .load(type)
                .listener(listener)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(getRequestOptions())
                .into(imageView);
    }

    public static void displayImage(String url, ImageView imageView, int width, int height, RequestListener requestListener) {
        if (ActivityUtil.checkActivityDestroyed(imageView.getContext())){
            return;
        }
        RequestOptions requestOptions = getRequestOptions();
        // override fixes the decode size to width by height pixels instead of the view's measured
        // size; this path also leaves out the cross-fade the other loads use.
        requestOptions.override(width, height);
        Glide.with(imageView.getContext())
                .load(getUrl(url))
                .listener(requestListener)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void displayWebP(String url, ImageView imageView, final int cycleCount) {
        if (ActivityUtil.checkActivityDestroyed(imageView.getContext())){
            return;
        }
        Glide.with(imageView.getContext())
                .load(getUrl(url))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed( GlideException e,  Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource,  Object model, Target<Drawable> target,  DataSource dataSource, boolean isFirstResource) {
                        // Only animated WebP results carry a loop count; any other drawable is
                        // shown untouched. Returning false still lets Glide set the drawable into
                        // the view.
                        if (resource instanceof WebpDrawable) {
                            ((WebpDrawable) resource).setLoopCount(cycleCount);
                        }
                        return false;
                    }
                })
                .apply(getRequestOptions())
                .into(imageView);
    }

    /**
     * Unlike the view loads, the raw url is used with no getUrl wrapping and no shared options, so
     * its cache key is Glide's default for that string. The listener gets state 1 with the bitmap
     * on success and state 0 with null on failure.
     */
    public static void requestBitmap(Context context, String url, final HXDownloadListener listener) {
        if (ActivityUtil.checkActivityDestroyed(context)){
            return;
        }
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,  @Nullable Transition<? super Bitmap> transition) {
                if (listener != null) {
                    if (resource == null) {
                        listener.downloadCallback(0, null);
                    } else {
                        listener.downloadCallback(1, resource);
                    }
                }
            }
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) errorDrawable);
                if (listener != null) {
                    listener.downloadCallback(0, null);
                }
            }
        });
    }

    /**
     * Clears a view's pending Glide request. The Activity is found directly or one ContextWrapper
     * level down; for an application context or a deeper wrapper nothing is cleared, and nothing
     * is cleared once the Activity is finishing or destroyed, as Glide.with refuses a destroyed
     * Activity.
     */
    public static void clear(View view) {
        if (view != null && view.getContext() != null) {
            Activity activity = null;
            Context context = view.getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) context;
                Context baseContext = contextWrapper.getBaseContext();
                if (baseContext instanceof Activity) {
                    activity = (Activity) baseContext;
                }
            }
            // Above JELLY_BEAN means API 17 and later, where Activity.isDestroyed exists; older
            // releases can only check isFinishing.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()){
                    Glide.with(activity).clear(view);
                }
            } else {
                if (activity != null && !activity.isFinishing()){
                    Glide.with(activity).clear(view);
                }
            }

        }
    }

    /**
     * A new instance per call lets callers add placeholder or override without changing the
     * options used by other loads.
     */
    private static RequestOptions getRequestOptions(){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        requestOptions.disallowHardwareConfig();
        return requestOptions;
    }

    private static Object getUrl(String url){
        try {
            // Strings with no known scheme, such as a bare file path, throw MalformedURLException
            // here and fall through to be returned as they are.
            URL sUrl=new URL(url);
            String protocol = sUrl.getProtocol();
            // The "http" prefix test covers both http and https, and lowercasing lets "HTTPS"
            // match too.
            if (protocol != null && protocol.toLowerCase().startsWith("http")){
                return new HXGlideUrl(url);
            }
        } catch (MalformedURLException e) {
        }
        return url;
    }

    /**
     * 同步加载Bitmap，会阻塞当前线程
     */
    public static Bitmap synchronizeRequestBitmap(Context context, String url) throws ExecutionException, InterruptedException {
        // Blocks until Glide finishes decoding, so it has to run off the main thread; failures
        // surface as ExecutionException.
        return Glide.with(context).asBitmap().load(url).submit().get();
    }


    /**
     * Cache key rule: for a URL whose path is /img/p.png with query v=2, getCacheKey returns
     * "HX::/img/p.png?v=2", so the same path and query on two hosts share one cache entry.
     */
    static class HXGlideUrl extends GlideUrl {

        public HXGlideUrl(String url){
            super(url);
        }

        @Override
        public String getCacheKey() {
            String file = toStringUrl();
            try {
                URL sUrl=new URL(file);
                // getFile keeps path plus query and drops scheme, host and port; if parsing fails
                // the full string stays in the key.
                file = sUrl.getFile();
            } catch (MalformedURLException e) {
            }
            return "HX::"+file;
        }

    }

    /**
     * state is 1 when a bitmap arrived and 0 on failure, in which case bitmap is null.
     */
    public interface HXDownloadListener {
        void downloadCallback(int state, Bitmap bitmap);
    }

}
