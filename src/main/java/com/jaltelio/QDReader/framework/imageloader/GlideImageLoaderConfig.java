/*
 * Settings are gathered on a Builder and copied into a config whose only constructor is private;
 * no setter changes a config once built. parseBuilder goes the other way: a caller starts from an
 * existing config, changes a few settings and builds a new one while the original stays as it was.
 * The two enums map the program's own cache and priority names onto Glide's DiskCacheStrategy and
 * Priority. The listener interfaces give callers one success and one error callback, for a Bitmap
 * or for a Drawable.
 */
package com.jaltelio.QDReader.framework.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * How {@link GlideImageLoader} loads one image: kind (bitmap, gif, animated WebP, cross-fade),
 * crop, shape effect, caches, priority, placeholder and error images, size and target.
 */
public class GlideImageLoaderConfig {
    /** When set, images come from the caches only unless Wi-Fi is on. */
    public static boolean ONLY_WIFI = false;

    /**
     * Boxed so it can be null, its default, rather than holding some resource id; errorResId works
     * the same way.
     */
    private Integer placeHolderResId;
    private Integer errorResId;
    /**
     * The default is -1, outside the two values that setCropType names, so a config built without
     * a crop choice falls in the no-crop case.
     */
    private int cropType = -1;
    private boolean asGif;
    private boolean asBitmap;
    private boolean crossFade;
    private boolean supportAnimateWebp;
    private boolean skipMemoryCache;
    /**
     * The constructor overwrites every field from the builder, so these initialisers never outlive
     * construction. The defaults that count are the Builder's, which match: ALL, NORMAL, cropType
     * -1 and blurRadius 25.
     */
    private DiskCache diskCacheStrategy = DiskCache.ALL;
    private LoadPriority priority = LoadPriority.NORMAL;
    private float thumbnail;
    private String thumbnailUrl;
    private OverrideSize size;
    private boolean roundedCorners;
    private int roundRadius;
    private boolean cropCircle;
    private boolean grayScale;
    private boolean blur;
    /**
     * Stays 25 unless setBlurRadius changes it, and it is kept even when blur is false.
     */
    private int blurRadius = 25;
    private boolean rotate;
    private float rotateDegree;
    /**
     * Up to four targets may be set at once; the config stores all of them and does not choose
     * between them.
     */
    private SimpleTarget<Bitmap> simpleTarget;
    private ViewTarget viewTarget;
    private NotificationTarget notificationTarget;
    private AppWidgetTarget appWidgetTarget;

    /**
     * Copies each field, so setter calls made later on the same builder do not change a config
     * that is already built. Target and size references are shared, not duplicated: the config
     * holds the very objects the builder held.
     */
    private GlideImageLoaderConfig(Builder b) {
        placeHolderResId = b.placeHolderResId;
        errorResId = b.errorResId;
        cropType = b.cropType;
        asGif = b.asGif;
        asBitmap = b.asBitmap;
        crossFade = b.crossFade;
        supportAnimateWebp = b.supportAnimateWebp;
        skipMemoryCache = b.skipMemoryCache;
        diskCacheStrategy = b.diskCacheStrategy;
        priority = b.priority;
        thumbnail = b.thumbnail;
        thumbnailUrl = b.thumbnailUrl;
        size = b.size;
        roundedCorners = b.roundedCorners;
        roundRadius = b.roundRadius;
        cropCircle = b.cropCircle;
        grayScale = b.grayScale;
        blur = b.blur;
        blurRadius = b.blurRadius;
        rotate = b.rotate;
        rotateDegree = b.rotateDegree;
        simpleTarget = b.simpleTarget;
        viewTarget = b.viewTarget;
        notificationTarget = b.notificationTarget;
        appWidgetTarget = b.appWidgetTarget;
    }

    /** A builder that starts from the given config's values (or the defaults for null). */
    public static Builder parseBuilder(GlideImageLoaderConfig c) {
        // The mirror of the constructor: each field is read back into a fresh Builder. A field
        // added to the class has to be copied here as well as in the constructor, or a config
        // rebuilt through parseBuilder falls back to that field's default. For example,
        // parseBuilder(c).setBlur(true).build() gives a config equal to c except for blur, and c
        // is unchanged.
        Builder b = new Builder();
        if (c == null) {
            // A null config gives a plain Builder with the defaults: no placeholder or error
            // image, crop -1, disk cache ALL, priority NORMAL and blur radius 25.
            return b;
        }
        b.placeHolderResId = c.placeHolderResId;
        b.errorResId = c.errorResId;
        b.cropType = c.cropType;
        b.asGif = c.asGif;
        b.asBitmap = c.asBitmap;
        b.crossFade = c.crossFade;
        b.supportAnimateWebp = c.supportAnimateWebp;
        b.skipMemoryCache = c.skipMemoryCache;
        b.diskCacheStrategy = c.diskCacheStrategy;
        b.priority = c.priority;
        b.thumbnail = c.thumbnail;
        b.thumbnailUrl = c.thumbnailUrl;
        b.size = c.size;
        b.roundedCorners = c.roundedCorners;
        b.roundRadius = c.roundRadius;
        b.cropCircle = c.cropCircle;
        b.grayScale = c.grayScale;
        b.blur = c.blur;
        b.blurRadius = c.blurRadius;
        b.rotate = c.rotate;
        b.rotateDegree = c.rotateDegree;
        b.simpleTarget = c.simpleTarget;
        b.viewTarget = c.viewTarget;
        b.notificationTarget = c.notificationTarget;
        b.appWidgetTarget = c.appWidgetTarget;
        return b;
    }

    /**
     * Read-only accessors; the only way to a different config is parseBuilder followed by build.
     */
    public Integer getPlaceHolderResId() { return placeHolderResId; }
    public Integer getErrorResId() { return errorResId; }
    public int getCropType() { return cropType; }
    public boolean isAsGif() { return asGif; }
    public boolean isAsBitmap() { return asBitmap; }
    public boolean isCrossFade() { return crossFade; }
    public boolean isSupportAnimateWebp() { return supportAnimateWebp; }
    public boolean isSkipMemoryCache() { return skipMemoryCache; }
    public DiskCache getDiskCacheStrategy() { return diskCacheStrategy; }
    public LoadPriority getPriority() { return priority; }
    public float getThumbnail() { return thumbnail; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public OverrideSize getSize() { return size; }
    public boolean isRoundedCorners() { return roundedCorners; }
    public int getRoundRadius() { return roundRadius; }
    public boolean isCropCircle() { return cropCircle; }
    public boolean isGrayScale() { return grayScale; }
    public boolean isBlur() { return blur; }
    public int getBlurRadius() { return blurRadius; }
    public boolean isRotate() { return rotate; }
    public float getRotateDegree() { return rotateDegree; }
    public SimpleTarget<Bitmap> getSimpleTarget() { return simpleTarget; }
    public ViewTarget getViewTarget() { return viewTarget; }
    public NotificationTarget getNotificationTarget() { return notificationTarget; }
    public AppWidgetTarget getAppWidgetTarget() { return appWidgetTarget; }

    /**
     * Every setter returns this so calls can be chained, and any setting left unset keeps the
     * default shown below. build may be called more than once: each call gives a separate config
     * holding the values at that moment.
     */
    public static class Builder {
        private Integer placeHolderResId;
        private Integer errorResId;
        private int cropType = -1;
        private boolean asGif;
        private boolean asBitmap;
        private boolean crossFade;
        private boolean supportAnimateWebp;
        private boolean skipMemoryCache;
        /**
         * ALL and NORMAL are the defaults a config gets when these setters are never called.
         */
        private DiskCache diskCacheStrategy = DiskCache.ALL;
        private LoadPriority priority = LoadPriority.NORMAL;
        private float thumbnail;
        private String thumbnailUrl;
        private OverrideSize size;
        private boolean roundedCorners;
        private int roundRadius;
        private boolean cropCircle;
        private boolean grayScale;
        private boolean blur;
        private int blurRadius = 25;
        private boolean rotate;
        private float rotateDegree;
        private SimpleTarget<Bitmap> simpleTarget;
        private ViewTarget viewTarget;
        private NotificationTarget notificationTarget;
        private AppWidgetTarget appWidgetTarget;

        public Builder setPlaceHolderResId(Integer id) { placeHolderResId = id; return this; }
        public Builder setErrorResId(Integer id) { errorResId = id; return this; }
        /** 0 center crop, 1 fit center, else none. */
        public Builder setCropType(int type) { cropType = type; return this; }
        public Builder setAsGif(boolean v) { asGif = v; return this; }
        public Builder setAsBitmap(boolean v) { asBitmap = v; return this; }
        public Builder setCrossFade(boolean v) { crossFade = v; return this; }
        public Builder setSupportAnimateWebp(boolean v) { supportAnimateWebp = v; return this; }
        public Builder setSkipMemoryCache(boolean v) { skipMemoryCache = v; return this; }
        public Builder setDiskCacheStrategy(DiskCache v) { diskCacheStrategy = v; return this; }
        public Builder setPriority(LoadPriority v) { priority = v; return this; }
        public Builder setThumbnail(float v) { thumbnail = v; return this; }
        public Builder setThumbnailUrl(String v) { thumbnailUrl = v; return this; }
        /**
         * null, the default, means no fixed size; width and height are always set together through
         * one OverrideSize.
         */
        public Builder setSize(OverrideSize v) { size = v; return this; }
        public Builder setRoundedCorners(boolean v) { roundedCorners = v; return this; }
        public Builder setRoundRadius(int v) { roundRadius = v; return this; }
        public Builder setCropCircle(boolean v) { cropCircle = v; return this; }
        public Builder setGrayScale(boolean v) { grayScale = v; return this; }
        public Builder setBlur(boolean v) { blur = v; return this; }
        public Builder setBlurRadius(int v) { blurRadius = v; return this; }
        public Builder setRotate(boolean v) { rotate = v; return this; }
        public Builder setRotateDegree(float v) { rotateDegree = v; return this; }
        public Builder setSimpleTarget(SimpleTarget<Bitmap> v) { simpleTarget = v; return this; }
        public Builder setViewTarget(ViewTarget v) { viewTarget = v; return this; }
        public Builder setNotificationTarget(NotificationTarget v) { notificationTarget = v; return this; }
        public Builder setAppWidgetTarget(AppWidgetTarget v) { appWidgetTarget = v; return this; }

        public GlideImageLoaderConfig build() {
            return new GlideImageLoaderConfig(this);
        }
    }

    /** A fixed decode size. */
    public static class OverrideSize {
        /**
         * Both dimensions are final, so one instance shared between a builder and its configs
         * cannot change size under either of them.
         */
        private final int width;
        private final int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }

    /**
     * The names are the program's own and two differ from Glide's: SOURCE maps to DATA, the
     * fetched bytes before decoding, and RESULT maps to RESOURCE, the decoded and transformed
     * image. NONE, ALL and AUTOMATIC keep their Glide names.
     */
    public enum DiskCache {
        NONE(DiskCacheStrategy.NONE), SOURCE(DiskCacheStrategy.DATA), RESULT(DiskCacheStrategy.RESOURCE),
        ALL(DiskCacheStrategy.ALL), AUTOMATIC(DiskCacheStrategy.AUTOMATIC);

        private final DiskCacheStrategy strategy;

        DiskCache(DiskCacheStrategy strategy) {
            this.strategy = strategy;
        }

        /**
         * Gives back the Glide constant chosen at declaration, ready to hand to Glide's request
         * options.
         */
        public DiskCacheStrategy getStrategy() {
            return strategy;
        }
    }

    public enum LoadPriority {
        /**
         * One-to-one with Glide's Priority of the same name, IMMEDIATE being the most urgent and
         * LOW the least.
         */
        LOW(Priority.LOW), NORMAL(Priority.NORMAL), HIGH(Priority.HIGH), IMMEDIATE(Priority.IMMEDIATE);

        private final Priority priority;

        LoadPriority(Priority priority) {
            this.priority = priority;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    /**
     * The bitmap case: onSuccess receives the decoded Bitmap and onError the exception that ended
     * the load.
     */
    public interface BitmapLoadingListener {
        void onSuccess(Bitmap bitmap);

        void onError(Exception e);
    }

    /**
     * The Drawable case, with the same success and error split as BitmapLoadingListener.
     */
    public interface DrawableLoadingListener {
        void onSuccess(Drawable drawable);

        void onError(Exception e);
    }
}
