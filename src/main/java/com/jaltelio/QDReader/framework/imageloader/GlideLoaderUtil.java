/*
 * Static helpers that load images into views, or fetch them, from a URL or from a book id plus
 * resource ids. Most methods build a GlideImageLoaderConfig with its builder and hand it to
 * GlideImageLoader.loadUrl. The rounded-top, rounded-bottom, GIF and preload methods build
 * RequestOptions and call Glide directly, and the two bitmap getters block until a Bitmap is
 * ready. Short overloads fill in defaults (crop type 0, WebP animation off, zero size, no
 * listener) and delegate to the longest form. Cover loads first turn a CoverType and book id into
 * a URL through ImagePathUtil.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jaltelio.QDReader.framework.imageloader.transfor.RoundedCornersTransformation;

public class GlideLoaderUtil {
    /**
     * No config is built here, so GlideImageLoader's own defaults apply, unlike the other load
     * overloads.
     */
    public static void load(ImageView imageView, String url) {
        GlideImageLoader.loadUrl(imageView, url);
    }

    /**
     * Passes crop type 0 to the next overload, which in turn passes supportAnimateWebp false, so
     * the bitmap, cache-all and HIGH priority settings come from the full form.
     */
    public static void load(ImageView imageView, String url, int defResId, int errorResId) {
        load(imageView, url, defResId, errorResId, 0);
    }

    public static void load(ImageView imageView, String url, int defResId, int errorResId, int cropType) {
        load(imageView, url, defResId, errorResId, cropType, false);
    }

    /**
     * Always requests a Bitmap with disk cache ALL and HIGH priority, and passes no listener to
     * loadUrl.
     */
    public static void load(ImageView imageView, String url, int defResId, int errorResId, int cropType, boolean supportAnimateWebp) {
        GlideImageLoader.loadUrl(imageView, url, new GlideImageLoaderConfig.Builder()
                .setCropType(cropType)
                .setAsBitmap(true)
                .setPlaceHolderResId(Integer.valueOf(defResId))
                .setErrorResId(Integer.valueOf(errorResId))
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.ALL)
                .setPriority(GlideImageLoaderConfig.LoadPriority.HIGH)
                .setSupportAnimateWebp(supportAnimateWebp)
                .build(), null);
    }

    /**
     * Same settings as the WebP overload, except that WebP animation is left at the builder
     * default and the size is always forced to width by height; unlike loadCover, zero or negative
     * sizes are not filtered out here.
     */
    public static void load(ImageView imageView, String url, int defResId, int errorResId, int cropType, int width, int height) {
        GlideImageLoader.loadUrl(imageView, url, new GlideImageLoaderConfig.Builder()
                .setCropType(cropType)
                .setAsBitmap(true)
                .setPlaceHolderResId(Integer.valueOf(defResId))
                .setErrorResId(Integer.valueOf(errorResId))
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.ALL)
                .setPriority(GlideImageLoaderConfig.LoadPriority.HIGH)
                .setSize(new GlideImageLoaderConfig.OverrideSize(width, height))
                .build(), null);
    }

    public static void loadCover(CoverType coverType, long bookId, ImageView imageView, int defResId, int errorResId) {
        loadCover(coverType, bookId, imageView, defResId, errorResId, 0);
    }

    public static void loadCover(CoverType coverType, long bookId, ImageView imageView, int defResId, int errorResId, int cropType) {
        loadCover(coverType, bookId, imageView, defResId, errorResId, cropType, null);
    }

    /**
     * Passes width and height 0, which the full overload treats as no size override, and leaves
     * the memory cache on.
     */
    public static void loadCover(CoverType coverType, long bookId, ImageView imageView, int defResId, int errorResId, int cropType, GlideImageLoaderConfig.BitmapLoadingListener outsideBitmapLoadingListener) {
        loadCover(coverType, bookId, imageView, defResId, errorResId, cropType, 0, 0, false, outsideBitmapLoadingListener);
    }

    public static void loadCover(CoverType coverType, long bookId, ImageView imageView, int defResId, int errorResId, int cropType, boolean skipMemoryCache, GlideImageLoaderConfig.BitmapLoadingListener outsideBitmapLoadingListener) {
        loadCover(coverType, bookId, imageView, defResId, errorResId, cropType, 0, 0, skipMemoryCache, outsideBitmapLoadingListener);
    }

    /**
     * Resolves the cover URL, then loads it with disk cache SOURCE and NORMAL priority, lower than
     * the HIGH used by the plain URL loads. A wrapper listener is always passed to loadUrl and
     * forwards to outsideBitmapLoadingListener only when that is non-null, so callers may pass
     * null.
     */
    public static void loadCover(CoverType coverType, long bookId, ImageView imageView, int defResId, int errorResId, int cropType, int width, int height, boolean skipMemoryCache, final GlideImageLoaderConfig.BitmapLoadingListener outsideBitmapLoadingListener) {
        String preUrl = "";
        // Switching on a null coverType throws NullPointerException. Every CoverType value has a
        // case, so preUrl stays empty only if a new value is added without one here.
        switch (coverType) {
            case BOOK:
                preUrl = ImagePathUtil.getCoverUrl(bookId);
                break;
            case AUDIO:
                preUrl = ImagePathUtil.getAudioUrl(bookId);
                break;
            case COMIC:
                preUrl = ImagePathUtil.getComicUrl(bookId);
                break;
            case AUDIO_SQUARE:
                preUrl = ImagePathUtil.getAudioSquareCoverUrl(bookId);
                break;
        }
        GlideImageLoaderConfig.Builder buidler = new GlideImageLoaderConfig.Builder()
                .setCropType(cropType)
                .setAsBitmap(true)
                .setPlaceHolderResId(defResId)
                .setErrorResId(errorResId)
                .setSkipMemoryCache(skipMemoryCache)
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.SOURCE)
                .setPriority(GlideImageLoaderConfig.LoadPriority.NORMAL);
        // Both sizes must be positive to override: 300 by 0 keeps the normal size, as do the 0, 0
        // defaults from the shorter overloads.
        if (width > 0 && height > 0) {
            buidler.setSize(new GlideImageLoaderConfig.OverrideSize(width, height));
        }

        // The anonymous listener captures outsideBitmapLoadingListener, which is why that
        // parameter is final.
        GlideImageLoader.loadUrl(imageView, preUrl, buidler.build(), new GlideImageLoaderConfig.BitmapLoadingListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if (outsideBitmapLoadingListener != null) {
                    outsideBitmapLoadingListener.onSuccess(bitmap);
                }
            }

            @Override
            public void onError(Exception e) {
                if (outsideBitmapLoadingListener != null) {
                    outsideBitmapLoadingListener.onError(e);
                }
            }
        });
    }

    /**
     * The corner radius is passed through unchanged, and crop type defaults to 0.
     */
    public static void loadCoverCorners(CoverType coverType, long bookId, ImageView imageView, int corner,
                                        int defResId, int errorResId) {
        loadCoverCorners(coverType, bookId, imageView, corner, defResId, errorResId, 0);
    }

    public static void loadCoverCorners(CoverType coverType, long bookId, ImageView imageView, int corner,
                                        int defResId, int errorResId, int cropType) {
        String preUrl = "";
        // Same mapping as in loadCover; both switches must change together when CoverType changes.
        switch (coverType) {
            case BOOK:
                preUrl = ImagePathUtil.getCoverUrl(bookId);
                break;
            case AUDIO:
                preUrl = ImagePathUtil.getAudioUrl(bookId);
                break;
            case COMIC:
                preUrl = ImagePathUtil.getComicUrl(bookId);
                break;
            case AUDIO_SQUARE:
                preUrl = ImagePathUtil.getAudioSquareCoverUrl(bookId);
                break;
        }
        // Unlike loadCover, no size override, skip-memory-cache flag or listener is set here.
        GlideImageLoader.loadUrl(imageView, preUrl, new GlideImageLoaderConfig.Builder()
                .setCropType(cropType)
                .setAsBitmap(true)
                .setPlaceHolderResId(Integer.valueOf(defResId))
                .setErrorResId(Integer.valueOf(errorResId))
                .setRoundedCorners(true)
                .setRoundRadius(corner)
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.SOURCE)
                .setPriority(GlideImageLoaderConfig.LoadPriority.NORMAL)
                .build(), null);
    }

    /**
     * submit().get() blocks the calling thread until Glide finishes, so call this off the main
     * thread. Any failure is printed and null is returned. A null url becomes an empty string, so
     * load always gets a non-null model.
     */
    public static Bitmap getBitmap(Context context, String url) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url == null ? "" : url)
                    .submit().get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Like getBitmap, but decodes at the source's full size (SIZE_ORIGINAL) and rounds corners
     * only when corner > 0. For example, corner 0 applies empty options and returns the plain
     * bitmap. Errors yield null.
     */
    public static Bitmap getCornersBitmap(Context context, String url, int corner) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(url == null ? "" : url)
                    .apply(corner > 0 ? RequestOptions.bitmapTransform(new RoundedCorners(corner)) : new RequestOptions())
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Falls back to GlideImageLoader's shared default placeholder and error ids.
     */
    public static void loadBlur(ImageView imageView, String url, int radius) {
        loadBlur(imageView, url, radius, GlideImageLoader.DefResId, GlideImageLoader.ErrorResId);
    }

    /**
     * Crop type is fixed at 0, and the radius goes to the config unchanged.
     */
    public static void loadBlur(ImageView imageView, String url, int radius, int defResId, int errorResId) {
        GlideImageLoader.loadUrl(imageView, url, new GlideImageLoaderConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true)
                .setBlur(true)
                .setPlaceHolderResId(Integer.valueOf(defResId))
                .setErrorResId(Integer.valueOf(errorResId))
                .setBlurRadius(radius)
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.ALL)
                .setPriority(GlideImageLoaderConfig.LoadPriority.HIGH)
                .build(), null);
    }

    /**
     * Defaults the corner radius to 50 and uses the shared default ids.
     */
    public static void loadRoundedCorners(ImageView imageView, String url) {
        loadRoundedCorners(imageView, url, 50, GlideImageLoader.DefResId, GlideImageLoader.ErrorResId);
    }

    public static void loadRoundedCorners(ImageView imageView, String url, int corner, int defResId, int errorResId) {
        GlideImageLoader.loadUrl(imageView, url, new GlideImageLoaderConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true)
                .setBlur(true)
                .setPlaceHolderResId(Integer.valueOf(defResId))
                .setErrorResId(Integer.valueOf(errorResId))
                .setRoundedCorners(true)
                .setRoundRadius(corner)
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.ALL)
                .setPriority(GlideImageLoaderConfig.LoadPriority.HIGH)
                .build(), null);
    }

    /**
     * Bypasses GlideImageLoader and calls Glide directly with a RoundedCornersTransformation of
     * corner type TOP. Both resource ids are set even when 0, unlike the GIF helpers, which skip
     * values of 0 or less. No priority or disk cache strategy is set, so Glide's defaults apply.
     */
    public static void loadRoundedCornersTop(ImageView imageView, String picUrl, int cornerRadius, int placeHolderResId, int errorResId) {
        Glide.with(imageView.getContext())
                .load(picUrl)
                .apply(
                        new RequestOptions()
                                .placeholder(placeHolderResId)
                                .error(errorResId)
                                .transform(new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP))
                )
                .into(imageView);
    }

    /**
     * Mirror of loadRoundedCornersTop with CornerType.BOTTOM; a change to one usually belongs in
     * both.
     */
    public static void loadRoundedCornersBottom(ImageView imageView, String picUrl, int cornerRadius, int placeHolderResId, int errorResId) {
        Glide.with(imageView.getContext())
                .load(picUrl)
                .apply(
                        new RequestOptions()
                                .placeholder(placeHolderResId)
                                .error(errorResId)
                                .transform(new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.BOTTOM))
                )
                .into(imageView);
    }

    /**
     * Uses the shared default placeholder and error ids.
     */
    public static void loadCropCircle(ImageView imageView, String url) {
        loadCropCircle(imageView, url, GlideImageLoader.DefResId, GlideImageLoader.ErrorResId);
    }

    public static void loadCropCircle(ImageView imageView, String url, int defResId, int errorResId) {
        GlideImageLoader.loadUrl(imageView, url, new GlideImageLoaderConfig.Builder()
                .setCropType(0)
                .setAsBitmap(true)
                .setBlur(true)
                .setPlaceHolderResId(Integer.valueOf(defResId))
                .setErrorResId(Integer.valueOf(errorResId))
                .setCropCircle(true)
                .setDiskCacheStrategy(GlideImageLoaderConfig.DiskCache.ALL)
                .setPriority(GlideImageLoaderConfig.LoadPriority.HIGH)
                .build(), null);
    }

    /**
     * 加载图片或者Gif
     *
     * @param imageView        view
     * @param url              url
     * @param placeHolderResId 没有收到图片
     * @param errorResId       错误图片
     */
    public static void loadRoundedCornersOrGif(ImageView imageView, String url, int roundedCorner, int placeHolderResId, int errorResId) {
        // Requests a Drawable straight from Glide, so a GIF source can decode to an animated
        // drawable while still images decode normally. AUTOMATIC lets Glide pick the disk cache
        // strategy per source.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Each option is applied only for a positive value, so 0 means none: (0, 0, 0) leaves just
        // centerCrop, HIGH priority and AUTOMATIC caching.
        if (roundedCorner > 0) {
            options.transform(new RoundedCorners(roundedCorner));
        }
        if (placeHolderResId > 0) {
            options.placeholder(placeHolderResId);
        }
        if (errorResId > 0) {
            options.error(errorResId);
        }
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);

    }


    /**
     * 加载Gif
     *
     * @param imageView        view
     * @param gifUrl           url
     * @param placeHolderResId 没有收到图片
     * @param errorResId       错误图片
     */
    public static void loadGif(ImageView imageView, String gifUrl, int placeHolderResId, int errorResId) {
        // Same as loadRoundedCornersOrGif but with no centerCrop or corner rounding, so the
        // ImageView's scale type decides how the image fits.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // A value of 0 or below means no placeholder, and the error id below follows the same
        // rule.
        if (placeHolderResId > 0) {
            options.placeholder(placeHolderResId);
        }
        if (errorResId > 0) {
            options.error(errorResId);
        }
        Glide.with(imageView.getContext())
                .load(gifUrl)
                .apply(options)
                .into(imageView);

    }


    /**
     * 加载Gif
     *
     * @param imageView        view
     * @param gifUrl           url
     * @param placeHolderResId 没有收到图片
     * @param errorResId       错误图片
     */
    public static void loadGif(ImageView imageView, String gifUrl, int placeHolderResId, int errorResId, RequestListener<Drawable> listener) {
        // Same as the other loadGif, plus a RequestListener that Glide calls with the result or
        // the failure before the view is updated.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (placeHolderResId > 0) {
            options.placeholder(placeHolderResId);
        }
        if (errorResId > 0) {
            options.error(errorResId);
        }
        Glide.with(imageView.getContext())
                .load(gifUrl)
                .apply(options)
                .listener(listener)
                .into(imageView);
    }

    /**
     * 预加载图片或者Gif,使用预加载方式
     *
     * @param context          context
     * @param url              url
     * @param roundedCorner    圆角大小
     * @param placeHolderResId 没有收到图片
     * @param errorResId       错误图片
     * @param listener         加载监听
     */
    public static void preloadRoundedCornersOrGif(Context context, String url, int roundedCorner, int placeHolderResId, int errorResId, RequestListener<Drawable> listener) {
        // Passes width and height 0, which the full overload treats as no size override.
        preloadRoundedCornersOrGif(context, url, roundedCorner, 0, 0, placeHolderResId, errorResId, listener);
    }

    /**
     * 预加载图片或者Gif,使用预加载方式,自定义大小
     *
     * @param context          context
     * @param url              url
     * @param roundedCorner    圆角大小
     * @param width            指定宽度
     * @param height           指定高度
     * @param placeHolderResId 没有收到图片
     * @param errorResId       错误图片
     * @param listener         加载监听
     */
    public static void preloadRoundedCornersOrGif(Context context, String url, int roundedCorner, int width, int height, int placeHolderResId, int errorResId, RequestListener<Drawable> listener) {
        // The options match loadRoundedCornersOrGif plus an optional fixed size. The request ends
        // in preload(), which fetches and decodes into Glide's caches with no view, so the
        // listener is the only way to learn the outcome.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        if (roundedCorner > 0) {
            options.transform(new RoundedCorners(roundedCorner));
        }
        // Both dimensions must be positive: 200 by 0 skips the override, and preload then uses the
        // original size.
        if (width > 0 && height > 0) {
            options.override(width, height);
        }
        if (placeHolderResId > 0) {
            options.placeholder(placeHolderResId);
        }
        if (errorResId > 0) {
            options.error(errorResId);
        }

        // Uses the given context rather than a view's, so this can run before any view exists. A
        // later load with the same URL and options can then be served from cache.
        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .preload();

    }

    /**
     * 下载图片过程中，绑定进度监听
     *
     * @param imageView        view
     * @param url              图片地址
     * @param placeHolderResId 标示错误图片
     * @param listener         设置加载监听
     */
    public static void loadUrlOnProgress(ImageView imageView, String url, int placeHolderResId, Transformation<Bitmap> transformation, OnProgressListener listener) {
        // The progress listener is attached under the same url before loadImage starts the
        // request, and no sub-URL is passed.
        GlideImageProgressLoader.create(imageView)
                .listener(url, listener)
                .loadImage(url, null, placeHolderResId, transformation);
    }

    /**
     * 下载图片过程中，绑定进度监听
     * @param imageView view
     * @param url 图片地址
     * @param subUrl 规格代表图片
     * @param placeHolderResId 标示错误图片
     * @param listener 设置加载监听
     */
    public static void loadUrlOnProgress(ImageView imageView, String url, String subUrl, int placeHolderResId, Transformation<Bitmap> transformation, OnProgressListener listener) {
        // Same as the overload above, but subUrl is passed to loadImage next to url; the listener
        // is still keyed by url.
        GlideImageProgressLoader.create(imageView)
                .listener(url, listener)
                .loadImage(url, subUrl, placeHolderResId, transformation);
    }

    /**
     * Selects which ImagePathUtil URL builder loadCover and loadCoverCorners use for a book id,
     * and each value needs a case in both switches.
     */
    public enum CoverType {
        BOOK,
        AUDIO,
        COMIC,
        AUDIO_SQUARE,
    }

}
