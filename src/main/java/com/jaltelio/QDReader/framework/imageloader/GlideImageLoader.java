/*
 * Wraps Glide image loading behind static helpers that take an ImageView plus a URL, file,
 * resource id, URI or other model, and a GlideImageLoaderConfig. The URL, file, resource, URI,
 * GIF, target and animated-URL helpers hand off to the private load. It checks the context, builds
 * a GIF, drawable or bitmap request from the config's flags, adds crop, transform, cache,
 * placeholder and size options, and sends the request to a custom target or to the ImageView.
 * Separate paths load animated WebP resources and fetch bitmaps asynchronously or blockingly.
 * Others pause, resume or clear Glide's requests and caches, or delete single disk-cache entries
 * by recomputing their keys.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.util.Util;
import com.ixlefen.dataReporter.utils.IOUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.transfor.BlurTransformation;
import com.jaltelio.QDReader.framework.imageloader.transfor.CropCircleTransformation;
import com.jaltelio.QDReader.framework.imageloader.transfor.GrayScaleTransformation;
import com.jaltelio.QDReader.framework.imageloader.transfor.RotateTransformation;
import com.jaltelio.QDReader.framework.imageloader.transfor.RoundedCornersTransformation;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader {
    /**
     * This is the default used whenever a caller passes no config: center crop (crop type 0),
     * bitmap decoding, SOURCE disk caching and high priority. The placeholder and error ids are
     * read from DefResId and ErrorResId when the class is initialized, so assigning those fields
     * later does not change this config.
     */
    public static GlideImageLoaderConfig DefConfig = new GlideImageLoaderConfig.Builder().setCropType(0).setAsBitmap(true).setPlaceHolderResId(GlideImageLoader.DefResId).setErrorResId(GlideImageLoader.ErrorResId).setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.SOURCE).setPriority(GlideImageLoaderConfig.LoadPriority.HIGH).build();
    public static int DefResId;
    public static int ErrorResId;

    /**
     * A null url becomes an empty string so load's null-model check does not throw. The request
     * then uses DefConfig with no listener.
     */
    public static void loadUrl(ImageView imageView, String url) {
        boolean hasUrl = true;
        if (url == null) {
            hasUrl = false;
        }
        load(imageView.getContext(), imageView, hasUrl ? url : "", DefConfig, (GlideImageLoaderConfig.BitmapLoadingListener) null);
    }

    /**
     * Same null-to-empty handling, but with the caller's config. A null config falls back to
     * DefConfig inside load.
     */
    public static void loadUrl(ImageView imageView, String url, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        load(imageView.getContext(), imageView, url != null ? url : "", glideImageLoaderConfig, bitmapLoadingListener);
    }

    /**
     * A null or missing file never reaches Glide. If a config is given, its error resource is set
     * directly, and the listener gets an IllegalArgumentException.
     */
    public static void loadFile(ImageView imageView, File file, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        if (file == null || !file.exists()) {
            if (glideImageLoaderConfig != null) {
                imageView.setImageResource(glideImageLoaderConfig.getErrorResId().intValue());
            }
            if (bitmapLoadingListener != null) {
                bitmapLoadingListener.onError(new IllegalArgumentException("File not exist!"));
                return;
            }
            return;
        }
        load(imageView.getContext(), imageView, file, glideImageLoaderConfig, bitmapLoadingListener);
    }

    public static void loadResId(ImageView imageView, Integer resId, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        load(imageView.getContext(), imageView, resId, glideImageLoaderConfig, bitmapLoadingListener);
    }

    public static void loadUri(ImageView imageView, Uri uri, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        load(imageView.getContext(), imageView, uri, glideImageLoaderConfig, bitmapLoadingListener);
    }

    /**
     * Copies the config through parseBuilder and forces the GIF flag, so load takes its GIF branch
     * whatever the other flags are. A null url reaches load as a null model and throws.
     */
    public static void loadGif(ImageView imageView, String url, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        load(imageView.getContext(), imageView, url, GlideImageLoaderConfig.parseBuilder(glideImageLoaderConfig).setAsGif(true).build(), bitmapLoadingListener);
    }

    public static void loadWebp(ImageView imageView, int resId, int loopCount) {
        loadWebp(imageView, resId, loopCount, (RequestOptions) null, (GlideImageLoaderConfig.DrawableLoadingListener) null);
    }

    /**
     * Loads a resource id as a Drawable so an animated WebP keeps its animation. Without caller
     * options it center-crops both static images and WebpDrawable frames; caller options replace
     * that default entirely. The listener sets the loop count on a WebpDrawable before reporting
     * success, and both callbacks return false so Glide still updates the ImageView itself.
     */
    public static void loadWebp(ImageView imageView, int resId, final int loopCount, RequestOptions requestOptions, final GlideImageLoaderConfig.DrawableLoadingListener drawableLoadingListener) {
        if (imageView == null) {
            return;
        }
        if (requestOptions == null) {
            requestOptions = new RequestOptions().centerCrop().priority(Priority.HIGH).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()));
        }
        Glide.with(imageView.getContext()).asDrawable().load(Integer.valueOf(resId)).apply(requestOptions).listener(new RequestListener<Drawable>() {
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (drawableLoadingListener != null) {
                    drawableLoadingListener.onError(glideException);
                }
                return false;
            }

            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (drawable instanceof WebpDrawable) {
                    ((WebpDrawable) drawable).setLoopCount(loopCount);
                }
                if (drawableLoadingListener != null) {
                    drawableLoadingListener.onSuccess(drawable);
                }
                return false;
            }
        }).into(imageView);
    }

    /**
     * Passes no ImageView, so the result goes to whichever custom target the config supplies
     * through setTargetView.
     */
    public static void loadTarget(Context context, Object model, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        load(context, (ImageView) null, model, glideImageLoaderConfig, bitmapLoadingListener);
    }

    /**
     * Turns off bitmap mode and turns on cross-fade in a copy of DefConfig. Unless GIF or animated
     * WebP is also set, load then uses its cross-fade drawable branch. A non-empty url is wrapped
     * in a GlideUrl; a null or empty one becomes an empty string.
     */
    public static void loadUrlAnim(ImageView imageView, String url) {
        GlideImageLoaderConfig glideImageLoaderConfig = DefConfig;
        boolean hasUrl = false;
        GlideImageLoaderConfig.Builder crossFade = GlideImageLoaderConfig.parseBuilder(glideImageLoaderConfig).setAsBitmap(false).setCrossFade(true);
        if (!TextUtils.isEmpty(url)) {
            hasUrl = true;
        }
        load(imageView.getContext(), imageView, hasUrl ? new GlideUrl(url) : "", crossFade.build(), (GlideImageLoaderConfig.BitmapLoadingListener) null);
    }

    /**
     * Does nothing at all, with no callback, when the context is null or is an Activity that is
     * finishing or destroyed. A null model throws IllegalArgumentException to the caller, because
     * that check sits outside the try. Branches are tried in the order GIF, animated WebP, bitmap,
     * cross-fade, plain drawable, and only the first one whose flag is set decides the request
     * type and crop.
     */
    private static void load(Context context, ImageView imageView, Object model, GlideImageLoaderConfig glideImageLoaderConfig, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        RequestBuilder requestBuilder;
        if (context != null) {
            // Skip loading into an activity that is finishing or already destroyed
            if (!(context instanceof Activity) || (!((Activity) context).isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed()))) {
                if (model == null) {
                    throw new IllegalArgumentException("objUrl is null");
                }
                if (glideImageLoaderConfig == null) {
                    glideImageLoaderConfig = DefConfig;
                }
                try {
                    RequestManager requestManager = Glide.with(context);
                    RequestOptions requestOptions = new RequestOptions();
                    // Hardware bitmaps cannot have their pixels read, so every request built here
                    // asks for software bitmaps.
                    requestOptions.disallowHardwareConfig();
                    // Crop type 0 means center crop and 1 means fit center; any other value adds
                    // no crop.
                    int cropType = glideImageLoaderConfig.getCropType();
                    if (glideImageLoaderConfig.isAsGif()) {
                        requestBuilder = getGifRequestBuilder(requestManager, model, glideImageLoaderConfig);
                        if (cropType == 0) {
                            requestOptions.centerCrop();
                        } else if (cropType == 1) {
                            requestOptions.fitCenter();
                        }
                    } else if (glideImageLoaderConfig.isSupportAnimateWebp()) {
                        requestBuilder = getDrawableRequestBuilder(requestManager, model, glideImageLoaderConfig);
                        if (cropType == 0) {
                            // Animated WebP frames are cropped by a WebpDrawableTransformation
                            // wrapping the usual crop. It is applied only when the decoded
                            // resource is a WebpDrawable.
                            requestOptions.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()));
                        } else if (cropType == 1) {
                            requestOptions.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new FitCenter()));
                        }
                    } else if (glideImageLoaderConfig.isAsBitmap()) {
                        RequestBuilder requestBuilder2 = getBitmapRequestBuilder(requestManager, model, glideImageLoaderConfig);
                        if (cropType == 0) {
                            requestOptions.centerCrop();
                        } else if (cropType == 1) {
                            requestOptions.fitCenter();
                        }
                        // At most one extra transform is added. Rounded corners win over circle
                        // crop, then gray scale, blur and rotation, checked in that order.
                        if (glideImageLoaderConfig.isRoundedCorners()) {
                            requestOptions.transform(new RoundedCornersTransformation(glideImageLoaderConfig.getRoundRadius(), 0));
                            requestBuilder = requestBuilder2;
                        } else if (glideImageLoaderConfig.isCropCircle()) {
                            requestOptions.transform(new CropCircleTransformation());
                            requestBuilder = requestBuilder2;
                        } else if (glideImageLoaderConfig.isGrayScale()) {
                            requestOptions.transform(new GrayScaleTransformation());
                            requestBuilder = requestBuilder2;
                        } else if (glideImageLoaderConfig.isBlur()) {
                            requestOptions.transform(new BlurTransformation(glideImageLoaderConfig.getBlurRadius()));
                            requestBuilder = requestBuilder2;
                        } else if (glideImageLoaderConfig.isRotate()) {
                            requestOptions.transform(new RotateTransformation(context, glideImageLoaderConfig.getRotateDegree()));
                            requestBuilder = requestBuilder2;
                        } else {
                            requestBuilder = requestBuilder2;
                        }
                        // Bitmap requests never animate into the view.
                        requestOptions.dontAnimate();
                    } else if (glideImageLoaderConfig.isCrossFade()) {
                        requestBuilder = getDrawableRequestBuilder(requestManager, model, glideImageLoaderConfig);
                        if (cropType == 0) {
                            requestOptions.centerCrop();
                        } else if (cropType == 1) {
                            requestOptions.fitCenter();
                        }
                    } else {
                        // With no mode flag set, the request is still a drawable load with the
                        // cross-fade transition from getDrawableRequestBuilder.
                        requestBuilder = getDrawableRequestBuilder(requestManager, model, glideImageLoaderConfig);
                    }
                    // In Wi-Fi-only mode without Wi-Fi, serve images from cache only
                    if (!GlideImageLoaderConfig.ONLY_WIFI || NetworkUtil.isWifiAvailable()) {
                        // Disk strategy, memory-cache skipping and priority come from the config
                        // only here. The cache-only path below leaves Glide's defaults for them.
                        requestOptions.diskCacheStrategy(glideImageLoaderConfig.getDiskCacheStrategy().getStrategy()).skipMemoryCache(glideImageLoaderConfig.isSkipMemoryCache()).priority(glideImageLoaderConfig.getPriority().getPriority());
                    } else {
                        // Nothing is fetched from the network in this case. An image that is not
                        // already cached fails and shows the error resource, if one is set.
                        requestOptions.onlyRetrieveFromCache(true);
                    }
                    // The thumbnail value is a size multiplier for a lower-resolution preview,
                    // used only when it is greater than 0.
                    if (glideImageLoaderConfig.getThumbnail() > 0.0f) {
                        requestBuilder.thumbnail(glideImageLoaderConfig.getThumbnail());
                    }
                    if (glideImageLoaderConfig.getErrorResId() != null) {
                        requestOptions.error(glideImageLoaderConfig.getErrorResId().intValue());
                    }
                    if (glideImageLoaderConfig.getPlaceHolderResId() != null) {
                        requestOptions.placeholder(glideImageLoaderConfig.getPlaceHolderResId().intValue());
                    }
                    if (glideImageLoaderConfig.getSize() != null) {
                        // Fixes the decoded size to the configured width and height instead of the
                        // target's size.
                        requestOptions.override(glideImageLoaderConfig.getSize().getWidth(), glideImageLoaderConfig.getSize().getHeight());
                    }
                    // The listener is attached only when one is given and the request decodes a
                    // bitmap.
                    if (bitmapLoadingListener != null && !glideImageLoaderConfig.isAsGif() && !glideImageLoaderConfig.isSupportAnimateWebp() && glideImageLoaderConfig.isAsBitmap()) {
                        // setListener expects a Bitmap builder, which the checks above guarantee
                        // came from getBitmapRequestBuilder.
                        setListener(requestBuilder, bitmapLoadingListener);
                    }
                    // A thumbnail URL replaces the whole prepared request: a fresh bitmap load of
                    // that URL goes straight into imageView, with the same options and a thumbnail
                    // of the same URL. The model, requestBuilder, listener and any custom target
                    // are all ignored on this path.
                    if (glideImageLoaderConfig.getThumbnailUrl() != null) {
                        Glide.with(context).asBitmap().load(glideImageLoaderConfig.getThumbnailUrl()).apply(requestOptions).thumbnail(Glide.with(context).asBitmap().load(glideImageLoaderConfig.getThumbnailUrl())).into(imageView);
                        return;
                    }
                    // Options must be applied before setTargetView starts the request with into.
                    requestBuilder.apply(requestOptions);
                    setTargetView(requestBuilder, glideImageLoaderConfig, imageView);
                } catch (Exception e) {
                    // The error drawable is shown only when there is an imageView and an error
                    // resource id.
                    if (imageView != null && glideImageLoaderConfig.getErrorResId() != null) {
                        imageView.setImageResource(glideImageLoaderConfig.getErrorResId().intValue());
                    }
                    // Only exceptions thrown while building or starting the request land here;
                    // load failures that Glide reports later do not.
                    if (bitmapLoadingListener != null) {
                        bitmapLoadingListener.onError(e);
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the model as a GifDrawable for load's GIF branch.
     */
    private static RequestBuilder<GifDrawable> getGifRequestBuilder(RequestManager requestManager, Object model, GlideImageLoaderConfig glideImageLoaderConfig) {
        return requestManager.asGif().load(model);
    }

    private static RequestBuilder<Bitmap> getBitmapRequestBuilder(RequestManager requestManager, Object model, GlideImageLoaderConfig glideImageLoaderConfig) {
        return requestManager.asBitmap().load(model);
    }

    /**
     * Every drawable request gets a cross-fade transition, so the animated-WebP and plain branches
     * of load also fade in.
     */
    private static RequestBuilder<Drawable> getDrawableRequestBuilder(RequestManager requestManager, Object model, GlideImageLoaderConfig glideImageLoaderConfig) {
        return requestManager.load(model).transition(new DrawableTransitionOptions().crossFade());
    }

    /**
     * Integer.MIN_VALUE for both sides matches Glide's Target.SIZE_ORIGINAL, so the bitmap is
     * requested at its original size.
     */
    public static void loadBitmap(Context context, String url, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        loadBitmap(context, url, Integer.MIN_VALUE, Integer.MIN_VALUE, bitmapLoadingListener);
    }

    /**
     * Delivers the bitmap to the listener rather than to a view, caching both source and result on
     * disk. A null url reports a NullPointerException without starting a request. A load failure
     * reports a generic RuntimeException instead of Glide's cause.
     */
    public static void loadBitmap(Context context, String url, int width, int height, final GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        if (url == null) {
            if (bitmapLoadingListener != null) {
                bitmapLoadingListener.onError(new NullPointerException("url null"));
                return;
            }
            return;
        }
        Glide.with(context).asBitmap().load(url).apply(new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL).disallowHardwareConfig().dontAnimate()).into(new SimpleTarget<Bitmap>(width, height) {
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (bitmapLoadingListener != null) {
                    bitmapLoadingListener.onSuccess(bitmap);
                }
            }

            public void onLoadFailed(Drawable drawable) {
                super.onLoadFailed(drawable);
                if (bitmapLoadingListener != null) {
                    bitmapLoadingListener.onError(new RuntimeException("An error occurred while loading the image !"));
                }
            }
        });
    }

    /**
     * Blocks the calling thread until Glide finishes, so it belongs off the main thread.
     * Interruption or a failed load returns null instead of throwing.
     */
    public static Bitmap loadBitmap(Context context, String url, int width, int height) {
        try {
            return (Bitmap) Glide.with(context).asBitmap().load(url).apply(new RequestOptions().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL).disallowHardwareConfig()).submit(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The listener is called only for a null model; loads into the ImageView, successful or
     * failed, are not reported to it.
     */
    public static void loadImageWithHighPriority(Object model, ImageView imageView, GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        if (model == null) {
            if (bitmapLoadingListener != null) {
                bitmapLoadingListener.onError(new NullPointerException("url null"));
                return;
            }
            return;
        }
        Glide.with(imageView.getContext()).asBitmap().load(model).apply(new RequestOptions().priority(Priority.HIGH).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
    }

    /**
     * Failures with no exception, or with the message divide by zero, are not passed on. Both
     * callbacks return false, so Glide still sets the bitmap or the error resource on the target.
     */
    private static void setListener(RequestBuilder<Bitmap> requestBuilder, final GlideImageLoaderConfig.BitmapLoadingListener bitmapLoadingListener) {
        requestBuilder.listener(new RequestListener<Bitmap>() {
            public boolean onLoadFailed(GlideException glideException, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (glideException != null && !"divide by zero".equals(glideException.getMessage())) {
                    bitmapLoadingListener.onError(glideException);
                }
                return false;
            }

            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                bitmapLoadingListener.onSuccess(bitmap);
                return false;
            }
        });
    }

    /**
     * The first non-null custom target receives the result, checked in the order simple, view,
     * notification, app widget. The ImageView is used only when all four are null.
     */
    private static void setTargetView(RequestBuilder requestBuilder, GlideImageLoaderConfig glideImageLoaderConfig, ImageView imageView) {
        if (glideImageLoaderConfig.getSimpleTarget() != null) {
            requestBuilder.into(glideImageLoaderConfig.getSimpleTarget());
        } else if (glideImageLoaderConfig.getViewTarget() != null) {
            requestBuilder.into(glideImageLoaderConfig.getViewTarget());
        } else if (glideImageLoaderConfig.getNotificationTarget() != null) {
            requestBuilder.into(glideImageLoaderConfig.getNotificationTarget());
        } else if (glideImageLoaderConfig.getAppWidgetTarget() != null) {
            requestBuilder.into(glideImageLoaderConfig.getAppWidgetTarget());
        } else {
            requestBuilder.into(imageView);
        }
    }

    /**
     * Pause and resume act on the requests owned by the RequestManager that Glide keeps for this
     * context.
     */
    public static void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * Glide clears its disk cache only off the main thread, so the call runs on a new thread and
     * returns before clearing finishes.
     */
    public static void clearDiskCache(final Context context) {
        new Thread(new Runnable() {
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /**
     * Glide requires clearMemory on the main thread, so this method and cleanAllCache must be
     * called there.
     */
    public static void cleanMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    public static void clearView(ImageView imageView) {
        Glide.with(imageView.getContext()).clear(imageView);
    }

    public static void cleanAllCache(Context context) {
        clearDiskCache(context);
        cleanMemory(context);
    }

    /**
     * Must run on a background thread. Recomputes Glide's source-data key as the SHA-256 hex of
     * the GlideUrl's cache key, opens a DiskLruCache over Glide's photo cache directory and
     * deletes the matching file directly. Returns false when no entry or file exists or anything
     * throws, and the cache is closed in finally in every case.
     */
    public static boolean clearImageInDiskCache(Context context, String url) {
        Util.assertBackgroundThread();
        DiskLruCache diskLruCache = null;
        try {
            GlideUrl glideUrl = new GlideUrl(url);
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            glideUrl.updateDiskCacheKey(instance);
            diskLruCache = DiskLruCache.open(Glide.getPhotoCacheDir(context), 1, 1, 262144000);
            DiskLruCache.Value value = diskLruCache.get(Util.sha256BytesToHex(instance.digest()));
            File file = value != null ? value.getFile(0) : null;
            if (file == null || !file.exists()) {
                return false;
            }
            Logger.d("GlideImageLoader", "del cacheFile -> " + file.getName());
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeSafe(diskLruCache);
        }
    }

    /**
     * Recomputes the disk key of a center-cropped Bitmap result at width by height and deletes
     * that file, using the same open, lookup and close steps as clearImageInDiskCache. An empty
     * key, or a size of 0 by 0, returns false before any work.
     */
    private static boolean clearImageResultInDiskCache(Context context, String url, String key, int width, int height) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (width == 0 && height == 0) {
            return false;
        }
        DiskLruCache diskLruCache = null;
        try {
            // Rebuild the disk cache key of the center-cropped bitmap at the given size
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            new GlideUrl(url).updateDiskCacheKey(instance);
            // Because wrap writes through to it, the 8-byte array holds width then height as
            // big-endian ints; for 100 by 200 it holds 00 00 00 64 00 00 00 C8. The digest order
            // is URL key, size bytes, crop id, then resource class, and changing that order yields
            // a different key.
            byte[] sizeBytes = (byte[]) Glide.get(context).getArrayPool().getExact(8, byte[].class);
            ByteBuffer.wrap(sizeBytes).putInt(width).putInt(height).array();
            instance.update(sizeBytes);
            Charset charset = Charset.forName("UTF-8");
            instance.update("com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(charset));
            instance.update(Bitmap.class.getName().getBytes(charset));
            String sha256BytesToHex = Util.sha256BytesToHex(instance.digest());
            diskLruCache = DiskLruCache.open(Glide.getPhotoCacheDir(context), 1, 1, 262144000);
            DiskLruCache.Value value = diskLruCache.get(sha256BytesToHex);
            File file = value != null ? value.getFile(0) : null;
            if (file == null || !file.exists()) {
                return false;
            }
            Logger.d("GlideImageLoader", "del resFile -> " + sha256BytesToHex);
            return file.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtil.closeSafe(diskLruCache);
        }
    }
}
