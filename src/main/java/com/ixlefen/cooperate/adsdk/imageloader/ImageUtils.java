/*
 * Wraps Glide loads for views, targets, preloading and blocking bitmap fetches behind a context
 * check that every public method runs first. When isContextEnable rejects the context, the method
 * returns without touching Glide, and loadBitmap returns null. Requests other than the plain view
 * overload are built as bitmap loads. Of the ImageOptions settings, only the error and placeholder
 * images are applied.
 */
package com.ixlefen.cooperate.adsdk.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageUtils {

    /**
     * Decides whether a context can start a Glide load: null is rejected, an Application is
     * accepted, an Activity only while not destroyed, other wrappers are judged by their base
     * context, and anything else is accepted. Order matters because Application and Activity are
     * themselves ContextWrappers; checked after the wrapper branch, they would be unwrapped and a
     * destroyed Activity would pass.
     */
    private static boolean isContextEnable(Context context) {
        boolean isValidContext = false;
        if (context == null) {
            isValidContext = false;
        } else if (context instanceof Application) {
            isValidContext = true;
        } else if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            isValidContext = !fragmentActivity.isDestroyed();
        } else if (context instanceof Activity) {
            Activity activity = (Activity) context;
            isValidContext = !activity.isDestroyed();
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Recurses through nested wrappers until it reaches a non-wrapper or one of the types
            // above; for example a wrapper around a destroyed Activity yields false.
            isValidContext = isContextEnable(contextWrapper.getBaseContext());
        } else {
            isValidContext = true;
        }
        return isValidContext;
    }

    /**
     * Pauses only the requests of the request manager Glide.with picks for this context; resume
     * with the same context to restart them.
     */
    public static void pauseRequests(Context context) {
        if (!isContextEnable(context))
             return;
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequests(Context context) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).resumeRequests();
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Checks the context here and again in the overload it delegates to, which loads into the view
     * because the target is null.
     */
    public static void displayImage(Context context, String url, ImageView imageView, ImageOptions options) {
        if (!isContextEnable(context))
            return;
        displayImage(context, url, null, imageView, options, null);
    }

    public static void displayImage(Context context, String url, Target target, ImageView imageView, ImageOptions options, RequestListener listener) {
        if (!isContextEnable(context))
            return;
        RequestOptions requestOptions = new RequestOptions();
        if (options != null) {
            // For both error and placeholder a positive resource id wins; the drawable is used
            // only when the id is zero or negative.
            if (options.getErrorResId() > 0)
                requestOptions.error(options.getErrorResId());
            else if (options.getErrorDrawable() != null)
                requestOptions.error(options.getErrorDrawable());

            if (options.getPlaceholderResId() > 0)
                requestOptions.placeholder(options.getPlaceholderResId());
            else if (options.getPlaceholderDrawable() != null)
                requestOptions.placeholder(options.getPlaceholderDrawable());
        }

        // The view takes priority over the target; when both are null nothing is loaded.
        if (imageView != null)
            Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(listener).into(imageView);
        else if (target != null)
            Glide.with(context).asBitmap().load(url).apply(requestOptions).listener(listener).into(target);
    }

    public static void displayImage(Context context, int resId, ImageView imageView, RequestOptions options, RequestListener listener) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).asBitmap().load(resId).apply(options).listener(listener).into(imageView);
    }

    public static void displayImage(Context context, String url, Target target) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).asBitmap().load(url).into(target);
    }

    public static void displayImage(Context context, String url, Target target, RequestOptions options) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).asBitmap().load(url).apply(options).into(target);
    }

    public static void displayImage(Context context, int resId, Target target, RequestOptions options) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).asBitmap().load(resId).apply(options).into(target);
    }

    /**
     * preload() fetches into Glide's caches without a view and reports through the listener.
     */
    public static void loadImage(Context context, String url, RequestListener listener) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).asBitmap().load(url).listener(listener).preload();
    }

    public static void loadImage(Context context, String url, RequestOptions options, RequestListener listener) {
        if (!isContextEnable(context))
            return;
        Glide.with(context).asBitmap().load(url).apply(options).listener(listener).preload();
    }

    /**
     * Blocks the calling thread until the load finishes, so it belongs off the main thread.
     */
    public static Bitmap loadBitmap(Context context, String url, RequestOptions options) {
        if (!isContextEnable(context))
            return null;
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).asBitmap().load(url).apply(options).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
