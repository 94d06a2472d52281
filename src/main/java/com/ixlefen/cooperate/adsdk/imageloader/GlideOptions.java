/*
 * Holds a set of Glide load settings built through a fluent Builder. Callers chain setters on
 * Builder, then build() copies every builder field into a new GlideOptions whose getters expose
 * them. Unlike ImageOptions, it carries a Bitmap Transformation and a DiskCacheStrategy instead of
 * a corner radius. Only width and height can change after building, through setWidth and
 * setHeight.
 */
package com.ixlefen.cooperate.adsdk.imageloader;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideOptions {
    /**
     * Same value the Builder uses when diskCacheStrategy is never called.
     */
    public static final DiskCacheStrategy DEFAULT_SRATEGY = DiskCacheStrategy.DATA;
    /**
     * A resource id of 0 means no image; a resource id and a Drawable for the same role are stored
     * side by side, and choosing between them is left to the code that reads these options.
     */
    private final int resIdPlaceholder;
    private final int resIdError;
    private Drawable drawableError = null;
    private Drawable drawablePlaceHolder = null;
    private final boolean cacheInMemory;
    private final ImageView.ScaleType imageScaleType;
    private final Transformation<Bitmap> transformation;
    private final int animatorId;
    private boolean donanimation = false;
    private int crossFadeDuration;
    private int width;
    private int height;
    private final DiskCacheStrategy diskCacheStrategy;
    private boolean isGif = false;
    /**
     * Stays 1 when the builder never sets a loop count.
     */
    private int maxLoopCount = 1;

    /**
     * Copies the builder's current values, so later builder changes do not affect this instance;
     * Drawable and Transformation references are shared, not duplicated.
     */
    private GlideOptions(Builder builder) {
        resIdPlaceholder = builder.resIdplaceholder;
        resIdError = builder.resIderror;
        drawablePlaceHolder = builder.drawablePlaceHolder;
        drawableError = builder.drawableError;
        cacheInMemory = builder.cacheInMemory;
        imageScaleType = builder.imageScaleType;
        transformation = builder.transformation;
        animatorId = builder.animatorId;
        donanimation = builder.donanimation;
        crossFadeDuration = builder.crossFadeDuration;
        width = builder.width;
        height = builder.height;
        diskCacheStrategy = builder.diskCacheStrategy;
        isGif = builder.isGif;
        maxLoopCount = builder.maxLoopCount;
    }

    public Drawable getPlaceholderDrawable() {
        return drawablePlaceHolder;
    }

    public int getPlaceholderResId() {
        return resIdPlaceholder;
    }

    public Drawable getErrorDrawable() {
        return drawableError;
    }

    public int getErrorResId() {
        return resIdError;
    }

    public int getAnimationId() {
        return animatorId;
    }

    public boolean cacheMemory() {
        return cacheInMemory;
    }

    public boolean dontAnimate() {
        return donanimation;
    }
    /**
     * 硬盘存储缓存策略
     */
    public DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }
    public int crossFadeDuration() {
        return crossFadeDuration;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
    public boolean isGif(){
        return isGif;
    }
    public int getMaxLoopCount() {
        return maxLoopCount;
    }
    /**
     * Width and height are the only settings that stay mutable after build, so an instance shared
     * between requests sees size changes made through any of them.
     */
    public void setWidth(int size) {
        width = size;
    }

    public void setHeight(int size) {
        height = size;
    }

    /**
     * Defaults: no placeholder or error image, memory cache on, FIT_CENTER scaling, DATA disk
     * caching, no gif, loop count 1, and zero sizes and fade duration.
     */
    public static class Builder {
        private int resIdplaceholder = 0;
        private int resIderror = 0;
        private Drawable drawableError = null;
        private Drawable drawablePlaceHolder = null;
        private boolean cacheInMemory = true;
        private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_CENTER;
        private Animator animator;
        private Transformation<Bitmap> transformation;
        private int animatorId;
        private boolean donanimation = false;
        private int crossFadeDuration;
        private int width, height;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DATA;
        private boolean isGif = false;
        private int maxLoopCount =1;

        public Builder error(int resId) {
            this.resIderror = resId;
            return this;
        }

        public Builder error(Drawable resDrawable) {
            this.drawableError = resDrawable;
            return this;
        }

        public Builder placeholder(int resId) {
            this.resIdplaceholder = resId;
            return this;
        }

        public Builder placeholder(Drawable resDrawable) {
            this.drawablePlaceHolder = resDrawable;
            return this;
        }

        public Builder cacheMemoey(boolean val) {
            this.cacheInMemory = val;
            return this;
        }

        public Builder bitmapTransFormation(Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder scaleType(ImageView.ScaleType value) {
            this.imageScaleType = value;
            return this;
        }

        public Builder animate(int resId) {
            this.animatorId = resId;
            return this;
        }

        /**
         * One-way switch: nothing in the builder sets it back to false.
         */
        public Builder dontAnimate() {
            donanimation = true;
            return this;
        }

        /**
         * Duration is stored as given; the default stays 0 when this is never called.
         */
        public Builder crossFade(int duration) {
            this.crossFadeDuration = duration;
            return this;
        }

        /**
         * Sets both sides at once; there is no setter for only one of them.
         */
        public Builder overload(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }
        public Builder setGif(boolean isGif) {
            this.isGif = isGif;
            return this;
        }
        public Builder setMaxLoopCount(int count) {
            this.maxLoopCount = count;
            return this;
        }
        /**
         * Each call creates a fresh instance, so one builder can produce several option sets, each
         * reflecting the builder's state at that moment.
         */
        public GlideOptions build() {
            return new GlideOptions(this);
        }
    }
}
