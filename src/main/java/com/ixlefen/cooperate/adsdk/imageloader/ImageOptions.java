/*
 * Carries the display settings an ad image request may ask for, assembled through a fluent Builder
 * whose build() copies every builder field into a new ImageOptions. AdImageloader's default
 * strategy reads only its size, corner radius and resource ids. ImageUtils reads only its error
 * and placeholder ids and drawables, and prefers a positive id over a drawable. Width and height
 * alone can be changed after building.
 */
package com.ixlefen.cooperate.adsdk.imageloader;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageOptions {
    /**
     * 0 means no resource id; AdImageloader skips zero ids, and ImageUtils only applies an id
     * above zero and otherwise falls back to the matching drawable.
     */
    private final int resIdPlaceholder;
    private final int resIdError;
    private Drawable drawableError = null;
    private Drawable drawablePlaceHolder = null;
    private final boolean cacheInMemory;
    private final ImageView.ScaleType imageScaleType;
    private final int animatorId;
    private boolean donanimation = false;
    private int crossFadeDuration;
    private int width;
    private int height;
    /**
     * AdImageloader passes this value straight through as the rounding radius, and rounds only
     * when it is positive.
     */
    private int roundCornerRadiusInDP;
    private boolean isGif = false;
    private int maxLoopCount = 1;

    /**
     * Field-by-field copy, so later builder changes do not reach this instance, although Drawable
     * references are shared.
     */
    private ImageOptions(Builder builder) {
        resIdPlaceholder = builder.resIdplaceholder;
        resIdError = builder.resIderror;
        drawablePlaceHolder = builder.drawablePlaceHolder;
        drawableError = builder.drawableError;
        cacheInMemory = builder.cacheInMemory;
        imageScaleType = builder.imageScaleType;
        animatorId = builder.animatorId;
        donanimation = builder.donanimation;
        crossFadeDuration = builder.crossFadeDuration;
        roundCornerRadiusInDP = builder.roundCornerRadiusInDP;
        width = builder.width;
        height = builder.height;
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

    public int crossFadeDuration() {
        return crossFadeDuration;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getRoundCornerRadius() {
        return roundCornerRadiusInDP;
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
     * Mutable after build; AdImageloader only applies the size when both width and height end up
     * positive.
     */
    public void setWidth(int size) {
        width = size;
    }

    public void setHeight(int size) {
        height = size;
    }

    /**
     * Defaults: no placeholder or error image, memory cache on, FIT_CENTER scaling, zero size,
     * radius and fade duration, no gif, loop count 1.
     */
    public static class Builder {
        private int resIdplaceholder = 0;
        private int resIderror = 0;
        private Drawable drawableError = null;
        private Drawable drawablePlaceHolder = null;
        private boolean cacheInMemory = true;
        private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_CENTER;
        private Animator animator;
        private int animatorId;
        private boolean donanimation = false;
        private int crossFadeDuration;
        private int width, height;
        private int roundCornerRadiusInDP;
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

        public Builder scaleType(ImageView.ScaleType value) {
            this.imageScaleType = value;
            return this;
        }

        public Builder animate(int resId) {
            this.animatorId = resId;
            return this;
        }

        /**
         * Cannot be undone on the same builder.
         */
        public Builder dontAnimate() {
            donanimation = true;
            return this;
        }

        public Builder crossFade(int duration) {
            this.crossFadeDuration = duration;
            return this;
        }

        /**
         * Sets both sides together; for example overload(300, 0) leaves the size unapplied by
         * AdImageloader because height is not positive.
         */
        public Builder overload(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Zero or a negative value leaves corners square in AdImageloader.
         */
        public Builder roundCornerRadius(int roundCornerRadiusInDP) {
            this.roundCornerRadiusInDP = roundCornerRadiusInDP;
            return this;
        }
        
        public Builder setGif(boolean isGif){
            this.isGif = isGif;
            return this;
        }
        public Builder setMaxLoopCount(int count){
            this.maxLoopCount = count;
            return this;
        }
        /**
         * Builds a new instance on each call from the builder's current state.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }
    }
}
