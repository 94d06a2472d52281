/*
 * Glide bitmap transformation that blurs a mutable ARGB_8888 copy of the input with FastBlur. The
 * radius is its only state, and it feeds equality, hashing and the disk cache key, so blurs of
 * different strength are cached apart.
 */
package com.jaltelio.QDReader.framework.imageloader.transfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs the image (radius 25 by default).
 */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation() {
        this(25);
    }

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The copy is mutable, so FastBlur blurs it in place and the input bitmap is left as it
        // was. The result keeps the input's size whatever outWidth and outHeight are.
        return FastBlur.blur(toTransform.copy(Bitmap.Config.ARGB_8888, true), radius, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ("BlurTransformation" + radius).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Uses the same text as hashCode: radius 25 gives "BlurTransformation25". Instances that
        // are equal therefore share cache entries.
        messageDigest.update(("BlurTransformation" + radius).getBytes(Charset.forName("UTF-8")));
    }
}
